/*
 * Drives EnchantAnimation presets with fixed update steps and checks their timing, events and
 * effects. An animation is built from named Timeline channels plus effects, started, and then
 * advanced by update(dt). Listeners receive AnimationEvents, and effects such as EnchantParticles,
 * RuneEffect and ItemGlow follow the intensity channel. The tests cover completion and looping,
 * pause and resume, stop versus reset, and how effects read the channels.
 */
package core.animation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.effects.EnchantParticles;
import core.effects.ItemGlow;
import core.effects.RuneEffect;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class EnchantAnimationTest {

    /**
     * Counts the recorded events of one type.
     */
    private static long count(List<AnimationEvent> events, AnimationEvent.EventType type) {
        return events.stream().filter(e -> e.getType() == type).count();
    }

    @Test
    void tablePresetCompletesAfterOneAndAHalfSecondsAndItsParticlesBurst() {
        EnchantAnimation animation = EnchantAnimation.createEnchantTablePreset();
        List<AnimationEvent> events = new ArrayList<>();
        animation.addListener(events::add);
        animation.start();
        // Twenty-nine steps of 0.05 reach 1.45 s, just short of the end.
        for (int i = 0; i < 29; i++) {
            animation.update(0.05);
        }
        EnchantParticles particles = animation.getEffect(EnchantParticles.class);
        int before = particles.getParticleCount();
        assertTrue(animation.isRunning());
        assertEquals(0, count(events, AnimationEvent.EventType.COMPLETED));

        // The 30th step reaches 1.5 s and completes the animation.
        animation.update(0.05);

        assertFalse(animation.isRunning());
        assertEquals(1.0, animation.getProgress());
        assertEquals(1.5, events.get(events.size() - 1).getTimestamp(), 1e-9);
        assertEquals(AnimationEvent.EventType.COMPLETED, events.get(events.size() - 1).getType());
        // Completion adds a burst of at least 30 particles.
        assertTrue(particles.getParticleCount() >= before + 30);
        int completed = (int) count(events, AnimationEvent.EventType.COMPLETED);
        // An update after completion fires no second COMPLETED event.
        animation.update(0.05);
        assertEquals(completed, count(events, AnimationEvent.EventType.COMPLETED));
    }

    @Test
    void glintPresetLoopsAndNeverCompletes() {
        EnchantAnimation animation = EnchantAnimation.createItemGlintPreset();
        List<AnimationEvent> events = new ArrayList<>();
        animation.addListener(events::add);
        animation.start();
        // 190 steps of 0.05 cover 9.5 s, in which the loop restarts exactly four times and never
        // completes.
        for (int i = 0; i < 190; i++) {
            animation.update(0.05);
        }

        assertTrue(animation.isRunning());
        assertEquals(0, count(events, AnimationEvent.EventType.COMPLETED));
        assertEquals(4, count(events, AnimationEvent.EventType.LOOP_RESTARTED));
    }

    @Test
    void pauseKeepsThePositionAndResumeGoesOn() {
        EnchantAnimation animation = EnchantAnimation.createEnchantTablePreset();
        animation.start();
        animation.update(0.5);
        animation.pause();
        // Updates while paused are ignored, so rotation stays at 0.5 s and isRunning is false.
        animation.update(0.5);
        assertEquals(0.5, animation.getChannel("rotation").getCurrentTime(), 1e-9);
        assertFalse(animation.isRunning());

        animation.resume();
        animation.update(0.25);
        // Resume carries on from 0.5 s: 0.5 + 0.25 gives 0.75.
        assertEquals(0.75, animation.getChannel("rotation").getCurrentTime(), 1e-9);
        assertTrue(animation.isRunning());
    }

    @Test
    void stopAndResetRewindChannelsAndEffects() {
        EnchantAnimation animation = EnchantAnimation.createEnchantTablePreset();
        animation.start();
        animation.update(0.5);
        animation.update(0.5);
        assertTrue(animation.getEffect(EnchantParticles.class).getParticleCount() > 0);

        // stop rewinds the channels to 0 and clears particles and runes, but progress stays at 1.0
        // of 1.5 s, which is 2/3.
        animation.stop();
        assertEquals(0.0, animation.getChannel("scale").getCurrentTime());
        assertEquals(0, animation.getEffect(EnchantParticles.class).getParticleCount());
        assertTrue(animation.getEffect(RuneEffect.class).getActiveRunes().isEmpty());
        assertEquals(2.0 / 3.0, animation.getProgress(), 1e-9);

        // Only reset brings progress back to 0.
        animation.reset();
        assertEquals(0.0, animation.getProgress());
        assertFalse(animation.isRunning());
    }

    @Test
    void effectsFollowTheIntensityChannel() {
        EnchantAnimation animation = EnchantAnimation.createEnchantTablePreset();
        animation.start();
        animation.update(0.9);
        double intensity = animation.getChannelValue("intensity", 0.0);
        // At 0.9 s the intensity channel is at its full value of 1.0.
        assertEquals(1.0, intensity, 1e-9);

        List<RuneEffect.RuneInstance> runes = animation.getEffect(RuneEffect.class).getActiveRunes();
        // The preset's rune ring holds 16 runes, each at radius 1.4 scaled by 1.2 (1.68) and with
        // full alpha at this intensity.
        assertEquals(16, runes.size());
        for (RuneEffect.RuneInstance rune : runes) {
            assertEquals(1.4 * 1.2, Math.hypot(rune.x(), rune.z()), 1e-9);
            assertEquals(1.0, rune.alpha(), 1e-9);
        }
        double glow = animation.getEffect(ItemGlow.class).getCurrentIntensity();
        assertTrue(glow >= 0.2 && glow <= 1.0, "glow " + glow);

        EnchantParticles particles = animation.getEffect(EnchantParticles.class);
        assertTrue(particles.getParticleCount() > 0);
        // After a 1.5 s step every listed particle is alive and younger than 1.5 s, so particles
        // past their life no longer appear in the list.
        particles.update(1.5, 0.0, 1.0);
        for (EnchantParticles.Particle particle : particles.getParticles()) {
            assertTrue(particle.isAlive());
            assertTrue(particle.age < 1.5);
        }
    }

    @Test
    void runeRingTurnsAnEighthForEachKeyframeReached() {
        // Intensity stays at 1.0 throughout; only the keyframe times at 0.0, 0.1 and 10.0 matter
        // here.
        EnchantAnimation animation = EnchantAnimation.of("ring")
                .addChannel(Timeline.of("intensity").addKeyframe(0.0, 1.0).addKeyframe(0.1, 1.0).addKeyframe(10.0, 1.0));
        // Creates four runes at radius 1.0; the last argument is 0.0.
        RuneEffect runes = new RuneEffect(4, 1.0, 0.0);
        animation.addEffect(runes);
        animation.start();
        animation.update(0.05);
        // At 0.05 s only the keyframe at 0.0 lies behind, and the first rune sits at angle 0.
        assertEquals(0.0, Math.atan2(runes.getActiveRunes().get(0).z(), runes.getActiveRunes().get(0).x()), 1e-9);

        // Stepping on to 0.15 s passes the keyframe at 0.1 and turns the ring by π/4, one eighth
        // of a turn.
        animation.update(0.1);
        RuneEffect.RuneInstance first = runes.getActiveRunes().get(0);
        assertEquals(Math.PI / 4.0, Math.atan2(first.z(), first.x()), 1e-9);
        // A radius of 1.0 shows up as 1.2 at full intensity, the same 1.2 factor as in the
        // preset's ring.
        assertEquals(1.2, Math.hypot(first.x(), first.z()), 1e-9);
    }
}
