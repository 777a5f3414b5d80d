/*
 * Exercises Timeline and Keyframe only through their public calls. Each test builds a timeline
 * from keyframes and drives it with play and update deltas, or with seek alone. It then checks the
 * time, value, progress and state that result, together with the AnimationEvents a listener
 * collected. The recorded helper must be called before play or update so that no event is missed,
 * and types reduces a recording to its event kinds for counting.
 */
package core.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import core.animation.Keyframe.Easing;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class TimelineTest {

    private static List<AnimationEvent> recorded(Timeline timeline) {
        List<AnimationEvent> events = new ArrayList<>();
        timeline.addListener(events::add);
        return events;
    }

    private static List<AnimationEvent.EventType> types(List<AnimationEvent> events) {
        return events.stream().map(AnimationEvent::getType).toList();
    }

    @Test
    void interpolatesBetweenKeyframesWithTheEarlierKeyframesEasing() {
        // The keyframes are added out of time order, so these assertions hold only if Timeline
        // orders them by time. The ease-in-quad set on the keyframe at 0.0 then governs the
        // segment up to 1.0.
        Timeline timeline = Timeline.of("value")
                .addKeyframe(1.0, 10.0)
                .addKeyframe(0.0, 0.0, Keyframe.Easing.EASE_IN_QUAD);
        timeline.play();
        timeline.update(0.5);

        // At time 0.5 the eased fraction is 0.5 squared, 0.25, which gives 0 + 0.25 * 10 = 2.5,
        // while progress stays linear in time.
        assertEquals(2.5, timeline.getCurrentValue(), 1e-9);
        assertEquals(0.5, timeline.getProgress(), 1e-9);
        // A time past the last keyframe holds that keyframe's value.
        assertEquals(10.0, timeline.getValueAt(7.0), 1e-9);
    }

    @Test
    void loopingWrapsKeepingTheOvershootAndFiresLoopRestarted() {
        Timeline timeline = Timeline.of("value").setLoop(true).addKeyframe(0.0, 0.0).addKeyframe(2.0, 4.0);
        List<AnimationEvent> events = recorded(timeline);
        timeline.play();
        timeline.update(1.9);
        // The deltas total 1.9 + 0.25 = 2.15 against a 2.0 duration, so wrapping must keep the
        // 0.15 overshoot rather than restart at zero.
        timeline.update(0.25);

        assertEquals(0.15, timeline.getCurrentTime(), 1e-9);
        assertEquals(Timeline.PlaybackState.PLAYING, timeline.getState());
        AnimationEvent restart = events.stream()
                .filter(e -> e.getType() == AnimationEvent.EventType.LOOP_RESTARTED).findFirst().orElseThrow();
        // The first restart is reported with loopIndex 1.
        assertEquals(1, restart.getMetadata().get("loopIndex"));
    }

    @Test
    void completesOnceWithTheEndValue() {
        Timeline timeline = Timeline.of("value").addKeyframe(0.0, 1.0).addKeyframe(1.0, 3.0);
        List<AnimationEvent> events = recorded(timeline);
        timeline.play();
        timeline.update(0.6);
        // Three 0.6 steps total 1.8 against a 1.0 duration. The second step already reaches the
        // end, so the third checks that completion is not reported a second time.
        timeline.update(0.6);
        timeline.update(0.6);

        assertEquals(Timeline.PlaybackState.COMPLETED, timeline.getState());
        assertEquals(1.0, timeline.getCurrentTime());
        List<AnimationEvent.EventType> types = types(events);
        assertEquals(1, types.stream().filter(t -> t == AnimationEvent.EventType.COMPLETED).count());
        // The last event is an UPDATE carrying the end value 3.0, so listeners get that value
        // after COMPLETED has been sent.
        AnimationEvent last = events.get(events.size() - 1);
        assertEquals(AnimationEvent.EventType.UPDATE, last.getType());
        assertEquals(3.0, last.getValue());
    }

    @Test
    void seekClampsBelowZeroAndPastTheEndCompletesOrWraps() {
        Timeline once = Timeline.of("once").addKeyframe(0.0, 0.0).addKeyframe(2.0, 1.0);
        // seek needs no play: it clamps -1.0 to 0.0.
        once.seek(-1.0);
        assertEquals(0.0, once.getCurrentTime());
        // On a timeline that does not loop, 5.0 clamps to the 2.0 end and the state becomes
        // COMPLETED.
        once.seek(5.0);
        assertEquals(2.0, once.getCurrentTime());
        assertEquals(Timeline.PlaybackState.COMPLETED, once.getState());

        Timeline looping = Timeline.of("looping").setLoop(true).addKeyframe(0.0, 0.0).addKeyframe(2.0, 1.0);
        // A looping timeline wraps 5.0 to 5.0 mod 2.0 = 1.0 and leaves the state STOPPED.
        looping.seek(5.0);
        assertEquals(1.0, looping.getCurrentTime(), 1e-9);
        assertEquals(Timeline.PlaybackState.STOPPED, looping.getState());
    }

    @Test
    void speedScalesTimeAndMustBePositive() {
        Timeline timeline = Timeline.of("value").addKeyframe(0.0, 0.0).addKeyframe(4.0, 4.0).setSpeed(2.0);
        timeline.play();
        // Speed 2.0 doubles each delta, so update(0.5) advances the time by 1.0.
        timeline.update(0.5);

        assertEquals(1.0, timeline.getCurrentTime(), 1e-9);
        assertThrows(IllegalArgumentException.class, () -> timeline.setSpeed(0.0));
        // A rejected speed leaves the earlier 2.0 in place.
        assertEquals(2.0, timeline.getSpeed());
    }

    @Test
    void keyframeReachedFiresOnceForEachKeyframePassedIncludingAcrossALoop() {
        Timeline timeline = Timeline.of("value").setLoop(true)
                .addKeyframe(0.0, 0.0).addKeyframe(0.5, 5.0).addKeyframe(1.0, 10.0);
        List<AnimationEvent> events = recorded(timeline);
        timeline.play();
        // The deltas reach times 0.4, 0.6, 0.8 and 1.1, and 1.1 wraps to 0.1 on the 1.0 loop.
        timeline.update(0.4);
        timeline.update(0.2);
        timeline.update(0.2);
        timeline.update(0.3);

        List<Double> reached = events.stream()
                .filter(e -> e.getType() == AnimationEvent.EventType.KEYFRAME_REACHED)
                .map(AnimationEvent::getTimestamp).sorted().toList();
        assertEquals(List.of(0.0, 0.5, 1.0), reached);
        assertEquals("value", events.stream()
                .filter(e -> e.getType() == AnimationEvent.EventType.KEYFRAME_REACHED).findFirst().orElseThrow().getChannelName());
    }

    @Test
    void easingsFollowTheirCurves() {
        // The rows follow the declaration order of Easing.values(), so adding or reordering a
        // constant shifts them. Each row samples t = 0.25, 0.5 and 0.75: row two is t squared
        // (0.25² = 0.0625) and row three is 1 − (1 − t)² (1 − 0.75² = 0.4375).
        double[][] expected = {
            {0.25, 0.5, 0.75}, {0.0625, 0.25, 0.5625}, {0.4375, 0.75, 0.9375}, {0.125, 0.5, 0.875},
            {0.015625, 0.125, 0.421875}, {0.578125, 0.875, 0.984375}, {0.0625, 0.5, 0.9375},
            {0.47265625, 0.765625, 0.97265625}, {0.0, 0.0, 0.0}
        };
        Easing[] easings = Easing.values();
        for (int e = 0; e < easings.length; e++) {
            for (int i = 0; i < 3; i++) {
                assertEquals(expected[e][i], easings[e].apply(0.25 * (i + 1)), 1e-9, easings[e] + " at " + 0.25 * (i + 1));
            }
        }
        // STEP is checked at 1.0 separately, because the loop samples only 0.25 to 0.75, where its
        // row is all zeros.
        assertEquals(1.0, Easing.STEP.apply(1.0));
    }

    @Test
    void invalidKeyframesAreRefused() {
        // A keyframe time must be finite and not negative, and a value must not be NaN. A null
        // easing or keyframe throws NullPointerException instead of IllegalArgumentException.
        assertThrows(IllegalArgumentException.class, () -> Keyframe.of(-0.1, 1.0));
        assertThrows(IllegalArgumentException.class, () -> Keyframe.of(Double.POSITIVE_INFINITY, 1.0));
        assertThrows(IllegalArgumentException.class, () -> Keyframe.of(1.0, Double.NaN));
        assertThrows(NullPointerException.class, () -> Keyframe.of(1.0, 1.0, null));
        assertThrows(NullPointerException.class, () -> Timeline.of("value").addKeyframe(null));
    }
}
