/*
 * Client entry point that runs the core setup, starts one glint animation, and registers an
 * end-of-tick callback that advances it by a fixed step; the animation field is set once here and
 * then read on each tick and by the getter.
 */
package com.cyleza.fabric.client;

import com.cyleza.core.CyleZaCore;

import core.animation.EnchantAnimation;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;

public class CyleZaClientFabric implements ClientModInitializer {

    private EnchantAnimation currentAnimation;

    @Override
    public void onInitializeClient() {
        CyleZaCore.init();
        CyleZaCore.LOGGER.info("EnchantMotion Fabric client initialized.");

        // Start the item glint preset animation
        currentAnimation = EnchantAnimation.createItemGlintPreset();
        currentAnimation.start();
        // Advanced once per client tick, 0.05 s.
        ClientTickEvents.END_CLIENT_TICK.register(client -> onClientTick(0.05));
    }

    public void onClientTick(double dt) {
        // Updates stop once isRunning reports false, and the null check covers calls made before
        // client setup assigns the field.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.update(dt);
        }
    }

    public EnchantAnimation getCurrentAnimation() {
        return currentAnimation;
    }
}
