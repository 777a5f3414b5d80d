/*
 * Checks that AnimationConfig's setters clamp particle density to 0.0–2.0 and animation speed to
 * 0.1–5.0, and store in-range values unchanged.
 */
package com.cyleza.common.config;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class AnimationConfigTest {

    @Test
    void densityAndSpeedAreClampedAtBothEnds() {
        AnimationConfig config = new AnimationConfig();
        config.setParticleDensity(3.5);
        assertEquals(2.0, config.getParticleDensity());
        config.setParticleDensity(-1.0);
        assertEquals(0.0, config.getParticleDensity());
        config.setParticleDensity(1.5);
        assertEquals(1.5, config.getParticleDensity());

        // A speed of zero is raised to the 0.1 floor and is not stored as zero.
        config.setAnimationSpeed(0.0);
        assertEquals(0.1, config.getAnimationSpeed());
        config.setAnimationSpeed(8.0);
        assertEquals(5.0, config.getAnimationSpeed());
        config.setAnimationSpeed(2.5);
        assertEquals(2.5, config.getAnimationSpeed());
    }
}
