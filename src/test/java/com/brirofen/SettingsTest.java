/*
 * Tests the settings only the leader may change, and the language only an operator may change,
 * which applies server-wide: XP sharing, faction color and friendly-fire protection. Each toggle
 * runs twice to see it switch on and then off. Each setting also refuses a player who is not the
 * leader.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirofen.lang.LangManager;
import java.util.List;
import org.junit.jupiter.api.Test;

class SettingsTest extends ServerTest {
    @Test
    void onlyAnOperatorSwitchesTheLanguageForEveryone() {
        run("login Alice", "login Bob", "login Carol", "op Alice", "op Carol");
        // Bob is not an operator, so the language word is out of his reach and the dispatcher
        // answers with its generic error.
        assertEquals(List.of("[Bob] Unknown or incomplete command"), run("Bob /faction language en"));
        assertEquals(LangManager.Language.FRENCH, LangManager.getCurrentLanguage());
        assertEquals(List.of("[Alice] ✔ Language changed to English.", "[Carol] [Alice: ✔ Language changed to English.]",
            "[console] [Alice: ✔ Language changed to English.]"), run("Alice /faction language en"));
        // The switch applies to every player, so Bob's unrelated error now comes in English.
        assertEquals(List.of("[Bob] ✖ You are not in any faction."), run("Bob /faction leave"));
        // An invalid code leaves English in place; the reset to French after each test restores
        // the default for the next one.
        assertEquals(List.of("[Alice] ✖ Invalid language. Use: french / english"), run("Alice /faction language xx"));
        assertEquals(LangManager.Language.ENGLISH, LangManager.getCurrentLanguage());
    }

    @Test
    void theLeaderTogglesXpShare() {
        run("login Alice", "login Bob", "Alice /faction create Red", "Alice /faction invite Bob", "Bob /faction accept");
        assertEquals(List.of("[Alice] ✔ Le partage d'XP est maintenant activé pour [Red]. Les membres proches"
            + " recevront 10% de l'XP gagnée."), run("Alice /faction xpshare"));
        assertTrue(faction("Red").isXpShareEnabled());
        assertEquals(List.of("[Alice] ✔ Le partage d'XP est maintenant désactivé pour [Red]."), run("Alice /faction xpshare"));
        assertFalse(faction("Red").isXpShareEnabled());
        assertEquals(List.of("[Bob] ✖ Seul le chef peut activer/désactiver le partage d'XP."), run("Bob /faction xpshare"));
    }

    @Test
    void colorTintsTheTeamPrefixAndResetFallsBackToGold() {
        run("login Alice", "login Bob", "Alice /faction create Red", "Alice /faction invite Bob", "Bob /faction accept");
        assertEquals(List.of("[Alice] ✔ Couleur de la faction changée : [Red]"), run("Alice /faction color aqua"));
        // aqua gives the prefix code §b, and after a reset the stored color name is gold with the
        // prefix §6.
        assertEquals(List.of("[console] team fac_1b891 [Alice, Bob] prefix §b[Red] §r"), run("teams"));
        run("Alice /faction color reset");
        assertEquals("gold", faction("Red").getColorName());
        assertEquals(List.of("[console] team fac_1b891 [Alice, Bob] prefix §6[Red] §r"), run("teams"));
        // Bob is refused even for a valid color name.
        assertEquals(List.of("[Bob] ✖ Seul le chef peut changer la couleur de la faction."), run("Bob /faction color red"));
    }

    @Test
    void theLeaderTogglesFriendlyFireAndTheMembersAreTold() {
        run("login Alice", "login Bob", "login Zoe", "Alice /faction create Red", "Alice /faction invite Bob",
            "Bob /faction accept");
        String on = "⛨ Protection friendly fire activée pour [Red] : les membres ne peuvent plus se blesser entre eux,"
            + " ni avec les alliés qui l'activent aussi.";
        // Both toggle notices go to every member, while Zoe, outside the faction, hears nothing.
        assertEquals(List.of("[Alice] " + on, "[Bob] " + on), run("Alice /faction friendlyfire"));
        assertTrue(faction("Red").isFriendlyFireProtected());
        String off = "⛨ Protection friendly fire désactivée pour [Red].";
        assertEquals(List.of("[Alice] " + off, "[Bob] " + off), run("Alice /faction friendlyfire"));
        assertFalse(faction("Red").isFriendlyFireProtected());
        assertEquals(List.of("[Bob] ✖ Seul le chef peut faire ça."), run("Bob /faction friendlyfire"));
    }
}
