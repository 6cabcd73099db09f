// Stand-in for Minecraft's Packet (Minecraft is not served here): describe() is what the host shows
// of a packet that a player receives, or null for one that shows nothing.
package net.minecraft.network.protocol;

public interface Packet {
    String describe();
}
