// Stand-in for Minecraft's BlockEntity: data kept with a block, saved into a tag and synced to
// clients through an update tag.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

public abstract class BlockEntity {
    protected Level level;
    protected final BlockPos worldPosition;
    private final BlockState blockState;

    public BlockEntity(BlockEntityType<?> type, BlockPos pos, BlockState state) {
        this.worldPosition = pos;
        this.blockState = state;
    }

    public Level getLevel() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public BlockPos getBlockPos() {
        return worldPosition;
    }

    public BlockState getBlockState() {
        return blockState;
    }

    /** Marks this block entity to be saved. */
    public void setChanged() {
        if (level != null) {
            level.blockEntityChanged(worldPosition);
        }
    }

    /** Handles a block event; true when it was handled. */
    public boolean triggerEvent(int id, int param) {
        return false;
    }

    protected void saveAdditional(ValueOutput output) {
    }

    protected void loadAdditional(ValueInput input) {
    }

    public CompoundTag saveCustomOnly(HolderLookup.Provider registries) {
        CompoundTag tag = new CompoundTag();
        saveAdditional(new ValueOutput(tag));
        return tag;
    }

    /** Reads what was saved, as a loaded chunk or a client receiving an update does. */
    public void loadWithComponents(ValueInput input) {
        loadAdditional(input);
    }

    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        return new CompoundTag();
    }

    /** The packet that syncs this block entity to clients, or null for none. */
    public Packet<ClientGamePacketListener> getUpdatePacket() {
        return null;
    }
}
