// Stand-in for Minecraft's Level: holds blocks and block entities by position, and keeps what is
// added to it (particles, sounds, entities, block updates, block events) for callers to read.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

public class Level implements LevelAccessor {
    public record Particle(ParticleOptions type, double x, double y, double z, int count) {}

    public record Sound(SoundEvent sound, double x, double y, double z, float volume, float pitch) {}

    public record BlockEventData(BlockPos pos, Block block, int id, int param) {}

    public final List<Particle> particles = new ArrayList<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Entity> entities = new ArrayList<>();
    public final List<BlockPos> blockUpdates = new ArrayList<>();
    public final List<BlockEventData> blockEvents = new ArrayList<>();
    public final List<BlockPos> changedBlockEntities = new ArrayList<>();
    /** The same light everywhere in this level. */
    public int blockLight = 0;
    public int skyLight = 15;

    private final boolean clientSide;
    private final RandomSource random = RandomSource.create();
    private final HolderLookup.Provider registries = new HolderLookup.Provider() {};
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new HashMap<>();

    public Level(boolean clientSide) {
        this.clientSide = clientSide;
    }

    public boolean isClientSide() {
        return clientSide;
    }

    public RandomSource getRandom() {
        return random;
    }

    public HolderLookup.Provider registryAccess() {
        return registries;
    }

    public BlockState getBlockState(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState());
    }

    public BlockEntity getBlockEntity(BlockPos pos) {
        return blockEntities.get(pos);
    }

    /** Places a block; a block with a block entity gets a new one. */
    public void setBlockAndUpdate(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        blockEntities.remove(pos);
        if (state.getBlock() instanceof BaseEntityBlock entityBlock) {
            BlockEntity blockEntity = entityBlock.newBlockEntity(pos, state);
            blockEntity.setLevel(this);
            blockEntities.put(pos, blockEntity);
        }
        sendBlockUpdated(pos, state, state, Block.UPDATE_ALL);
    }

    /**
     * Recorded on either side with count 1 and the speeds dropped, while vanilla's server-side
     * Level shows nothing here.
     */
    public void addParticle(ParticleOptions type, double x, double y, double z, double xSpeed, double ySpeed, double zSpeed) {
        particles.add(new Particle(type, x, y, z, 1));
    }

    public void playSound(Player player, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(sound, x, y, z, volume, pitch));
    }

    /**
     * Recorded on either side, while vanilla plays a local sound only on the client and does
     * nothing on the server.
     */
    public void playLocalSound(BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        sounds.add(new Sound(sound, pos.getX() + 0.5D, pos.getY() + 0.5D, pos.getZ() + 0.5D, volume, pitch));
    }

    public boolean addFreshEntity(Entity entity) {
        return entities.add(entity);
    }

    /** Vanilla resends the block to the clients that see it; the stand-in notes which block. */
    public void sendBlockUpdated(BlockPos pos, BlockState oldState, BlockState newState, int flags) {
        blockUpdates.add(pos);
    }

    /** The block entity at pos handles the event at once; the event is kept for clients. */
    public void blockEvent(BlockPos pos, Block block, int id, int param) {
        blockEvents.add(new BlockEventData(pos, block, id, param));
        BlockEntity blockEntity = getBlockEntity(pos);
        if (blockEntity != null) {
            blockEntity.triggerEvent(id, param);
        }
    }

    /** Marks the block entity at pos as changed, to be saved. */
    public void blockEntityChanged(BlockPos pos) {
        changedBlockEntities.add(pos);
    }

    /**
     * Every player in the entity list counts, dead or spectating, and the distance bound is
     * inclusive, unlike vanilla, which skips spectators and dead players.
     */
    public boolean hasNearbyAlivePlayer(double x, double y, double z, double distance) {
        for (Entity entity : entities) {
            if (entity instanceof Player player) {
                double dx = player.position().x - x;
                double dy = player.position().y - y;
                double dz = player.position().z - z;
                if (dx * dx + dy * dy + dz * dz <= distance * distance) {
                    return true;
                }
            }
        }
        return false;
    }
}
