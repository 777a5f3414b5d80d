// Stand-in for NeoForge's BreakBlockEvent: posted on the game bus when a player breaks a block.
package net.neoforged.neoforge.event.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.LevelAccessor;
import net.neoforged.bus.api.Event;

public class BreakBlockEvent extends Event {
    private final LevelAccessor level;
    private final BlockPos pos;

    public BreakBlockEvent(LevelAccessor level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public LevelAccessor getLevel() {
        return level;
    }

    public BlockPos getPos() {
        return pos;
    }
}
