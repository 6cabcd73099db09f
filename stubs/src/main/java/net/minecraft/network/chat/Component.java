// Stand-in for Minecraft's Component (Minecraft is not served here): chat text with styles.
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    /** The text with Minecraft's § codes before each styled part, as the host shows a team prefix. */
    String toLegacyString();

    static MutableComponent literal(String text) { return new MutableComponent(text); }

    static MutableComponent empty() { return literal(""); }
}
