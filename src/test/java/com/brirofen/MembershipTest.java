/*
 * Tests how players join, rise, fall and leave within a faction, each through console lines whose
 * replies are compared exactly. A player joins by invite then accept, or by apply then acceptapply
 * from an officer or the leader. Kick, leave, promote, demote and transfer each enforce rank
 * limits. Most tests start from the shared Red setup below.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirofen.data.Faction.Rank;
import java.util.List;
import org.junit.jupiter.api.Test;

class MembershipTest extends ServerTest {
    /** Red: Alice leads, Bob and Carol are officers, Dan is a member; Zoe has no faction. */
    private void redWithRanks() {
        // All five log in first, because the uuid helper finds players only among those online.
        run("login Alice", "login Bob", "login Carol", "login Dan", "login Zoe", "Alice /faction create Red");
        // Each player is invited and accepts in turn, so all three start as plain members before
        // the two promotions.
        for (String name : List.of("Bob", "Carol", "Dan")) run("Alice /faction invite " + name, name + " /faction accept");
        run("Alice /faction promote Bob", "Alice /faction promote Carol");
    }

    @Test
    void anInvitedPlayerJoinsOnAcceptButAMemberCannotInvite() {
        run("login Alice", "login Bob", "login Carol", "Alice /faction create Red");
        assertEquals(List.of("[Alice] ✔ Invitation envoyée à Bob.", "[Bob] ✉ Vous avez été invité dans la faction"
            + " [Red] par Alice. Tapez /faction accept pour rejoindre."), run("Alice /faction invite Bob"));
        // The join notice goes to the whole faction, the new member included.
        assertEquals(List.of("[Alice] ✔ Bob a rejoint [Red] !", "[Bob] ✔ Bob a rejoint [Red] !"), run("Bob /faction accept"));
        assertEquals(Rank.MEMBER, faction("Red").getRank(uuid("Bob")));
        assertEquals(List.of("[Bob] ✖ Seuls les officiers et le chef peuvent inviter."), run("Bob /faction invite Carol"));
    }

    @Test
    void inviteAndAcceptFollowTheirRules() {
        redWithRanks();
        run("login Eve", "login Gus", "Gus /faction create Green");
        // Bob, an officer, may invite, but not a player who is already in another faction.
        assertEquals(List.of("[Bob] ✖ Gus est déjà dans une faction."), run("Bob /faction invite Gus"));
        has(run("Bob /faction invite Eve"), "[Bob] ✔ Invitation envoyée à Eve.");
        // Invitations are tracked per faction, so a second officer cannot invite Eve again.
        assertEquals(List.of("[Carol] ✖ Ce joueur a déjà été invité."), run("Carol /faction invite Eve"));
        assertEquals(List.of("[Zoe] ✖ Vous n'avez aucune invitation en attente."), run("Zoe /faction accept"));
        assertEquals(List.of("[Zoe] ✖ Vous n'êtes dans aucune faction."), run("Zoe /faction invite Eve"));
        run("Gus /faction invite Dan");
        // Dan's accept fails on his existing membership, and he stays a member of Red.
        assertEquals(List.of("[Dan] ✖ Vous êtes déjà dans une faction !"), run("Dan /faction accept"));
        assertEquals(Rank.MEMBER, faction("Red").getRank(uuid("Dan")));
    }

    @Test
    void anApplicantJoinsWhenAnOfficerAccepts() {
        redWithRanks();
        String notice = "📋 Zoe postule dans [Red]. Utilisez /faction acceptapply Zoe pour accepter.";
        assertEquals(List.of("[Zoe] ✔ Candidature envoyée à [Red]. Attendez qu'un officier l'accepte.",
            "[Alice] " + notice, "[Bob] " + notice, "[Carol] " + notice), run("Zoe /faction apply red"));
        has(run("Carol /faction acceptapply Zoe"), "[Dan] ✔ Zoe a rejoint [Red] !",
            "[Zoe] ✔ Votre candidature dans [Red] a été acceptée !");
        assertEquals(Rank.MEMBER, faction("Red").getRank(uuid("Zoe")));
        assertTrue(faction("Red").getPendingApplications().isEmpty());
    }

    @Test
    void applyAndAcceptApplyFollowTheirRules() {
        redWithRanks();
        assertEquals(List.of("[Zoe] ✖ La faction \"Blue\" n'existe pas."), run("Zoe /faction apply Blue"));
        run("Zoe /faction apply Red");
        assertEquals(List.of("[Zoe] ✖ Vous avez déjà postulé dans cette faction."), run("Zoe /faction apply Red"));
        assertEquals(List.of("[Dan] ✖ Vous êtes déjà dans une faction !"), run("Dan /faction apply Red"));
        assertEquals(List.of("[Dan] ✖ Seuls les officiers et le chef peuvent accepter des candidatures."),
            run("Dan /faction acceptapply Zoe"));
        run("login Eve");
        // Eve is online but never applied, so acceptapply has nothing to accept.
        assertEquals(List.of("[Bob] ✖ Eve n'a pas postulé dans votre faction."), run("Bob /faction acceptapply Eve"));
        assertFalse(data().isInFaction(uuid("Zoe")));
        run("login Gus", "Gus /faction create Green", "Gus /faction invite Zoe", "Zoe /faction accept");
        // Zoe's application to Red is still pending when she joins Green, so acceptapply refuses
        // and Red stays without her.
        assertEquals(List.of("[Bob] ✖ Zoe est déjà dans une faction."), run("Bob /faction acceptapply Zoe"));
        assertFalse(faction("Red").isMember(uuid("Zoe")));
    }

    @Test
    void theLeaderKicksButAnOfficerCannotKickAnOfficer() {
        redWithRanks();
        // An officer may kick only plain members, so Bob cannot kick Carol, but the leader can.
        assertEquals(List.of("[Bob] ✖ Un officier ne peut expulser que des membres simples."), run("Bob /faction kick Carol"));
        String kicked = "✖ Carol a été expulsé de [Red].";
        assertEquals(List.of("[Alice] " + kicked, "[Bob] " + kicked, "[Dan] " + kicked,
            "[Carol] ✖ Vous avez été expulsé de la faction [Red]."), run("Alice /faction kick Carol"));
        assertFalse(data().isInFaction(uuid("Carol")));
    }

    @Test
    void kickFollowsItsRules() {
        redWithRanks();
        assertEquals(List.of("[Alice] ✖ Vous ne pouvez pas vous expulser vous-même."), run("Alice /faction kick Alice"));
        assertEquals(List.of("[Alice] ✖ Zoe n'est pas dans votre faction."), run("Alice /faction kick Zoe"));
        // Demoting Carol makes her a plain member, so the refusal below comes from Dan's own rank,
        // not from Carol's.
        run("Alice /faction demote Carol");
        assertEquals(List.of("[Dan] ✖ Vous n'avez pas les permissions pour expulser quelqu'un."), run("Dan /faction kick Carol"));
        has(run("Bob /faction kick Dan"), "[Dan] ✖ Vous avez été expulsé de la faction [Red].");
        // After Dan is kicked, Alice, Bob and Carol remain.
        assertEquals(3, faction("Red").getTotalMembers());
    }

    @Test
    void aMemberLeavesButTheLeaderCannot() {
        redWithRanks();
        assertEquals(List.of("[Dan] ✔ Vous avez quitté la faction [Red].", "[Alice] ↩ Dan a quitté [Red].",
            "[Bob] ↩ Dan a quitté [Red].", "[Carol] ↩ Dan a quitté [Red]."), run("Dan /faction leave"));
        assertFalse(data().isInFaction(uuid("Dan")));
        List<String> refused = run("Alice /faction leave");
        assertEquals(1, refused.size());
        // Only the opening of the leader's refusal is compared, so the text after it may differ.
        assertTrue(refused.get(0).startsWith("[Alice] ✖ Le chef ne peut pas quitter sa faction."));
        assertEquals(Rank.LEADER, faction("Red").getRank(uuid("Alice")));
    }

    @Test
    void theLeaderPromotesAMemberAndDemotesAnOfficer() {
        redWithRanks();
        // Promotion moves a member up to officer and demotion moves an officer back, and other
        // members are told of both.
        has(run("Alice /faction promote Dan"), "[Dan] ▲ Dan est maintenant Officier de [Red] !");
        assertEquals(Rank.OFFICER, faction("Red").getRank(uuid("Dan")));
        has(run("Alice /faction demote Bob"), "[Carol] ▼ Bob est de retour Membre dans [Red].");
        assertEquals(Rank.MEMBER, faction("Red").getRank(uuid("Bob")));
    }

    @Test
    void promoteAndDemoteFollowTheirRules() {
        redWithRanks();
        assertEquals(List.of("[Bob] ✖ Seul le chef peut promouvoir."), run("Bob /faction promote Dan"));
        assertEquals(List.of("[Bob] ✖ Seul le chef peut rétrograder."), run("Bob /faction demote Carol"));
        assertEquals(List.of("[Alice] ✖ Zoe n'est pas dans votre faction."), run("Alice /faction promote Zoe"));
        // Promote applies only to plain members, and demote applies only to officers.
        assertEquals(List.of("[Alice] ✖ Bob n'est pas un membre simple."), run("Alice /faction promote Bob"));
        assertEquals(List.of("[Alice] ✖ Dan n'est pas officier."), run("Alice /faction demote Dan"));
        assertEquals(Rank.LEADER, faction("Red").getRank(uuid("Alice")));
    }

    @Test
    void transferMakesTheOldLeaderAnOfficer() {
        redWithRanks();
        has(run("Alice /faction transfer Dan"), "[Bob] ★ Dan est le nouveau chef de [Red] !");
        // Transfer swaps the ranks: Dan becomes leader, Alice drops to officer, and the head count
        // stays at four.
        assertEquals(Rank.LEADER, faction("Red").getRank(uuid("Dan")));
        assertEquals(Rank.OFFICER, faction("Red").getRank(uuid("Alice")));
        assertEquals(4, faction("Red").getTotalMembers());
        // Alice is no longer leader, so she loses the right to transfer.
        assertEquals(List.of("[Alice] ✖ Seul le chef peut transférer le leadership."), run("Alice /faction transfer Bob"));
        assertEquals(List.of("[Dan] ✖ Zoe n'est pas dans votre faction."), run("Dan /faction transfer Zoe"));
    }

    @Test
    void applyCompletesFactionNamesIgnoringCase() {
        run("login Alice", "login Bob", "login Carol", "login Zoe", "Alice /faction create Red",
            "Bob /faction create Blue", "Carol /faction create rouge");
        // Completion matches the typed R against faction names without regard to case, so Red and
        // rouge match and Blue does not.
        assertEquals(List.of("[Zoe] completions: [Red, rouge]"), run("Zoe tab /faction apply R"));
    }
}
