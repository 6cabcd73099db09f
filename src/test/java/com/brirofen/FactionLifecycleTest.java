/*
 * Covers founding, disbanding, viewing and listing factions through console lines. Creation is
 * checked against name length, allowed characters, duplicate names in any case and existing
 * membership. Disbanding is checked for which alliances and requests it removes. The info and list
 * output is compared line by line, both for a player and for the console.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirofen.data.Faction;
import java.util.Collections;
import java.util.List;
import org.junit.jupiter.api.Test;

class FactionLifecycleTest extends ServerTest {
    @Test
    void createFoundsAndAnnouncesAFactionButRefusesAOneLetterName() {
        run("login Alice", "login Bob");
        String founded = "⚑ La faction [Red] a été fondée par Alice !";
        // The founding notice goes to the console and every online player, not only the founder.
        assertEquals(List.of("[console] " + founded, "[Alice] " + founded, "[Bob] " + founded),
            run("Alice /faction create Red"));
        // Lookup by name ignores case, so red finds Red.
        assertEquals(Faction.Rank.LEADER, faction("red").getRank(uuid("Alice")));
        assertEquals(List.of("[Bob] ✖ Le nom doit faire entre 2 et 20 caractères."), run("Bob /faction create B"));
        assertNull(faction("B"));
    }

    @Test
    void createRefusesOtherCharactersTakenNamesAndMembers() {
        run("login Alice", "login Bob", "Alice /faction create Red");
        assertEquals(List.of("[Bob] ✖ Le nom ne peut contenir que des lettres, chiffres, _ et -."),
            run("Bob /faction create Re.d"));
        // RED clashes with Red because the duplicate check ignores case.
        assertEquals(List.of("[Bob] ✖ Une faction avec ce nom existe déjà !"), run("Bob /faction create RED"));
        assertEquals(List.of("[Alice] ✖ Vous êtes déjà dans une faction !"), run("Alice /faction create Blue"));
        assertEquals(1, data().getFactions().size());
    }

    @Test
    void disbandTellsTheMembersAndDropsOnlyItsOwnAlliancesAndRequests() {
        // Red and Blue are allied, Blue and Redd are allied, and Red has a pending request to
        // Redd.
        run("login Alice", "login Carol", "login Bob", "login Dan", "Alice /faction create Red",
            "Alice /faction invite Carol", "Carol /faction accept", "Bob /faction create Blue",
            "Dan /faction create Redd", "Alice /faction ally Blue", "Bob /faction ally Red",
            "Dan /faction ally Blue", "Bob /faction ally Redd", "Alice /faction ally Redd");
        assertEquals(List.of("[Carol] ✖ Seul le chef peut dissoudre la faction."), run("Carol /faction disband"));
        List<String> received = run("Alice /faction disband");
        // Carol, a member of Red, receives the notice twice, and Dan, leader of Redd, receives it
        // once.
        assertEquals(2, Collections.frequency(received, "[Carol] ☠ La faction [Red] a été dissoute."));
        assertEquals(1, Collections.frequency(received, "[Dan] ☠ La faction [Red] a été dissoute."));
        assertNull(faction("Red"));
        assertFalse(data().isInFaction(uuid("Carol")));
        assertFalse(data().areAllied("Red", "Blue"));
        assertFalse(data().hasAllyRequest("Red", "Redd"));
        // Redd keeps its alliance with Blue although its name begins with Red, so disbanding
        // touches only the exact faction.
        assertTrue(data().areAllied("Blue", "Redd"));
    }

    @Test
    void infoShowsAPlayersOwnFactionAndANamedOneToTheConsole() {
        run("login Alice", "login Bob", "login Carol", "login Zoe", "Alice /faction create Red",
            "Alice /faction invite Bob", "Bob /faction accept", "Alice /faction invite Carol",
            "Carol /faction accept", "Alice /faction promote Carol");
        // With no allies the block has no allies line, officers and plain members are listed
        // apart, and the total counts all three.
        assertEquals(List.of("[Bob] ═══ [Red] ═══", "[Bob]   ★ Chef: Alice", "[Bob]   ▲ Officiers: Carol",
            "[Bob]   • Membres: Bob", "[Bob]   Effectif total: 3", "[Bob]   ⛨ Friendly fire: autorisé"),
            run("Bob /faction info"));
        // The console must name a faction, and the name matches without regard to case.
        assertEquals(List.of("[console] ═══ [Red] ═══", "[console]   ★ Chef: Alice", "[console]   ▲ Officiers: Carol",
            "[console]   • Membres: Bob", "[console]   Effectif total: 3", "[console]   ⛨ Friendly fire: autorisé"),
            run("/faction info red"));
        assertEquals(List.of("[console] ✖ La faction \"Nope\" n'existe pas."), run("/faction info Nope"));
        assertEquals(List.of("[Zoe] ✖ Vous n'êtes dans aucune faction. Utilisez /faction list pour voir les factions"
            + " disponibles."), run("Zoe /faction info"));
    }

    @Test
    void listShowsNothingThenEachFoundedFaction() {
        assertEquals(List.of("[console] Aucune faction n'existe pour l'instant."), run("/faction list"));
        run("login Alice", "login Bob", "Alice /faction create Red", "Bob /faction create Blue");
        // Red comes before Blue, the order they were founded in, under a header that gives the
        // count.
        assertEquals(List.of(
            "[console] ═══ Factions (2) ═══",
            "[console]   ⚑ [Red]  Chef: Alice  Membres: 1",
            "[console]   ⚑ [Blue]  Chef: Bob  Membres: 1"), run("/faction list"));
    }
}
