// Stand-in for Minecraft's ParticleTypes: the particle kinds the mod shows.
package net.minecraft.core.particles;

/**
 * Only six kinds exist here, each a record holding a name; Minecraft registers many more.
 */
public final class ParticleTypes {
    public static final SimpleParticleType END_ROD = new SimpleParticleType("end_rod");
    public static final SimpleParticleType ENCHANT = new SimpleParticleType("enchant");
    public static final SimpleParticleType EXPLOSION = new SimpleParticleType("explosion");
    public static final SimpleParticleType TOTEM_OF_UNDYING = new SimpleParticleType("totem_of_undying");
    public static final SimpleParticleType ENCHANTED_HIT = new SimpleParticleType("enchanted_hit");
    public static final SimpleParticleType ELECTRIC_SPARK = new SimpleParticleType("electric_spark");

    private ParticleTypes() {}
}
