package core.effects;

import core.animation.AnimationEvent;
import core.animation.EnchantAnimation;

/**
 * Base interface for all enchantment effects and visual systems.
 */
public interface EnchantmentEffect {

    /**
     * Get the name of this effect.
     */
    String getName();

    /**
     * Initialize the effect when the animation begins.
     */
    void initialize(EnchantAnimation animation);

    /**
     * Update the effect state.
     * @param deltaTime frame time
     * @param speedMultiplier speed multiplier
     * @param intensity general enchant intensity
     */
    void update(double deltaTime, double speedMultiplier, double intensity);

    /**
     * Handle lifecycle events.
     */
    void onAnimationEvent(AnimationEvent event);

    /**
     * Reset state.
     */
    void reset();

    /**
     * Check if effect is currently enabled.
     */
    boolean isEnabled();

    /**
     * Set enabled state.
     */
    void setEnabled(boolean enabled);
}
