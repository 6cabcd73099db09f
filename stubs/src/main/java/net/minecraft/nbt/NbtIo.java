// Stand-in for Minecraft's NbtIo (Minecraft is not served here): writes a compound tag to a file,
// uncompressed, and reads it back.
package net.minecraft.nbt;

import java.io.DataInput;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

public class NbtIo {
    /**
     * Writes only the compound's payload, without the root type byte and empty name that
     * Minecraft's NbtIo puts first, so these files differ from real ones.
     */
    public static void write(CompoundTag tag, Path file) throws IOException {
        try (DataOutputStream out = new DataOutputStream(Files.newOutputStream(file))) {
            tag.write(out);
        }
    }

    public static CompoundTag read(Path file) throws IOException {
        try (DataInputStream in = new DataInputStream(Files.newInputStream(file))) {
            return (CompoundTag) readPayload((byte) 10, in);
        }
    }

    private static Tag readPayload(byte type, DataInput in) throws IOException {
        switch (type) {
            case 1: return ByteTag.valueOf(in.readByte());
            case 8: return StringTag.valueOf(in.readUTF());
            case 9: {
                byte elementType = in.readByte();
                ListTag list = new ListTag();
                for (int i = in.readInt(); i > 0; i--) list.add(readPayload(elementType, in));
                return list;
            }
            case 10: {
                CompoundTag tag = new CompoundTag();
                for (byte t = in.readByte(); t != 0; t = in.readByte()) tag.put(in.readUTF(), readPayload(t, in));
                return tag;
            }
            default: throw new IOException("Unknown tag type " + type);
        }
    }
}
