package core.effects;

import core.animation.AnimationEvent;
import core.animation.EnchantAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Enchantment Particle System (VFX).
 * Manages spawning, drag, physics simulation, and lifetime of individual enchantment particles.
 * Supports swirling spells, arcane bursts, and ambient floating particles.
 */
public class EnchantParticles implements EnchantmentEffect {

    public enum EmitterMode {
        VORTEX_SWIRL,   // Spins upward in a spiral column
        RADIAL_BURST,   // Explodes outward, mostly along the horizontal plane
        AMBIENT_FLOAT   // Slowly drifts upward around the emitter
    }

    /**
     * Represents a single individual particle with physical properties.
     */
    public static class Particle {
        public double x, y, z;         // Current position relative to emitter center
        public double vx, vy, vz;      // Velocity vectors
        public double age;             // Elapsed lifetime in seconds
        public final double maxLifetime; // Total allotted lifetime
        public double scale;           // Current rendering scale
        public double alpha;           // Rendering transparency

        public Particle(double x, double y, double z, double vx, double vy, double vz, double maxLifetime, double scale) {
            this.x = x;
            this.y = y;
            this.z = z;
            this.vx = vx;
            this.vy = vy;
            this.vz = vz;
            this.age = 0.0;
            this.maxLifetime = maxLifetime;
            this.scale = scale;
            this.alpha = 1.0;
        }

        public boolean isAlive() {
            return age < maxLifetime;
        }

        /**
         * Position advances with the velocity from before this step's drag. Drag is scaled to a 20
         * Hz reference, so decay does not depend on frame rate: 0.05 s multiplies velocity by 0.92
         * and 0.1 s by 0.92^2 ≈ 0.846.
         */
        public void step(double deltaTime, double drag) {
            age += deltaTime;
            
            // Apply velocity
            x += vx * deltaTime;
            y += vy * deltaTime;
            z += vz * deltaTime;

            // Apply fluid drag (air resistance)
            vx *= Math.pow(drag, deltaTime * 20.0);
            vy *= Math.pow(drag, deltaTime * 20.0);
            vz *= Math.pow(drag, deltaTime * 20.0);

            // Fade out at the end of lifecycle
            alpha = Math.max(0.0, 1.0 - (age / maxLifetime));
        }
    }

    private boolean enabled = true;
    private EmitterMode mode = EmitterMode.VORTEX_SWIRL;

    private int maxParticles = 64;
    private double spawnInterval = 0.05; // Seconds between new particles
    private double spawnTimer = 0.0;

    private double drag = 0.92; // Friction factor (lower = more drag)

    /**
     * Fixed seed, so every instance produces the same spawn pattern from construction on; reset()
     * does not rewind it.
     */
    private final Random random = new Random(42L);
    
    // Registry of active particles
    private final List<Particle> particles = new ArrayList<>();

    public EnchantParticles() {
    }

    /**
     * maxParticles is not clamped; zero or less means update() never spawns, though triggerBurst
     * then never spawns either.
     */
    public EnchantParticles(EmitterMode mode, int maxParticles) {
        this.mode = mode;
        this.maxParticles = maxParticles;
    }

    @Override
    public String getName() {
        return "EnchantParticles";
    }

    @Override
    public void initialize(EnchantAnimation animation) {
        reset();
    }

    @Override
    public void update(double deltaTime, double speedMultiplier, double intensity) {
        if (!enabled) {
            // Disabling discards live particles at once instead of letting them fade out.
            particles.clear();
            return;
        }

        // 1. Update Active Particles & Cull Expired
        Iterator<Particle> it = particles.iterator();
        while (it.hasNext()) {
            Particle p = it.next();
            p.step(deltaTime, drag);
            if (!p.isAlive()) {
                it.remove();
            }
        }

        // 2. Spawn New Particles based on intensity scale
        spawnTimer += deltaTime;
        // Intensity is floored at 0.1 so zero or negative intensity cannot divide by zero. With
        // intensity 2 the interval is 0.025 s, and with 0 or less it is 0.5 s.
        double actualSpawnInterval = spawnInterval / Math.max(0.1, intensity);
        
        // Several particles can spawn in one long frame. At the cap, spawnTimer keeps growing, so
        // the backlog spawns at once when room frees up.
        while (spawnTimer >= actualSpawnInterval && particles.size() < maxParticles) {
            spawnTimer -= actualSpawnInterval;
            spawnParticle(intensity);
        }
    }

    private void spawnParticle(double intensity) {
        double angle = random.nextDouble() * Math.PI * 2.0;
        // Spawns on a ring of radius 0.8 to 1.2 around the centre.
        double spawnRadius = 0.8 + random.nextDouble() * 0.4;
        
        double px = Math.cos(angle) * spawnRadius;
        double pz = Math.sin(angle) * spawnRadius;
        double py = (random.nextDouble() - 0.5) * 0.2;

        double vx, vy, vz;
        if (mode == EmitterMode.VORTEX_SWIRL) {
            double swirlSpeed = 1.2 * intensity;
            // (-sin, cos) is tangent to the ring, giving the swirl. Subtracting half the position
            // adds an inward pull.
            vx = -Math.sin(angle) * swirlSpeed - (px * 0.5); // Swirl inward and circle
            vz = Math.cos(angle) * swirlSpeed - (pz * 0.5);
            vy = 0.6 + random.nextDouble() * 0.4;            // Rises upwards
        } else if (mode == EmitterMode.RADIAL_BURST) {
            double burstSpeed = 2.0 + random.nextDouble() * 1.5;
            vx = Math.cos(angle) * burstSpeed;
            vz = Math.sin(angle) * burstSpeed;
            // Vertical speed ranges from -0.2 to 0.8, so most burst particles rise.
            vy = (random.nextDouble() - 0.2) * 1.0;
        } else {
            // Ambient float
            vx = (random.nextDouble() - 0.5) * 0.2;
            vz = (random.nextDouble() - 0.5) * 0.2;
            vy = 0.1 + random.nextDouble() * 0.2;
        }

        double lifetime = 0.8 + random.nextDouble() * 0.6;
        double scale = 0.08 + random.nextDouble() * 0.06;

        particles.add(new Particle(px, py, pz, vx, vy, vz, lifetime, scale));
    }

    /**
     * Trigger an explosive burst of particles instantly.
     * @param count number of particles to spawn immediately
     */
    public void triggerBurst(int count) {
        // Bursts may fill up to twice maxParticles. Regular spawning stays paused until the count
        // falls below maxParticles.
        for (int i = 0; i < count && particles.size() < maxParticles * 2; i++) {
            double angle = random.nextDouble() * Math.PI * 2.0;
            // Altitude spans -π/2 to π/2, so directions cover a full sphere before the upward
            // bias.
            double altitude = (random.nextDouble() - 0.5) * Math.PI;
            double speed = 1.5 + random.nextDouble() * 2.0;
            
            double vx = speed * Math.cos(altitude) * Math.cos(angle);
            double vy = speed * Math.sin(altitude) + 0.5; // Upward bias for explosions
            double vz = speed * Math.cos(altitude) * Math.sin(angle);

            particles.add(new Particle(0, 0.2, 0, vx, vy, vz, 1.2, 0.12));
        }
    }

    @Override
    public void onAnimationEvent(AnimationEvent event) {
        if (event.getType() == AnimationEvent.EventType.COMPLETED) {
            triggerBurst(30);
        }
    }

    @Override
    public void reset() {
        particles.clear();
        spawnTimer = 0.0;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Accessor
    public List<Particle> getParticles() {
        // A read-only view, not a copy; it reflects later spawns and removals.
        return Collections.unmodifiableList(particles);
    }

    public int getParticleCount() {
        return particles.size();
    }
}
