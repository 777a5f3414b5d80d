// Stand-in for Minecraft's EnchantingTableBlockEntity: the table's book, which opens while a player
// is near.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.Mth;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public class EnchantingTableBlockEntity extends BlockEntity {
    public int time;
    public float open;
    public float oOpen;

    public EnchantingTableBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityTypes.ENCHANTING_TABLE, pos, state);
    }

    /** One client tick of the book: it opens while a player is within three blocks, else it shuts. */
    public static void bookAnimationTick(Level level, BlockPos pos, BlockState state, EnchantingTableBlockEntity entity) {
        entity.oOpen = entity.open;
        boolean playerNear = level.hasNearbyAlivePlayer(pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, 3.0D);
        entity.open = Mth.clamp(entity.open + (playerNear ? 0.1F : -0.1F), 0.0F, 1.0F);
        entity.time++;
    }

    /** Vanilla also keeps the table's custom name, which the stand-in has not. */
    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
    }
}
