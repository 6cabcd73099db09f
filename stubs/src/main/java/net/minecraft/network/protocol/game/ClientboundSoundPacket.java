// Stand-in for Minecraft's ClientboundSoundPacket (Minecraft is not served here).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;

public record ClientboundSoundPacket(SoundEvent sound, SoundSource source, double x, double y, double z,
        float volume, float pitch, long seed) implements Packet {
    /**
     * Minecraft's Packet interface has no describe method.
     */
    @Override
    public String describe() { return "sound: " + sound.location(); }
}
