/*
 * Simulates a scrolling, pulsing enchantment glint whose UV offset and intensity a renderer reads
 * through the getters. Each update advances a shared clock, scrolls the UV offset, and recomputes
 * intensity from a sine pulse scaled by the caller's intensity. Animation events only rewind the
 * UV offset, while reset also rewinds the clock and intensity.
 */
package core.effects;

import core.animation.AnimationEvent;
import core.animation.EnchantAnimation;

/**
 * Item Glow Effect for Enchantments (Highlighting).
 * Controls the animated enchantment glint overlay (UV scrolling),
 * item highlight intensity, and color overlay values.
 */
public class ItemGlow implements EnchantmentEffect {

    /**
     * Represents a standard RGBa floating-point color.
     */
    public record RgbColor(float red, float green, float blue, float alpha) {
        public static final RgbColor CLASSIC_PURPLE = new RgbColor(0.608f, 0.349f, 0.714f, 1.0f);
        public static final RgbColor CELESTIAL_CYAN = new RgbColor(0.102f, 0.737f, 0.612f, 1.0f);
        public static final RgbColor GOLDEN_AURA = new RgbColor(0.945f, 0.769f, 0.059f, 1.0f);
        public static final RgbColor NETHER_CRIMSON = new RgbColor(0.906f, 0.298f, 0.235f, 1.0f);

        /**
         * Takes red from bits 16–23, green from 8–15 and blue from 0–7, each divided by 255; for
         * example 0xFF8000 gives red 1.0, green about 0.502 and blue 0.0.
         */
        public static RgbColor fromHex(int hex, float opacity) {
            float r = ((hex >> 16) & 0xFF) / 255.0f;
            float g = ((hex >> 8) & 0xFF) / 255.0f;
            float b = (hex & 0xFF) / 255.0f;
            return new RgbColor(r, g, b, opacity);
        }
    }

    private boolean enabled = true;

    // Configuration
    private RgbColor primaryColor = RgbColor.CLASSIC_PURPLE;
    private double glintSpeed = 0.75; // Glint scroll speed
    /**
     * Measured in cycles per second because update multiplies it by 2π, so 2.5 repeats the pulse
     * every 0.4 seconds.
     */
    private double pulseFrequency = 2.5; // Glint intensity pulse speed
    private double minIntensity = 0.2;
    private double maxIntensity = 1.0;

    // Live State
    private double uvOffset = 0.0;
    private double currentIntensity = 0.5;
    /**
     * Drives the pulse phase only, so a loop restart leaves the pulse where it was.
     */
    private double totalTime = 0.0;

    public ItemGlow() {
    }

    public ItemGlow(RgbColor color, double scrollSpeed) {
        this.primaryColor = color != null ? color : RgbColor.CLASSIC_PURPLE;
        this.glintSpeed = scrollSpeed;
    }

    @Override
    public String getName() {
        return "ItemGlow";
    }

    @Override
    public void initialize(EnchantAnimation animation) {
        reset();
    }

    @Override
    public void update(double deltaTime, double speedMultiplier, double intensity) {
        // While disabled, the clock and UV offset stay frozen and only the intensity is forced to
        // zero.
        if (!enabled) {
            currentIntensity = 0.0;
            return;
        }

        totalTime += deltaTime;

        // 1. UV Offset scrolling, wrapped to [0, 1)
        uvOffset = (uvOffset + deltaTime * glintSpeed) % 1.0;

        // 2. Dynamic Glow Intensity (smoothly pulsing)
        double pulseFactor = 0.5 + 0.5 * Math.sin(totalTime * pulseFrequency * Math.PI * 2.0);
        // pulseFactor stays within [0, 1], so with the defaults a factor of 0.5 gives 0.2 + 0.5 ×
        // 0.8 = 0.6.
        currentIntensity = minIntensity + pulseFactor * (maxIntensity - minIntensity);
        
        // Multiply by overall parameter intensity scale
        currentIntensity *= intensity;
        // Keeps the result in [0, 1]; for example 0.6 × caller intensity 2.0 = 1.2 is cut to 1.0.
        currentIntensity = Math.min(1.0, Math.max(0.0, currentIntensity));
    }

    @Override
    public void onAnimationEvent(AnimationEvent event) {
        if (event.getType() == AnimationEvent.EventType.LOOP_RESTARTED) {
            uvOffset = 0.0; // Reset offset on new loop
        }
    }

    @Override
    public void reset() {
        uvOffset = 0.0;
        // Holds until the next update replaces it with a pulse-based value.
        currentIntensity = minIntensity;
        totalTime = 0.0;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    // Accessors
    public double getUvOffset() {
        return uvOffset;
    }

    public double getCurrentIntensity() {
        return currentIntensity;
    }

    public RgbColor getPrimaryColor() {
        return primaryColor;
    }

    public void setPrimaryColor(RgbColor color) {
        this.primaryColor = color != null ? color : RgbColor.CLASSIC_PURPLE;
    }

    public double getGlintSpeed() {
        return glintSpeed;
    }

    public void setGlintSpeed(double glintSpeed) {
        this.glintSpeed = glintSpeed;
    }
}
