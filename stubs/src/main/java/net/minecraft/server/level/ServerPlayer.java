// Stand-in for Minecraft's ServerPlayer (Minecraft is not served here): what the player receives is
// kept on the server as lines "[NAME] text".
package net.minecraft.server.level;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.player.Player;

public class ServerPlayer extends Player {
    public final ServerGamePacketListenerImpl connection = new ServerGamePacketListenerImpl(this);

    public ServerPlayer(MinecraftServer server, String name) {
        super(server, name);
    }

    /** The stand-in server has one level, the overworld. */
    public ServerLevel serverLevel() { return getServer().overworld(); }

    public void sendSystemMessage(Component message) {
        getServer().receive(getScoreboardName(), message.getString());
    }

    public void giveExperiencePoints(int amount) {
        getServer().receive(getScoreboardName(), "+" + amount + " xp");
    }

    @Override
    public boolean hurt(DamageSource source, float amount) {
        if (!super.hurt(source, amount)) return false;
        getServer().receive(getScoreboardName(),
            "took " + amount + " damage from " + source.getEntity().getScoreboardName() + ", health " + getHealth());
        return true;
    }

    /** Operators have permission level 4, other players 0. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(getServer(), this,
            getServer().getPlayerList().isOp(getScoreboardName()) ? 4 : 0);
    }
}
