package com.cyleza.fabric.client;

import com.cyleza.core.CyleZaCore;

import core.animation.EnchantAnimation;

public class CyleZaClientFabric {

    private EnchantAnimation currentAnimation;

    public void onInitializeClient() {
        CyleZaCore.init();
        CyleZaCore.LOGGER.info("EnchantMotion Fabric client initialized.");

        // Start the item glint preset animation
        currentAnimation = EnchantAnimation.createItemGlintPreset();
        currentAnimation.start();
    }

    public void onClientTick(double dt) {
        // Null until onInitializeClient runs, so earlier ticks do nothing; ticks after the
        // animation stops running are skipped too.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.update(dt);
        }
    }

    /**
     * Returns null before onInitializeClient has run.
     */
    public EnchantAnimation getCurrentAnimation() {
        return currentAnimation;
    }
}
