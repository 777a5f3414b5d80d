// Stand-in for Minecraft's SoundEvents: the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/**
 * Only four sounds exist here, named by plain strings.
 */
public final class SoundEvents {
    public static final Holder<SoundEvent> GENERIC_EXPLODE = new Holder<>(new SoundEvent("entity.generic.explode"));
    public static final SoundEvent PLAYER_LEVELUP = new SoundEvent("entity.player.levelup");
    public static final SoundEvent AMETHYST_BLOCK_HIT = new SoundEvent("block.amethyst_block.hit");
    public static final SoundEvent ENCHANTMENT_TABLE_USE = new SoundEvent("block.enchantment_table.use");

    private SoundEvents() {}
}
