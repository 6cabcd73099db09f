package com.brirofen;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class FactionLifecycleTest extends ServerTest {
    @Test
    void listShowsNothingThenEachFoundedFaction() {
        assertEquals(List.of("[console] Aucune faction n'existe pour l'instant."), run("/faction list"));
        run("login Alice", "login Bob", "Alice /faction create Red", "Bob /faction create Blue");
        assertEquals(List.of(
            "[console] ═══ Factions (2) ═══",
            "[console]   ⚑ [Red]  Chef: Alice  Membres: 1",
            "[console]   ⚑ [Blue]  Chef: Bob  Membres: 1"), run("/faction list"));
    }
}
