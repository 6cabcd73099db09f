// Stand-in for Minecraft's PlayerTeam (Minecraft is not served here): a scoreboard team, its
// players, its name prefix and its colour.
package net.minecraft.world.scores;

import java.util.Collection;
import java.util.LinkedHashSet;
import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;

public class PlayerTeam {
    private final String name;
    private final Collection<String> players = new LinkedHashSet<>();
    private Component playerPrefix = Component.empty();
    private ChatFormatting color = ChatFormatting.RESET;

    public PlayerTeam(String name) {
        this.name = name;
    }

    public String getName() { return name; }
    public Collection<String> getPlayers() { return players; }
    public Component getPlayerPrefix() { return playerPrefix; }
    public void setPlayerPrefix(Component prefix) { this.playerPrefix = prefix; }
    public ChatFormatting getColor() { return color; }
    public void setColor(ChatFormatting color) { this.color = color; }
}
