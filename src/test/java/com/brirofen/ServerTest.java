package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirofen.data.Faction;
import com.brirofen.data.FactionSavedData;
import com.brirofen.lang.LangManager;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import net.minecraft.server.Main;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A stand-in server with the mod loaded, on a new world, driven by console lines as the start drives it. */
abstract class ServerTest {
    @TempDir
    Path world;
    MinecraftServer server;

    @BeforeEach
    void startServer() {
        server = new MinecraftServer(world);
    }

    @AfterEach
    void backToFrench() {
        LangManager.setCurrentLanguage(LangManager.Language.FRENCH);
    }

    /** Runs console lines and returns the lines that players and the console received meanwhile. */
    List<String> run(String... lines) {
        int from = server.getReceived().size();
        for (String line : lines) Main.execute(server, line);
        return List.copyOf(server.getReceived().subList(from, server.getReceived().size()));
    }

    static void has(List<String> received, String... lines) {
        for (String line : lines) assertTrue(received.contains(line), () -> line + " not in " + received);
    }

    FactionSavedData data() {
        return FactionSavedData.get(server);
    }

    Faction faction(String name) {
        return data().getFactionByName(name);
    }

    UUID uuid(String onlinePlayer) {
        return server.getPlayerList().getPlayerByName(onlinePlayer).getUUID();
    }
}
