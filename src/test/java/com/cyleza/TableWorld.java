package com.cyleza;

import com.cyleza.core.CyleZaCore;
import com.cyleza.core.EnchantTableItemHolder;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EnchantingTableBlock;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.phys.BlockHitResult;

/** A server level with an enchanting table and a player at it, built from the stand-in host. */
public final class TableWorld {
    public final MinecraftServer server = new MinecraftServer();
    public final ServerLevel level = new ServerLevel(server);
    public final BlockPos pos = new BlockPos(0, 64, 0);
    public final ServerPlayer player = new ServerPlayer(level);

    public TableWorld() {
        level.setBlockAndUpdate(pos, Blocks.ENCHANTING_TABLE.defaultBlockState());
    }

    public static EnchantingTableBlockEntity placeTable(Level level, BlockPos pos, int shelves) {
        level.setBlockAndUpdate(pos, Blocks.ENCHANTING_TABLE.defaultBlockState());
        for (int i = 0; i < shelves; i++) {
            level.setBlockAndUpdate(pos.offset(EnchantingTableBlock.BOOKSHELF_OFFSETS.get(i)), Blocks.BOOKSHELF.defaultBlockState());
        }
        return (EnchantingTableBlockEntity) level.getBlockEntity(pos);
    }

    public EnchantingTableBlockEntity table() {
        return (EnchantingTableBlockEntity) level.getBlockEntity(pos);
    }

    /** The table through the interface its mixin adds. */
    public EnchantTableItemHolder holder() {
        return (EnchantTableItemHolder) (Object) table();
    }

    /** The player uses the table; the menu it opened, or null. */
    public EnchantmentMenu use() {
        level.getBlockState(pos).useWithoutItem(level, player, new BlockHitResult(pos));
        return (EnchantmentMenu) player.containerMenu;
    }

    public List<ItemEntity> drops() {
        return level.entities.stream().filter(ItemEntity.class::isInstance).map(ItemEntity.class::cast).toList();
    }

    /** Waits out the enchant animation's wall-clock time, then runs the server's queued tasks. */
    public void finishAnimation() throws InterruptedException {
        Thread.sleep(CyleZaCore.ENCHANT_ANIMATION_DURATION_MS + 400L);
        server.runAllTasks();
    }
}
