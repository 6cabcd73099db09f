package com.brirofen;

import com.brirofen.data.FactionSavedData;
import com.brirofen.lang.LangManager;

import java.nio.file.Path;
import java.util.List;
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

    FactionSavedData data() {
        return FactionSavedData.get(server);
    }
}
