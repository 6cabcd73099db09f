// Stand-in for Minecraft's Player (Minecraft is not served here): an offline-mode player, whose UUID
// comes from the name, so it is the same across restarts.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.entity.LivingEntity;

public class Player extends LivingEntity {
    public Player(MinecraftServer server, String name) {
        super(server, UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
    }
}
