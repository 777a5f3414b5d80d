// Stand-in for Minecraft's ServerPlayer: a player on the server.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level) {
        super(level);
    }

    @Override
    public ServerLevel level() {
        return (ServerLevel) super.level();
    }

    /**
     * No menu stays open afterward here; Minecraft falls back to the inventory menu and tells the
     * client.
     */
    public void closeContainer() {
        if (containerMenu != null) {
            containerMenu.removed(this);
            containerMenu = null;
        }
    }
}
