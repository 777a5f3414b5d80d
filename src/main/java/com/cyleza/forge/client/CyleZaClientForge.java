/*
 * Client-only setup runs core initialization, builds and starts one enchant-table preset
 * animation, and registers a per-client-tick listener that advances it by a fixed 0.05 step. The
 * animation sits in a static field read by onRenderTick and getCurrentAnimation, and it is null
 * until setup has run.
 */
package com.cyleza.forge.client;

import com.cyleza.core.CyleZaCore;

import core.animation.EnchantAnimation;

import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.listener.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;

/**
 * Forge 客户端初始化。
 */
@Mod.EventBusSubscriber(modid = "enchantmotion", bus = Mod.EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
public class CyleZaClientForge {

    private static EnchantAnimation currentAnimation;

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        CyleZaCore.init();
        CyleZaCore.LOGGER.info("EnchantMotion Forge client initialized.");
        
        // 初始化动画
        currentAnimation = EnchantAnimation.createEnchantTablePreset();
        currentAnimation.start();
        // Advanced once per client tick on the game bus, 0.05 s.
        MinecraftForge.EVENT_BUS.addListener(TickEvent.ClientTickEvent.Post.class, tick -> onRenderTick(0.05));
    }

    /**
     * 应被渲染系统定时调用以更新动画
     */
    public static void onRenderTick(double deltaTime) {
        // Skips calls made before setup and calls made after the animation stops running; it is
        // never restarted here.
        if (currentAnimation != null && currentAnimation.isRunning()) {
            currentAnimation.update(deltaTime);
        }
    }
    
    /**
     * May return null before client setup.
     */
    public static EnchantAnimation getCurrentAnimation() {
        return currentAnimation;
    }
}
