/*
 * Mod entry point for the enchantmotion id; constructing it initializes the shared core and logs
 * that startup succeeded.
 */
package com.cyleza.neoforge;

import com.cyleza.core.CyleZaCore;

import net.neoforged.fml.common.Mod;

@Mod("enchantmotion")
public class CyleZaNeoForge {
    
    public CyleZaNeoForge() {
        // Initialize the animation core system
        CyleZaCore.init();

        CyleZaCore.LOGGER.info("EnchantMotion NeoForge initialized successfully.");
    }
}
