/*
 * Checks that faction data survives a save followed by a new server on the same world, and that
 * advancement records load back cleanly. The first test builds ranks, alliances, pending invites,
 * applications and requests, settings and the language. It then saves, restarts and reads
 * everything back.
 */
package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.brirofen.data.FactionAdvancements;
import com.brirofen.data.FactionAdvancements.Advancement;
import com.brirofen.lang.LangManager;
import java.util.List;
import java.util.Set;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class SavedDataTest extends ServerTest {
    @Test
    void factionsRanksAlliancesRequestsAndTheLanguageSurviveARestart() {
        run("login Alice", "login Bob", "login Carol", "login Dan", "login Gus", "login Eve", "login Zoe", "op Alice",
            "Alice /faction create Red", "Alice /faction invite Bob", "Bob /faction accept", "Alice /faction promote Bob",
            "Alice /faction invite Carol", "Carol /faction accept", "Dan /faction create Blue", "Gus /faction create Green",
            "Alice /faction ally Blue", "Dan /faction ally accept Red", "Gus /faction ally Red", "Alice /faction invite Eve",
            "Zoe /faction apply Red", "Alice /faction color aqua", "Alice /faction xpshare", "Alice /faction friendlyfire",
            "Alice /faction language en", "save");
        // The language is reset to French before the restart, so the English info output below
        // shows that the saved choice was restored.
        LangManager.setCurrentLanguage(LangManager.Language.FRENCH);
        server = new MinecraftServer(world);
        assertEquals(List.of("[console] ═══ [Red] ═══", "[console]   ★ Leader: Alice", "[console]   ▲ Officers: Bob",
            "[console]   • Members: Carol", "[console]   Total members: 3", "[console]   ⚭ Allies: Blue",
            "[console]   ⛨ Friendly fire: protected"), run("/faction info Red"));
        // These players log in again so that the uuid helper, which searches only online players,
        // can find them.
        run("login Carol", "login Eve", "login Zoe");
        assertTrue(data().isInFaction(uuid("Carol")));
        assertTrue(faction("Red").getPendingInvites().contains(uuid("Eve")));
        assertTrue(faction("Red").getPendingApplications().contains(uuid("Zoe")));
        assertTrue(data().hasAllyRequest("Green", "Red"));
        // Red's request to Blue was used up when Dan accepted, while Green's request to Red is
        // still pending.
        assertFalse(data().hasAllyRequest("Red", "Blue"));
        assertTrue(faction("Red").isXpShareEnabled());
        assertEquals("aqua", faction("Red").getColorName());
    }

    @Test
    void advancementsUnlockOnceAndLoadBackWithoutUnknownIds() {
        FactionAdvancements advancements = new FactionAdvancements();
        assertTrue(advancements.unlock(Advancement.DRAGON_KILL));
        // A second unlock of the same advancement returns false.
        assertFalse(advancements.unlock(Advancement.DRAGON_KILL));
        CompoundTag tag = advancements.save();
        // An unknown id is added to the saved string list; loading skips it and keeps only the
        // real advancement.
        tag.getList("unlocked", 8).add(StringTag.valueOf("no_such_id"));
        assertEquals(Set.of(Advancement.DRAGON_KILL), FactionAdvancements.load(tag).getUnlocked());
    }
}
