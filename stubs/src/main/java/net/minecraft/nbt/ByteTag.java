// Stand-in for Minecraft's ByteTag (Minecraft is not served here), which putBoolean stores.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;

public class ByteTag implements Tag {
    private final byte data;

    private ByteTag(byte data) {
        this.data = data;
    }

    /**
     * A new tag is made on each call, unlike Minecraft, which returns cached ones.
     */
    public static ByteTag valueOf(byte data) { return new ByteTag(data); }
    public static ByteTag valueOf(boolean data) { return new ByteTag((byte) (data ? 1 : 0)); }
    public byte getAsByte() { return data; }

    @Override
    public byte getId() { return 1; }

    @Override
    public void write(DataOutput output) throws IOException { output.writeByte(data); }
}
