// Stand-in for Minecraft's ValueOutput: writes values into a tag through their codecs.
package net.minecraft.world.level.storage;

import com.mojang.serialization.Codec;

import net.minecraft.nbt.CompoundTag;

public class ValueOutput {
    private final CompoundTag tag;

    public ValueOutput(CompoundTag tag) {
        this.tag = tag;
    }

    public <T> void store(String key, Codec<T> codec, T value) {
        tag.put(key, codec.encode(value));
    }
}
