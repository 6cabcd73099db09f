// Stand-in for Minecraft's ServerGamePacketListenerImpl (Minecraft is not served here): a player's
// connection, which takes the packets sent to the player and the chat lines the player types.
package net.minecraft.server.network;

import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.Packet;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;

public class ServerGamePacketListenerImpl {
    private final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) {
        this.player = player;
    }

    public void send(Packet packet) {
        String shown = packet.describe();
        if (shown != null) player.getServer().receive(player.getScoreboardName(), shown);
    }

    /** ServerChatEvent is posted; unless it is cancelled, "<NAME> text" goes to everyone. */
    public void handleChat(String text) {
        if (NeoForge.EVENT_BUS.post(new ServerChatEvent(player, text)).isCanceled()) return;
        player.getServer().getPlayerList().broadcastSystemMessage(
            Component.literal("<" + player.getScoreboardName() + "> " + text), false);
    }
}
