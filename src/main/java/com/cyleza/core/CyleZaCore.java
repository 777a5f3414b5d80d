/*
 * Drives the enchanting-table animation against a fixed wall-clock window of 3600 ms. It spawns
 * client particles and sounds on each tick and, on the server, drops the stored item when the
 * window ends. Tables are reached through EnchantTableItemHolder, whose start time, tier, sound
 * mask and exploded flag carry the state between calls. Menu hooks copy the menu's slot 0 (item)
 * and slot 1 (lapis) into the table and back, and a button click starts the animation and closes
 * the menu. Both the scheduled task in triggerEnchant and the server branch of tickAnimation call
 * the table's finish method, and each does so only while its start time is positive.
 */
package com.cyleza.core;

import com.cyleza.common.CyleZaCommon;

import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Shared enchantment animation logic for the enchanting table.
 */
public final class CyleZaCore {

    public static final String MOD_ID = "enchantmotion";
    public static final String MOD_NAME = "EnchantMotion";
    public static final Logger LOGGER = LoggerFactory.getLogger("CyleZaCore");

    /**
     * Measured in real milliseconds, not ticks; progress, the server timeout in tickAnimation and
     * the delayed task in triggerEnchant all compare against it.
     */
    public static final long ENCHANT_ANIMATION_DURATION_MS = 3600L;
    public static final float ITEM_BASE_START_Y = 0.82F;
    /**
     * The 1.38 here matches the height above the block used as the particle centre in
     * spawnChargeStartParticles and tickAnimation.
     */
    public static final float ITEM_BASE_TARGET_Y = 1.38F;
    public static final float ITEM_SCALE = 0.5F;

    private static boolean initialized;

    private CyleZaCore() {}

    /**
     * Repeated calls return at the flag; it also initializes the common runtime, which has its own
     * guard.
     */
    public static synchronized void init() {
        if (initialized) return;
        initialized = true;
        CyleZaCommon.init();
        LOGGER.info("EnchantMotion Core logic initialized.");
    }

    // -- Duration --

    public static float getEnchantProgress(long startTimeMs, float partialTick) {
        // A non-positive start time means no animation is running and reads as complete; otherwise
        // progress is elapsed / 3600, so 900 ms elapsed gives 0.25.
        if (startTimeMs <= 0L) return 1.0F;
        long elapsed = System.currentTimeMillis() - startTimeMs;
        // A negative elapsed time (start time ahead of the clock) and any time at or past the
        // duration both fall through to 1.0.
        if (elapsed >= 0L && elapsed < ENCHANT_ANIMATION_DURATION_MS) {
            return elapsed / (float) ENCHANT_ANIMATION_DURATION_MS;
        }
        return 1.0F;
    }

    public static boolean isEnchanting(long startTimeMs) {
        if (startTimeMs <= 0L) return false;
        // Unlike getEnchantProgress, a start time ahead of the clock counts as enchanting here,
        // because the negative difference is below the duration.
        return System.currentTimeMillis() - startTimeMs < ENCHANT_ANIMATION_DURATION_MS;
    }

    // -- Animation trigger --

    public static void triggerEnchant(EnchantTableItemHolder table, Level level, BlockPos pos, int buttonId) {
        if (level == null) return;
        // The client shows only the start burst; the finish and the item drop happen only on the
        // server.
        if (level.isClientSide()) {
            spawnChargeStartParticles(level, pos);
        } else if (level instanceof ServerLevel serverLevel) {
            MinecraftServer server = serverLevel.getServer();
            if (server != null) {
                // Finish the enchant on the server thread once the animation duration has elapsed
                CompletableFuture.delayedExecutor(ENCHANT_ANIMATION_DURATION_MS, TimeUnit.MILLISECONDS)
                        .execute(() -> server.execute(() -> {
                            // The block entity is looked up again when the task fires, since the
                            // table may have been broken or replaced during the wait; a
                            // non-positive start time means there is nothing left to finish.
                            if (serverLevel.getBlockEntity(pos) instanceof EnchantTableItemHolder t
                                    && t.enchantmotion$getEnchantStartTimeMs() > 0L) {
                                t.enchantmotion$finishEnchantAndDrop(serverLevel, pos);
                            }
                        }));
            }
        }
    }

    public static void spawnChargeStartParticles(Level level, BlockPos pos) {
        RandomSource random = level.getRandom();
        double centerX = pos.getX() + 0.5D;
        double centerY = pos.getY() + 1.38D;
        double centerZ = pos.getZ() + 0.5D;
        // Fifteen END_ROD particles start at the centre 1.38 above the block, with sideways
        // velocity within ±0.06 and upward speed between 0.05 and 0.15.
        for (int i = 0; i < 15; i++) {
            double offsetX = (random.nextDouble() - 0.5D) * 0.12D;
            double speedY = 0.05D + random.nextDouble() * 0.10D;
            double offsetZ = (random.nextDouble() - 0.5D) * 0.12D;
            level.addParticle(ParticleTypes.END_ROD, centerX, centerY, centerZ, offsetX, speedY, offsetZ);
        }
    }

    public static void finishEnchantAndDrop(EnchantTableItemHolder table, Level level, BlockPos pos) {
        // Runs only on the server, for a table whose start time is positive, and resets the
        // animation state before touching the item.
        if (level == null || level.isClientSide() || table.enchantmotion$getEnchantStartTimeMs() <= 0L) return;
        table.enchantmotion$resetEnchant();
        table.enchantmotion$setClientExploded(false);
        ItemStack result = table.enchantmotion$getItem();
        if (!result.isEmpty()) {
            double x = pos.getX() + 0.5D;
            double y = pos.getY() + 1.25D;
            double z = pos.getZ() + 0.5D;
            // The entity gets a copy, and the slot is set to EMPTY further down, so the item ends
            // up in the world only as this entity; it is launched upward at 0.28 from 1.25 above
            // the block.
            ItemEntity entity = new ItemEntity(level, x, y, z, result.copy());
            entity.setDeltaMovement(0.0D, 0.28D, 0.0D);
            entity.setDefaultPickUpDelay();
            level.addFreshEntity(entity);
            // With a null player, the server sends these sounds to every nearby player.
            level.playSound(null, x, y, z, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 0.9F, 1.25F);
            level.playSound(null, x, y, z, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0F, 1.0F);
            if (level instanceof ServerLevel serverLevel) {
                // sendParticles takes a count, then x/y/z spread and speed; these four calls
                // mirror the client burst at the end of tickAnimation.
                serverLevel.sendParticles(ParticleTypes.EXPLOSION, x, y, z, 3, 0.15D, 0.15D, 0.15D, 0.0D);
                serverLevel.sendParticles(ParticleTypes.TOTEM_OF_UNDYING, x, y, z, 45, 0.30D, 0.30D, 0.30D, 0.22D);
                serverLevel.sendParticles(ParticleTypes.ENCHANT, x, y, z, 65, 0.45D, 0.45D, 0.45D, 0.55D);
                serverLevel.sendParticles(ParticleTypes.END_ROD, x, y, z, 25, 0.25D, 0.25D, 0.25D, 0.15D);
            }
        }
        // The slot is cleared even when it was already empty, so a finished table never keeps a
        // display item.
        table.enchantmotion$setItem(ItemStack.EMPTY);
        if (table instanceof BlockEntity be) {
            be.setChanged();
            // Passing the same state as old and new only pushes the block entity change (the
            // cleared item) to clients.
            level.sendBlockUpdated(pos, be.getBlockState(), be.getBlockState(), Block.UPDATE_ALL);
        }
    }

    public static void tickAnimation(EnchantTableItemHolder table, Level level, BlockPos pos) {
        if (level == null || table == null) return;
        // On the server, a tick only checks for the timeout and finishes; all particles and sounds
        // below are client side.
        if (!level.isClientSide()) {
            long startTimeMs = table.enchantmotion$getEnchantStartTimeMs();
            if (startTimeMs > 0L && System.currentTimeMillis() - startTimeMs >= ENCHANT_ANIMATION_DURATION_MS) {
                table.enchantmotion$finishEnchantAndDrop(level, pos);
            }
            return;
        }
        if (!table.enchantmotion$isEnchanting()) return;
        float progress = table.enchantmotion$getEnchantProgress(0.0F);
        RandomSource rng = level.getRandom();
        double cx = pos.getX() + 0.5D;
        // The centre rises with progress, from 1.38 above the block at the start to 1.56 at full.
        double cy = pos.getY() + 1.38D + progress * 0.18D;
        double cz = pos.getZ() + 0.5D;
        if (progress < 0.95F) {
            // Before 95%, each tick spawns 1 + floor(progress * 3) particles, so 0.5 gives 2 and
            // 0.9 gives 3. They appear on a ring whose radius shrinks from 0.65–0.85 towards
            // 0.30–0.50. They fly toward the centre at a speed factor that grows from 1.2.
            int count = 1 + (int) (progress * 3.0F);
            for (int i = 0; i < count; i++) {
                double radius = 0.65D - progress * 0.35D + rng.nextDouble() * 0.2D;
                double angle = rng.nextDouble() * Math.PI * 2.0D;
                double x = cx + Math.cos(angle) * radius;
                double y = cy + (rng.nextDouble() - 0.5D) * 0.35D;
                double z = cz + Math.sin(angle) * radius;
                double factor = 1.2D + progress * 1.5D;
                level.addParticle(ParticleTypes.ENCHANT, x, y, z, (cx - x) * factor, (cy - y) * factor, (cz - z) * factor);
            }
        }
        // Tier is clamped to 1–3 and splits the 0.20–0.80 span into equal steps, with each impact
        // at 65% of its step. For tier 3, the step is 0.2 and the impacts fall at 0.33, 0.53 and
        // 0.73; for tier 1, the single impact falls at 0.59.
        int tier = Math.min(3, Math.max(1, table.enchantmotion$getEnchantTier()));
        float impactStartFraction = 0.20F;
        float impactEndFraction = 0.80F;
        float step = (impactEndFraction - impactStartFraction) / tier;
        float impactWindow = step * 0.65F;
        // One bit per impact records that it has played, so later ticks past the same threshold
        // stay silent; the updated mask is written back to the table straight away.
        int soundMask = table.enchantmotion$getLapisImpactSoundMask();
        for (int i = 0; i < tier; i++) {
            float triggerAt = impactStartFraction + i * step + impactWindow;
            int bit = 1 << i;
            if (progress >= triggerAt && (soundMask & bit) == 0) {
                soundMask |= bit;
                table.enchantmotion$setLapisImpactSoundMask(soundMask);
                // The pitch rises with each impact index, so later impacts sound higher.
                level.playLocalSound(pos, SoundEvents.AMETHYST_BLOCK_HIT, SoundSource.BLOCKS, 0.9F, 1.2F + i * 0.25F, false);
                level.playLocalSound(pos, SoundEvents.ENCHANTMENT_TABLE_USE, SoundSource.BLOCKS, 0.6F, 1.4F + i * 0.2F, false);
                for (int j = 0; j < 12; j++) {
                    double vx = (rng.nextDouble() - 0.5D) * 0.22D;
                    double vy = (rng.nextDouble() - 0.5D) * 0.22D;
                    double vz = (rng.nextDouble() - 0.5D) * 0.22D;
                    level.addParticle(ParticleTypes.ENCHANTED_HIT, cx, cy, cz, vx, vy, vz);
                    level.addParticle(ParticleTypes.ELECTRIC_SPARK, cx, cy, cz, vx * 0.7D, vy * 0.7D, vz * 0.7D);
                }
            }
        }
        // The exploded flag limits this final burst to one per animation; finishEnchantAndDrop
        // sets it back to false.
        if (!table.enchantmotion$hasClientExploded() && progress >= 0.97F) {
            table.enchantmotion$setClientExploded(true);
            level.addParticle(ParticleTypes.EXPLOSION, cx, cy, cz, 0.0D, 0.0D, 0.0D);
            for (int i = 0; i < 35; i++) {
                double vx = (rng.nextDouble() - 0.5D) * 0.30D;
                double vy = 0.05D + rng.nextDouble() * 0.25D;
                double vz = (rng.nextDouble() - 0.5D) * 0.30D;
                level.addParticle(ParticleTypes.TOTEM_OF_UNDYING, cx, cy, cz, vx, vy, vz);
                level.addParticle(ParticleTypes.END_ROD, cx, cy, cz, vx * 0.8D, vy * 0.8D, vz * 0.8D);
            }
            level.playLocalSound(pos, SoundEvents.GENERIC_EXPLODE.value(), SoundSource.BLOCKS, 0.9F, 1.25F, false);
            level.playLocalSound(pos, SoundEvents.PLAYER_LEVELUP, SoundSource.BLOCKS, 1.0F, 1.0F, false);
        }
    }

    // -- Menu interception --

    public static boolean preventOpenWhileEnchanting(Level level, BlockPos pos) {
        // Returns true only while the table is animating; a null level or a block entity that is
        // not a table gives false.
        if (level == null) return false;
        if (level.getBlockEntity(pos) instanceof EnchantTableItemHolder table) {
            return table.enchantmotion$isEnchanting();
        }
        return false;
    }

    public static void restoreMenuSlots(Container container, ContainerLevelAccess access) {
        // ContainerLevelAccess.execute runs the lambda only when a level and position are bound.
        access.execute((level, pos) -> {
            if (level.getBlockEntity(pos) instanceof EnchantTableItemHolder table) {
                ItemStack storedItem = table.enchantmotion$getItem();
                ItemStack storedLapis = table.enchantmotion$getLapis();
                // Copies are placed so the menu and the table never share a stack; an empty stored
                // stack leaves that menu slot as it was.
                if (!storedItem.isEmpty()) container.setItem(0, storedItem.copy());
                if (!storedLapis.isEmpty()) container.setItem(1, storedLapis.copy());
            }
        });
    }

    public static void handleSlotsChanged(Container container, ContainerLevelAccess access) {
        access.execute((level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            if (be instanceof EnchantTableItemHolder table) {
                ItemStack newItem = container.getItem(0);
                // Empty menu slots are stored as ItemStack.EMPTY and the rest as copies; the block
                // update then sends the new display item to clients.
                table.enchantmotion$setItem(newItem.isEmpty() ? ItemStack.EMPTY : newItem.copy());
                ItemStack newLapis = container.getItem(1);
                table.enchantmotion$setLapis(newLapis.isEmpty() ? ItemStack.EMPTY : newLapis.copy());
                be.setChanged();
                level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
            }
        });
    }

    public static void handleClickMenuButton(Player player, int buttonId, ContainerLevelAccess access) {
        // Only a server player goes on; the click is handled on the server alone.
        if (!(player instanceof ServerPlayer serverPlayer)) return;
        access.execute((level, pos) -> {
            // The block event carries type 1 with the button id as data before the table starts
            // its own animation.
            level.blockEvent(pos, level.getBlockState(pos).getBlock(), 1, buttonId);
            if (level.getBlockEntity(pos) instanceof EnchantTableItemHolder table) {
                table.enchantmotion$triggerEnchant(buttonId);
            }
        });
        // Closing is queued on the server's executor rather than done inside the click handling.
        serverPlayer.level().getServer().execute(serverPlayer::closeContainer);
    }

    public static void handleMenuClosed(Container container, ContainerLevelAccess access) {
        access.execute((level, pos) -> {
            BlockEntity be = level.getBlockEntity(pos);
            // Saves both slots to the table the same way handleSlotsChanged does, so the items
            // stay on the table after the menu closes.
            if (be instanceof EnchantTableItemHolder table) {
                ItemStack newItem = container.getItem(0);
                table.enchantmotion$setItem(newItem.isEmpty() ? ItemStack.EMPTY : newItem.copy());
                ItemStack newLapis = container.getItem(1);
                table.enchantmotion$setLapis(newLapis.isEmpty() ? ItemStack.EMPTY : newLapis.copy());
                be.setChanged();
                level.sendBlockUpdated(pos, level.getBlockState(pos), level.getBlockState(pos), Block.UPDATE_ALL);
            }
            // Both slots are emptied without update notifications, inside the lambda and again
            // after it, so they are cleared even when the access has no level bound.
            container.removeItemNoUpdate(0);
            container.removeItemNoUpdate(1);
        });
        container.removeItemNoUpdate(0);
        container.removeItemNoUpdate(1);
    }

    // -- Block destruction --

    public static void handleBlockDestroyed(LevelAccessor levelAccess, BlockPos pos) {
        // Runs only on the server; both stored stacks drop at the block centre and the slots are
        // then emptied, so a later call finds nothing to drop again.
        if (!(levelAccess instanceof Level level) || level.isClientSide()) return;
        if (level.getBlockEntity(pos) instanceof EnchantTableItemHolder table) {
            ItemStack displayItem = table.enchantmotion$getItem();
            if (!displayItem.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, displayItem);
                table.enchantmotion$setItem(ItemStack.EMPTY);
            }
            ItemStack storedLapis = table.enchantmotion$getLapis();
            if (!storedLapis.isEmpty()) {
                Containers.dropItemStack(level, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, storedLapis);
                table.enchantmotion$setLapis(ItemStack.EMPTY);
            }
            // The animation state is reset whether or not anything dropped.
            table.enchantmotion$resetEnchant();
        }
    }

    // -- Shelf counting --

    public static int calculateBookshelfLevel(Level level, BlockPos pos) {
        // A null level or position defaults to tier 1.
        if (level == null || pos == null) return 1;
        int bookshelves = 0;
        List<BlockPos> offsets = EnchantingTableBlock.BOOKSHELF_OFFSETS;
        for (int i = 0; i < offsets.size(); i++) {
            BlockPos offset = offsets.get(i);
            if (EnchantingTableBlock.isValidBookShelf(level, pos, offset)) {
                bookshelves++;
            }
        }
        // Valid shelves at the table's offsets map to a tier: 15 or more gives 3, 5 to 14 gives 2,
        // and fewer gives 1; for example, 8 shelves give tier 2.
        if (bookshelves >= 15) return 3;
        if (bookshelves >= 5) return 2;
        return 1;
    }

    // -- Persistence --

    public static void saveItemData(EnchantTableItemHolder table, ValueOutput output) {
        // Empty stacks are not written, and loadItemData reads a missing key as ItemStack.EMPTY,
        // so empty slots survive a save and load.
        if (!table.enchantmotion$getItem().isEmpty()) {
            output.store("EnchantedItem", ItemStack.OPTIONAL_CODEC, table.enchantmotion$getItem());
        }
        if (!table.enchantmotion$getLapis().isEmpty()) {
            output.store("EnchantedLapis", ItemStack.OPTIONAL_CODEC, table.enchantmotion$getLapis());
        }
    }

    public static void loadItemData(EnchantTableItemHolder table, ValueInput input) {
        // Both slots are always overwritten, so anything held before loading is replaced, even by
        // EMPTY.
        table.enchantmotion$setItem(input.read("EnchantedItem", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
        table.enchantmotion$setLapis(input.read("EnchantedLapis", ItemStack.OPTIONAL_CODEC).orElse(ItemStack.EMPTY));
    }
}
