// Stand-in for Minecraft's ListTag (Minecraft is not served here): a list of tags of one type.
package net.minecraft.nbt;

import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ListTag implements Tag {
    private final List<Tag> list = new ArrayList<>();
    private byte type;

    public boolean add(Tag tag) {
        if (list.isEmpty()) type = tag.getId();
        else if (tag.getId() != type) throw new UnsupportedOperationException("Mixed tag types in a list");
        return list.add(tag);
    }

    public int size() { return list.size(); }
    public byte getElementType() { return type; }

    /**
     * An index out of range throws here, unlike Minecraft, whose getString and getCompound give an
     * empty value.
     */
    public String getString(int index) {
        return list.get(index) instanceof StringTag s ? s.getAsString() : "";
    }

    public CompoundTag getCompound(int index) {
        return list.get(index) instanceof CompoundTag c ? c : new CompoundTag();
    }

    @Override
    public byte getId() { return 9; }

    @Override
    public void write(DataOutput output) throws IOException {
        output.writeByte(type);
        output.writeInt(list.size());
        for (Tag tag : list) tag.write(output);
    }
}
