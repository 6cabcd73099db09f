// Stand-in for Minecraft's ClientboundSetSubtitleTextPacket (Minecraft is not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetSubtitleTextPacket(Component text) implements Packet {
    @Override
    public String describe() { return "subtitle: " + text.getString(); }
}
