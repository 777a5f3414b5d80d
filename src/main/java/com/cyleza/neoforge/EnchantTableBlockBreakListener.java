/*
 * Subscribes a static handler to block-break events for the enchantmotion mod and forwards each
 * event's level and block position to the shared core's destroyed-block handling.
 */
package com.cyleza.neoforge;

import com.cyleza.core.CyleZaCore;

import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

@EventBusSubscriber(modid = "enchantmotion")
public class EnchantTableBlockBreakListener {

    @SubscribeEvent
    public static void onBlockBreak(BreakBlockEvent event) {
        CyleZaCore.handleBlockDestroyed(event.getLevel(), event.getPos());
    }
}
