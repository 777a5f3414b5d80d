package core.animation;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

/**
 * AnimationEvent encapsulates a specific occurrence during animation playback.
 * This allows external systems to respond when timelines reach keyframes,
 * effects trigger, or complete cycles finish.
 *
 * <p>Use listeners to react to animation lifecycle events without polling.</p>
 */
public class AnimationEvent {

    /**
     * EventType defines the different kinds of events an animation can emit.
     */
    public enum EventType {
        /** Animation or timeline started playing */
        START,
        /** Timeline updated to new position */
        UPDATE,
        /** A keyframe was just reached */
        KEYFRAME_REACHED,
        /** An effect trigger fired (particles, sounds, etc.) */
        EFFECT_TRIGGER,
        /** Looping animation restarted */
        LOOP_RESTARTED,
        /** Animation completed its full duration */
        COMPLETED
    }

    private final EventType type;
    private final double timestamp;
    private final double value;
    private final String channelName;
    private final Map<String, Object> metadata;

    /**
     * Creates an animation event.
     *
     * @param type type of event that occurred
     * @param timestamp timeline position when event occurred (seconds)
     * @param value current value associated with the event
     * @param channelName timeline channel that produced the event
     * @param metadata custom metadata (optional, can be null)
     *
     * <p>The event object is lightweight and can be created frequently
     * with minimal performance impact.</p>
     *
     * @throws NullPointerException if type is null
     */
    public AnimationEvent(EventType type, double timestamp, double value,
                         String channelName, Map<String, Object> metadata) {
        // Only type is mandatory. Channel and metadata get fallbacks below; timestamp and value
        // are stored exactly as given, with no range check.
        this.type = Objects.requireNonNull(type, "EventType cannot be null");
        this.timestamp = timestamp;
        this.value = value;
        // A null channel becomes "default", so getChannelName never returns null.
        this.channelName = channelName != null ? channelName : "default";
        // The map is copied and then wrapped read-only. Later changes to the caller's map don't
        // show, and getMetadata callers can't modify it. Null becomes an empty map.
        this.metadata = metadata != null ? Collections.unmodifiableMap(new HashMap<>(metadata)) : Collections.emptyMap();
    }

    /**
     * Factory method to create a start event.
     *
     * <p>Dispatched when an animation starts playing for the first time
     * or when it's restarted from a stopped state.</p>
     *
     * @param timestamp animation start time
     * @return new AnimationEvent with type START
     */
    public static AnimationEvent started(double timestamp) {
        // The channel is always "root", even when a Timeline fires this for its own start.
        // Listeners can't tell from the channel which timeline started.
        return new AnimationEvent(EventType.START, timestamp, 0.0, "root", null);
    }

    /**
     * Factory method to create an update event.
     *
     * <p>Dispatched after timeline values change during update().
     * This is the most frequent event type and fires every frame during playback.</p>
     *
     * @param timestamp current timeline position
     * @param value the current animated value
     * @param channelName the timeline channel that updated
     * @return new AnimationEvent with type UPDATE
     */
    public static AnimationEvent update(double timestamp, double value, String channelName) {
        return new AnimationEvent(EventType.UPDATE, timestamp, value, channelName, null);
    }

    /**
     * Factory method to create a keyframe-reached event.
     *
     * <p>Marks playback passing a keyframe in a timeline.
     * Useful for triggering one-shot actions when specific frames are hit.</p>
     *
     * @param timestamp time of the keyframe
     * @param value keyframe value
     * @param channelName timeline that contains the keyframe
     * @return new AnimationEvent with type KEYFRAME_REACHED
     */
    public static AnimationEvent keyframeReached(double timestamp, double value, String channelName) {
        return new AnimationEvent(EventType.KEYFRAME_REACHED, timestamp, value, channelName, null);
    }

    /**
     * Factory method to create an effect trigger event.
     *
     * @param timestamp time when effect should activate
     * @param effectName name of the effect (e.g., "vortex_particles")
     * @param parameters custom effect parameters
     * @return new AnimationEvent with type EFFECT_TRIGGER
     */
    public static AnimationEvent effectTrigger(double timestamp, String effectName,
                                               Map<String, Object> parameters) {
        // The effect name travels in the channel field and the value is fixed at 1.0. Null
        // parameters yield empty metadata.
        return new AnimationEvent(EventType.EFFECT_TRIGGER, timestamp, 1.0, effectName, parameters);
    }

    /**
     * Factory method to create a loop-restart event.
     *
     * @param timestamp restart time
     * @param loopCount number of times animation has looped
     * @return new AnimationEvent with type LOOP_RESTARTED
     */
    public static AnimationEvent loopRestarted(double timestamp, int loopCount) {
        Map<String, Object> meta = new HashMap<>();
        // Stored boxed as an Integer under "loopIndex", so readers must cast the metadata value
        // back.
        meta.put("loopIndex", loopCount);
        return new AnimationEvent(EventType.LOOP_RESTARTED, timestamp, 0.0, "root", meta);
    }

    /**
     * Factory method to create a completion event.
     *
     * <p>Dispatched when animation plays through its entire duration
     * without looping enabled.</p>
     *
     * @param timestamp completion time
     * @return new AnimationEvent with type COMPLETED
     */
    public static AnimationEvent completed(double timestamp) {
        // Like START, this always uses "root" and value 1.0, whether a single Timeline or the
        // whole EnchantAnimation completed.
        return new AnimationEvent(EventType.COMPLETED, timestamp, 1.0, "root", null);
    }

    // Getters

    /**
     * Gets the type of event that occurred.
     *
     * @return event type
     */
    public EventType getType() {
        return type;
    }

    /**
     * Gets the time at which the event occurred.
     *
     * @return timestamp in seconds
     */
    public double getTimestamp() {
        return timestamp;
    }

    /**
     * Gets the animated value at the event moment.
     *
     * @return current value
     */
    public double getValue() {
        return value;
    }

    /**
     * Gets the channel responsible for the event.
     *
     * @return channel name
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Gets the event metadata (e.g., loop index, effect parameters).
     *
     * @return immutable metadata map
     */
    public Map<String, Object> getMetadata() {
        return metadata;
    }

    @Override
    public String toString() {
        // Metadata is left out, and time and value are rounded to three decimals.
        return String.format("AnimationEvent{type=%s, time=%.3f, value=%.3f, channel='%s'}",
                type, timestamp, value, channelName);
    }
}
