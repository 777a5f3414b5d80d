/*
 * Forge mod entry point: constructing the mod runs core initialization, then logs success.
 */
package com.cyleza.forge;

import com.cyleza.core.CyleZaCore;

import net.minecraftforge.fml.common.Mod;

@Mod("enchantmotion")
public class CyleZaForge {

    public CyleZaForge() {
        // 初始化核心逻辑
        CyleZaCore.init();
        CyleZaCore.LOGGER.info("EnchantMotion Forge initialized successfully.");
    }
}
