// Stand-in for Minecraft's Entity (Minecraft is not served here): a named thing at a position on a
// server.
package net.minecraft.world.entity;

import java.util.Random;
import java.util.UUID;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class Entity {
    private final MinecraftServer server;
    private final UUID uuid;
    private final String name;
    private final Random random = new Random();
    private double x, y, z;

    public Entity(MinecraftServer server, UUID uuid, String name) {
        this.server = server;
        this.uuid = uuid;
        this.name = name;
    }

    public MinecraftServer getServer() { return server; }
    public UUID getUUID() { return uuid; }
    public Component getName() { return Component.literal(name); }
    public String getScoreboardName() { return name; }
    /**
     * Minecraft's Entity returns a RandomSource here, not java.util.Random.
     */
    public Random getRandom() { return random; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public float distanceTo(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
    }
}
