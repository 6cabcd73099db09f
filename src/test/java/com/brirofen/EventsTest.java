/*
 * Checks how the mod reacts to game events: chat tags, nametag teams on the scoreboard,
 * friendly-fire cancelling, XP sharing and alerts when an outsider hits a leader. Each test builds
 * factions through console lines and then fires the event. It then compares the lines received or
 * reads the scoreboard directly.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import org.junit.jupiter.api.Test;

class EventsTest extends ServerTest {
    @Test
    void aMembersChatCarriesTheFactionTagAndAFactionlessPlayersStaysPlain() {
        run("login Alice", "login Zoe", "Alice /faction create Red");
        // A member's chat line gains the faction tag and the ★ leader mark, and it still reaches
        // the console and every player.
        assertEquals(List.of("[console] [Red] ★ Alice: hi", "[Alice] [Red] ★ Alice: hi", "[Zoe] [Red] ★ Alice: hi"),
            run("Alice say hi"));
        assertEquals(List.of("[console] <Zoe> yo", "[Alice] <Zoe> yo", "[Zoe] <Zoe> yo"), run("Zoe say yo"));
    }

    @Test
    void nametagTeamsFollowLoginAlliancesAndLeaving() {
        run("login Alice", "Alice /faction create Red", "save");
        // A new server on the same world reloads the saved Red, so its team below is rebuilt from
        // stored data.
        server = new MinecraftServer(world);
        run("login Alice", "login Bob", "login Carol", "Bob /faction create Blue", "Alice /faction invite Carol",
            "Carol /faction accept");
        assertEquals(List.of("[console] team fac_1b891 [Alice, Carol] prefix §6[Red] §r",
            "[console] team fac_2e305a [Bob] prefix §6[Blue] §r"), run("teams"));
        run("Alice /faction ally Blue", "Bob /faction ally Red", "Carol /faction leave");
        // Allied factions share one team whose prefix lists both names, Blue before Red, and
        // Carol, having left, belongs to no team.
        assertEquals(List.of("[console] team fac_e29fb7e0 [Alice, Bob] prefix §7[§6Blue§7+§6Red§7] §r"), run("teams"));
        assertNull(server.getScoreboard().getPlayersTeam("Carol"));
    }

    @Test
    void teamsAreRebuiltEveryHundredTicksLeavingOtherTeamsAlone() {
        run("login Alice", "login Zoe", "Alice /faction create Red");
        ServerScoreboard scoreboard = server.getScoreboard();
        scoreboard.addPlayerToTeam("Zoe", scoreboard.addPlayerTeam("builders"));
        scoreboard.removePlayerFromTeam("Alice", scoreboard.getPlayersTeam("Alice"));
        // Ninety-nine ticks do not restore Alice's team; the next tick, the hundredth, rebuilds it
        // while Zoe stays in her own builders team.
        run("tick 99");
        assertNull(scoreboard.getPlayersTeam("Alice"));
        run("tick");
        assertEquals("§6[Red] ", scoreboard.getPlayersTeam("Alice").getPlayerPrefix().toLegacyString());
        assertEquals("builders", scoreboard.getPlayersTeam("Zoe").getName());
    }

    /**
     * Turns a line such as "Ben hit Ann" into attacker words[0] and target words[2], then looks
     * for the cancellation notice for that pair.
     */
    private boolean cancelled(String hit) {
        String[] words = hit.split(" ");
        return run(hit).contains("[" + words[2] + "] hit by " + words[0] + " cancelled");
    }

    @Test
    void friendlyFireIsCancelledOnlyWhereEverySideProtects() {
        run("login Ann", "login Ben", "login Cid", "login Dee", "login Eve", "Ann /faction create Red",
            "Ann /faction invite Ben", "Ben /faction accept", "Cid /faction create Blue", "Dee /faction create Gray",
            "Ann /faction ally Blue", "Cid /faction ally Red");
        assertFalse(cancelled("Ben hit Ann"));
        run("Ann /faction friendlyfire");
        assertTrue(cancelled("Ben hit Ann"));
        // Cid's hit as an ally still lands, because Blue has not turned protection on; once both
        // sides have, it is cancelled.
        assertFalse(cancelled("Cid hit Ann"));
        run("Cid /faction friendlyfire", "Dee /faction friendlyfire");
        assertTrue(cancelled("Cid hit Ann"));
        // Dee's Gray is not allied with Red and Eve has no faction, so protection on either side
        // does not stop their hits.
        assertFalse(cancelled("Dee hit Ann"));
        assertFalse(cancelled("Eve hit Ann"));
    }

    @Test
    void xpShareGivesMembersWithinFiftyBlocksATenthOfTheOrbAtLeastOne() {
        run("login Ann", "login Ben", "login Cid", "login Dee", "Ann /faction create Red", "Ann /faction invite Ben",
            "Ben /faction accept", "Ann /faction invite Cid", "Cid /faction accept", "Ben tp 30 40 0", "Cid tp 0 0 51");
        assertEquals(List.of("[Ann] +25 xp"), run("Ann xp 25"));
        run("Ann /faction xpshare");
        // A tenth of 25 rounds down to 2 for Ben, Ann still keeps the full 25, and Cid gets
        // nothing.
        assertEquals(List.of("[Ben] +2 xp", "[Ben] actionbar: +2 XP partagée par Ann", "[Ann] +25 xp"), run("Ann xp 25"));
        // A tenth of 5 would be 0, so the floor of one point applies.
        assertEquals(List.of("[Ben] +1 xp", "[Ben] actionbar: +1 XP partagée par Ann", "[Ann] +5 xp"), run("Ann xp 5"));
        assertEquals(List.of("[Dee] +25 xp"), run("Dee xp 25"));
    }

    @Test
    void anOutsidersHitOnTheLeaderAlertsTheFactionOncePerCooldown() {
        run("login Lea", "login Mo", "login Out", "Lea /faction create Red", "Lea /faction invite Mo", "Mo /faction accept");
        assertEquals(List.of("[Lea] took 1.0 damage from Mo, health 19.0"), run("Mo hit Lea"));
        assertEquals(List.of("[Mo] title: ⚠ ALERTE", "[Mo] subtitle: ⚠ VOTRE CHEF Lea EST ATTAQUÉ PAR Out !",
            "[Mo] sound: minecraft:event.raid.horn", "[Lea] title: ⚠ ALERTE", "[Lea] subtitle: Out !",
            "[Lea] took 1.0 damage from Out, health 18.0"), run("Out hit Lea"));
        // Only a hit on the leader raises the alert, so Out hitting Mo just deals damage.
        assertEquals(List.of("[Mo] took 1.0 damage from Out, health 19.0"), run("Out hit Mo"));
        run("tick 11999");
        // 11999 ticks after the alert the cooldown still holds, so even a 2-point hit passes
        // silently; one more tick lets the alert fire again.
        assertEquals(List.of("[Lea] took 2.0 damage from Out, health 16.0"), run("Out hit Lea 2"));
        run("tick");
        has(run("Out hit Lea"), "[Mo] title: ⚠ ALERTE", "[Lea] title: ⚠ ALERTE");
    }
}
