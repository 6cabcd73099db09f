// Stand-in for the dedicated server's console (Minecraft is not served here): starts a server with
// the mod on a world folder, reads lines from standard input until `stop` or the end of input, both
// of which save first, and prints every line that a player or the console receives.
package net.minecraft.server;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.scores.PlayerTeam;

public final class Main {
    public static void main(String[] args) throws IOException {
        PrintStream out = new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8);
        // Unlike Minecraft's Main, which parses options such as --universe and --world, the first
        // argument here is taken as the world folder itself.
        MinecraftServer server = new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        List<String> received = server.getReceived();
        int shown = 0;
        for (String line = in.readLine(); line != null && !line.strip().equals("stop"); line = in.readLine()) {
            try {
                execute(server, line);
            } catch (RuntimeException e) {
                server.receive("console", "bad line: " + line + " (" + e + ")");
            }
            for (; shown < received.size(); shown++) out.println(received.get(shown));
        }
        execute(server, "save");
        for (; shown < received.size(); shown++) out.println(received.get(shown));
    }

    /**
     * Runs one console line; what it causes is added to the server's received lines. Spaces at its
     * end count only after "tab", where they start a new word to complete.
     */
    public static void execute(MinecraftServer server, String line) {
        String[] words = line.strip().split(" +");
        // Words such as login, tick, hit and tab are this stub's own console language, not
        // commands of Minecraft's server console.
        switch (words[0]) {
            case "": return;
            case "login": server.getPlayerList().placeNewPlayer(words[1]); return;
            case "logout": server.getPlayerList().remove(online(server, words[1])); return;
            case "op": server.getPlayerList().op(words[1]); return;
            case "tick":
                for (int i = words.length > 1 ? Integer.parseInt(words[1]) : 1; i > 0; i--) server.tickServer();
                return;
            case "teams":
                for (PlayerTeam team : server.getScoreboard().getPlayerTeams()) {
                    server.receive("console", "team " + team.getName() + " " + team.getPlayers() + " prefix "
                        + team.getPlayerPrefix().toLegacyString() + "\u00a7r");
                }
                return;
            case "save":
                server.saveEverything();
                server.receive("console", "saved");
                return;
            default:
        }
        // Minecraft's console also runs commands typed without the slash; here a line without it
        // that no case above takes is read as a player name.
        if (words[0].startsWith("/")) {
            server.getCommands().performPrefixedCommand(server.createCommandSourceStack(), line.strip());
            return;
        }
        ServerPlayer player = online(server, words[0]);
        String verb = words.length > 1 ? words[1] : "";
        ServerPlayer target = verb.equals("hit") && words.length > 2 ? online(server, words[2]) : null;
        if (player == null || verb.equals("hit") && target == null) {
            server.receive("console", "no such player is online: " + line);
            return;
        }
        String rest = line.strip().substring(words[0].length()).strip();
        if (rest.startsWith("/")) {
            server.getCommands().performPrefixedCommand(player.createCommandSourceStack(), rest);
        } else if (verb.equals("tab")) {
            String typed = line.substring(line.indexOf("tab") + 3).stripLeading();
            server.receive(words[0], "completions: " + server.getCommands().getDispatcher()
                .getCompletions(typed.startsWith("/") ? typed.substring(1) : typed, player.createCommandSourceStack()));
        } else if (verb.equals("say")) {
            player.connection.handleChat(rest.substring(3).strip());
        } else if (verb.equals("hit")) {
            float amount = words.length > 3 ? Float.parseFloat(words[3]) : 1;
            if (!target.hurt(new DamageSource(player), amount)) {
                server.receive(target.getScoreboardName(), "hit by " + words[0] + " cancelled");
            }
        } else if (verb.equals("xp")) {
            new ExperienceOrb(Integer.parseInt(words[2])).playerTouch(player);
        } else if (verb.equals("tp")) {
            player.setPos(Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]));
        } else {
            server.receive("console", "unknown line: " + line);
        }
    }

    private static ServerPlayer online(MinecraftServer server, String name) {
        return server.getPlayerList().getPlayerByName(name);
    }
}
