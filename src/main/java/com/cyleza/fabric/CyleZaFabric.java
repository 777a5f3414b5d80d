package com.cyleza.fabric;

import com.cyleza.core.CyleZaCore;

public class CyleZaFabric {

    /**
     * The success message is logged only if core init returns normally.
     */
    public void onInitialize() {
        // Initialize core logic first
        CyleZaCore.init();

        CyleZaCore.LOGGER.info("EnchantMotion Fabric initialized successfully.");
    }
}
