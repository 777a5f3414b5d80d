/*
 * Holds shared mod identifiers and a logger, and runs a one-time startup. That startup logs,
 * builds the enchanting-table animation preset and logs the preset's id.
 */
package com.cyleza.common;

import core.animation.EnchantAnimation;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CyleZaCommon {

    public static final String MOD_ID = "enchantmotion";
    public static final String MOD_NAME = "EnchantMotion";

    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_NAME);

    private static boolean initialized;

    private CyleZaCommon() {}

    /**
     * Synchronized with the flag set first, so concurrent or repeated calls return at once and the
     * preset is built only once.
     */
    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        LOGGER.info("Initializing {} common runtime (MOD_ID: {})", MOD_NAME, MOD_ID);

        EnchantAnimation enchantAnimation = EnchantAnimation.createEnchantTablePreset();
        LOGGER.debug("Loaded core enchantment animation preset: {}", enchantAnimation.getId());
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
