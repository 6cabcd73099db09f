/*
 * Drives alliance handling through console lines and checks the exact messages each player
 * receives. An alliance forms when a leader accepts a request or answers it with a request back.
 * Alliance chat reaches every faction joined through a chain of alliances. The rules test leaves
 * one pending request from Red to Blue and checks each refusal before and after Bob accepts it.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import org.junit.jupiter.api.Test;

class AllianceTest extends ServerTest {
    @Test
    void allianceChatReachesTheWholeAllianceGroupAndNobodyElse() {
        // Red–Blue and Blue–Green are each joined by a request and a request back, while Red and
        // Green are never allied directly; Gray has no ally and Zoe has no faction.
        run("login Alice", "login Bob", "login Gus", "login Pat", "login Zoe", "login Carol",
            "Alice /faction create Red", "Bob /faction create Blue", "Gus /faction create Green",
            "Pat /faction create Gray", "Alice /faction invite Carol", "Carol /faction accept",
            "Alice /faction ally Blue", "Bob /faction ally Red", "Gus /faction ally Blue", "Bob /faction ally Green");
        String line = "⚭ [Red] • Carol: hello all";
        // Gus receives Carol's message although Green is allied only with Blue, so the chat spans
        // the chain Red–Blue–Green, while Pat and Zoe get nothing.
        assertEquals(List.of("[Alice] " + line, "[Bob] " + line, "[Gus] " + line, "[Carol] " + line),
            run("Carol /faction ac hello all"));
        assertEquals(List.of("[Zoe] ✖ Vous n'êtes dans aucune faction."), run("Zoe /faction ac hi"));
    }

    @Test
    void allyRequestsAreAcceptedDeniedRemovedOrMetByARequestBack() {
        run("login Alice", "login Bob", "login Gus", "Alice /faction create Red", "Bob /faction create Blue",
            "Gus /faction create Green");
        assertEquals(List.of("[Alice] ✔ Demande d'alliance envoyée à [Blue]. Leur chef doit l'accepter avec"
            + " /faction ally accept Red.", "[Bob] ⚭ La faction [Red] vous propose une alliance ! Tapez /faction ally"
            + " accept Red pour accepter, ou /faction ally deny Red pour refuser."), run("Alice /faction ally Blue"));
        String formed = "⚭ Alliance formée entre [Blue] et [Red] ! Pings et chat d'alliance sont maintenant partagés.";
        // Accepting with the lower-case name works, and this notice names the accepting faction
        // first, here Blue before Red.
        assertEquals(List.of("[Bob] " + formed, "[Alice] " + formed), run("Bob /faction ally accept red"));
        assertTrue(data().areAllied("Red", "Blue"));
        run("Gus /faction ally Red");
        assertEquals(List.of("[Alice] ✔ Demande d'alliance de [Green] refusée.",
            "[Gus] ✖ [Red] a refusé votre demande d'alliance."), run("Alice /faction ally deny Green"));
        assertFalse(data().hasAllyRequest("Green", "Red"));
        run("Gus /faction ally Red");
        // A request back from Red to Green's pending request forms the alliance with no accept
        // step, and this notice names the answering faction, Red, first.
        has(run("Alice /faction ally Green"), "[Gus] ⚭ Alliance formée entre [Red] et [Green] ! Pings et chat"
            + " d'alliance sont maintenant partagés.");
        assertTrue(data().areAllied("Green", "Red"));
        assertEquals(List.of("[Alice] ⚭ L'alliance entre [Red] et [Blue] est rompue.",
            "[Bob] ⚭ L'alliance entre [Red] et [Blue] est rompue."), run("Alice /faction ally remove Blue"));
        assertFalse(data().areAllied("Red", "Blue"));
        // Once the Red–Blue alliance is broken, only Green is left in Red's allies line.
        has(run("/faction info Red"), "[console]   ⚭ Alliés: Green");
    }

    @Test
    void allianceCommandsFollowTheirRules() {
        run("login Alice", "login Bob", "login Gus", "login Carol", "Alice /faction create Red", "Bob /faction create Blue",
            "Gus /faction create Green", "Alice /faction invite Carol", "Carol /faction accept",
            "Alice /faction ally Blue");
        assertEquals(List.of("[Carol] ✖ Seul le chef peut gérer les alliances."), run("Carol /faction ally Green"));
        assertEquals(List.of("[Alice] ✖ La faction \"Nope\" n'existe pas."), run("Alice /faction ally Nope"));
        // The check for Alice's own faction ignores case, so red is refused as her own Red.
        assertEquals(List.of("[Alice] ✖ Vous ne pouvez pas vous allier avec votre propre faction."), run("Alice /faction ally red"));
        assertEquals(List.of("[Alice] ✖ Une demande d'alliance est déjà en attente pour [Blue]."), run("Alice /faction ally Blue"));
        assertEquals(List.of("[Gus] ✖ Aucune demande d'alliance de [Red]."), run("Gus /faction ally accept Red"));
        assertEquals(List.of("[Gus] ✖ Aucune demande d'alliance de [Red]."), run("Gus /faction ally deny Red"));
        assertEquals(List.of("[Gus] ✖ Vous n'êtes pas allié avec [Red]."), run("Gus /faction ally remove Red"));
        run("Bob /faction ally accept Red");
        assertEquals(List.of("[Alice] ✖ Vos factions sont déjà alliées."), run("Alice /faction ally Blue"));
        // Bob's second accept reports the existing alliance rather than a missing request.
        assertEquals(List.of("[Bob] ✖ Vos factions sont déjà alliées."), run("Bob /faction ally accept Red"));
        // The accept word alone reaches a node with no command, so the dispatcher fails with its
        // generic message.
        assertEquals(List.of("[Alice] Unknown or incomplete command"), run("Alice /faction ally accept"));
    }
}
