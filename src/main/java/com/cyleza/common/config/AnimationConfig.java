/*
 * Holds user-facing toggles for the rune, item glow and particle effects, plus two numeric tuning
 * values. Each numeric setter clamps its input into a fixed range, so a getter can never return a
 * value outside that range.
 */
package com.cyleza.common.config;

public class AnimationConfig {
    private boolean enableRunes = true;
    private boolean enableItemGlow = true;
    private boolean enableParticles = true;
    private double particleDensity = 1.0;
    private double animationSpeed = 1.0;

    public boolean isEnableRunes() { return enableRunes; }
    public void setEnableRunes(boolean enableRunes) { this.enableRunes = enableRunes; }

    public boolean isEnableItemGlow() { return enableItemGlow; }
    public void setEnableItemGlow(boolean enableItemGlow) { this.enableItemGlow = enableItemGlow; }

    public boolean isEnableParticles() { return enableParticles; }
    public void setEnableParticles(boolean enableParticles) { this.enableParticles = enableParticles; }

    public double getParticleDensity() { return particleDensity; }
    public void setParticleDensity(double particleDensity) { 
        // Clamped to 0.0–2.0, so 3.5 is stored as 2.0 and -1.0 as 0.0, which turns particles off.
        this.particleDensity = Math.max(0.0, Math.min(2.0, particleDensity)); 
    }

    public double getAnimationSpeed() { return animationSpeed; }
    public void setAnimationSpeed(double animationSpeed) { 
        // Clamped to 0.1–5.0, so the stored speed never reaches zero or turns negative; for
        // example, 0.0 becomes 0.1 and 8.0 becomes 5.0.
        this.animationSpeed = Math.max(0.1, Math.min(5.0, animationSpeed)); 
    }
}
