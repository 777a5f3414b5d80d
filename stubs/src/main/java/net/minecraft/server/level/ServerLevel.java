// Stand-in for Minecraft's ServerLevel: a server-side level of a MinecraftServer.
package net.minecraft.server.level;

import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Vanilla sends the particles to the players nearby; the stand-in keeps them with the level. */
    public void sendParticles(ParticleOptions type, double x, double y, double z, int count, double xDist, double yDist, double zDist, double speed) {
        particles.add(new Particle(type, x, y, z, count));
    }
}
