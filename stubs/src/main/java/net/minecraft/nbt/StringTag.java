// Stand-in for Minecraft's StringTag (Minecraft is not served here).
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class StringTag implements Tag {
    private final String data;

    private StringTag(String data) {
        this.data = data;
    }

    public static StringTag valueOf(String data) { return new StringTag(data); }
    public String getAsString() { return data; }

    @Override
    public byte getId() { return 8; }

    @Override
    public void write(DataOutput output) throws IOException { output.writeUTF(data); }
}
