package core.animation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Timeline represents a single animated channel consisting of a series
 * of keyframes that describe how a value changes over time.
 *
 * <p>Each Timeline typically represents one property (position, rotation,
 * intensity, etc.) and can be controlled independently.</p>
 */
public class Timeline {

    private final String channelName;
    /**
     * Kept sorted by time after every add; getDuration and getValueAt depend on that order.
     */
    private final List<Keyframe> keyframes = new ArrayList<>();
    private final List<Consumer<AnimationEvent>> listeners = new ArrayList<>();

    private double currentTime = 0.0;
    private double speed = 1.0;
    private boolean loop = false;
    /**
     * Counts wraps since the last reset; stop and play leave it unchanged.
     */
    private int loopCount = 0;
    private PlaybackState state = PlaybackState.STOPPED;

    /**
     * Represents the playback state of a timeline.
     * <p>Use state to determine whether to display or pause updates.</p>
     */
    public enum PlaybackState {
        /** Not playing (idle or reset) */
        STOPPED,
        /** Actively advancing time and firing updates */
        PLAYING,
        /** Paused at current position */
        PAUSED,
        /** Played to the end (for non-looping timelines) */
        COMPLETED
    }

    /**
     * Creates a new timeline with the given channel name.
     *
     * <p>The channel name identifies what property this timeline controls
     * (e.g., "position", "rotation", "intensity"). Used for debugging and
     * event dispatching.</p>
     *
     * @param channelName name of the timeline channel
     * @throws NullPointerException if channelName is null
     */
    public Timeline(String channelName) {
        this.channelName = Objects.requireNonNull(channelName, "Channel name cannot be null");
    }

    /**
     * Creates a timeline with specified name.
     *
     * <p>This is equivalent to the constructor but provides a fluent API.
     * Use for readability: {@code Timeline.of("rotation")}</p>
     *
     * @param channelName name of the timeline channel
     * @return new Timeline instance
     */
    public static Timeline of(String channelName) {
        return new Timeline(channelName);
    }

    /**
     * Gets the channel name for this timeline.
     *
     * @return channel identifier
     */
    public String getChannelName() {
        return channelName;
    }

    /**
     * Adds a keyframe using linear interpolation.
     *
     * <p>Keyframes define discrete values at specific times. Between keyframes,
     * values are interpolated according to the easing function.</p>
     *
     * @param time time position in seconds
     * @param value value at this time
     * @return this Timeline for method chaining
     */
    public Timeline addKeyframe(double time, double value) {
        return addKeyframe(Keyframe.of(time, value));
    }

    /**
     * Adds a keyframe with custom easing.
     *
     * <p>Keyframes define discrete values at specific times. The easing function
     * controls how values transition after this keyframe is reached.</p>
     *
     * @param time time position in seconds
     * @param value value at this time
     * @param easing easing function for transition after this keyframe
     * @return this Timeline for method chaining
     */
    public Timeline addKeyframe(double time, double value, Keyframe.Easing easing) {
        return addKeyframe(Keyframe.of(time, value, easing));
    }

    /**
     * Adds a keyframe to the timeline.
     *
     * <p>Keyframes define discrete values at specific times. If a keyframe
     * is added with a time that already exists, both are kept in insertion order.
     * All keyframes should be added before timeline playback starts for best results.</p>
     *
     * @param keyframe the keyframe to add
     * @return this Timeline for method chaining
     * @throws NullPointerException if keyframe is null
     */
    public Timeline addKeyframe(Keyframe keyframe) {
        Objects.requireNonNull(keyframe, "Keyframe cannot be null");
        keyframes.add(keyframe);
        // List sorting is stable, so keyframes with equal times keep insertion order. Each add
        // re-sorts, and during playback it changes the duration at once.
        Collections.sort(keyframes);
        return this;
    }

    /**
     * Gets all keyframes in the timeline.
     * Returns an immutable view of the keyframes list.
     *
     * @return immutable list of keyframes sorted by time
     */
    public List<Keyframe> getKeyframes() {
        return Collections.unmodifiableList(keyframes);
    }

    /**
     * Configures whether the timeline loops.
     *
     * <p>When looping is enabled, the timeline resets after reaching
     * the end and continues playback. Each restart fires a LOOP_RESTARTED event.</p>
     *
     * @param loop true for repeating playback, false for one-shot
     * @return this Timeline for method chaining
     */
    public Timeline setLoop(boolean loop) {
        this.loop = loop;
        return this;
    }

    /**
     * Checks if the timeline is configured for looping.
     *
     * @return true if timeline repeats after finishing
     */
    public boolean isLooping() {
        return loop;
    }

    /**
     * Sets the playback speed multiplier.
     *
     * <p>Default speed is 1.0 (normal speed). Values less than 1 slow playback,
     * values greater than 1 speed it up. Must be positive; zero or negative
     * values throw IllegalArgumentException.</p>
     *
     * @param speed playback multiplier (must be positive)
     * @return this Timeline for method chaining
     * @throws IllegalArgumentException if speed is zero or negative
     */
    public Timeline setSpeed(double speed) {
        if (speed <= 0) {
            throw new IllegalArgumentException("Timeline playback speed must be positive: " + speed);
        }
        this.speed = speed;
        return this;
    }

    /**
     * Gets the current playback speed multiplier.
     *
     * @return speed multiplier (1.0 = normal, 2.0 = double speed, 0.5 = half speed)
     */
    public double getSpeed() {
        return speed;
    }

    /**
     * Computes the end time of the timeline based on the last keyframe.
     *
     * <p>Returns 0.0 if no keyframes have been added.</p>
     *
     * @return duration in seconds
     */
    public double getDuration() {
        if (keyframes.isEmpty()) {
            return 0.0;
        }
        // The duration is the last keyframe's time, not the span between first and last. A
        // timeline whose first keyframe is at 0.5 holds that first value from 0 to 0.5.
        return keyframes.get(keyframes.size() - 1).getTime();
    }

    /**
     * Gets the current playback time within the timeline.
     *
     * @return current time in seconds
     */
    public double getCurrentTime() {
        return currentTime;
    }

    /**
     * Gets the current playback state of the timeline.
     *
     * @return current PlaybackState
     */
    public PlaybackState getState() {
        return state;
    }

    /**
     * Checks if the timeline is currently playing.
     *
     * @return true if state is PLAYING
     */
    public boolean isPlaying() {
        return state == PlaybackState.PLAYING;
    }

    /**
     * Starts playback from current position.
     *
     * <p>Fires START event if timeline was previously stopped or reset.
     * Can be called to resume from paused state.</p>
     */
    public void play() {
        // Only a stopped or completed timeline rewinds and fires START. From PAUSED or PLAYING,
        // time is kept and nothing is fired.
        if (state == PlaybackState.STOPPED || state == PlaybackState.COMPLETED) {
            currentTime = 0.0;
            notifyListeners(AnimationEvent.started(currentTime));
        }
        state = PlaybackState.PLAYING;
    }

    /**
     * Pauses playback at the current position.
     *
     * <p>Preserves current time; can be resumed with {@link #play()}.</p>
     */
    public void pause() {
        // Pausing a timeline that isn't playing leaves its state unchanged.
        if (state == PlaybackState.PLAYING) {
            state = PlaybackState.PAUSED;
        }
    }

    /**
     * Stops playback and resets time to 0.
     *
     * <p>Equivalent to {@link #reset()} in most cases.</p>
     */
    public void stop() {
        // No event is fired, and loopCount is kept.
        state = PlaybackState.STOPPED;
        currentTime = 0.0;
    }

    /**
     * Rewinds the timeline to the beginning without playing.
     *
     * <p>Clears the loop count and sets timeline to STOPPED state.</p>
     */
    public void reset() {
        currentTime = 0.0;
        loopCount = 0;
        state = PlaybackState.STOPPED;
    }

    /**
     * Seeks to a specific time in the timeline.
     *
     * <p>Negative times are clamped to 0. Past the end, a looping timeline
     * wraps around; otherwise time is clamped to the duration and the
     * state becomes COMPLETED.</p>
     *
     * @param time target time in seconds
     */
    public void seek(double time) {
        // No events fire, and state changes only to COMPLETED. Looping example with a duration of
        // 2.0: seek(5.0) lands at 1.0, and seek(2.0) at 0. With zero duration the clamped time is
        // kept as given.
        currentTime = Math.max(0, time);
        double duration = getDuration();
        if (currentTime >= duration && duration > 0) {
            if (loop) {
                currentTime %= duration;
            } else {
                currentTime = duration;
                state = PlaybackState.COMPLETED;
            }
        }
    }

    /**
     * Advances timeline playback by delta time.
     *
     * <p>Call this once per frame. Handles looping, completion detection,
     * and event dispatching. Ignores updates if not playing.</p>
     *
     * @param deltaTimeSeconds time elapsed since last update (0 to 1 typical)
     */
    public void update(double deltaTimeSeconds) {
        if (state != PlaybackState.PLAYING || deltaTimeSeconds <= 0) {
            return;
        }

        // Advance by scaled delta
        double previousTime = currentTime;
        currentTime += deltaTimeSeconds * speed;

        double duration = getDuration();
        // An empty timeline, or one whose keyframes are all at 0, completes on its first update
        // even when looping. It sends COMPLETED and no UPDATE.
        if (duration <= 0) {
            state = PlaybackState.COMPLETED;
            notifyListeners(AnimationEvent.completed(currentTime));
            return;
        }

        // Handle loop
        boolean wrapped = false;
        if (currentTime >= duration) {
            // The modulo keeps the overshoot: with a duration of 2.0, 1.9 + 0.25 wraps to 0.15. A
            // single delta spanning several durations still adds only 1 to loopCount.
            if (loop) {
                ++loopCount;
                currentTime %= duration;
                wrapped = true;
                notifyListeners(AnimationEvent.loopRestarted(currentTime, loopCount));
            } else {
                // COMPLETED is sent before the final UPDATE, which then reports the end value.
                currentTime = duration;
                state = PlaybackState.COMPLETED;
                notifyListeners(AnimationEvent.completed(currentTime));
            }
        }

        // A keyframe is passed when its time lies after the previous position and at or before the
        // new one; after a wrap, that range runs past the end and on from 0.
        for (Keyframe keyframe : keyframes) {
            double time = keyframe.getTime();
            if (wrapped ? time > previousTime || time <= currentTime : time > previousTime && time <= currentTime) {
                notifyListeners(AnimationEvent.keyframeReached(time, keyframe.getValue(), channelName));
            }
        }

        // Dispatch update event
        notifyListeners(AnimationEvent.update(currentTime,
                getCurrentValue(), channelName));
    }

    /**
     * Gets the interpolated value at the current time.
     *
     * <p>Uses current position and keyframes to determine value.</p>
     *
     * @return interpolated value at currentTime, or 0 if no keyframes
     */
    public double getCurrentValue() {
        return getValueAt(currentTime);
    }

    /**
     * Gets the interpolated value at an arbitrary time.
     *
     * <p>Useful for sampling the timeline without updating playback state.
     * If time is outside keyframe range, returns nearest endpoint value.</p>
     *
     * @param time sample time in seconds
     * @return interpolated value
     */
    public double getValueAt(double time) {
        if (keyframes.isEmpty()) {
            return 0;
        }
        // A lone keyframe's value is returned at every time, and times before the first keyframe
        // get the first value.
        if (keyframes.size() == 1 || time <= keyframes.get(0).getTime()) {
            return keyframes.get(0).getValue();
        }

        Keyframe lastKeyframe = keyframes.get(keyframes.size() - 1);
        if (time >= lastKeyframe.getTime()) {
            return lastKeyframe.getValue();
        }

        // Find surrounding keyframes and interpolate
        for (int i = 0; i < keyframes.size() - 1; i++) {
            Keyframe current = keyframes.get(i);
            Keyframe next = keyframes.get(i + 1);

            // Bounds are inclusive, so at a shared boundary the earlier pair wins. That pair
            // returns the boundary keyframe's value either way.
            if (time >= current.getTime() && time <= next.getTime()) {
                return current.interpolateTo(next, time);
            }
        }

        // Reached only when no pair brackets the time, for example when the time is NaN.
        return lastKeyframe.getValue();
    }

    /**
     * Gets the normalized progress through the timeline (0.0 to 1.0).
     *
     * <p>Useful for driving effects based on animation position.</p>
     *
     * @return progress as fraction of total duration, [0.0, 1.0]
     */
    public double getProgress() {
        double duration = getDuration();
        if (duration <= 0) {
            // A timeline with no duration reports itself as fully done.
            return 1.0;
        }
        // Example: 0.75 s into a 1.5 s timeline gives 0.5. The clamp keeps seeks and overshoot
        // within [0, 1].
        return Math.min(1.0, Math.max(0.0, currentTime / duration));
    }

    /**
     * Registers a listener for timeline events.
     *
     * @param listener consumer to receive AnimationEvent notifications
     * @throws NullPointerException if listener is null
     */
    public void addListener(Consumer<AnimationEvent> listener) {
        listeners.add(Objects.requireNonNull(listener, "Listener cannot be null"));
    }

    /**
     * Removes a listener from event notifications.
     *
     * @param listener listener to remove (must be same instance)
     */
    public void removeListener(Consumer<AnimationEvent> listener) {
        // Removal uses equals. Method references create a new object on each evaluation, so a
        // listener added as this::method can't be removed with a fresh reference.
        listeners.remove(listener);
    }

    /**
     * Notifies all registered listeners of an animation event.
     * Called internally during playback updates.
     *
     * @param event event to dispatch to listeners
     */
    private void notifyListeners(AnimationEvent event) {
        // Listeners run synchronously in registration order. Adding or removing a listener from
        // inside a callback makes ArrayList.forEach throw ConcurrentModificationException.
        listeners.forEach(l -> l.accept(event));
    }
}
