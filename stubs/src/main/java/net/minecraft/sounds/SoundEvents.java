// Stand-in for Minecraft's SoundEvents (Minecraft is not served here): the one sound the mod plays.
package net.minecraft.sounds;

public class SoundEvents {
    public static final SoundEvent RAID_HORN = new SoundEvent("minecraft:event.raid.horn");
}
