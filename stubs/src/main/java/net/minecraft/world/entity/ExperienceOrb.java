// Stand-in for Minecraft's ExperienceOrb (Minecraft is not served here): an orb worth some XP.
package net.minecraft.world.entity;

import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;

public class ExperienceOrb {
    private final int value;

    public ExperienceOrb(int value) {
        this.value = value;
    }

    public int getValue() { return value; }

    /** The player picks the orb up: PickupXp is posted, then the player gets the orb's XP. */
    public void playerTouch(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerXpEvent.PickupXp(player, this));
        player.giveExperiencePoints(value);
    }
}
