// Stand-in for Minecraft's dedicated server (Minecraft is not served here): it loads the mod, makes
// its command dispatcher, and keeps, in order, every line that a player or the console receives.
package net.minecraft.server;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.neoforged.fml.ModLoader;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList(this);
    private final ServerScoreboard scoreboard = new ServerScoreboard();
    private final Commands commands = new Commands();
    private final ServerLevel overworld;
    private final List<String> received = new ArrayList<>();
    private int tickCount;

    /** Starts on a world folder: saved data is read from and written to its data folder. */
    public MinecraftServer(Path worldFolder) {
        ModLoader.loadMods();
        overworld = new ServerLevel(new DimensionDataStorage(worldFolder.resolve("data")));
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands.getDispatcher()));
    }

    public ServerLevel overworld() { return overworld; }
    public PlayerList getPlayerList() { return playerList; }
    public ServerScoreboard getScoreboard() { return scoreboard; }
    public Commands getCommands() { return commands; }
    public int getTickCount() { return tickCount; }

    /** The console, at permission level 4. */
    public CommandSourceStack createCommandSourceStack() { return new CommandSourceStack(this, null, 4); }

    /** A message to the console. */
    public void sendSystemMessage(Component message) { receive("console", message.getString()); }

    public void receive(String receiver, String text) { received.add("[" + receiver + "] " + text); }

    /** Every line received so far, in order, as "[NAME] text". */
    public List<String> getReceived() { return received; }

    public void tickServer() {
        tickCount++;
        NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(this));
    }

    public void saveEverything() { overworld.getDataStorage().save(); }
}
