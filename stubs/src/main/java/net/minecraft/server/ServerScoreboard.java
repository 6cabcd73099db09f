// Stand-in for Minecraft's ServerScoreboard (Minecraft is not served here): the teams, and the one
// team that each player name is in.
package net.minecraft.server;

import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.world.scores.PlayerTeam;

/**
 * Unlike Minecraft's ServerScoreboard, no change here sends team packets to players or marks saved
 * data dirty.
 */
public class ServerScoreboard {
    private final Map<String, PlayerTeam> teams = new LinkedHashMap<>();
    private final Map<String, PlayerTeam> teamsByPlayer = new HashMap<>();

    public Collection<PlayerTeam> getPlayerTeams() { return teams.values(); }
    public PlayerTeam getPlayerTeam(String name) { return teams.get(name); }
    public PlayerTeam getPlayersTeam(String playerName) { return teamsByPlayer.get(playerName); }

    public PlayerTeam addPlayerTeam(String name) {
        if (teams.containsKey(name)) throw new IllegalArgumentException("A team named " + name + " already exists");
        PlayerTeam team = new PlayerTeam(name);
        teams.put(name, team);
        return team;
    }

    public void removePlayerTeam(PlayerTeam team) {
        teams.remove(team.getName());
        team.getPlayers().forEach(teamsByPlayer::remove);
    }

    /** Moves the player out of any other team first. */
    public boolean addPlayerToTeam(String playerName, PlayerTeam team) {
        PlayerTeam old = getPlayersTeam(playerName);
        if (old != null) removePlayerFromTeam(playerName, old);
        teamsByPlayer.put(playerName, team);
        return team.getPlayers().add(playerName);
    }

    public void removePlayerFromTeam(String playerName, PlayerTeam team) {
        if (getPlayersTeam(playerName) != team) {
            throw new IllegalStateException(playerName + " is not in team " + team.getName());
        }
        teamsByPlayer.remove(playerName);
        team.getPlayers().remove(playerName);
    }
}
