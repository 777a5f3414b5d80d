// Stand-in for Forge's TickEvent: ClientTickEvent.Post is posted on the game bus after each client tick.
package net.minecraftforge.event;

public class TickEvent {
    public static class ClientTickEvent extends TickEvent {
        public static class Post extends ClientTickEvent {
        }
    }
}
