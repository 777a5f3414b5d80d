// Stand-in for Minecraft's EnchantingTableBlock: opens the enchanting menu; bookshelves around it
// count when nothing stands between them and the table.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.inventory.ContainerLevelAccess;
import net.minecraft.world.inventory.EnchantmentMenu;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.entity.BlockEntityTypes;
import net.minecraft.world.level.block.entity.EnchantingTableBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

public class EnchantingTableBlock extends BaseEntityBlock {
    /** The ring two blocks out from the table, on its level and the one above: 32 places. */
    public static final List<BlockPos> BOOKSHELF_OFFSETS = new ArrayList<>();

    static {
        for (int x = -2; x <= 2; x++) {
            for (int z = -2; z <= 2; z++) {
                if (Math.abs(x) == 2 || Math.abs(z) == 2) {
                    BOOKSHELF_OFFSETS.add(new BlockPos(x, 0, z));
                    BOOKSHELF_OFFSETS.add(new BlockPos(x, 1, z));
                }
            }
        }
    }

    public EnchantingTableBlock(Properties properties) {
        super(properties);
    }

    /**
     * Only a bookshelf with air at the midpoint counts here; vanilla tests the enchantment power
     * provider and transmitter block tags instead.
     */
    public static boolean isValidBookShelf(Level level, BlockPos pos, BlockPos offset) {
        return level.getBlockState(pos.offset(offset)).is(Blocks.BOOKSHELF)
                && level.getBlockState(pos.offset(offset.getX() / 2, offset.getY(), offset.getZ() / 2)).is(Blocks.AIR);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player, BlockHitResult hitResult) {
        // Sets the menu directly on either side with id 1, unlike vanilla, which opens it through
        // the player only on the server.
        player.containerMenu = new EnchantmentMenu(1, player.getInventory(), ContainerLevelAccess.create(level, pos));
        return InteractionResult.SUCCESS;
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new EnchantingTableBlockEntity(pos, state);
    }

    /** Only clients tick the table: its book animation. */
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> getTicker(Level level, BlockState state, BlockEntityType<T> type) {
        return level.isClientSide()
                ? createTickerHelper(type, BlockEntityTypes.ENCHANTING_TABLE, EnchantingTableBlockEntity::bookAnimationTick)
                : null;
    }
}
