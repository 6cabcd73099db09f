// Stand-in for Minecraft's PlayerList (Minecraft is not served here): the online players and the
// operators.
package net.minecraft.server.players;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;

public class PlayerList {
    private final MinecraftServer server;
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Set<String> ops = new HashSet<>();

    public PlayerList(MinecraftServer server) {
        this.server = server;
    }

    public List<ServerPlayer> getPlayers() { return players; }

    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(p -> p.getUUID().equals(uuid)).findFirst().orElse(null);
    }

    public ServerPlayer getPlayerByName(String name) {
        return players.stream().filter(p -> p.getScoreboardName().equalsIgnoreCase(name)).findFirst().orElse(null);
    }

    /** Also shown on the console. */
    public void broadcastSystemMessage(Component message, boolean overlay) {
        server.sendSystemMessage(message);
        players.forEach(p -> p.sendSystemMessage(message));
    }

    /** The player logs in: PlayerLoggedInEvent is posted. A name already online is returned as it is. */
    public ServerPlayer placeNewPlayer(String name) {
        ServerPlayer online = getPlayerByName(name);
        if (online != null) return online;
        ServerPlayer player = new ServerPlayer(server, name);
        players.add(player);
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
        return player;
    }

    /**
     * Unlike NeoForge's PlayerList, no PlayerLoggedOutEvent is posted when a player is removed.
     */
    public void remove(ServerPlayer player) { players.remove(player); }

    /**
     * Operators are kept only in memory by lower-cased name, not by profile in ops.json as
     * Minecraft does.
     */
    public void op(String name) { ops.add(name.toLowerCase(Locale.ROOT)); }

    public boolean isOp(String name) { return ops.contains(name.toLowerCase(Locale.ROOT)); }
}
