/*
 * Boots the mod under each of the three loaders through Launcher.start and checks what came up:
 * the mod objects it built, the event subscribers it registered and the animation each client side
 * runs. Launcher.tick then advances that loader's clock, and the assertions show that each tick
 * moves an animation channel by 0.05 s. The Forge and NeoForge tests end by posting a block-break
 * event on that loader's own bus against a table filled by stockedTable. The break listener is
 * reached only through what the start registered.
 */
package com.cyleza;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyleza.common.CyleZaCommon;
import com.cyleza.core.EnchantTableItemHolder;
import com.cyleza.fabric.CyleZaFabric;
import com.cyleza.fabric.client.CyleZaClientFabric;
import com.cyleza.forge.CyleZaForge;
import com.cyleza.forge.EnchantTableBlockBreakListener;
import com.cyleza.forge.client.CyleZaClientForge;
import com.cyleza.neoforge.CyleZaNeoForge;
import com.cyleza.neoforge.client.CyleZaClientNeoForge;

import core.animation.EnchantAnimation;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.level.block.BreakBlockEvent;

import org.junit.jupiter.api.Test;

import standin.loader.Launcher;

class LoaderStartTest {

    /**
     * Fails unless exactly one object in the started mod list is an instance of type, and returns
     * that one cast. The type's simple name is the failure message, so a missing construction and
     * a doubled one both fail here by name.
     */
    private static <T> T only(List<Object> mods, Class<T> type) {
        List<Object> matching = mods.stream().filter(type::isInstance).toList();
        assertEquals(1, matching.size(), type.getSimpleName());
        return type.cast(matching.get(0));
    }

    /**
     * Calls Launcher.tick once per requested tick for the named loader; a count of zero or less
     * does nothing.
     */
    private static void tick(String loader, int ticks) {
        for (int i = 0; i < ticks; i++) {
            Launcher.tick(loader);
        }
    }

    /** A server table holding a sword and lapis, as a player breaks it. */
    private static TableWorld stockedTable() {
        TableWorld world = new TableWorld();
        EnchantTableItemHolder table = world.holder();
        table.enchantmotion$setItem(new ItemStack(Items.DIAMOND_SWORD));
        table.enchantmotion$setLapis(new ItemStack(Items.LAPIS_LAZULI, 3));
        return world;
    }

    @Test
    void fabricCallsTheEntrypointsOfItsMetadataAndTicksTheGlint() throws Exception {
        Launcher.Started started = Launcher.start("fabric");
        only(started.mods(), CyleZaFabric.class);
        EnchantAnimation glint = only(started.mods(), CyleZaClientFabric.class).getCurrentAnimation();
        assertTrue(CyleZaCommon.isInitialized());
        assertEquals("ambient_item_glint", glint.getId());

        // Ten ticks leave the intensity channel at 0.5 s, so each tick advances the glint by 0.05
        // s.
        tick("fabric", 10);
        assertTrue(glint.isRunning());
        assertEquals(0.5, glint.getChannel("intensity").getCurrentTime(), 1e-9);
    }

    @Test
    void forgeConstructsTheModSetsUpTheClientAndRegistersTheBreakListener() throws Exception {
        Launcher.Started started = Launcher.start("forge");
        only(started.mods(), CyleZaForge.class);
        // containsAll checks only that both classes are present; it does not check their order or
        // that nothing else was registered.
        assertTrue(started.subscribers().containsAll(List.of(CyleZaClientForge.class, EnchantTableBlockBreakListener.class)));
        // Read through a static getter here, unlike the Fabric and NeoForge client objects, which
        // are taken from the mod list.
        EnchantAnimation table = CyleZaClientForge.getCurrentAnimation();
        assertEquals("enchanting_table_burst", table.getId());

        // At 0.05 s a tick, 29 ticks reach 1.45 s and the burst still runs; the 30th tick reaches
        // 1.5 s and ends it.
        tick("forge", 29);
        assertTrue(table.isRunning());
        tick("forge", 1);
        assertFalse(table.isRunning());

        TableWorld world = stockedTable();
        // The listener must turn this break into two drops, the sword and the lapis, and empty the
        // table's item slot.
        MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(world.level, world.pos));
        assertEquals(2, world.drops().size());
        assertTrue(world.holder().enchantmotion$getItem().isEmpty());
    }

    @Test
    void neoForgeConstructsBothModClassesOnTheClientAndRegistersTheBreakListener() throws Exception {
        Launcher.Started started = Launcher.start("neoforge");
        // Both the common and the client mod class must be built once each; the client object
        // supplies the animation below.
        only(started.mods(), CyleZaNeoForge.class);
        EnchantAnimation table = only(started.mods(), CyleZaClientNeoForge.class).getCurrentAnimation();

        tick("neoforge", 10);
        assertEquals(0.5, table.getChannel("scale").getCurrentTime(), 1e-9);

        TableWorld world = stockedTable();
        // The same break check as Forge, but through NeoForge's bus and event type; here it is the
        // lapis slot that must end up empty.
        NeoForge.EVENT_BUS.post(new BreakBlockEvent(world.level, world.pos));
        assertEquals(2, world.drops().size());
        assertTrue(world.holder().enchantmotion$getLapis().isEmpty());
    }
}
