/*
 * Client-only entry point that initializes the core and builds the enchanting-table preset
 * animation. It starts the animation, then advances it by a fixed 0.05 seconds on every post
 * client tick.
 */
package com.cyleza.neoforge.client;

import com.cyleza.core.CyleZaCore;

import core.animation.EnchantAnimation;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

@Mod(value = "enchantmotion", dist = Dist.CLIENT)
public class CyleZaClientNeoForge {

    private final EnchantAnimation currentAnimation;

    public CyleZaClientNeoForge() {
        CyleZaCore.init();

        CyleZaCore.LOGGER.info("EnchantMotion NeoForge client initialized.");

        // A single instance is created here and shared by the tick listener and by
        // getCurrentAnimation callers.
        currentAnimation = EnchantAnimation.createEnchantTablePreset();
        currentAnimation.start();
        // Advanced once per client tick on the game bus, 0.05 s.
        NeoForge.EVENT_BUS.addListener(ClientTickEvent.Post.class, tick -> onRenderTick(0.05));
    }

    public void onRenderTick(double deltaTime) {
        // Once every non-looping channel completes, the animation marks itself not running, so
        // later ticks stop advancing it.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.update(deltaTime);
        }
    }

    public EnchantAnimation getCurrentAnimation() {
        return currentAnimation;
    }
}
