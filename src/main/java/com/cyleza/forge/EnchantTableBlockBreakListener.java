/*
 * Forwards each Forge block-break event to the core handler, passing the event's level and
 * position.
 */
package com.cyleza.forge;

import com.cyleza.core.CyleZaCore;

import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

@Mod.EventBusSubscriber(modid = "enchantmotion")
public class EnchantTableBlockBreakListener {
    @SubscribeEvent
    public static void onBlockBreak(net.minecraftforge.event.level.BlockEvent.BreakEvent event) {
        // No block type check happens here, so the core handler receives every broken position.
        CyleZaCore.handleBlockDestroyed(event.getLevel(), event.getPos());
    }
}
