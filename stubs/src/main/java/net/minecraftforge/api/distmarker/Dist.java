// Stand-in for Forge's Dist: the physical side a class may load on.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT,
    DEDICATED_SERVER
}
