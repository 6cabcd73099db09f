/*
 * Keeps the set of advancements a faction has unlocked and converts it to and from NBT. save
 * writes each advancement's string id into a list under "unlocked", and load maps those ids back
 * to constants through fromId.
 */
package com.brirofen.data;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;

/**
 * Tracks which advancements a faction has unlocked.
 */
public class FactionAdvancements {

    public enum Advancement {
        FOUNDED("founded"),
        RECRUIT_5("recruit5"),
        RECRUIT_10("recruit10"),
        WITHER_KILL("wither_kill"),
        DRAGON_KILL("dragon_kill"),
        ONLINE_3("online3");

        private final String id;

        Advancement(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * Scans the constants in order and returns null when no id matches, including for a null
         * argument.
         */
        public static Advancement fromId(String id) {
            for (Advancement a : values()) {
                if (a.id.equals(id)) return a;
            }
            return null;
        }
    }

    private final Set<Advancement> unlocked = new HashSet<>();

    public boolean isUnlocked(Advancement adv) {
        return unlocked.contains(adv);
    }

    /**
     * Returns false if the advancement was already present, so the result separates a first unlock
     * from a repeat.
     */
    public boolean unlock(Advancement adv) {
        return unlocked.add(adv);
    }

    /**
     * Read-only view backed by the live set, so later unlocks show through it.
     */
    public Set<Advancement> getUnlocked() {
        return Collections.unmodifiableSet(unlocked);
    }

    public CompoundTag save() {
        CompoundTag tag = new CompoundTag();
        ListTag list = new ListTag();
        // HashSet iteration order is unspecified, so the saved list order can differ between
        // saves.
        for (Advancement adv : unlocked) {
            list.add(StringTag.valueOf(adv.getId()));
        }
        tag.put("unlocked", list);
        return tag;
    }

    public static FactionAdvancements load(CompoundTag tag) {
        FactionAdvancements fa = new FactionAdvancements();
        if (tag.contains("unlocked")) {
            // 8 is the NBT string tag type
            ListTag list = tag.getList("unlocked", 8);
            for (int i = 0; i < list.size(); i++) {
                Advancement adv = Advancement.fromId(list.getString(i));
                // Ids that match no constant are dropped, so loading never fails on them.
                if (adv != null) fa.unlocked.add(adv);
            }
        }
        return fa;
    }
}
