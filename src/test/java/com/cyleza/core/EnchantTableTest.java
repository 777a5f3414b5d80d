/*
 * Exercises the enchanting-table behaviour the mod adds, driving table block entities through
 * EnchantTableItemHolder on server and client levels built by TableWorld. On the server, items
 * placed in the menu are copied onto the table and stay there after the menu closes. An accepted
 * enchant click fires block event 1 and closes the menu on the next server task run. Once
 * ENCHANT_ANIMATION_DURATION_MS of wall-clock time passes, the enchanted item pops out. On the
 * client, the same block event and the table ticker play sparks, impacts and a burst without
 * spawning entities.
 */
package com.cyleza.core;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.cyleza.TableWorld;

import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.phys.BlockHitResult;

import org.junit.jupiter.api.Test;

class EnchantTableTest {

    private static ItemStack sword() {
        return new ItemStack(Items.DIAMOND_SWORD);
    }

    private static ItemStack lapis(int count) {
        return new ItemStack(Items.LAPIS_LAZULI, count);
    }

    /**
     * Counts the recorded sounds whose event equals sound, so a test can check how often one was
     * played.
     */
    private static long soundCount(Level level, Object sound) {
        return level.sounds.stream().filter(s -> s.sound().equals(sound)).count();
    }

    /**
     * Counts the recorded particles of one type; it is the particle counterpart of soundCount.
     */
    private static long particleCount(Level level, Object type) {
        return level.particles.stream().filter(p -> p.type().equals(type)).count();
    }

    @Test
    void menuItemsStayOnTheTableWhenClosedAndComeBackOnReopen() {
        TableWorld world = new TableWorld();
        EnchantmentMenu menu = world.use();
        ItemStack sword = sword();
        // Setting slot 0 in the open menu must reach the table at once, as a copy and not the same
        // stack object.
        menu.getSlot(0).set(sword);
        menu.getSlot(1).set(lapis(3));

        EnchantTableItemHolder table = world.holder();
        assertTrue(table.enchantmotion$getItem().is(Items.DIAMOND_SWORD));
        assertNotSame(sword, table.enchantmotion$getItem());
        assertEquals(3, table.enchantmotion$getLapis().getCount());
        // The table's block entity must be flagged as changed so that its new contents get saved.
        assertTrue(world.level.changedBlockEntities.contains(world.pos));
        // Records how many block updates exist so far, so the close below can be shown to send
        // another one.
        int updates = world.level.blockUpdates.size();

        // Closing gives nothing back to the player: the stacks remain on the table, while the
        // menu's own slot is left empty.
        world.player.closeContainer();
        assertTrue(table.enchantmotion$getItem().is(Items.DIAMOND_SWORD));
        assertEquals(3, table.enchantmotion$getLapis().getCount());
        assertTrue(world.player.getInventory().items.isEmpty());
        assertTrue(menu.getSlot(0).getItem().isEmpty());
        assertTrue(world.level.blockUpdates.size() > updates);

        // A newly opened menu is filled back from the table's stacks.
        EnchantmentMenu reopened = world.use();
        assertTrue(reopened.getSlot(0).getItem().is(Items.DIAMOND_SWORD));
        assertEquals(3, reopened.getSlot(1).getItem().getCount());
        assertFalse(table.enchantmotion$isEnchanting());
    }

    @Test
    void acceptedEnchantAnimatesThenPopsTheItemOut() throws InterruptedException {
        TableWorld world = new TableWorld();
        EnchantmentMenu menu = world.use();
        menu.getSlot(0).set(sword());
        menu.getSlot(1).set(lapis(5));

        // Button 2 is the third option; with 5 lapis the click is accepted and returns true.
        assertTrue(menu.clickMenuButton(world.player, 2));
        EnchantTableItemHolder table = world.holder();
        // The accepted click fires block event 1 with parameter 2, the button index; the client
        // test below replays this event.
        assertTrue(world.level.blockEvents.contains(new Level.BlockEventData(world.pos, Blocks.ENCHANTING_TABLE, 1, 2)));
        assertTrue(table.enchantmotion$isEnchanting());
        // Tier 3 is the button index 2 plus one.
        assertEquals(3, table.enchantmotion$getEnchantTier());
        // The menu stays open until the server's queued tasks run, and that run closes it.
        assertNotNull(world.player.containerMenu);
        world.server.runAllTasks();
        assertNull(world.player.containerMenu);
        assertTrue(world.drops().isEmpty());

        // finishAnimation sleeps past the animation length and then runs the queued tasks, and
        // that run pops the item out.
        world.finishAnimation();
        assertEquals(1, world.drops().size());
        ItemEntity popped = world.drops().get(0);
        assertTrue(popped.getItem().is(Items.DIAMOND_SWORD) && popped.getItem().isEnchanted());
        // The sword starts 1.25 above the table's y of 64 and moves upward at 0.28.
        assertEquals(64 + 1.25, popped.position().y, 1e-9);
        assertEquals(0.28, popped.getDeltaMovement().y, 1e-9);
        assertTrue(table.enchantmotion$getItem().isEmpty());
        // Five lapis minus the 3 this option costs leaves 2.
        assertEquals(2, table.enchantmotion$getLapis().getCount());
        assertFalse(table.enchantmotion$isEnchanting());
        assertEquals(1, soundCount(world.level, SoundEvents.GENERIC_EXPLODE.value()));
        assertEquals(1, soundCount(world.level, SoundEvents.PLAYER_LEVELUP));
        Set<Object> kinds = world.level.particles.stream().map(Level.Particle::type).collect(Collectors.toSet());
        // The set of particle types must match exactly, with no extra kinds and none missing.
        assertEquals(Set.of(ParticleTypes.EXPLOSION, ParticleTypes.TOTEM_OF_UNDYING, ParticleTypes.ENCHANT, ParticleTypes.END_ROD), kinds);
    }

    @Test
    void onlyAnAcceptedClickOrANewlyEnchantedItemStartsTheAnimation() {
        TableWorld world = new TableWorld();
        EnchantmentMenu menu = world.use();
        menu.getSlot(0).set(sword());
        menu.getSlot(1).set(lapis(1));
        // With only 1 lapis the third option is refused: no enchant state, no block event, and the
        // menu survives the task run.
        assertFalse(menu.clickMenuButton(world.player, 2));
        assertFalse(world.holder().enchantmotion$isEnchanting());
        assertTrue(world.level.blockEvents.isEmpty());
        world.server.runAllTasks();
        assertNotNull(world.player.containerMenu);

        // enchant() marks this sword as enchanted; copies of it are used below so each table gets
        // its own stack.
        ItemStack enchantedSword = sword();
        enchantedSword.enchant();
        TableWorld idle = new TableWorld();
        // Replacing an unenchanted sword with an enchanted one starts the animation, here with
        // tier 2, although no click chose a tier.
        idle.holder().enchantmotion$setItem(sword());
        idle.holder().enchantmotion$setItem(enchantedSword.copy());
        assertTrue(idle.holder().enchantmotion$isEnchanting());
        assertEquals(2, idle.holder().enchantmotion$getEnchantTier());

        TableWorld placed = new TableWorld();
        // Putting an already enchanted item onto an empty table through the menu starts nothing.
        placed.use().getSlot(0).set(enchantedSword.copy());
        assertTrue(placed.holder().enchantmotion$getItem().isEnchanted());
        assertFalse(placed.holder().enchantmotion$isEnchanting());

        TableWorld holding = new TableWorld();
        // resetEnchant clears whatever the first set left behind, so the next set swaps one
        // enchanted item for another, and that starts nothing.
        holding.holder().enchantmotion$setItem(enchantedSword);
        holding.holder().enchantmotion$resetEnchant();
        holding.holder().enchantmotion$setItem(enchantedSword.copy());
        assertFalse(holding.holder().enchantmotion$isEnchanting());
    }

    @Test
    void usingTheTableWhileItEnchantsOpensNoMenu() throws InterruptedException {
        TableWorld world = new TableWorld();
        // Starts an enchant with no item on the table, so only the busy state matters for the use
        // below.
        world.holder().enchantmotion$triggerEnchant(0);

        // Using the busy table reports SUCCESS but opens no menu, so the click is consumed.
        InteractionResult result = world.level.getBlockState(world.pos).useWithoutItem(world.level, world.player, new BlockHitResult(world.pos));
        assertEquals(InteractionResult.SUCCESS, result);
        assertNull(world.player.containerMenu);

        // Once the animation time has passed and the tasks have run, the table opens its menu
        // again.
        world.finishAnimation();
        assertNotNull(world.use());
    }

    @Test
    void serverTickerFinishesAnEnchantOnceItsTimeIsUp() throws InterruptedException {
        TableWorld world = new TableWorld();
        // The table's block state must hand out a ticker on a server level too; here that ticker
        // is what ends the enchant.
        BlockEntityTicker<EnchantingTableBlockEntity> ticker =
                world.table().getBlockState().getTicker(world.level, BlockEntityTypes.ENCHANTING_TABLE);
        assertNotNull(ticker);
        world.holder().enchantmotion$setItem(sword());
        world.holder().enchantmotion$triggerEnchant(0);

        // A tick right after the trigger comes too early, so nothing drops yet.
        ticker.tick(world.level, world.pos, world.table().getBlockState(), world.table());
        assertTrue(world.drops().isEmpty());

        // Sleeps past the animation length with 100 ms to spare, because the finish is judged by
        // wall-clock time and not by tick count.
        Thread.sleep(CyleZaCore.ENCHANT_ANIMATION_DURATION_MS + 100L);
        ticker.tick(world.level, world.pos, world.table().getBlockState(), world.table());
        assertEquals(1, world.drops().size());
        assertTrue(world.holder().enchantmotion$getItem().isEmpty());
        // The start time goes back to -1 once the enchant has finished.
        assertEquals(-1L, world.holder().enchantmotion$getEnchantStartTimeMs());
    }

    @Test
    void clientShowsSparksThenTheStreamOneImpactPerTierAndOneBurst() throws InterruptedException {
        // Level(true) is a client level, where the block event only draws effects.
        Level level = new Level(true);
        BlockPos pos = new BlockPos(3, 70, 3);
        EnchantingTableBlockEntity table = TableWorld.placeTable(level, pos, 0);
        BlockEntityTicker<EnchantingTableBlockEntity> ticker =
                table.getBlockState().getTicker(level, BlockEntityTypes.ENCHANTING_TABLE);

        // Replaying the server's block event puts 15 END_ROD sparks up at once.
        level.blockEvent(pos, Blocks.ENCHANTING_TABLE, 1, 2);
        assertEquals(15, particleCount(level, ParticleTypes.END_ROD));
        ticker.tick(level, pos, table.getBlockState(), table);
        assertTrue(particleCount(level, ParticleTypes.ENCHANT) >= 1);
        // The table's own book ticker still runs and advances time from 0 to 1.
        assertEquals(1, table.time);

        EnchantTableItemHolder holder = (EnchantTableItemHolder) (Object) table;
        // Keeps ticking every 25 ms until the client-side enchant ends by itself.
        while (holder.enchantmotion$isEnchanting()) {
            ticker.tick(level, pos, table.getBlockState(), table);
            Thread.sleep(25L);
        }
        // Tier 3 (event parameter 2 plus one) gives three impacts. Each impact has one amethyst
        // hit, one table-use sound and 12 ENCHANTED_HIT particles, 36 in all, followed by a single
        // burst.
        assertEquals(3, soundCount(level, SoundEvents.AMETHYST_BLOCK_HIT));
        assertEquals(3, soundCount(level, SoundEvents.ENCHANTMENT_TABLE_USE));
        assertEquals(3 * 12, particleCount(level, ParticleTypes.ENCHANTED_HIT));
        assertEquals(1, particleCount(level, ParticleTypes.EXPLOSION));
        assertEquals(1, soundCount(level, SoundEvents.GENERIC_EXPLODE.value()));
        // The client spawns no item entities; the pop happens only on the server.
        assertTrue(level.entities.isEmpty());
    }

    @Test
    void destroyingTheTableDropsItsItemAndLapisAndCancelsThePendingFinish() throws InterruptedException {
        TableWorld world = new TableWorld();
        EnchantTableItemHolder table = world.holder();
        table.enchantmotion$setItem(sword());
        table.enchantmotion$setLapis(lapis(3));
        // Breaking the table while an enchant is pending must drop both stacks and cancel the
        // finish.
        table.enchantmotion$triggerEnchant(0);

        // The sword drops first, at the block-centre y of 64.5, and the 3 lapis second.
        Blocks.ENCHANTING_TABLE.destroy(world.level, world.pos, world.table().getBlockState());
        assertEquals(2, world.drops().size());
        assertTrue(world.drops().get(0).getItem().is(Items.DIAMOND_SWORD));
        assertEquals(3, world.drops().get(1).getItem().getCount());
        assertEquals(64.5, world.drops().get(0).position().y, 1e-9);
        assertTrue(table.enchantmotion$getItem().isEmpty() && table.enchantmotion$getLapis().isEmpty());
        assertFalse(table.enchantmotion$isEnchanting());

        // After the animation time and the task run the count is still 2, so the cancelled finish
        // produced no second pop.
        world.finishAnimation();
        assertEquals(2, world.drops().size());
    }

    @Test
    void destroyDropsNothingOnTheClientOrForOtherBlocks() {
        Level client = new Level(true);
        BlockPos pos = new BlockPos(0, 0, 0);
        EnchantTableItemHolder clientTable = (EnchantTableItemHolder) (Object) TableWorld.placeTable(client, pos, 0);
        clientTable.enchantmotion$setItem(sword());
        // On a client level, destroy drops nothing and leaves the table's item in place.
        Blocks.ENCHANTING_TABLE.destroy(client, pos, Blocks.ENCHANTING_TABLE.defaultBlockState());
        assertTrue(client.entities.isEmpty());
        assertFalse(clientTable.enchantmotion$getItem().isEmpty());

        TableWorld world = new TableWorld();
        world.holder().enchantmotion$setItem(sword());
        // Destroying with a bookshelf state at the table's position drops nothing, so the drop
        // depends on the state passed in and not on what stands at pos.
        Blocks.BOOKSHELF.destroy(world.level, world.pos, Blocks.BOOKSHELF.defaultBlockState());
        assertTrue(world.drops().isEmpty());
    }

    @Test
    void itemAndLapisAreSavedLoadedAndSyncedToClients() {
        TableWorld world = new TableWorld();
        // An empty table writes no keys at all, not even for empty stacks.
        CompoundTag empty = world.table().saveCustomOnly(world.level.registryAccess());
        assertTrue(empty.keySet().isEmpty());

        world.holder().enchantmotion$setItem(sword());
        world.holder().enchantmotion$setLapis(lapis(3));
        CompoundTag saved = world.table().saveCustomOnly(world.level.registryAccess());
        // Each stored stack gets its own key, and nothing else is written.
        assertEquals(Set.of("EnchantedItem", "EnchantedLapis"), saved.keySet());

        // Loads the tag into a fresh table on another level and position, so nothing carries over
        // except the tag.
        EnchantingTableBlockEntity loaded = TableWorld.placeTable(new TableWorld().level, new BlockPos(1, 1, 1), 0);
        loaded.loadWithComponents(new ValueInput(saved));
        EnchantTableItemHolder holder = (EnchantTableItemHolder) (Object) loaded;
        assertTrue(holder.enchantmotion$getItem().is(Items.DIAMOND_SWORD));
        assertEquals(3, holder.enchantmotion$getLapis().getCount());

        // The update tag sent to clients holds the same keys as the save.
        assertEquals(saved.keySet(), world.table().getUpdateTag(world.level.registryAccess()).keySet());
        ClientboundBlockEntityDataPacket packet = assertInstanceOf(ClientboundBlockEntityDataPacket.class, world.table().getUpdatePacket());
        // Places a client table at the packet's position and loads the packet tag into it, as a
        // client receiving the packet would.
        EnchantingTableBlockEntity onClient = TableWorld.placeTable(new Level(true), packet.getPos(), 0);
        onClient.loadWithComponents(new ValueInput(packet.getTag()));
        assertEquals(3, ((EnchantTableItemHolder) (Object) onClient).enchantmotion$getLapis().getCount());
    }

    @Test
    void shelfTierCountsValidBookshelves() {
        BlockPos pos = new BlockPos(0, 10, 0);
        // Four shelves give tier 1, five and fourteen give tier 2, and fifteen give tier 3, so the
        // limits fall between 4 and 5 and between 14 and 15.
        assertEquals(1, CyleZaCore.calculateBookshelfLevel(levelWithShelves(pos, 4), pos));
        assertEquals(2, CyleZaCore.calculateBookshelfLevel(levelWithShelves(pos, 5), pos));
        assertEquals(2, CyleZaCore.calculateBookshelfLevel(levelWithShelves(pos, 14), pos));
        assertEquals(3, CyleZaCore.calculateBookshelfLevel(levelWithShelves(pos, 15), pos));
    }

    /**
     * Builds a server level with the table at pos and the first shelves entries of
     * BOOKSHELF_OFFSETS filled with bookshelves.
     */
    private static Level levelWithShelves(BlockPos pos, int shelves) {
        Level level = new Level(false);
        TableWorld.placeTable(level, pos, shelves);
        return level;
    }
}
