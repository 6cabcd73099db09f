// Stand-in for Minecraft's CommandSourceStack (Minecraft is not served here): who runs a command, a
// player or the console, with a permission level; feedback goes to them.
package net.minecraft.commands;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.function.Supplier;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final int permissionLevel;

    /** A null player is the console. */
    public CommandSourceStack(MinecraftServer server, ServerPlayer player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public MinecraftServer getServer() { return server; }

    public boolean hasPermission(int level) { return permissionLevel >= level; }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) throw new CommandSyntaxException("A player is required to run this command here");
        return player;
    }

    /** With allowLogging, the text is also relayed to the other operators online, and to the console. */
    public void sendSuccess(Supplier<Component> message, boolean allowLogging) {
        Component text = message.get();
        receive(text);
        if (!allowLogging) return;
        String sender = player == null ? "Server" : player.getScoreboardName();
        Component relay = Component.literal("[" + sender + ": " + text.getString() + "]")
            .withStyle(ChatFormatting.GRAY, ChatFormatting.ITALIC);
        for (ServerPlayer op : server.getPlayerList().getPlayers()) {
            if (op != player && server.getPlayerList().isOp(op.getScoreboardName())) op.sendSystemMessage(relay);
        }
        if (player != null) server.sendSystemMessage(relay);
    }

    public void sendFailure(Component message) { receive(message); }

    private void receive(Component message) {
        if (player == null) server.sendSystemMessage(message);
        else player.sendSystemMessage(message);
    }
}
