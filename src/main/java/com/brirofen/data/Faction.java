/*
 * Holds one faction's roster and settings in memory and converts them to and from an NBT
 * CompoundTag. The leader is kept in its own fields, while officers and members live in two
 * separate name-by-UUID maps. A UUID's rank is decided by which of these three places holds it,
 * and promote, demote and transfer move entries between them. The collection getters hand out the
 * live fields, so callers change them directly. save writes every field, and load rebuilds a
 * Faction through the private no-argument constructor.
 */
package com.brirofen.data;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

public class Faction {

    /**
     * Each rank carries a display label that is separate from its enum constant name.
     */
    public enum Rank {
        LEADER("Chef"),
        OFFICER("Officier"),
        MEMBER("Membre");

        private final String displayName;

        Rank(String displayName) {
            this.displayName = displayName;
        }

        public String getDisplayName() {
            return displayName;
        }
    }

    private String name;
    private UUID leaderId;
    private String leaderName;
    /**
     * Both maps store UUID to player name; LinkedHashMap keeps insertion order, and save writes
     * the entries out in that order.
     */
    private final Map<UUID, String> officers = new LinkedHashMap<>();
    private final Map<UUID, String> members = new LinkedHashMap<>();
    /**
     * UUIDs with an open invite or application to this faction; save and load persist them as
     * string lists.
     */
    private final Set<UUID> pendingInvites = new HashSet<>();
    private final Set<UUID> pendingApplications = new HashSet<>();
    private boolean xpShareEnabled = false;
    /**
     * Stored as a ChatFormatting name rather than the enum, and checked only when getColor is
     * called.
     */
    private String colorName = "gold";
    private boolean friendlyFireProtection = false;

    public Faction(String name, UUID leaderId, String leaderName) {
        this.name = name;
        this.leaderId = leaderId;
        this.leaderName = leaderName;
    }

    /**
     * Used only by load, which assigns the fields from the tag.
     */
    private Faction() {}

    public String getName() { return name; }
    public UUID getLeaderId() { return leaderId; }
    public String getLeaderName() { return leaderName; }
    /**
     * These return the live collections, not copies, so any change made through them alters this
     * faction directly.
     */
    public Map<UUID, String> getOfficers() { return officers; }
    public Map<UUID, String> getMembers() { return members; }
    public Set<UUID> getPendingInvites() { return pendingInvites; }
    public Set<UUID> getPendingApplications() { return pendingApplications; }
    public boolean isXpShareEnabled() { return xpShareEnabled; }
    public void setXpShareEnabled(boolean enabled) { this.xpShareEnabled = enabled; }

    /**
     * An unknown name gives null and a non-colour code such as "bold" fails isColor; both cases
     * fall back to GOLD.
     */
    public ChatFormatting getColor() {
        ChatFormatting c = ChatFormatting.getByName(colorName);
        return (c != null && c.isColor()) ? c : ChatFormatting.GOLD;
    }
    public String getColorName() { return colorName; }
    public void setColorName(String colorName) { this.colorName = colorName; }

    public boolean isFriendlyFireProtected() { return friendlyFireProtection; }
    public void setFriendlyFireProtected(boolean value) { this.friendlyFireProtection = value; }

    /**
     * Builds a fresh set on each call; the leader is added explicitly because it is in neither
     * map, and the set absorbs any duplicates.
     */
    public Set<UUID> getAllMemberUUIDs() {
        Set<UUID> all = new HashSet<>();
        all.add(leaderId);
        all.addAll(officers.keySet());
        all.addAll(members.keySet());
        return all;
    }

    /**
     * Checks the leader field first, then both maps; uuid must be non-null because equals is
     * called on it.
     */
    public boolean isMember(UUID uuid) {
        return uuid.equals(leaderId) || officers.containsKey(uuid) || members.containsKey(uuid);
    }

    /**
     * Returns null for non-members; the leader check runs first, so a leader UUID is reported as
     * LEADER even if it also appears in a map.
     */
    public Rank getRank(UUID uuid) {
        if (uuid.equals(leaderId)) return Rank.LEADER;
        if (officers.containsKey(uuid)) return Rank.OFFICER;
        if (members.containsKey(uuid)) return Rank.MEMBER;
        return null;
    }

    public String getPlayerName(UUID uuid) {
        if (uuid.equals(leaderId)) return leaderName;
        if (officers.containsKey(uuid)) return officers.get(uuid);
        if (members.containsKey(uuid)) return members.get(uuid);
        return null;
    }

    /**
     * Counts the leader as 1 plus both map sizes; for example, 2 officers and 3 members give 6.
     * The count is only correct while each UUID sits in one place.
     */
    public int getTotalMembers() {
        return 1 + officers.size() + members.size();
    }

    public void addMember(UUID uuid, String playerName) {
        members.put(uuid, playerName);
    }

    public void addOfficer(UUID uuid, String playerName) {
        officers.put(uuid, playerName);
    }

    /**
     * Removes from both maps, so it works whatever the player's rank; the leader fields are
     * untouched, so passing the leader's UUID changes nothing here.
     */
    public void removeMember(UUID uuid) {
        members.remove(uuid);
        officers.remove(uuid);
    }

    /**
     * Moves the entry from members to officers and keeps the stored name; it returns false and
     * changes nothing if the UUID was not a plain member.
     */
    public boolean promoteMember(UUID uuid) {
        String pName = members.remove(uuid);
        if (pName != null) { officers.put(uuid, pName); return true; }
        return false;
    }

    /**
     * The mirror of promoteMember: it returns false and changes nothing unless the UUID is
     * currently an officer.
     */
    public boolean demoteOfficer(UUID uuid) {
        String pName = officers.remove(uuid);
        if (pName != null) { members.put(uuid, pName); return true; }
        return false;
    }

    /** Transfers leadership to newLeaderId. Old leader becomes an officer. */
    public void transferLeadership(UUID newLeaderId, String newLeaderName) {
        // Old leader steps down to officer
        officers.put(leaderId, leaderName);
        // New leader must not stay in officers or members
        officers.remove(newLeaderId);
        // The removals run after the put, so if newLeaderId is the current leader, the entry just
        // added is removed again and the maps end unchanged.
        members.remove(newLeaderId);
        // The leader fields are overwritten only after the old values have been copied into
        // officers; otherwise the old leader's name would be lost.
        this.leaderId = newLeaderId;
        this.leaderName = newLeaderName;
    }

    /**
     * Map entries become string tags keyed by UUID text, and the pending sets become string lists,
     * so load can parse each one back with UUID.fromString.
     */
    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        tag.putString("name", name);
        tag.putString("leaderId", leaderId.toString());
        tag.putString("leaderName", leaderName);

        CompoundTag officersTag = new CompoundTag();
        officers.forEach((uuid, pName) -> officersTag.putString(uuid.toString(), pName));
        tag.put("officers", officersTag);

        CompoundTag membersTag = new CompoundTag();
        members.forEach((uuid, pName) -> membersTag.putString(uuid.toString(), pName));
        tag.put("members", membersTag);

        ListTag invitesTag = new ListTag();
        pendingInvites.forEach(uuid -> invitesTag.add(StringTag.valueOf(uuid.toString())));
        tag.put("pendingInvites", invitesTag);

        ListTag appsTag = new ListTag();
        pendingApplications.forEach(uuid -> appsTag.add(StringTag.valueOf(uuid.toString())));
        tag.put("pendingApplications", appsTag);
        tag.putBoolean("xpShareEnabled", xpShareEnabled);
        tag.putString("color", colorName);
        tag.putBoolean("ffProtection", friendlyFireProtection);

        return tag;
    }

    /**
     * Any malformed UUID string makes UUID.fromString throw IllegalArgumentException, which aborts
     * the whole load.
     */
    public static Faction load(CompoundTag tag) {
        Faction f = new Faction();
        f.name = tag.getString("name");
        f.leaderId = UUID.fromString(tag.getString("leaderId"));
        f.leaderName = tag.getString("leaderName");

        CompoundTag officersTag = tag.getCompound("officers");
        for (String key : officersTag.getAllKeys()) {
            f.officers.put(UUID.fromString(key), officersTag.getString(key));
        }

        CompoundTag membersTag = tag.getCompound("members");
        for (String key : membersTag.getAllKeys()) {
            f.members.put(UUID.fromString(key), membersTag.getString(key));
        }

        ListTag invitesTag = tag.getList("pendingInvites", 8); // 8 = tag_string
        for (int i = 0; i < invitesTag.size(); i++) {
            f.pendingInvites.add(UUID.fromString(invitesTag.getString(i)));
        }

        ListTag appsTag = tag.getList("pendingApplications", 8);
        for (int i = 0; i < appsTag.size(); i++) {
            f.pendingApplications.add(UUID.fromString(appsTag.getString(i)));
        }

        // The three settings are read only when present, so a tag without them keeps the defaults:
        // XP share off, colour gold, and friendly-fire protection off.
        if (tag.contains("xpShareEnabled")) f.xpShareEnabled = tag.getBoolean("xpShareEnabled");
        if (tag.contains("color")) f.colorName = tag.getString("color");
        if (tag.contains("ffProtection")) f.friendlyFireProtection = tag.getBoolean("ffProtection");

        return f;
    }
}
