package core.animation;

import core.effects.EnchantParticles;
import core.effects.EnchantmentEffect;
import core.effects.ItemGlow;
import core.effects.RuneEffect;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * EnchantAnimation is the main animation controller that orchestrates
 * timelines, effects, and event dispatching for enchantment table visuals.
 *
 * <p>Manages multiple timeline channels (position, rotation, color, etc.)
 * and coordinates effect modules like glow, runes, and particles.</p>
 */
public class EnchantAnimation {

    private final String id;
    /**
     * Insertion-ordered, so update walks channels in the order they were added. Re-adding a name
     * replaces the timeline but keeps the original position.
     */
    private final Map<String, Timeline> channels = new LinkedHashMap<>();
    private final List<EnchantmentEffect> effects = new ArrayList<>();
    private final List<Consumer<AnimationEvent>> listeners = new ArrayList<>();

    private boolean running = false;
    /**
     * Holds the highest per-channel progress fraction from the last update, not elapsed seconds.
     */
    private double currentProgress = 0.0;

    /**
     * Creates a new animation controller with the given identifier.
     *
     * @param id unique identifier (e.g., "enchanting_table_burst")
     * @throws NullPointerException if id is null
     */
    public EnchantAnimation(String id) {
        this.id = Objects.requireNonNull(id, "Animation ID cannot be null");
    }

    /**
     * Creates a new animation with the given identifier.
     *
     * <p>This is equivalent to the constructor but provides a fluent API.
     * Use for readability: {@code EnchantAnimation.of("my_anim")}</p>
     *
     * @param id unique identifier
     * @return new EnchantAnimation instance
     */
    public static EnchantAnimation of(String id) {
        return new EnchantAnimation(id);
    }

    // Preset factory methods

    /**
     * Creates a preset configured for enchanting table burst animation.
     *
     * <p>Combines multiple effects (runes, glow, particles) with coordinated
     * timelines for a complete visual effect.</p>
     *
     * <p><strong>Includes:</strong>
     * <ul>
     * <li>Scale channel: 1.0 → 0.85 → 1.35 → 1.0</li>
     * <li>Rotation channel: 0° → 360°</li>
     * <li>Intensity channel: 0.2 → 1.0 → 0.4</li>
     * <li>Rune orbital effect</li>
     * <li>Item glow effect</li>
     * <li>Particle swirls</li>
     * </ul>
     * </p>
     *
     * @return configured animation ready to start
     */
    public static EnchantAnimation createEnchantTablePreset() {
        // All three channels end at 1.5 s, so at speed 1 the preset completes after 1.5 s of
        // update time.
        EnchantAnimation anim = new EnchantAnimation("enchanting_table_burst");

        // Scale: 1.0 → 0.85 → 1.35 → 1.0
        Timeline scale = Timeline.of("scale")
                .addKeyframe(0.0, 1.0, Keyframe.Easing.LINEAR)
                .addKeyframe(0.3, 0.85, Keyframe.Easing.EASE_IN_QUAD)
                .addKeyframe(0.8, 1.35, Keyframe.Easing.EASE_OUT_BOUNCE)
                .addKeyframe(1.5, 1.0, Keyframe.Easing.EASE_IN_OUT_CUBIC);

        // Rotation: full spin over animation
        Timeline rotation = Timeline.of("rotation")
                .addKeyframe(0.0, 0.0, Keyframe.Easing.LINEAR)
                .addKeyframe(1.5, 360.0, Keyframe.Easing.EASE_IN_OUT_CUBIC);

        // Intensity: pulse
        Timeline intensity = Timeline.of("intensity")
                .addKeyframe(0.0, 0.2, Keyframe.Easing.LINEAR)
                .addKeyframe(0.9, 1.0, Keyframe.Easing.EASE_IN_QUAD)
                .addKeyframe(1.5, 0.4, Keyframe.Easing.EASE_OUT_QUAD);

        // Channels go in before effects, so each effect's initialize call already sees all three
        // channels. The "intensity" name is the one update reads.
        anim.addChannel(scale);
        anim.addChannel(rotation);
        anim.addChannel(intensity);

        // Add effects
        RuneEffect runes = new RuneEffect(16, 1.4, 2.5);
        anim.addEffect(runes);

        ItemGlow glow = new ItemGlow(ItemGlow.RgbColor.CLASSIC_PURPLE, 1.2);
        anim.addEffect(glow);

        EnchantParticles particles = new EnchantParticles(
                EnchantParticles.EmitterMode.VORTEX_SWIRL, 80);
        anim.addEffect(particles);

        return anim;
    }

    /**
     * Creates a preset for an ambient item glint animation.
     *
     * <p>Lighter-weight effect for background items with gentle pulsing.</p>
     *
     * <p><strong>Includes:</strong>
     * <ul>
     * <li>Intensity channel: oscillates 0.3 → 0.9 → 0.3</li>
     * <li>Item glow effect</li>
     * <li>Looping animation (2-second cycle)</li>
     * </ul>
     * </p>
     *
     * @return configured animation ready to start
     */
    public static EnchantAnimation createItemGlintPreset() {
        EnchantAnimation anim = new EnchantAnimation("ambient_item_glint");

        // Starts and ends at 0.3, so wrapping from 2.0 s back to 0 causes no jump. Because the
        // channel loops, this animation never completes on its own; only stop or pause ends it.
        Timeline intensity = Timeline.of("intensity")
                .setLoop(true)
                .addKeyframe(0.0, 0.3, Keyframe.Easing.LINEAR)
                .addKeyframe(1.0, 0.9, Keyframe.Easing.EASE_IN_OUT_QUAD)
                .addKeyframe(2.0, 0.3, Keyframe.Easing.EASE_IN_OUT_QUAD);

        anim.addChannel(intensity);

        ItemGlow glow = new ItemGlow(ItemGlow.RgbColor.CLASSIC_PURPLE, 0.8);
        anim.addEffect(glow);

        return anim;
    }

    // Identification

    /**
     * Gets the unique identifier for this animation.
     *
     * @return animation ID (e.g., "enchanting_table_burst")
     */
    public String getId() {
        return id;
    }

    // Channel management

    /**
     * Adds a timeline channel to this animation.
     *
     * <p>Channels are named timelines that control different visual properties.
     * The presets use:
     * <ul>
     * <li>"scale" - overall size multiplier</li>
     * <li>"rotation" - rotation angle in degrees</li>
     * <li>"intensity" - effect strength, passed to the effects on update</li>
     * </ul>
     * </p>
     *
     * <p>If a channel with the same name already exists, it is replaced.</p>
     *
     * @param timeline the timeline channel to add
     * @return this EnchantAnimation for method chaining
     * @throws NullPointerException if timeline is null
     */
    public EnchantAnimation addChannel(Timeline timeline) {
        Objects.requireNonNull(timeline, "Timeline cannot be null");
        channels.put(timeline.getChannelName(), timeline);
        
        // Forward channel events
        timeline.addListener(this::dispatchSubEvent);
        return this;
    }

    /**
     * Gets a channel by name.
     *
     * @param channelName the channel to retrieve
     * @return timeline channel, or null if not found
     */
    public Timeline getChannel(String channelName) {
        return channels.get(channelName);
    }

    /**
     * Gets the current value of a channel.
     *
     * @param channelName the channel to query
     * @param defaultValue value to return if channel not found
     * @return current channel value, or defaultValue
     */
    public double getChannelValue(String channelName, double defaultValue) {
        Timeline channel = channels.get(channelName);
        return channel != null ? channel.getCurrentValue() : defaultValue;
    }

    // Effect management

    /**
     * Adds an effect module to this animation.
     *
     * <p>Effects receive update ticks and can respond to animation events.
     * Effects are updated in the order they are added.</p>
     *
     * @param effect effect to add
     * @return this EnchantAnimation for method chaining
     * @throws NullPointerException if effect is null
     */
    public EnchantAnimation addEffect(EnchantmentEffect effect) {
        Objects.requireNonNull(effect, "Effect cannot be null");
        effects.add(effect);
        // The effect is already in the list when initialize runs, so it appears in getEffects
        // during its own initialization.
        effect.initialize(this);
        return this;
    }

    /**
     * Gets all registered effects.
     *
     * @return immutable list of effects
     */
    public List<EnchantmentEffect> getEffects() {
        return Collections.unmodifiableList(effects);
    }

    /**
     * Gets the first effect of a specific type.
     *
     * <p>Useful for accessing configured effects to adjust parameters.</p>
     *
     * @param <T> the effect type
     * @param effectType the effect class to find
     * @return the effect, or null if not found
     */
    public <T extends EnchantmentEffect> T getEffect(Class<T> effectType) {
        for (EnchantmentEffect effect : effects) {
            // isInstance also matches subclasses. The first match in registration order wins.
            if (effectType.isInstance(effect)) {
                return effectType.cast(effect);
            }
        }
        return null;
    }

    // Play control

    /**
     * Starts playback of all timelines and effects.
     *
     * <p>Initializes all channels and triggers the START event.
     * Can be called multiple times to restart a paused animation.</p>
     */
    public void start() {
        // Timeline.play rewinds only STOPPED or COMPLETED channels; paused ones continue from
        // their position. Each rewound channel fires its own START before the one below.
        // currentProgress is not cleared here.
        running = true;
        channels.values().forEach(Timeline::play);
        dispatchEvent(AnimationEvent.started(0.0));
    }

    /**
     * Pauses playback of all timelines.
     *
     * <p>Allows resumption from current position via {@link #resume()}.</p>
     */
    public void pause() {
        // Effects get no event or call on pause; they simply stop receiving update ticks.
        running = false;
        channels.values().forEach(Timeline::pause);
        // Effects can manage their own pause state if needed
    }

    /**
     * Resumes paused playback.
     *
     * <p>Continues from the paused position. No-op if already playing.</p>
     */
    public void resume() {
        // Unlike start, no animation-level START is sent. Channels that had stopped or completed
        // still rewind and emit their own START.
        running = true;
        channels.values().forEach(Timeline::play);
    }

    /**
     * Stops playback and resets all channels.
     *
     * <p>Returns to initial state. Call {@link #start()} to replay.</p>
     */
    public void stop() {
        running = false;
        // Channel loop counts and currentProgress survive stop; reset clears them.
        channels.values().forEach(Timeline::stop);
        effects.forEach(EnchantmentEffect::reset);
    }

    /**
     * Resets the animation for immediate replay.
     *
     * <p>Stops playback, rewinds all channels and clears the progress.</p>
     */
    public void reset() {
        stop();
        // stop already zeroed time and state; Timeline.reset additionally clears each loop count.
        channels.values().forEach(Timeline::reset);
        currentProgress = 0.0;
    }

    // Update

    /**
     * Updates all channels, effects, and dispatches events for the current frame.
     *
     * <p>This is the main update method and should be called every frame.
     * Coordinates timeline playback, effect updates, progress tracking,
     * and event dispatching in proper order:
     * <ol>
     * <li>Update all timelines (advancing playback time)</li>
     * <li>Calculate overall progress based on timelines</li>
     * <li>Update all effects with current animation state</li>
     * <li>Dispatch completion event if all timelines finished</li>
     * </ol>
     * </p>
     *
     * <p><strong>Performance Notes:</strong></p>
     * <ul>
     * <li>Handles multiple timelines efficiently via linear iteration</li>
     * <li>Effects are updated in registration order (no sorting needed)</li>
     * <li>Single-threaded; not thread-safe for concurrent calls</li>
     * </ul>
     *
     * @param deltaTimeSeconds time elapsed since last frame (seconds)
     */
    public void update(double deltaTimeSeconds) {
        // A zero or negative delta skips the whole frame, including the effect updates.
        if (!running || deltaTimeSeconds <= 0) return;

        // Update all timelines
        boolean allCompleted = true;
        double maxProgress = 0;

        for (Timeline channel : channels.values()) {
            channel.update(deltaTimeSeconds);
            // A looping channel keeps the animation from ever completing. A paused or stopped
            // non-looping channel counts as finished.
            if (channel.isPlaying() || channel.isLooping()) {
                allCompleted = false;
            }
            // The furthest channel sets the progress. Example: scale at 0.75 s of 1.5 s gives 0.5.
            // A channel with no keyframes reports 1.0, which forces progress to 1.0 at once.
            maxProgress = Math.max(maxProgress, channel.getProgress());
        }

        currentProgress = maxProgress;

        // Update effects
        double intensity = getChannelValue("intensity", 0.5);
        // Runs after the timelines, whose UPDATE events have already reached the effects this
        // frame.
        for (EnchantmentEffect effect : effects) {
            effect.update(deltaTimeSeconds, currentProgress, intensity);
        }

        // Check completion
        if (allCompleted && !channels.isEmpty()) {
            running = false;
            // The timestamp is the longest channel's duration, not the time actually elapsed.
            dispatchEvent(AnimationEvent.completed(getMaxDuration()));
        }
    }

    /**
     * Gets the total duration of the longest timeline.
     *
     * @return duration in seconds
     */
    public double getMaxDuration() {
        // The maximum of each channel's last keyframe time: 1.5 for the table preset, 0.0 with no
        // channels.
        return channels.values().stream()
                .mapToDouble(Timeline::getDuration)
                .max()
                .orElse(0.0);
    }

    /**
     * Gets the current overall progress (0.0 - 1.0).
     *
     * @return animation progress
     */
    public double getProgress() {
        return currentProgress;
    }

    /**
     * Checks if the animation is currently playing.
     *
     * @return true if the animation is running
     */
    public boolean isRunning() {
        return running;
    }

    // Event handling

    /**
     * Registers an event listener.
     *
     * @param listener consumer to receive animation events
     * @throws NullPointerException if listener is null
     */
    public void addListener(Consumer<AnimationEvent> listener) {
        listeners.add(Objects.requireNonNull(listener, "Listener cannot be null"));
    }

    private void dispatchEvent(AnimationEvent event) {
        // Listeners are called before effects, synchronously and in registration order.
        listeners.forEach(l -> l.accept(event));
        effects.forEach(e -> e.onAnimationEvent(event));
    }

    private void dispatchSubEvent(AnimationEvent event) {
        dispatchEvent(event);
    }
}
