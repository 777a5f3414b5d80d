package core.animation;

import java.util.Objects;

/**
 * Keyframe represents a point in time where an animation value is explicitly defined.
 * Between keyframes, values are interpolated using the specified easing function.
 *
 * <p>Keyframes are immutable and lightweight for minimal memory overhead.</p>
 */
public class Keyframe implements Comparable<Keyframe> {

    private final double time;
    private final double value;
    private final Easing easing;

    /**
     * Easing after keyframe.
     * Controls how values transition between keyframes.
     */
    public enum Easing {
        /** Linear interpolation (constant rate) */
        LINEAR {
            @Override
            public double apply(double t) { return t; }
        },
        
        /** Ease in - accelerate from zero velocity (quadratic) */
        EASE_IN_QUAD {
            @Override
            public double apply(double t) { return t * t; }
        },
        
        /** Ease out - decelerate to zero velocity (quadratic) */
        EASE_OUT_QUAD {
            @Override
            public double apply(double t) { return t * (2 - t); }
        },
        
        /** Ease in-out - accelerate then decelerate (quadratic) smooth motion */
        EASE_IN_OUT_QUAD {
            @Override
            public double apply(double t) {
                // Both halves give 0.5 at t = 0.5. Example: t = 0.75 gives -1 + 2.5 * 0.75 =
                // 0.875.
                return t < 0.5 ?  2 * t * t : -1 + (4 - 2 * t) * t;
            }
        },
        
        /** Ease in - accelerate from zero velocity (cubic) */
        EASE_IN_CUBIC {
            @Override
            public double apply(double t) { return t * t * t; }
        },
        
        /** Ease out - decelerate to zero velocity (cubic) */
        EASE_OUT_CUBIC {
            // The pre-decrement changes only the local parameter. Example: t = 0.5 gives (-0.5)^3
            // + 1 = 0.875.
            @Override
            public double apply(double t) { return (--t) * t * t + 1; }
        },
        
        /** Ease in-out - smooth acceleration and deceleration (cubic) */
        EASE_IN_OUT_CUBIC {
            @Override
            public double apply(double t) {
                // Both halves meet at 0.5 when t = 0.5. Example: t = 0.25 gives 4 * 0.015625 =
                // 0.0625.
                return t < 0.5 ? 4 * t * t * t : (t - 1) * (2 * t - 2) * (2 * t - 2) + 1;
            }
        },
        
        /** Ease out - bounce effect at end */
        EASE_OUT_BOUNCE {
            @Override
            public double apply(double t) {
                // Four parabolic segments that each return 1.0 at their right boundary, with
                // breakpoints near 0.364, 0.727 and 0.909. Between them the curve dips to 0.75,
                // 0.9375 and 0.984375 and never exceeds 1.
                if (t < (1 / 2.75)) {
                    return 7.5625 * t * t;
                } else if (t < (2 / 2.75)) {
                    return 7.5625 * (t -= (1.5 / 2.75)) * t + 0.75;
                } else if (t < (2.5 / 2.75)) {
                    return 7.5625 * (t -= (2.25 / 2.75)) * t + 0.9375;
                } else {
                    return 7.5625 * (t -= (2.625 / 2.75)) * t + 0.984375;
                }
            }
        },
        
        /** Step function - instant change at keyframe time */
        STEP {
            // interpolateTo calls apply only with progress strictly below 1, so STEP holds the
            // start value until the next keyframe's time is reached.
            @Override
            public double apply(double t) { return t >= 1.0 ? 1.0 : 0.0; }
        };

        /**
         * Applies easing function to normalize interpolation factor.
         *
         * @param t normalized progress from 0.0 to 1.0
         * @return eased value from 0.0 to 1.0
         */
        public abstract double apply(double t);
    }

    /**
     * Creates a keyframe with specified time, value, and easing.
     *
     * @param time time position in seconds (must be non-negative)
     * @param value animated value at this time
     * @param easing easing function for transitions after this keyframe
     * @throws IllegalArgumentException if time, value, or easing are invalid
     */
    public Keyframe(double time, double value, Easing easing) {
        // NaN passes this check and is rejected by the finiteness check below. Negative infinity
        // fails here first.
        if (time < 0) {
            throw new IllegalArgumentException("Keyframe time cannot be negative: " + time);
        }
        if (!Double.isFinite(time) || !Double.isFinite(value)) {
            throw new IllegalArgumentException("Keyframe time and value must be finite numbers");
        }
        this.time = time;
        this.value = value;
        // Easing is checked last, so invalid numbers are reported before a null easing.
        this.easing = Objects.requireNonNull(easing, "Easing function cannot be null");
    }

    /**
     * Creates a keyframe with linear easing.
     *
     * @param time time position in seconds
     * @param value animated value
     * @return new Keyframe instance
     */
    public static Keyframe of(double time, double value) {
        return new Keyframe(time, value, Easing.LINEAR);
    }

    /**
     * Creates a keyframe with specified easing.
     *
     * @param time time position in seconds
     * @param value animated value
     * @param easing easing function for transitions
     * @return new Keyframe instance
     */
    public static Keyframe of(double time, double value, Easing easing) {
        return new Keyframe(time, value, easing);
    }

    /**
     * Gets the time position of this keyframe.
     *
     * @return time in seconds
     */
    public double getTime() {
        return time;
    }

    /**
     * Gets the animated value at this keyframe.
     *
     * @return value
     */
    public double getValue() {
        return value;
    }

    /**
     * Gets the easing function applied after this keyframe.
     *
     * @return easing function
     */
    public Easing getEasing() {
        return easing;
    }

    /**
     * Interpolates from this keyframe to the next keyframe at the given time.
     * Uses the easing function specific to this keyframe.
     *
     * <p>Behavior:
     * <ul>
     * <li>If time is before this keyframe, returns this keyframe's value</li>
     * <li>If time is after next keyframe, returns next keyframe's value</li>
     * <li>Otherwise, interpolates between keyframes using easing function</li>
     * </ul>
     * </p>
     *
     * @param nextKeyframe the next keyframe in sequence
     * @param currentTime current time to interpolate at (seconds)
     * @return interpolated value between this and nextKeyframe
     * @throws NullPointerException if nextKeyframe is null
     */
    public double interpolateTo(Keyframe nextKeyframe, double currentTime) {
        Objects.requireNonNull(nextKeyframe, "Next keyframe cannot be null");
        
        // Exactly at this keyframe's time its own value is returned, and at the next keyframe's
        // time the next value. apply only ever sees progress strictly between 0 and 1.
        if (currentTime <= time) {
            return value;
        }
        if (currentTime >= nextKeyframe.time) {
            return nextKeyframe.value;
        }

        double duration = nextKeyframe.time - time;
        // Equal keyframe times never get this far, because one of the checks above already
        // returned. This only guards gaps under 1e-9 s.
        if (duration <= 1e-9) { // Avoid division by near-zero
            return nextKeyframe.value;
        }

        double progress = (currentTime - time) / duration;
        double easedProgress = easing.apply(progress);
        // Example, preset scale 0.85 at 0.3 s to 1.35 at 0.8 s with bounce easing: at 0.55 s,
        // progress 0.5 eases to 0.765625, giving 0.85 + 0.765625 * 0.5 ≈ 1.233.
        return this.value + easedProgress * (nextKeyframe.value - this.value);
    }

    /**
     * Compares keyframes by time position.
     *
     * @param other keyframe to compare
     * @return negative if earlier, positive if later, 0 if equal times
     */
    @Override
    public int compareTo(Keyframe other) {
        // Orders by time only, while equals also compares value and easing, so equal times sort as
        // equal even when the keyframes differ.
        return Double.compare(this.time, other.time);
    }

    /**
     * Checks equality based on time, value, and easing.
     *
     * @param o object to compare
     * @return true if both have identical time, value, and easing
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        Keyframe keyframe = (Keyframe) o;
        // Consistent with hashCode, which hashes the same three fields.
        return Double.compare(keyframe.time, time) == 0 &&
               Double.compare(keyframe.value, value) == 0 &&
               easing == keyframe.easing;
    }

    /**
     * Generates hash code based on time, value, and easing.
     *
     * @return hash code
     */
    @Override
    public int hashCode() {
        return Objects.hash(time, value, easing);
    }

    /**
     * Returns human-readable representation.
     *
     * @return formatted keyframe string
     */
    @Override
    public String toString() {
        return String.format("Keyframe{time=%.3f, value=%.3f, easing=%s}", time, value, easing);
    }
}
