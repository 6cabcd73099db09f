// Stand-in for Minecraft's ClientboundSetTitlesAnimationPacket (Minecraft is not served here): the
// title's timing, which the host does not show.
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundSetTitlesAnimationPacket(int fadeIn, int stay, int fadeOut) implements Packet {
    @Override
    public String describe() { return null; }
}
