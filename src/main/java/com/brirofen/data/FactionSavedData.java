/*
 * Server-wide persistent store of factions, alliances and alliance requests, kept in the
 * overworld's saved-data storage and reached through get. Factions are keyed by lower-case name,
 * and a reverse index maps each player UUID to a faction name. load rebuilds that index from the
 * loaded rosters, and createFaction, disbandFaction, addMember and removeMember keep it in step.
 * Alliances are undirected pairs stored under a sorted key, while requests are directed from|to
 * strings; both are searched by splitting at '|'. Mutators call setDirty when they change state,
 * so the game writes the data through save.
 */
package com.brirofen.data;

import com.brirofen.lang.LangManager;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.saveddata.SavedData;

public class FactionSavedData extends SavedData {

    public static final String DATA_NAME = "factions_data";

    /**
     * Keys are lower-cased names, which makes names unique regardless of case: "Red" and "red"
     * share one slot. LinkedHashMap keeps creation order for save.
     */
    private final Map<String, Faction> factions = new LinkedHashMap<>();
    /**
     * Values keep whatever case the caller passed; getPlayerFaction lower-cases the name before
     * looking it up, so that case does not matter.
     */
    private final Map<UUID, String> playerFactionMap = new HashMap<>();

    /** Stored in lower-case, sorted pair: "a|b". */
    private final Set<String> alliancePairs = new HashSet<>();

    /** Stored in lower-case as "from|to". */
    private final Set<String> allyRequestPairs = new HashSet<>();

    /**
     * computeIfAbsent returns the cached instance if there is one; otherwise it reads the stored
     * tag through load or, when none exists, builds an empty instance with the constructor. The
     * registry provider is ignored and no data-fixer type is given.
     */
    public static FactionSavedData get(MinecraftServer server) {
        return server.overworld().getDataStorage().computeIfAbsent(
            new SavedData.Factory<>(FactionSavedData::new, (tag, provider) -> load(tag), null),
            DATA_NAME
        );
    }

    public static FactionSavedData load(CompoundTag tag) {
        FactionSavedData data = new FactionSavedData();
        // Type 10 selects compound entries, and each faction is re-keyed by its lower-cased name.
        ListTag list = tag.getList("factions", 10);
        for (int i = 0; i < list.size(); i++) {
            Faction f = Faction.load(list.getCompound(i));
            data.factions.put(f.getName().toLowerCase(), f);
        }
        // Runs only after all factions are in place, because the index is derived entirely from
        // their rosters.
        data.rebuildPlayerMap();

        // Loading also sets the global language in LangManager, so this data overrides whatever
        // language was active; when fromCode returns null, the language is left unchanged.
        if (tag.contains("language")) {
            LangManager.Language lang = LangManager.Language.fromCode(tag.getString("language"));
            if (lang != null) LangManager.setCurrentLanguage(lang);
        }

        // Alliance and request strings are copied verbatim in the lower-case form in which they
        // were saved.
        if (tag.contains("alliances")) {
            ListTag alliancesTag = tag.getList("alliances", 8);
            for (int i = 0; i < alliancesTag.size(); i++) {
                data.alliancePairs.add(alliancesTag.getString(i));
            }
        }
        if (tag.contains("allyRequests")) {
            ListTag requestsTag = tag.getList("allyRequests", 8);
            for (int i = 0; i < requestsTag.size(); i++) {
                data.allyRequestPairs.add(requestsTag.getString(i));
            }
        }
        return data;
    }

    @Override
    public CompoundTag save(CompoundTag tag, HolderLookup.Provider registries) {
        ListTag list = new ListTag();
        factions.values().forEach(f -> list.add(f.save()));
        tag.put("factions", list);
        // The current language is global state, so it is saved alongside the faction data and
        // restored by load.
        tag.putString("language", LangManager.getCurrentLanguage().getCode());

        ListTag alliancesTag = new ListTag();
        alliancePairs.forEach(p -> alliancesTag.add(StringTag.valueOf(p)));
        tag.put("alliances", alliancesTag);

        ListTag requestsTag = new ListTag();
        allyRequestPairs.forEach(p -> requestsTag.add(StringTag.valueOf(p)));
        tag.put("allyRequests", requestsTag);

        return tag;
    }

    /**
     * Clears the index and then re-adds every leader, officer and member; if one UUID appears in
     * two factions, the later faction in map order wins.
     */
    private void rebuildPlayerMap() {
        playerFactionMap.clear();
        for (Faction f : factions.values()) {
            playerFactionMap.put(f.getLeaderId(), f.getName());
            f.getOfficers().keySet().forEach(u -> playerFactionMap.put(u, f.getName()));
            f.getMembers().keySet().forEach(u -> playerFactionMap.put(u, f.getName()));
        }
    }

    public Map<String, Faction> getFactions() { return factions; }

    public Faction getFactionByName(String name) {
        return factions.get(name.toLowerCase());
    }

    public Faction getPlayerFaction(UUID uuid) {
        String name = playerFactionMap.get(uuid);
        return name == null ? null : factions.get(name.toLowerCase());
    }

    public boolean isInFaction(UUID uuid) {
        return playerFactionMap.containsKey(uuid);
    }

    public boolean createFaction(String name, UUID leaderId, String leaderName) {
        // Fails without changing anything when the name is already taken in any case or the leader
        // already belongs to a faction; the faction keeps the name's original case, while the map
        // key is lower-cased.
        if (factions.containsKey(name.toLowerCase())) return false;
        if (playerFactionMap.containsKey(leaderId)) return false;
        Faction f = new Faction(name, leaderId, leaderName);
        factions.put(name.toLowerCase(), f);
        playerFactionMap.put(leaderId, name);
        setDirty();
        return true;
    }

    public boolean disbandFaction(String name) {
        Faction f = factions.remove(name.toLowerCase());
        if (f == null) return false;
        playerFactionMap.remove(f.getLeaderId());
        // Every member of the faction is dropped from the index, so afterwards they count as
        // factionless.
        f.getOfficers().keySet().forEach(playerFactionMap::remove);
        f.getMembers().keySet().forEach(playerFactionMap::remove);

        // Clean up alliance state referencing the disbanded faction (any case)
        String lc = name.toLowerCase();
        // Matches either side of each pair, so alliances, and requests in both directions, that
        // name this faction are removed.
        alliancePairs.removeIf(p -> pairContains(p, lc));
        allyRequestPairs.removeIf(p -> pairContains(p, lc));
        setDirty();
        return true;
    }

    private static boolean pairContains(String pair, String lcName) {
        // Splits at the first '|'; for example, "blue|red" checked against "red" matches the right
        // side, while a string with no '|' never matches.
        int sep = pair.indexOf('|');
        if (sep < 0) return false;
        return pair.substring(0, sep).equals(lcName) || pair.substring(sep + 1).equals(lcName);
    }

    /** Returns the canonical (lower-case, sorted) key for a pair of faction names. */
    private static String pairKey(String a, String b) {
        String la = a.toLowerCase();
        String lb = b.toLowerCase();
        // Sorting makes the key independent of argument order: ("Red", "blue") and ("blue", "Red")
        // both give "blue|red".
        return la.compareTo(lb) < 0 ? la + "|" + lb : lb + "|" + la;
    }

    public boolean areAllied(String a, String b) {
        return alliancePairs.contains(pairKey(a, b));
    }

    public boolean hasAllyRequest(String from, String to) {
        // Requests are directional: "red|blue" records red asking blue, so hasAllyRequest("blue",
        // "red") is false for that entry.
        return allyRequestPairs.contains(from.toLowerCase() + "|" + to.toLowerCase());
    }

    public void addAllyRequest(String from, String to) {
        allyRequestPairs.add(from.toLowerCase() + "|" + to.toLowerCase());
        setDirty();
    }

    public void removeAllyRequest(String from, String to) {
        if (allyRequestPairs.remove(from.toLowerCase() + "|" + to.toLowerCase())) {
            setDirty();
        }
    }

    /**
     * Forming the alliance also deletes any pending request between the two factions, in either
     * direction.
     */
    public void addAlliance(String a, String b) {
        alliancePairs.add(pairKey(a, b));
        allyRequestPairs.remove(a.toLowerCase() + "|" + b.toLowerCase());
        allyRequestPairs.remove(b.toLowerCase() + "|" + a.toLowerCase());
        setDirty();
    }

    /**
     * Returns whether the pair existed; setDirty is skipped when nothing was removed.
     */
    public boolean removeAlliance(String a, String b) {
        boolean removed = alliancePairs.remove(pairKey(a, b));
        if (removed) setDirty();
        return removed;
    }

    /** Returns lower-case names of all directly-allied factions for {@code name}. */
    public Set<String> getDirectAllies(String name) {
        // Scans every stored pair and takes the other half of each pair that contains the name, so
        // the cost grows with the total number of alliances.
        String lc = name.toLowerCase();
        Set<String> allies = new HashSet<>();
        for (String pair : alliancePairs) {
            int sep = pair.indexOf('|');
            if (sep < 0) continue;
            String x = pair.substring(0, sep);
            String y = pair.substring(sep + 1);
            if (x.equals(lc))      allies.add(y);
            else if (y.equals(lc)) allies.add(x);
        }
        return allies;
    }

    /** All factions transitively allied (BFS) with {@code name}, lower-case names sorted. */
    public List<String> getAllianceGroup(String name) {
        // Breadth-first walk from the start name; visited.add returns false for names already
        // seen, so cycles in the alliance graph do not loop. With red-blue and blue-green allied,
        // "red" yields [blue, green, red]. The start name is always included, even when it has no
        // allies.
        String start = name.toLowerCase();
        Set<String> visited = new HashSet<>();
        Deque<String> queue = new ArrayDeque<>();
        visited.add(start);
        queue.add(start);
        while (!queue.isEmpty()) {
            String current = queue.poll();
            for (String ally : getDirectAllies(current)) {
                if (visited.add(ally)) queue.add(ally);
            }
        }
        List<String> group = new ArrayList<>(visited);
        Collections.sort(group);
        return group;
    }

    public boolean inSameGroup(String a, String b) {
        // Because the group always contains its start name, a faction is always in the same group
        // as itself.
        return getAllianceGroup(a).contains(b.toLowerCase());
    }

    /** Live {@link Faction} objects for every member of the alliance group. */
    public List<Faction> getAllianceGroupFactions(Faction f) {
        // Names with no matching faction are skipped; the list includes f itself when f is stored
        // under its own name.
        List<Faction> result = new ArrayList<>();
        for (String name : getAllianceGroup(f.getName())) {
            Faction member = factions.get(name);
            if (member != null) result.add(member);
        }
        return result;
    }

    /**
     * Returns false when no faction has that name; otherwise the player is added as a plain member
     * and indexed, and their pending invite and application to this faction are cleared.
     */
    public boolean addMember(String factionName, UUID uuid, String playerName) {
        Faction f = getFactionByName(factionName);
        if (f == null) return false;
        f.addMember(uuid, playerName);
        playerFactionMap.put(uuid, factionName);
        f.getPendingInvites().remove(uuid);
        f.getPendingApplications().remove(uuid);
        setDirty();
        return true;
    }

    public boolean removeMember(UUID uuid) {
        // Finds the faction through the index, so a UUID with no index entry returns false.
        Faction f = getPlayerFaction(uuid);
        if (f == null) return false;
        f.removeMember(uuid);
        playerFactionMap.remove(uuid);
        setDirty();
        return true;
    }

    /**
     * Lets callers that edit a Faction directly, through its setters or live collections, mark the
     * data for saving, because those edits do not set the dirty flag themselves.
     */
    public void markDirty() { setDirty(); }
}
