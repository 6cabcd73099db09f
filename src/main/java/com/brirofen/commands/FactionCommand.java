/*
 * Builds the /faction command tree with Brigadier and implements each subcommand as a static
 * handler that reads and changes the server's FactionSavedData. Most handlers follow the same
 * path. They resolve the calling player, which throws for non-player sources, load the saved data
 * and run guard checks that each end in err() returning 0. After the checks they change the
 * faction, mark the data dirty or call a data method, notify players and ask FactionEventHandler
 * to refresh team display, then return 1. All text comes from LangManager keys, so the server-wide
 * language chosen with the language subcommand shapes every reply. Delivery goes through the
 * helpers at the bottom: caller feedback, online members or officers of one faction, or a
 * broadcast to everyone.
 */
package com.brirofen.commands;

import com.brirofen.data.Faction;
import com.brirofen.data.FactionSavedData;
import com.brirofen.events.FactionEventHandler;
import com.brirofen.lang.LangManager;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.arguments.StringArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CompletableFuture;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.commands.arguments.ColorArgument;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

public class FactionCommand {

    public static void register(CommandDispatcher<CommandSourceStack> dispatcher) {
        // Each subcommand node passes its parsed arguments to one handler, and the handler's int
        // result is the Brigadier command result. Player arguments go through
        // EntityArgument.player(), so the target must be online and resolved before the handler
        // runs. Faction names are single words and are looked up again by name inside each
        // handler.
        dispatcher.register(Commands.literal("faction")

            // ── Gestión básica ───────────────────────────────────────
            .then(Commands.literal("create")
                .then(Commands.argument("name", StringArgumentType.word())
                    .executes(ctx -> cmdCreate(ctx, StringArgumentType.getString(ctx, "name")))))

            .then(Commands.literal("disband")
                .executes(FactionCommand::cmdDisband))

            .then(Commands.literal("invite")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdInvite(ctx, EntityArgument.getPlayer(ctx, "player")))))

            .then(Commands.literal("accept")
                .executes(FactionCommand::cmdAccept))

            .then(Commands.literal("apply")
                .then(Commands.argument("faction", StringArgumentType.word())
                    .suggests(FactionCommand::suggestFactions)
                    .executes(ctx -> cmdApply(ctx, StringArgumentType.getString(ctx, "faction")))))

            .then(Commands.literal("acceptapply")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdAcceptApply(ctx, EntityArgument.getPlayer(ctx, "player")))))

            .then(Commands.literal("kick")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdKick(ctx, EntityArgument.getPlayer(ctx, "player")))))

            .then(Commands.literal("leave")
                .executes(FactionCommand::cmdLeave))

            .then(Commands.literal("promote")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdPromote(ctx, EntityArgument.getPlayer(ctx, "player")))))

            .then(Commands.literal("demote")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdDemote(ctx, EntityArgument.getPlayer(ctx, "player")))))

            .then(Commands.literal("transfer")
                .then(Commands.argument("player", EntityArgument.player())
                    .executes(ctx -> cmdTransfer(ctx, EntityArgument.getPlayer(ctx, "player")))))

            // ── Información ──────────────────────────────────────────
            .then(Commands.literal("info")
                .executes(FactionCommand::cmdInfoSelf)
                .then(Commands.argument("faction", StringArgumentType.word())
                    .suggests(FactionCommand::suggestFactions)
                    .executes(ctx -> cmdInfoNamed(ctx, StringArgumentType.getString(ctx, "faction")))))

            .then(Commands.literal("list")
                .executes(FactionCommand::cmdList))

            // ── Idioma ───────────────────────────────────────────────
            .then(Commands.literal("language")
                .then(Commands.argument("lang", StringArgumentType.word())
                    .requires(source -> source.hasPermission(2)) // Solo ops
                    .executes(ctx -> cmdLanguage(ctx, StringArgumentType.getString(ctx, "lang")))))

            // ── Opciones de facción ──────────────────────────────────
            .then(Commands.literal("xpshare")
                .executes(FactionCommand::cmdXpShare))

            .then(Commands.literal("color")
                .then(Commands.argument("color", ColorArgument.color())
                    .executes(ctx -> cmdColor(ctx, ColorArgument.getColor(ctx, "color")))))

            .then(Commands.literal("friendlyfire")
                .executes(FactionCommand::cmdFriendlyFire))

            // ── Chat de alianza ──────────────────────────────────────
            .then(Commands.literal("ac")
                .then(Commands.argument("message", StringArgumentType.greedyString())
                    .executes(ctx -> cmdAllyChat(ctx, StringArgumentType.getString(ctx, "message")))))

            // ── Alianzas ─────────────────────────────────────────────
            .then(Commands.literal("ally")
                .then(Commands.literal("accept")
                    .then(Commands.argument("faction", StringArgumentType.word())
                        .suggests(FactionCommand::suggestFactions)
                        .executes(ctx -> cmdAllyAccept(ctx, StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.literal("deny")
                    .then(Commands.argument("faction", StringArgumentType.word())
                        .suggests(FactionCommand::suggestFactions)
                        .executes(ctx -> cmdAllyDeny(ctx, StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.literal("remove")
                    .then(Commands.argument("faction", StringArgumentType.word())
                        .suggests(FactionCommand::suggestFactions)
                        .executes(ctx -> cmdAllyRemove(ctx, StringArgumentType.getString(ctx, "faction")))))
                .then(Commands.argument("faction", StringArgumentType.word())
                    .suggests(FactionCommand::suggestFactions)
                    .executes(ctx -> cmdAllyRequest(ctx, StringArgumentType.getString(ctx, "faction")))))
        );
    }

    // ── Sugerencias (autocompletado) ─────────────────────────────────────────

    private static CompletableFuture<Suggestions> suggestFactions(
            CommandContext<CommandSourceStack> ctx,
            SuggestionsBuilder builder) {
        // The data is fetched on every suggestion request, so tab completion always lists the
        // factions that exist at that moment, including ones created or disbanded since the server
        // started.
        FactionSavedData data = FactionSavedData.get(ctx.getSource().getServer());
        return SharedSuggestionProvider.suggest(
            data.getFactions().values().stream().map(Faction::getName).toList(),
            builder);
    }

    // ── Comandos básicos ─────────────────────────────────────────────────────

    private static int cmdCreate(CommandContext<CommandSourceStack> ctx, String name)
            throws CommandSyntaxException {
        // getPlayerOrException throws a CommandSyntaxException for console or command-block
        // sources, so creating a faction needs a player.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());

        // This check comes before name validation, so a player already in a faction gets that
        // error even if the requested name is also invalid.
        if (data.isInFaction(player.getUUID())) {
            return err(ctx, LangManager.get("error.already_in_faction"));
        }
        // The length bound is inclusive on both ends: "ab" (2) and a 20-character name pass, while
        // "a" or a 21-character name fail.
        if (name.length() < 2 || name.length() > 20) {
            return err(ctx, LangManager.get("error.name_length"));
        }
        // StringArgumentType.word() also lets through '.' and '+', so this pattern is the real
        // filter: "War-Band_1" passes, but "war.band" or "a+b" are rejected here.
        if (!name.matches("[a-zA-Z0-9_\\-]+")) {
            return err(ctx, LangManager.get("error.name_chars"));
        }
        // createFaction signals failure with false, and this handler reports that case as the name
        // already being taken.
        if (!data.createFaction(name, player.getUUID(), player.getName().getString())) {
            return err(ctx, LangManager.get("error.name_taken"));
        }

        // The creation is announced to every online player, not only the creator; the second
        // placeholder is the creator's name.
        broadcastServer(player, Component.literal(
            LangManager.get("faction.created", "[" + name + "]", player.getName().getString()))
            .withStyle(ChatFormatting.YELLOW));
        // The creator's team entry is refreshed so the new faction tag shows without waiting for
        // another event.
        FactionEventHandler.updatePlayerTeam(player);
        return 1;
    }

    private static int cmdDisband(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Only the leader may disband; officers and members get the only_leader_disband error.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.only_leader_disband"));
        }

        String name = f.getName();
        // Members are told before disbandFaction runs, while f still holds the roster that
        // notifyFactionMembers checks against.
        notifyFactionMembers(player.getServer(), f,
            Component.literal(LangManager.get("faction.disbanded.notify", name)).withStyle(ChatFormatting.RED));
        data.disbandFaction(name);

        broadcastServer(player, Component.literal(
            LangManager.get("faction.disbanded", "[" + name + "]"))
            .withStyle(ChatFormatting.RED));
        // Disbanding touches every former member and any alliance links, so all teams are rebuilt
        // instead of only the caller's.
        FactionEventHandler.refreshAllTeams(player.getServer());
        return 1;
    }

    private static int cmdInvite(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Officers and the leader may invite; only the MEMBER rank is refused here.
        if (f.getRank(player.getUUID()) == Faction.Rank.MEMBER) {
            return err(ctx, LangManager.get("error.officer_plus_invite"));
        }
        // A player who already belongs to any faction cannot be invited, which keeps each player
        // to at most one faction at invite time.
        if (data.isInFaction(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_in_faction", target.getName().getString()));
        }
        // Duplicate invites are rejected before adding, so the pending set holds each invited UUID
        // once.
        if (f.getPendingInvites().contains(target.getUUID())) {
            return err(ctx, LangManager.get("error.already_invited"));
        }

        // The pending invite set is changed in place through the faction's getter, so markDirty is
        // needed to get the change saved.
        f.getPendingInvites().add(target.getUUID());
        data.markDirty();

        ok(ctx, LangManager.get("success.invite_sent", target.getName().getString()));
        // The invited player hears about it directly because they are not yet a member and
        // notifyFactionMembers would skip them.
        target.sendSystemMessage(Component.literal(
            LangManager.get("notify.invited", "[" + f.getName() + "]", player.getName().getString()))
            .withStyle(ChatFormatting.AQUA));
        return 1;
    }

    private static int cmdAccept(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());

        // Accepting is refused while the player is in any faction, even if an invite from another
        // faction is still pending.
        if (data.isInFaction(player.getUUID())) {
            return err(ctx, LangManager.get("error.already_in_faction"));
        }

        Faction target = null;
        // Only the first faction found in the map's iteration order with a pending invite is
        // joined. With invites from several factions, the player cannot choose which one, and the
        // others stay pending.
        for (Faction f : data.getFactions().values()) {
            if (f.getPendingInvites().contains(player.getUUID())) {
                target = f;
                break;
            }
        }
        if (target == null) return err(ctx, LangManager.get("error.no_invitation"));

        // Joining goes through addMember rather than editing the faction, so the saved data
        // handles registration and dirty marking itself.
        data.addMember(target.getName(), player.getUUID(), player.getName().getString());
        // The join message goes to online members of the joined faction; the sender is a member by
        // now, so they receive it too.
        notifyFactionMembers(player.getServer(), target, Component.literal(
            LangManager.get("notify.joined", player.getName().getString(), target.getName()))
            .withStyle(ChatFormatting.GREEN));
        // The new member's team entry is refreshed so their name picks up the faction display.
        FactionEventHandler.updatePlayerTeam(player);
        return 1;
    }

    private static int cmdApply(CommandContext<CommandSourceStack> ctx, String factionName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());

        // Applying is only open to players with no faction, matching the invite rule.
        if (data.isInFaction(player.getUUID())) {
            return err(ctx, LangManager.get("error.already_in_faction"));
        }

        // The faction is found by the typed name, and the stored name from f.getName() is used in
        // all replies afterwards.
        Faction f = data.getFactionByName(factionName);
        if (f == null) return err(ctx, LangManager.get("error.faction_not_found", factionName));
        // Repeat applications are rejected so the pending application set holds each UUID once.
        if (f.getPendingApplications().contains(player.getUUID())) {
            return err(ctx, LangManager.get("error.already_applied"));
        }

        // The application set is changed in place, so the data is marked dirty explicitly to get
        // it saved.
        f.getPendingApplications().add(player.getUUID());
        data.markDirty();

        ok(ctx, LangManager.get("success.apply_sent", f.getName()));
        // Only online leaders and officers of the faction hear about the application; nobody is
        // told later if none of them are online.
        notifyFactionOfficers(player.getServer(), f, Component.literal(
            LangManager.get("notify.apply", player.getName().getString(), f.getName()))
            .withStyle(ChatFormatting.YELLOW));
        return 1;
    }

    private static int cmdAcceptApply(CommandContext<CommandSourceStack> ctx,
            ServerPlayer target) throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Officers and the leader may accept applications, the same rank rule as inviting.
        if (f.getRank(player.getUUID()) == Faction.Rank.MEMBER) {
            return err(ctx, LangManager.get("error.officer_plus_accept"));
        }
        // The target must have applied to this faction specifically; being invited is not enough
        // here.
        if (!f.getPendingApplications().contains(target.getUUID())) {
            return err(ctx, LangManager.get("error.not_applied", target.getName().getString()));
        }
        // An application made before the target joined a faction is stale.
        if (data.isInFaction(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_in_faction", target.getName().getString()));
        }

        // Membership is added through the saved data, so the target now counts as a member for the
        // notifications below.
        data.addMember(f.getName(), target.getUUID(), target.getName().getString());
        notifyFactionMembers(player.getServer(), f, Component.literal(
            LangManager.get("notify.joined", target.getName().getString(), f.getName()))
            .withStyle(ChatFormatting.GREEN));
        // The applicant also gets a personal message, which can mean two messages if they are
        // online and the member notice reaches them as well.
        target.sendSystemMessage(Component.literal(
            LangManager.get("notify.apply_accepted", f.getName()))
            .withStyle(ChatFormatting.GREEN));
        // Refreshes the new member's team, not the caller's, since only the target's faction
        // changed.
        FactionEventHandler.updatePlayerTeam(target);
        return 1;
    }

    private static int cmdKick(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Self-kick is refused before any rank logic, so a leader cannot remove themselves this
        // way and must use transfer or disband.
        if (player.getUUID().equals(target.getUUID())) {
            return err(ctx, LangManager.get("error.cannot_kick_self"));
        }
        // The target's membership is checked before the caller's rank, so a plain member kicking a
        // non-member sees target_not_member rather than the permission error.
        if (!f.isMember(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_not_member", target.getName().getString()));
        }

        // Kick rules by rank: a leader may kick any officer or member, an officer may kick only
        // plain members, and a member may kick nobody.
        Faction.Rank myRank = f.getRank(player.getUUID());
        Faction.Rank targetRank = f.getRank(target.getUUID());
        if (myRank == Faction.Rank.OFFICER && targetRank != Faction.Rank.MEMBER) {
            return err(ctx, LangManager.get("error.officer_kick_limit"));
        }
        if (myRank == Faction.Rank.MEMBER) {
            return err(ctx, LangManager.get("error.no_kick_permission"));
        }

        // The name is captured before removal so the messages below can still use it once the
        // target is gone.
        String fName = f.getName();
        data.removeMember(target.getUUID());
        notifyFactionMembers(player.getServer(), f, Component.literal(LangManager.get("notify.kicked", target.getName().getString(), fName))
            .withStyle(ChatFormatting.RED));
        // The kicked player gets a separate message, so they are told even though they are no
        // longer a member.
        target.sendSystemMessage(Component.literal(LangManager.get("notify.kicked_target", fName))
            .withStyle(ChatFormatting.RED));
        // The removed player's team entry is refreshed so their faction tag disappears.
        FactionEventHandler.updatePlayerTeam(target);
        return 1;
    }

    private static int cmdLeave(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // The leader cannot leave; leadership has to be transferred or the faction disbanded
        // first, which keeps every faction with a leader.
        if (f.getRank(player.getUUID()) == Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.leader_cannot_leave"));
        }

        // The name is read before removeMember so the confirmation still shows it once the caller
        // is out of the faction.
        String fName = f.getName();
        data.removeMember(player.getUUID());
        ok(ctx, LangManager.get("success.left_faction", fName));
        // The departing player already got their own confirmation through ok; this notice is for
        // the remaining online members.
        notifyFactionMembers(player.getServer(), f, Component.literal(LangManager.get("notify.left", player.getName().getString(), fName))
            .withStyle(ChatFormatting.YELLOW));
        // Refreshing the leaver's team drops their faction display.
        FactionEventHandler.updatePlayerTeam(player);
        return 1;
    }

    private static int cmdPromote(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Only the leader changes ranks; officers cannot promote.
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.only_leader_promote"));
        }
        if (!f.isMember(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_not_member", target.getName().getString()));
        }
        // Promotion is only from MEMBER to OFFICER. Promoting an officer again or the leader is
        // rejected, so there is no path to a second leader here.
        if (f.getRank(target.getUUID()) != Faction.Rank.MEMBER) {
            return err(ctx, LangManager.get("error.not_regular_member", target.getName().getString()));
        }

        // promoteMember changes the faction object directly, so markDirty follows to get the new
        // rank saved.
        f.promoteMember(target.getUUID());
        data.markDirty();
        notifyFactionMembers(player.getServer(), f, Component.literal(
            LangManager.get("notify.promoted", target.getName().getString(), f.getName()))
            .withStyle(ChatFormatting.GREEN));
        // The target's team display is refreshed because their rank styling changes.
        FactionEventHandler.updatePlayerTeam(target);
        return 1;
    }

    private static int cmdDemote(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.only_leader_demote"));
        }
        if (!f.isMember(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_not_member", target.getName().getString()));
        }
        // Demotion is only from OFFICER; demoting a plain member or the leader is rejected.
        if (f.getRank(target.getUUID()) != Faction.Rank.OFFICER) {
            return err(ctx, LangManager.get("error.not_officer", target.getName().getString()));
        }

        // demoteOfficer changes the faction in place and markDirty records it, mirroring promote.
        f.demoteOfficer(target.getUUID());
        data.markDirty();
        notifyFactionMembers(player.getServer(), f, Component.literal(
            LangManager.get("notify.demoted", target.getName().getString(), f.getName()))
            .withStyle(ChatFormatting.YELLOW));
        FactionEventHandler.updatePlayerTeam(target);
        return 1;
    }

    private static int cmdTransfer(CommandContext<CommandSourceStack> ctx, ServerPlayer target)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Only the current leader may hand over leadership.
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.only_leader_transfer"));
        }
        // Any current member may receive leadership, whatever their rank.
        if (!f.isMember(target.getUUID())) {
            return err(ctx, LangManager.get("error.target_not_member", target.getName().getString()));
        }

        // The target's display name is passed along with the UUID so the faction can store the new
        // leader's name for info and list output.
        f.transferLeadership(target.getUUID(), target.getName().getString());
        data.markDirty();
        notifyFactionMembers(player.getServer(), f, Component.literal(
            LangManager.get("notify.transfer", target.getName().getString(), f.getName()))
            .withStyle(ChatFormatting.GOLD));
        // Both players' team entries are refreshed because both ranks change, the old leader's and
        // the new one's.
        FactionEventHandler.updatePlayerTeam(player);
        FactionEventHandler.updatePlayerTeam(target);
        return 1;
    }

    // ── Información ──────────────────────────────────────────────────────────

    private static int cmdInfoSelf(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // Showing your own faction needs a player source, unlike the named form, which also works
        // from the console.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        // A caller with no faction gets a dedicated no_faction_info error rather than the generic
        // not_in_faction one.
        if (f == null) return err(ctx, LangManager.get("error.no_faction_info"));
        printFactionInfo(ctx, data, f);
        return 1;
    }

    /**
     * No player is resolved here, so any command source can look up a faction by name.
     */
    private static int cmdInfoNamed(CommandContext<CommandSourceStack> ctx, String name) {
        FactionSavedData data = FactionSavedData.get(ctx.getSource().getServer());
        Faction f = data.getFactionByName(name);

        // The typed name is echoed back in the error, since no stored name exists to show.
        if (f == null) return err(ctx, LangManager.get("error.faction_not_found", name));
        printFactionInfo(ctx, data, f);
        return 1;
    }

    /**
     * Works from any source. With no factions it returns 0 after a gray note, so an empty list
     * counts as an unsuccessful run.
     */
    private static int cmdList(CommandContext<CommandSourceStack> ctx) {
        FactionSavedData data = FactionSavedData.get(ctx.getSource().getServer());
        Map<String, Faction> factions = data.getFactions();

        if (factions.isEmpty()) {
            ctx.getSource().sendSuccess(() ->
                Component.literal(LangManager.get("info.no_factions")).withStyle(ChatFormatting.GRAY), false);
            return 0;
        }

        // The header carries the faction count as a string placeholder for the language text.
        ctx.getSource().sendSuccess(() ->
            Component.literal(LangManager.get("info.list_header", String.valueOf(factions.size())))
                .withStyle(ChatFormatting.GOLD), false);

        // Each entry is built inside its own lambda, which captures that loop's f, so every line
        // shows its own faction's color, leader and member total.
        for (Faction f : factions.values()) {
            ctx.getSource().sendSuccess(() ->
                Component.literal("  ⚑ ").withStyle(ChatFormatting.DARK_GRAY)
                    .append(Component.literal("[" + f.getName() + "]").withStyle(f.getColor()))
                    .append(Component.literal(LangManager.get("info.list_entry_leader")).withStyle(ChatFormatting.GRAY))
                    .append(Component.literal(f.getLeaderName()).withStyle(ChatFormatting.WHITE))
                    .append(Component.literal(LangManager.get("info.list_entry_members") + f.getTotalMembers())
                        .withStyle(ChatFormatting.GRAY)), false);
        }
        // Returns 1 once at least one faction was listed, whatever the count.
        return 1;
    }

    // ── Opciones ─────────────────────────────────────────────────────────────

    private static int cmdXpShare(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        // XP sharing can only be toggled by the leader.
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("xpshare.not_leader"));
        }

        // The setting is a toggle: each call flips the stored flag, so two calls return it to
        // where it started.
        boolean newState = !f.isXpShareEnabled();
        f.setXpShareEnabled(newState);
        data.markDirty();

        // Only the caller sees the new state; other members are not notified, unlike the
        // friendly-fire toggle.
        String msg = newState
            ? LangManager.get("xpshare.enabled", f.getName())
            : LangManager.get("xpshare.disabled", f.getName());
        ok(ctx, msg);
        return 1;
    }

    /**
     * Reachable only by operators, because the permission check sits on the language argument
     * node.
     */
    private static int cmdLanguage(CommandContext<CommandSourceStack> ctx, String langStr) {
        // fromCode maps the typed code to a Language and yields null for an unknown code, which is
        // reported as invalid_language.
        LangManager.Language lang = LangManager.Language.fromCode(langStr);

        if (lang == null) {
            return err(ctx, LangManager.get("error.invalid_language"));
        }

        // The language is global for the server, so every later message from every command uses
        // it, not just this caller's.
        LangManager.setCurrentLanguage(lang);
        FactionSavedData data = FactionSavedData.get(ctx.getSource().getServer());
        data.markDirty();

        // Passing true lets the confirmation also reach other operators and the log, unlike most
        // other replies here, which pass false.
        ctx.getSource().sendSuccess(() ->
            Component.literal("✔ " + LangManager.get("success.language_changed", lang.getDisplayName()))
                .withStyle(ChatFormatting.GREEN), true);
        return 1;
    }

    /**
     * Color changes are leader-only and change how the faction tag looks for everyone.
     */
    private static int cmdColor(CommandContext<CommandSourceStack> ctx, ChatFormatting color)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("color.only_leader"));
        }

        // Validar que es un color válido (no FORMATTING como BOLD)
        ChatFormatting applied = color.isColor() ? color : ChatFormatting.GOLD;

        // The faction stores the formatting name, not the enum, and f.getColor() uses it when
        // painting tags elsewhere.
        f.setColorName(applied.getName());
        data.markDirty();

        ctx.getSource().sendSuccess(() ->
            Component.literal("✔ " + LangManager.get("color.changed") + " ")
                .withStyle(ChatFormatting.GREEN)
                .append(Component.literal("[" + f.getName() + "]").withStyle(applied)), false);
        // All teams are rebuilt because the faction's color appears on every member's display.
        FactionEventHandler.refreshAllTeams(player.getServer());
        return 1;
    }

    private static int cmdFriendlyFire(CommandContext<CommandSourceStack> ctx)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Friendly fire, like XP sharing, can only be toggled by the leader.
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("error.not_leader"));
        }

        // Flips the protection flag. A true state chooses the ff.enabled text in green, and false
        // chooses ff.disabled in yellow.
        boolean newState = !f.isFriendlyFireProtected();
        f.setFriendlyFireProtected(newState);
        data.markDirty();

        String msg = newState
            ? LangManager.get("ff.enabled", f.getName())
            : LangManager.get("ff.disabled", f.getName());
        // The change is sent to all online members, caller included, instead of a private
        // confirmation.
        notifyFactionMembers(player.getServer(), f,
            Component.literal(msg).withStyle(newState ? ChatFormatting.GREEN : ChatFormatting.YELLOW));
        return 1;
    }

    // ── Alianzas ─────────────────────────────────────────────────────────────

    private static int cmdAllyRequest(CommandContext<CommandSourceStack> ctx, String targetName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        // Alliances are managed only by leaders on both sides.
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("ally.only_leader"));
        }

        Faction target = data.getFactionByName(targetName);
        if (target == null) return err(ctx, LangManager.get("error.faction_not_found", targetName));
        // Identity comparison works because both objects come from the same saved data lookup, so
        // naming your own faction is refused.
        if (target == f) return err(ctx, LangManager.get("ally.self"));
        if (data.areAllied(f.getName(), target.getName())) {
            return err(ctx, LangManager.get("ally.already"));
        }

        // A request in the opposite direction counts as consent. If B already asked A and A's
        // leader now asks B, hasAllyRequest(B, A) is true and the alliance forms at once instead
        // of storing a second request.
        if (data.hasAllyRequest(target.getName(), f.getName())) {
            formAlliance(player, data, f, target);
            return 1;
        }

        // Checked after the opposite direction, so a request already sent from this faction to the
        // target is only reported as pending if the target has not asked back.
        if (data.hasAllyRequest(f.getName(), target.getName())) {
            return err(ctx, LangManager.get("ally.request_pending", target.getName()));
        }

        // Requests are stored as from-to pairs, the same order that hasAllyRequest and
        // removeAllyRequest use.
        data.addAllyRequest(f.getName(), target.getName());
        ok(ctx, LangManager.get("ally.request_sent", target.getName(), f.getName()));

        // PlayerList.getPlayer returns null for an offline UUID, so an offline target leader is
        // not notified. The request stays stored for them to accept later.
        ServerPlayer targetLeader = player.getServer().getPlayerList().getPlayer(target.getLeaderId());
        if (targetLeader != null) {
            targetLeader.sendSystemMessage(Component.literal(
                LangManager.get("ally.request_received", f.getName()))
                .withStyle(ChatFormatting.LIGHT_PURPLE));
        }
        return 1;
    }

    private static int cmdAllyAccept(CommandContext<CommandSourceStack> ctx, String targetName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("ally.only_leader"));
        }

        // Accepting needs a stored request from the target to this faction; a request this faction
        // sent the other way does not count.
        Faction target = data.getFactionByName(targetName);
        if (target == null) return err(ctx, LangManager.get("error.faction_not_found", targetName));
        if (data.areAllied(f.getName(), target.getName())) {
            return err(ctx, LangManager.get("ally.already"));
        }
        if (!data.hasAllyRequest(target.getName(), f.getName())) {
            return err(ctx, LangManager.get("ally.no_request", target.getName()));
        }

        // Accepting runs the same alliance path as a mutual request, so both routes announce and
        // refresh in the same way.
        formAlliance(player, data, f, target);
        return 1;
    }

    /**
     * Shared by request and accept. It records the alliance, sends the same message to online
     * members of both factions and rebuilds all teams so allied display applies across the server.
     */
    private static void formAlliance(ServerPlayer executor, FactionSavedData data, Faction a, Faction b) {
        data.addAlliance(a.getName(), b.getName());
        MutableComponent announce = Component.literal(
            LangManager.get("ally.formed", a.getName(), b.getName()))
            .withStyle(ChatFormatting.LIGHT_PURPLE);
        notifyFactionMembers(executor.getServer(), a, announce);
        // One component object is sent to both factions; a player in both would not occur, since
        // each player has at most one faction.
        notifyFactionMembers(executor.getServer(), b, announce);
        FactionEventHandler.refreshAllTeams(executor.getServer());
    }

    private static int cmdAllyDeny(CommandContext<CommandSourceStack> ctx, String targetName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("ally.only_leader"));
        }

        Faction target = data.getFactionByName(targetName);
        if (target == null) return err(ctx, LangManager.get("error.faction_not_found", targetName));
        // Only requests from the named faction to this one can be denied; this cannot withdraw an
        // outgoing request.
        if (!data.hasAllyRequest(target.getName(), f.getName())) {
            return err(ctx, LangManager.get("ally.no_request", target.getName()));
        }

        // Only the pending request is deleted; denying leaves no record, so the other faction may
        // ask again.
        data.removeAllyRequest(target.getName(), f.getName());
        ok(ctx, LangManager.get("ally.denied", target.getName()));

        // The requesting faction's leader is told only if online, using the same null check as in
        // the request handler.
        ServerPlayer targetLeader = player.getServer().getPlayerList().getPlayer(target.getLeaderId());
        if (targetLeader != null) {
            targetLeader.sendSystemMessage(Component.literal(
                LangManager.get("ally.denied_notify", f.getName()))
                .withStyle(ChatFormatting.RED));
        }
        return 1;
    }

    private static int cmdAllyRemove(CommandContext<CommandSourceStack> ctx, String targetName)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));
        if (f.getRank(player.getUUID()) != Faction.Rank.LEADER) {
            return err(ctx, LangManager.get("ally.only_leader"));
        }

        Faction target = data.getFactionByName(targetName);
        if (target == null) return err(ctx, LangManager.get("error.faction_not_found", targetName));
        // removeAlliance both removes and reports whether an alliance existed, so a false result
        // is shown as not_allied.
        if (!data.removeAlliance(f.getName(), target.getName())) {
            return err(ctx, LangManager.get("ally.not_allied", target.getName()));
        }

        MutableComponent announce = Component.literal(
            LangManager.get("ally.removed", f.getName(), target.getName()))
            .withStyle(ChatFormatting.RED);
        // Both factions' online members get the same break-up message, then teams are rebuilt to
        // drop allied display.
        notifyFactionMembers(player.getServer(), f, announce);
        notifyFactionMembers(player.getServer(), target, announce);
        FactionEventHandler.refreshAllTeams(player.getServer());
        return 1;
    }

    private static int cmdAllyChat(CommandContext<CommandSourceStack> ctx, String message)
            throws CommandSyntaxException {
        ServerPlayer player = ctx.getSource().getPlayerOrException();
        FactionSavedData data = FactionSavedData.get(player.getServer());
        Faction f = data.getPlayerFaction(player.getUUID());

        // Any member may use alliance chat; rank only changes the symbol and color in the message.
        if (f == null) return err(ctx, LangManager.get("error.not_in_faction"));

        Faction.Rank rank = f.getRank(player.getUUID());
        // Recipients are members of the factions in this list, and the list comes from the saved
        // data's alliance group for f.
        List<Faction> group = data.getAllianceGroupFactions(f);

        // The message is built once: a prefix symbol, the sender's faction tag, the rank symbol in
        // rank color, the styled player name and then the text in light purple.
        MutableComponent formatted = Component.empty()
            .append(Component.literal("⚭ ").withStyle(ChatFormatting.LIGHT_PURPLE))
            .append(FactionEventHandler.factionTag(f))
            .append(Component.literal(FactionEventHandler.getRankSymbol(rank) + " ")
                .withStyle(FactionEventHandler.getRankColor(rank)))
            .append(FactionEventHandler.getStyledName(player))
            .append(Component.literal(": " + message).withStyle(ChatFormatting.LIGHT_PURPLE));

        // Send once to every online player belonging to any faction in the alliance group
        for (ServerPlayer online : player.getServer().getPlayerList().getPlayers()) {
            // The break stops after the first matching faction, so a player gets the message at
            // most once.
            for (Faction member : group) {
                if (member.isMember(online.getUUID())) {
                    online.sendSystemMessage(formatted);
                    break;
                }
            }
        }
        return 1;
    }

    // ── Helpers ──────────────────────────────────────────────────────────────

    private static void printFactionInfo(CommandContext<CommandSourceStack> ctx,
            FactionSavedData data, Faction f) {
        // The header uses the faction's own color. The leader line follows, and officer and member
        // lines appear only when those groups are non-empty.
        ctx.getSource().sendSuccess(() ->
            Component.literal(LangManager.get("info.header", f.getName()))
                .withStyle(f.getColor()), false);
        ctx.getSource().sendSuccess(() ->
            Component.literal(LangManager.get("info.leader")).withStyle(ChatFormatting.YELLOW)
                .append(Component.literal(f.getLeaderName()).withStyle(ChatFormatting.WHITE)), false);

        if (!f.getOfficers().isEmpty()) {
            // The officer and member maps are joined by their values, which are display names, in
            // the maps' iteration order.
            String officers = String.join(", ", f.getOfficers().values());
            ctx.getSource().sendSuccess(() ->
                Component.literal(LangManager.get("info.officers")).withStyle(ChatFormatting.AQUA)
                    .append(Component.literal(officers).withStyle(ChatFormatting.WHITE)), false);
        }
        if (!f.getMembers().isEmpty()) {
            String members = String.join(", ", f.getMembers().values());
            ctx.getSource().sendSuccess(() ->
                Component.literal(LangManager.get("info.members")).withStyle(ChatFormatting.GRAY)
                    .append(Component.literal(members).withStyle(ChatFormatting.WHITE)), false);
        }
        // The total comes from the faction itself rather than from the name lists shown above.
        ctx.getSource().sendSuccess(() ->
            Component.literal(LangManager.get("info.total", String.valueOf(f.getTotalMembers())))
                .withStyle(ChatFormatting.GRAY), false);

        // Only direct allies are listed, looked up by name in the saved data.
        Set<String> allies = data.getDirectAllies(f.getName());
        if (!allies.isEmpty()) {
            MutableComponent line = Component.literal(LangManager.get("info.allies")).withStyle(ChatFormatting.LIGHT_PURPLE);
            boolean first = true;
            for (String allyName : allies) {
                // Ally names that no longer match a faction are skipped. For allies {A, B} where B
                // is gone, the line shows only "A" with no stray comma, because the first flag
                // only turns false after a printed name.
                Faction ally = data.getFactionByName(allyName);
                if (ally == null) continue;
                if (!first) line.append(Component.literal(", ").withStyle(ChatFormatting.GRAY));
                line.append(Component.literal(ally.getName()).withStyle(ally.getColor()));
                first = false;
            }
            // The allies line is sent once every ally is added; if every name was skipped, it
            // carries just its label.
            ctx.getSource().sendSuccess(() -> line, false);
        }

        // Friendly-fire status is always the last line, in green when protection is on and gray
        // otherwise.
        ctx.getSource().sendSuccess(() ->
            Component.literal(f.isFriendlyFireProtected()
                ? LangManager.get("info.ff_on")
                : LangManager.get("info.ff_off"))
                .withStyle(f.isFriendlyFireProtected() ? ChatFormatting.GREEN : ChatFormatting.GRAY),
            false);
    }

    private static void notifyFactionMembers(MinecraftServer server, Faction f,
            Component msg) {
        // Only online players are checked, so offline members miss the message and no copy is kept
        // for them.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            if (f.isMember(online.getUUID())) {
                online.sendSystemMessage(msg);
            }
        }
    }

    private static void notifyFactionOfficers(MinecraftServer server, Faction f,
            Component msg) {
        // The rank of each online player in f is read, and only the leader and officers get the
        // message; non-members do not match either rank.
        for (ServerPlayer online : server.getPlayerList().getPlayers()) {
            Faction.Rank r = f.getRank(online.getUUID());
            if (r == Faction.Rank.LEADER || r == Faction.Rank.OFFICER) {
                online.sendSystemMessage(msg);
            }
        }
    }

    private static void broadcastServer(ServerPlayer player,
            Component msg) {
        // false sends the message to the chat area rather than the action-bar overlay, and it
        // reaches every online player.
        player.getServer().getPlayerList().broadcastSystemMessage(msg, false);
    }

    /**
     * Sends a red failure line and returns 0, so handlers can write return err(...) and report
     * failure to Brigadier in one step.
     */
    private static int err(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendFailure(
            Component.literal("✖ " + msg).withStyle(ChatFormatting.RED));
        return 0;
    }

    /**
     * Success feedback goes only to the caller; it returns nothing, so each handler returns its
     * own result.
     */
    private static void ok(CommandContext<CommandSourceStack> ctx, String msg) {
        ctx.getSource().sendSuccess(() ->
            Component.literal("✔ " + msg).withStyle(ChatFormatting.GREEN), false);
    }
}
