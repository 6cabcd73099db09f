// Stand-in for Minecraft's MutableComponent (Minecraft is not served here): a text, its styles and
// the parts appended to it, equal to another with the same of all three.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.Objects;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final String text;
    private final EnumSet<ChatFormatting> style = EnumSet.noneOf(ChatFormatting.class);
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text) {
        this.text = text;
    }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    /** A colour replaces the colour already set; formats add up. */
    public MutableComponent withStyle(ChatFormatting... formats) {
        for (ChatFormatting f : formats) {
            if (f.isColor()) style.removeIf(ChatFormatting::isColor);
            style.add(f);
        }
        return this;
    }

    @Override
    public String getString() {
        StringBuilder out = new StringBuilder(text);
        siblings.forEach(s -> out.append(s.getString()));
        return out.toString();
    }

    @Override
    public MutableComponent copy() {
        MutableComponent copy = new MutableComponent(text);
        copy.style.addAll(style);
        siblings.forEach(s -> copy.siblings.add(s.copy()));
        return copy;
    }

    @Override
    public String toLegacyString() { return legacy(""); }

    /** A part with no style of its own takes its parent's. */
    private String legacy(String inherited) {
        StringBuilder codes = new StringBuilder();
        style.forEach(codes::append);
        String own = codes.length() == 0 ? inherited : codes.toString();
        StringBuilder out = new StringBuilder(text.isEmpty() ? "" : own + text);
        siblings.forEach(s -> out.append(((MutableComponent) s).legacy(own)));
        return out.toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof MutableComponent c && text.equals(c.text) && style.equals(c.style)
            && siblings.equals(c.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(text, style, siblings); }
}
