// Stand-in for Minecraft's LivingEntity (Minecraft is not served here): an entity with health that
// can be hurt.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.damagesource.DamageSource;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;

public class LivingEntity extends Entity {
    private float health = 20;

    public LivingEntity(MinecraftServer server, UUID uuid, String name) {
        super(server, uuid, name);
    }

    public float getHealth() { return health; }

    /** False when a listener cancels the incoming damage; otherwise health drops and Post is posted. */
    public boolean hurt(DamageSource source, float amount) {
        if (NeoForge.EVENT_BUS.post(new LivingIncomingDamageEvent(this, source)).isCanceled()) return false;
        health = Math.max(0, health - amount);
        NeoForge.EVENT_BUS.post(new LivingDamageEvent.Post(this, source));
        return true;
    }
}
