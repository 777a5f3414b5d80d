package core.effects;

import core.animation.AnimationEvent;
import core.animation.EnchantAnimation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Circular Rune Effect (Orbital Magic Runes / Glyphs).
 * Orchestrates the rotating ring of magical symbols.
 */
public class RuneEffect implements EnchantmentEffect {

    /**
     * Represents a single rune's current state for rendering.
     */
    public record RuneInstance(
        int index,          // Slot index in ring
        int glyphId,        // Glyph index
        double x, double y, double z, // Relative location
        double rotationYaw,  // Horizontal facing angle
        double rotationPitch, // Pitch orientation
        double alpha,        // Transparency
        double scale         // Render scale
    ) {}

    private boolean enabled = true;

    // Configuration
    private int runeCount = 12;
    private double baseRadius = 1.2;
    private double angularVelocity = 1.5; // Radians per second (rotation speed)
    private double bobbingSpeed = 2.0;
    private double bobbingAmplitude = 0.15;

    // Live State
    private double currentAngle = 0.0;
    private double totalTime = 0.0;

    // Active rune slots
    private final List<RuneInstance> activeRunes = new ArrayList<>();

    public RuneEffect() {
        this(12, 1.2, 1.5);
    }

    public RuneEffect(int runeCount, double baseRadius, double angularVelocity) {
        // At least one rune, so angleStep never divides by zero.
        this.runeCount = Math.max(1, runeCount);
        this.baseRadius = baseRadius;
        this.angularVelocity = angularVelocity;
    }

    @Override
    public String getName() {
        return "RuneEffect";
    }

    @Override
    public void initialize(EnchantAnimation animation) {
        reset();
    }

    @Override
    public void update(double deltaTime, double speedMultiplier, double intensity) {
        if (!enabled) {
            activeRunes.clear();
            return;
        }

        // Rotation speed is multiplied by 0.5 + 0.5·intensity: half speed (0.75 rad/s by default)
        // at intensity 0 and full speed at 1. currentAngle is never wrapped.
        totalTime += deltaTime;
        
        // Advance ring rotation
        currentAngle += angularVelocity * deltaTime * (0.5 + intensity * 0.5); // Faster rotation with higher intensity

        // Rune instances are rebuilt on every update; none carry over between frames.
        activeRunes.clear();
        double angleStep = (Math.PI * 2.0) / runeCount;
        // At intensity 0 to 1 the radius spans 0.8 to 1.2 times base. With base 1.2 that is 0.96
        // to 1.44.
        double currentRadius = baseRadius * (0.8 + 0.4 * intensity); // Expands to larger radius with higher intensity

        for (int i = 0; i < runeCount; i++) {
            // Adding i to each sine phase staggers bobbing, pitch and scale between runes.
            double localAngle = currentAngle + i * angleStep;
            
            // Orbital coordinates around Y axis (horizontal ring)
            double x = Math.cos(localAngle) * currentRadius;
            double z = Math.sin(localAngle) * currentRadius;
            
            // Floating bobbing motion
            double bobOffset = Math.sin(totalTime * bobbingSpeed + i) * bobbingAmplitude;
            double y = bobOffset + (intensity * 0.2); // Lifts with higher intensity

            // Yaw derived from the rune's position on the ring
            double yaw = Math.toDegrees(-localAngle + Math.PI / 2.0);
            
            // Pitch orientation tilt
            double pitch = Math.sin(totalTime + i) * 10.0;

            // Alpha scales with intensity
            double alpha = Math.min(1.0, 0.4 + 0.6 * intensity);
            // Scale pulses between 0.4 and 1.2. Alpha is capped at 1 but has no lower bound for
            // negative intensity.
            double runeScale = 0.8 + 0.4 * Math.sin(totalTime * 3.0 + i); // Subtle growing/shrinking scale pulse

            // Glyph ids shift by one every 0.5 s. For non-negative totalTime they stay in 0 to 25.
            activeRunes.add(new RuneInstance(
                i,
                (i * 3 + (int) (totalTime * 2.0)) % 26, // Rotating assigned glyph id
                x, y, z,
                yaw,
                pitch,
                alpha,
                runeScale
            ));
        }
    }

    @Override
    public void onAnimationEvent(AnimationEvent event) {
        if (event.getType() == AnimationEvent.EventType.KEYFRAME_REACHED) {
            // This offset adds to currentAngle and persists until reset().
            currentAngle += Math.PI / 4.0; // Rotate ring by 45 degrees
        }
    }

    @Override
    public void reset() {
        currentAngle = 0.0;
        totalTime = 0.0;
        activeRunes.clear();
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
    public List<RuneInstance> getActiveRunes() {
        // A read-only view of a list that is cleared and refilled on each update, so held views
        // change too.
        return Collections.unmodifiableList(activeRunes);
    }

    public int getRuneCount() {
        return runeCount;
    }

    public void setRuneCount(int runeCount) {
        // A new count takes effect on the next update.
        this.runeCount = Math.max(1, runeCount);
    }

    public double getBaseRadius() {
        return baseRadius;
    }

    public void setBaseRadius(double baseRadius) {
        this.baseRadius = baseRadius;
    }
}
