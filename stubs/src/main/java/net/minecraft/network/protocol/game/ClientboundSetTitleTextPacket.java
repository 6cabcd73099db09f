// Stand-in for Minecraft's ClientboundSetTitleTextPacket (Minecraft is not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitleTextPacket(Component text) implements Packet {
    @Override
    public String describe() { return "title: " + text.getString(); }
}
