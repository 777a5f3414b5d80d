/*
 * Fabric common entry point that runs the shared core setup, then logs that it finished.
 */
package com.cyleza.fabric;

import com.cyleza.core.CyleZaCore;

import net.fabricmc.api.ModInitializer;

public class CyleZaFabric implements ModInitializer {

    @Override
    public void onInitialize() {
        // Initialize core logic first
        CyleZaCore.init();

        CyleZaCore.LOGGER.info("EnchantMotion Fabric initialized successfully.");
    }
}
