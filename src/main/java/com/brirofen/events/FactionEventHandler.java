/*
 * Server-side game-bus listeners that apply faction membership to chat, scoreboard teams, player
 * damage, experience pickups and leader alerts. Chat from faction members is cancelled and
 * rebroadcast with a faction tag, a rank symbol and a styled name. Scoreboard teams are reconciled
 * on login, every 100 ticks and through refreshAllTeams, with one team per alliance group named
 * from a hash of its faction names. Damage between members or between protected allies is
 * cancelled, picked-up experience is partly shared with nearby members, and hits on a leader from
 * outsiders send title alerts, throttled per leader through an in-memory map of ticks.
 */
package com.brirofen.events;

import com.brirofen.data.Faction;
import com.brirofen.data.FactionSavedData;
import com.brirofen.lang.LangManager;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundSetActionBarTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetSubtitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSetTitleTextPacket;
import net.minecraft.network.protocol.game.ClientboundSoundPacket;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.ServerScoreboard;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.EventPriority;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDamageEvent;
import net.neoforged.neoforge.event.entity.living.LivingIncomingDamageEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.PlayerXpEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

@EventBusSubscriber(modid = "factions", bus = EventBusSubscriber.Bus.GAME)
public class FactionEventHandler {

    private static final String TEAM_PREFIX = "fac_";
    /**
     * Fraction of each orb's value that is shared; the result is floored and then raised to at
     * least 1.
     */
    private static final double XP_SHARE_PERCENT = 0.10;
    /**
     * Distance in blocks; it only applies to members in the same level as the picker.
     */
    private static final double XP_SHARE_RANGE = 50.0;
    /**
     * 20 ticks per second times 60 times 10 gives 12000 ticks.
     */
    private static final long LEADER_ALERT_COOLDOWN_TICKS = 20L * 60 * 10; // 10 minutos em ticks

    /**
     * Maps a leader UUID to the server tick of that leader's last alert; it is static and in
     * memory only, so it starts empty after every server start.
     */
    private static final java.util.Map<java.util.UUID, Long> lastLeaderAlertTick = new java.util.HashMap<>();

    /**
     * HIGH priority makes this run before normal-priority listeners. Players without a faction
     * leave the event untouched, so vanilla chat handles them.
     */
    @SubscribeEvent(priority = EventPriority.HIGH)
    public static void onServerChat(ServerChatEvent event) {
        ServerPlayer player = event.getPlayer();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction faction = data.getPlayerFaction(player.getUUID());
        if (faction == null) return;

        // Cancelling suppresses the default broadcast, so the formatted copy below is the only one
        // players see.
        event.setCanceled(true);
        Faction.Rank rank = faction.getRank(player.getUUID());

        MutableComponent formatted = Component.empty()
                .append(factionTag(faction))
                .append(Component.literal(getRankSymbol(rank) + " ").withStyle(getRankColor(rank)))
                .append(getStyledName(player))
                .append(Component.literal(": ").withStyle(ChatFormatting.WHITE))
                .append(Component.literal(event.getRawText()).withStyle(ChatFormatting.WHITE));

        // The false flag sends it as a normal chat line rather than as an action-bar overlay.
        player.getServer().getPlayerList().broadcastSystemMessage(formatted, false);
    }

    /**
     * Posting NameFormat lets other listeners change the display name. A null result falls back to
     * the plain name, and the copy keeps later appends from touching the returned component.
     */
    public static Component getStyledName(ServerPlayer player) {
        PlayerEvent.NameFormat nameEvent = new PlayerEvent.NameFormat(player, player.getName());
        NeoForge.EVENT_BUS.post(nameEvent);
        Component styled = nameEvent.getDisplayname();
        return styled != null ? styled.copy() : player.getName().copy();
    }

    /**
     * For example, a faction named Red gives "[Red] " in the faction's colour, with a trailing
     * space so a name can follow directly.
     */
    public static MutableComponent factionTag(Faction faction) {
        return Component.literal("[" + faction.getName() + "] ").withStyle(faction.getColor());
    }

    @SubscribeEvent
    public static void onPlayerLogin(PlayerEvent.PlayerLoggedInEvent event) {
        if (event.getEntity() instanceof ServerPlayer player) {
            updatePlayerTeam(player);
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Runs on every 100th tick, which is every 5 seconds at 20 ticks per second.
        if (event.getServer().getTickCount() % 100 != 0) return;
        for (ServerPlayer player : event.getServer().getPlayerList().getPlayers()) {
            updatePlayerTeam(player);
        }
    }

    /**
     * Reconciles one player's team: it leaves a stale team with the prefix, deletes that team once
     * empty, then creates or joins the target team and syncs its prefix and colour. Teams without
     * the prefix are never removed here, though joining the target team can still move the player
     * out of one.
     */
    public static void updatePlayerTeam(ServerPlayer player) {
        ServerScoreboard scoreboard = player.getServer().getScoreboard();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction faction = data.getPlayerFaction(player.getUUID());
        String playerName = player.getScoreboardName();

        String targetTeamName = null;
        java.util.List<Faction> group = null;
        if (faction != null) {
            group = data.getAllianceGroupFactions(faction);
            targetTeamName = computeTeamName(group);
        }

        net.minecraft.world.scores.PlayerTeam currentTeam = scoreboard.getPlayersTeam(playerName);
        // A prefixed team that differs from the target is left, including when the player now has
        // no faction and the target is null.
        if (currentTeam != null && currentTeam.getName().startsWith(TEAM_PREFIX)
                && !currentTeam.getName().equals(targetTeamName)) {
            scoreboard.removePlayerFromTeam(playerName, currentTeam);
            if (currentTeam.getPlayers().isEmpty()) scoreboard.removePlayerTeam(currentTeam);
            currentTeam = null;
        }

        // Factionless players stop here, holding no prefixed team.
        if (faction == null) return;

        net.minecraft.world.scores.PlayerTeam team = scoreboard.getPlayerTeam(targetTeamName);
        if (team == null) team = scoreboard.addPlayerTeam(targetTeamName);

        MutableComponent desiredPrefix = buildGroupPrefix(group);
        // The prefix is only set when it differs, so the 100-tick pass does not change the team
        // when nothing moved.
        if (!desiredPrefix.equals(team.getPlayerPrefix())) {
            team.setPlayerPrefix(desiredPrefix);
        }

        // The team colour is kept at RESET, so the team does not tint names with a colour of its
        // own.
        if (team.getColor() != ChatFormatting.RESET) {
            team.setColor(ChatFormatting.RESET);
        }

        // currentTeam is null when the player had no team or just left a stale one, and in both
        // cases they must be added.
        if (currentTeam == null || !team.getPlayers().contains(playerName)) {
            scoreboard.addPlayerToTeam(playerName, team);
        }
    }

    /**
     * Reconciles every online player at once instead of waiting for the next 100-tick pass.
     */
    public static void refreshAllTeams(MinecraftServer server) {
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            updatePlayerTeam(online);
        }
    }

    // Nome de equipe por grupo de alianca, derivado do hash dos nomes das faccoes do grupo
    private static String computeTeamName(java.util.List<Faction> group) {
        // Faction names are lowercased and joined with '+' in the order the group list gives. For
        // example, Red and Blue give "red+blue", and a different order yields a different key and
        // team.
        StringBuilder key = new StringBuilder();
        for (Faction f : group) {
            if (key.length() > 0) key.append('+');
            key.append(f.getName().toLowerCase());
        }
        // The result is "fac_" plus the hex form of the hash code, which is 1 to 8 digits long,
        // since a negative hash prints as 8 digits.
        String name = TEAM_PREFIX + Integer.toHexString(key.toString().hashCode());
        return name.length() > 16 ? name.substring(0, 16) : name;
    }

    // Prefixo de nametag: [fac1+fac2] (uma faccao = a tag normal)
    private static MutableComponent buildGroupPrefix(java.util.List<Faction> group) {
        // A single faction reuses the chat tag, so nametags and chat match.
        if (group.size() == 1) {
            return factionTag(group.get(0));
        }
        // For Red and Blue this builds "[Red+Blue] ", with gray brackets and plus signs and each
        // name in its faction's colour.
        MutableComponent prefix = Component.literal("[").withStyle(ChatFormatting.GRAY);
        for (int i = 0; i < group.size(); i++) {
            Faction f = group.get(i);
            prefix.append(Component.literal(f.getName()).withStyle(f.getColor()));
            if (i < group.size() - 1) {
                prefix.append(Component.literal("+").withStyle(ChatFormatting.GRAY));
            }
        }
        prefix.append(Component.literal("] ").withStyle(ChatFormatting.GRAY));
        return prefix;
    }

    @SubscribeEvent
    public static void onIncomingDamage(LivingIncomingDamageEvent event) {
        // Only player-on-player hits count; a source with no entity or a non-player entity returns
        // early.
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (victim.getServer() == null) return;
        if (!(event.getSource().getEntity() instanceof Player attacker)) return;
        // Self-inflicted damage is never blocked.
        if (attacker.getUUID().equals(victim.getUUID())) return;

        FactionSavedData data = FactionSavedData.get(victim.getServer());
        Faction victimFaction = data.getPlayerFaction(victim.getUUID());
        Faction attackerFaction = data.getPlayerFaction(attacker.getUUID());

        // There is no protection when either side is factionless.
        if (victimFaction == null || attackerFaction == null) return;

        // This compares by reference, so it holds only when both lookups return the same Faction
        // object.
        if (victimFaction == attackerFaction) {
            if (victimFaction.isFriendlyFireProtected()) event.setCanceled(true);
        } else if (victimFaction.isFriendlyFireProtected()
                && attackerFaction.isFriendlyFireProtected()
                && data.inSameGroup(attackerFaction.getName(), victimFaction.getName())) {
            event.setCanceled(true);
        }
    }

    @SubscribeEvent
    public static void onPlayerXpPickup(PlayerXpEvent.PickupXp event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (player.getServer() == null) return;

        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction faction = data.getPlayerFaction(player.getUUID());
        if (faction == null || !faction.isXpShareEnabled()) return;

        // For example, a 25-point orb gives 2.5, truncated to 2, and a 5-point orb gives 0, raised
        // to 1. The picker's own orb value is not reduced here.
        int xpAmount = event.getOrb().getValue();
        int sharedXp = Math.max(1, (int)(xpAmount * XP_SHARE_PERCENT));

        for (ServerPlayer online : player.getServer().getPlayerList().getPlayers()) {
            if (online.getUUID().equals(player.getUUID())) continue;
            if (!faction.isMember(online.getUUID())) continue;
            // serverLevel is compared by reference, so members in another dimension are skipped
            // before the distance check.
            if (online.serverLevel() != player.serverLevel() || online.distanceTo(player) > XP_SHARE_RANGE) continue;

            online.giveExperiencePoints(sharedXp);
            // The action bar tells each receiver how much they got and from whom.
            online.connection.send(new ClientboundSetActionBarTextPacket(
                Component.literal(LangManager.get("xpshare.gained", String.valueOf(sharedXp), player.getName().getString()))
                    .withStyle(ChatFormatting.GREEN)
            ));
        }
    }

    /**
     * The Post event fires after damage is applied, so hits cancelled in onIncomingDamage never
     * reach this.
     */
    @SubscribeEvent
    public static void onLivingDamage(LivingDamageEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer victim)) return;
        if (victim.getServer() == null) return;

        // Somente ataques de jogadores aos lideres de fac
        if (!(event.getSource().getEntity() instanceof Player attacker)) return;
        if (attacker.getUUID().equals(victim.getUUID())) return;

        FactionSavedData data = FactionSavedData.get(victim.getServer());
        Faction faction = data.getPlayerFaction(victim.getUUID());
        if (faction == null) return;
        if (faction.getRank(victim.getUUID()) != Faction.Rank.LEADER) return;

        // Companheiro de fac nao dispara a notificacao de invasao ao lider
        if (faction.isMember(attacker.getUUID())) return;

        long currentTick = victim.getServer().getTickCount();
        // The cooldown is per leader. For example, after an alert at tick 1000 a hit at tick 12999
        // (difference 11999) is ignored, and one at tick 13000 alerts again.
        Long lastAlert = lastLeaderAlertTick.get(faction.getLeaderId());
        if (lastAlert != null && currentTick - lastAlert < LEADER_ALERT_COOLDOWN_TICKS) return;
        // The tick is stored before any packets go out, so the whole fan-out counts as one alert.
        lastLeaderAlertTick.put(faction.getLeaderId(), currentTick);

        String attackerName = attacker.getName().getString();

        // Every other online member gets a title, a subtitle naming leader and attacker, and a
        // raid horn.
        for (ServerPlayer online : victim.getServer().getPlayerList().getPlayers()) {
            if (!faction.isMember(online.getUUID())) continue;
            if (online.getUUID().equals(victim.getUUID())) continue;

            // Title timing in ticks: 5 to fade in, 60 to stay, 10 to fade out.
            online.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(5, 60, 10));
            online.connection.send(new ClientboundSetTitleTextPacket(
                Component.literal(LangManager.get("alert.title"))
                    .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
            ));
            online.connection.send(new ClientboundSetSubtitleTextPacket(
                Component.literal(LangManager.get("alert.leader_attacked", victim.getName().getString(), attackerName))
                    .withStyle(ChatFormatting.RED)
            ));
            // The sound plays at each receiver's own position, so it is heard wherever they stand.
            online.connection.send(new ClientboundSoundPacket(
                SoundEvents.RAID_HORN, SoundSource.MASTER,
                online.getX(), online.getY(), online.getZ(),
                1.0F, 1.0F, online.getRandom().nextLong()
            ));
        }

        // Notificacao no proprio lider para identificar facil quem esta agredindo
        victim.connection.send(new net.minecraft.network.protocol.game.ClientboundSetTitlesAnimationPacket(5, 60, 10));
        // The leader gets the same title but only the attacker's name as subtitle, and no sound.
        victim.connection.send(new ClientboundSetTitleTextPacket(
            Component.literal(LangManager.get("alert.title"))
                .withStyle(ChatFormatting.DARK_RED, ChatFormatting.BOLD)
        ));
        victim.connection.send(new ClientboundSetSubtitleTextPacket(
            Component.literal(attackerName + " !")
                .withStyle(ChatFormatting.RED)
        ));
    }

    public static String getRankSymbol(Faction.Rank rank) {
        // An enum switch expression must cover every constant, so adding a Rank without a case
        // here stops compiling.
        return switch (rank) {
            case LEADER -> "\u2605";
            case OFFICER -> "\u25B2";
            case MEMBER -> "\u2022";
        };
    }

    public static ChatFormatting getRankColor(Faction.Rank rank) {
        // These colours style the rank symbol in chat, next to the symbols above.
        return switch (rank) {
            case LEADER -> ChatFormatting.GOLD;
            case OFFICER -> ChatFormatting.AQUA;
            case MEMBER -> ChatFormatting.GRAY;
        };
    }
}
