// Stand-in for Minecraft's NBT Tag (Minecraft is not served here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public interface Tag {
    byte getId();

    void write(DataOutput output) throws IOException;
}
