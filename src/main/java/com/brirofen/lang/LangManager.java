/*
 * Holds every user-facing message of the faction feature in French and English, keyed by dotted
 * strings such as "error.name_taken". The static block fills one shared table through put, and get
 * turns a key plus positional arguments into text in the language chosen process-wide by
 * setCurrentLanguage. Language and currentLanguage are static, so a switch changes the output of
 * every later get call, while strings already built stay as they were. Lookup falls back to
 * French, and then to the raw key.
 */
package com.brirofen.lang;

import java.util.HashMap;
import java.util.Map;

public class LangManager {

    /**
     * Each constant pairs a short code with a native display name; fromCode matches user input
     * against either the code or the constant name.
     */
    public enum Language {
        FRENCH("fr",  "Français"),
        ENGLISH("en", "English");

        private final String code;
        private final String displayName;

        Language(String code, String displayName) {
            this.code = code;
            this.displayName = displayName;
        }

        public String getCode()        { return code; }
        public String getDisplayName() { return displayName; }

        /**
         * Compares ignoring case against both the code and name(), so "fr", "FR", "french" and
         * "French" all give FRENCH. Any other input gives null, and so does a null argument, since
         * equalsIgnoreCase(null) is false; callers must check for null.
         */
        public static Language fromCode(String code) {
            for (Language l : values()) {
                if (l.code.equalsIgnoreCase(code) || l.name().equalsIgnoreCase(code)) return l;
            }
            return null;
        }
    }

    /**
     * One value is shared by every caller of get and starts as French until setCurrentLanguage
     * replaces it.
     */
    private static Language currentLanguage = Language.FRENCH;
    /**
     * Maps a message key to its per-language texts. It must be declared above the static block:
     * static initializers run in textual order, and put would hit a null map if the block ran
     * first.
     */
    private static final Map<String, Map<Language, String>> translations = new HashMap<>();

    static {
        // ── Faction core ─────────────────────────────────────────────────────
        put("faction.created",           "\u2691 La faction {0} a été fondée par {1} !",              "\u2691 The faction {0} was founded by {1}!");
        // The ".notify" variant below differs only by the brackets around the name, so each
        // wording stays a separate key.
        put("faction.disbanded",         "\u2620 La faction {0} a été dissoute.",                     "\u2620 The faction {0} has been disbanded.");
        put("faction.disbanded.notify",  "\u2620 La faction [{0}] a été dissoute.",                   "\u2620 The faction [{0}] has been disbanded.");

        // ── Erreurs création ──────────────────────────────────────────────────
        put("error.already_in_faction",  "Vous êtes déjà dans une faction !",                         "You are already in a faction!");
        // The bounds 2 and 20 appear only in this text in both languages, so a change to the
        // allowed length means editing both strings by hand.
        put("error.name_length",         "Le nom doit faire entre 2 et 20 caractères.",               "The name must be between 2 and 20 characters.");
        put("error.name_chars",          "Le nom ne peut contenir que des lettres, chiffres, _ et -.", "The name can only contain letters, numbers, _ and -.");
        put("error.name_taken",          "Une faction avec ce nom existe déjà !",                     "A faction with this name already exists!");
        put("error.not_in_faction",      "Vous n'êtes dans aucune faction.",                          "You are not in any faction.");
        put("error.not_leader",          "Seul le chef peut faire ça.",                               "Only the leader can do this.");
        put("error.only_leader_disband", "Seul le chef peut dissoudre la faction.",                   "Only the leader can disband the faction.");

        // ── Erreurs invites ───────────────────────────────────────────────────
        put("error.officer_plus_invite", "Seuls les officiers et le chef peuvent inviter.",           "Only officers and the leader can invite.");
        // {0} is filled with the first argument passed to get, here the player's name.
        put("error.target_in_faction",   "{0} est déjà dans une faction.",                            "{0} is already in a faction.");
        put("error.already_invited",     "Ce joueur a déjà été invité.",                              "This player has already been invited.");
        put("error.no_invitation",       "Vous n'avez aucune invitation en attente.",                 "You have no pending invitation.");

        // ── Erreurs apply ─────────────────────────────────────────────────────
        put("error.faction_not_found",   "La faction \"{0}\" n'existe pas.",                          "The faction \"{0}\" does not exist.");
        put("error.already_applied",     "Vous avez déjà postulé dans cette faction.",                "You have already applied to this faction.");
        put("error.officer_plus_accept", "Seuls les officiers et le chef peuvent accepter des candidatures.", "Only officers and the leader can accept applications.");
        put("error.not_applied",         "{0} n'a pas postulé dans votre faction.",                   "{0} has not applied to your faction.");

        // ── Erreurs kick ──────────────────────────────────────────────────────
        put("error.cannot_kick_self",    "Vous ne pouvez pas vous expulser vous-même.",               "You cannot kick yourself.");
        put("error.target_not_member",   "{0} n'est pas dans votre faction.",                         "{0} is not in your faction.");
        put("error.officer_kick_limit",  "Un officier ne peut expulser que des membres simples.",     "An officer can only kick regular members.");
        put("error.no_kick_permission",  "Vous n'avez pas les permissions pour expulser quelqu'un.",  "You don't have permission to kick anyone.");

        // ── Erreurs leave ─────────────────────────────────────────────────────
        put("error.leader_cannot_leave", "Le chef ne peut pas quitter sa faction. Transférez d'abord le leadership avec /faction transfer <joueur>, ou dissolvez-la avec /faction disband.",
                "The leader cannot leave the faction. Transfer leadership first with /faction transfer <player>, or disband with /faction disband.");

        // ── Erreurs promote/demote/transfer ───────────────────────────────────
        put("error.only_leader_promote", "Seul le chef peut promouvoir.",                             "Only the leader can promote.");
        // Shares its {0} convention with the other promote/demote errors, where the first argument
        // is the target player's name.
        put("error.not_regular_member",  "{0} n'est pas un membre simple.",                           "{0} is not a regular member.");
        put("error.only_leader_demote",  "Seul le chef peut rétrograder.",                            "Only the leader can demote.");
        put("error.not_officer",         "{0} n'est pas officier.",                                   "{0} is not an officer.");
        put("error.only_leader_transfer","Seul le chef peut transférer le leadership.",               "Only the leader can transfer leadership.");
        // Longer message for the info command; it points to the list command in both languages.
        put("error.no_faction_info",     "Vous n'êtes dans aucune faction. Utilisez /faction list pour voir les factions disponibles.",
                "You are not in any faction. Use /faction list to see available factions.");

        // ── Erreurs langue ────────────────────────────────────────────────────
        put("error.not_admin",           "Vous devez être administrateur pour changer la langue.",    "You must be an admin to change the language.");
        // The hint "french / english" works because fromCode also accepts the enum constant names,
        // ignoring case.
        put("error.invalid_language",    "Langue invalide. Utilisez: french / english",               "Invalid language. Use: french / english");

        // ── Succès ────────────────────────────────────────────────────────────
        put("success.invite_sent",          "Invitation envoyée à {0}.",                              "Invitation sent to {0}.");
        // The brackets around {0} match the other messages that show a faction name.
        put("success.apply_sent",           "Candidature envoyée à [{0}]. Attendez qu'un officier l'accepte.", "Application sent to [{0}]. Wait for an officer to accept it.");
        put("success.left_faction",         "Vous avez quitté la faction [{0}].",                     "You left the faction [{0}].");
        put("success.language_changed",     "Langue changée en {0}.",                                 "Language changed to {0}.");

        // ── Notifications ─────────────────────────────────────────────────────
        put("notify.invited",         "\u2709 Vous avez été invité dans la faction {0} par {1}. Tapez /faction accept pour rejoindre.",
                "\u2709 You have been invited to the faction {0} by {1}. Type /faction accept to join.");
        put("notify.joined",          "\u2714 {0} a rejoint [{1}] !",                                       "\u2714 {0} joined [{1}]!");
        // {0} appears twice, and String.replace substitutes every occurrence, so
        // get("notify.apply", "p1", "Red") in English yields "📋 p1 applied to [Red]. Use /faction
        // acceptapply p1 to accept."
        put("notify.apply",           "\uD83D\uDCCB {0} postule dans [{1}]. Utilisez /faction acceptapply {0} pour accepter.",
                "\uD83D\uDCCB {0} applied to [{1}]. Use /faction acceptapply {0} to accept.");
        put("notify.apply_accepted",  "\u2714 Votre candidature dans [{0}] a été acceptée !",               "\u2714 Your application to [{0}] has been accepted!");
        put("notify.kicked",          "\u2716 {0} a été expulsé de [{1}].",                                 "\u2716 {0} was kicked from [{1}].");
        put("notify.kicked_target",   "\u2716 Vous avez été expulsé de la faction [{0}].",                  "\u2716 You have been kicked from the faction [{0}].");
        put("notify.left",            "\u21A9 {0} a quitté [{1}].",                                         "\u21A9 {0} left [{1}].");
        put("notify.promoted",        "\u25B2 {0} est maintenant Officier de [{1}] !",                      "\u25B2 {0} is now an Officer of [{1}]!");
        put("notify.demoted",         "\u25BC {0} est de retour Membre dans [{1}].",                        "\u25BC {0} is back to Member in [{1}].");
        // Same two-argument order as the other role notifications: player name first, faction name
        // second.
        put("notify.transfer",        "\u2605 {0} est le nouveau chef de [{1}] !",                          "\u2605 {0} is the new leader of [{1}]!");

        // ── Infos ─────────────────────────────────────────────────────────────
        put("info.header",         "\u2550\u2550\u2550 [{0}] \u2550\u2550\u2550",       "\u2550\u2550\u2550 [{0}] \u2550\u2550\u2550");
        // These info labels have no placeholder and end in a space, so a name list can be appended
        // directly after the label.
        put("info.leader",         "  \u2605 Chef: ",                           "  \u2605 Leader: ");
        put("info.officers",       "  \u25B2 Officiers: ",                       "  \u25B2 Officers: ");
        put("info.members",        "  \u2022 Membres: ",                         "  \u2022 Members: ");
        put("info.total",          "  Effectif total: {0}",                      "  Total members: {0}");
        put("info.no_factions",    "Aucune faction n'existe pour l'instant.",     "No factions exist yet.");
        // The same box-drawing frame is used in both languages; only {0}, the faction count,
        // changes.
        put("info.list_header",    "\u2550\u2550\u2550 Factions ({0}) \u2550\u2550\u2550", "\u2550\u2550\u2550 Factions ({0}) \u2550\u2550\u2550");
        put("info.list_entry_leader",   "  Chef: ",     "  Leader: ");
        put("info.list_entry_members",  "  Membres: ",  "  Members: ");

        // ── Ranks ─────────────────────────────────────────────────────────────
        put("rank.leader",   "Chef",       "Leader");
        // Plain rank names with no placeholder.
        put("rank.officer",  "Officier",   "Officer");
        put("rank.member",   "Membre",     "Member");

        // ── XP partagé ────────────────────────────────────────────────────────
        put("xpshare.enabled",          "Le partage d'XP est maintenant activé pour [{0}]. Les membres proches recevront 10% de l'XP gagnée.",
                "XP sharing is now enabled for [{0}]. Nearby members will receive 10% of earned XP.");
        // Toggle messages take the faction name as {0}.
        put("xpshare.disabled",         "Le partage d'XP est maintenant désactivé pour [{0}].",
                "XP sharing is now disabled for [{0}].");
        put("xpshare.not_leader",       "Seul le chef peut activer/désactiver le partage d'XP.",
                "Only the leader can toggle XP sharing.");
        // args are Strings, so a numeric XP amount must be converted before it is passed as {0};
        // {1} is the player the XP came from.
        put("xpshare.gained",           "+{0} XP partagée par {1}",
                "+{0} shared XP from {1}");

        // ── Alerte ────────────────────────────────────────────────────────────
        put("alert.title",              "\u26A0 ALERTE",
                "\u26A0 ALERT");
        // {0} is the leader and {1} the attacker; the upper case is part of the stored text.
        put("alert.leader_attacked",    "\u26A0 VOTRE CHEF {0} EST ATTAQUÉ PAR {1} !",
                "\u26A0 YOUR LEADER {0} IS UNDER ATTACK BY {1}!");

        // ── Couleur de faction ────────────────────────────────────────────────
        put("color.changed",            "Couleur de la faction changée :",
                "Faction color changed:");
        // color.changed above has no placeholder, so the new color must be appended to it as text.
        put("color.only_leader",        "Seul le chef peut changer la couleur de la faction.",
                "Only the leader can change the faction color.");

        // ── Alliances ──────────────────────────────────────────────────────────
        put("ally.only_leader",         "Seul le chef peut gérer les alliances.",
                "Only the leader can manage alliances.");
        // The ally messages that follow use {0} for the other faction's name unless a second
        // argument is shown.
        put("ally.self",                "Vous ne pouvez pas vous allier avec votre propre faction.",
                "You cannot ally with your own faction.");
        put("ally.already",             "Vos factions sont déjà alliées.",
                "Your factions are already allied.");
        put("ally.request_pending",     "Une demande d'alliance est déjà en attente pour [{0}].",
                "An alliance request is already pending for [{0}].");
        // {0} and {1} are separate arguments, so the display text in brackets and the argument in
        // the command can differ.
        put("ally.request_sent",        "Demande d'alliance envoyée à [{0}]. Leur chef doit l'accepter avec /faction ally accept {1}.",
                "Alliance request sent to [{0}]. Their leader must accept it with /faction ally accept {1}.");
        // {0} appears three times, once in the prose and once in each command; every occurrence is
        // replaced with the same faction name.
        put("ally.request_received",    "\u26AD La faction [{0}] vous propose une alliance ! Tapez /faction ally accept {0} pour accepter, ou /faction ally deny {0} pour refuser.",
                "\u26AD The faction [{0}] proposes an alliance! Type /faction ally accept {0} to accept, or /faction ally deny {0} to deny.");
        put("ally.no_request",          "Aucune demande d'alliance de [{0}].",
                "No alliance request from [{0}].");
        put("ally.denied",              "Demande d'alliance de [{0}] refusée.",
                "Alliance request from [{0}] denied.");
        put("ally.denied_notify",       "\u2716 [{0}] a refusé votre demande d'alliance.",
                "\u2716 [{0}] denied your alliance request.");
        // Both faction names are passed, in the order the caller supplies them.
        put("ally.formed",              "\u26AD Alliance formée entre [{0}] et [{1}] ! Pings et chat d'alliance sont maintenant partagés.",
                "\u26AD Alliance formed between [{0}] and [{1}]! Pings and alliance chat are now shared.");
        put("ally.removed",             "\u26AD L'alliance entre [{0}] et [{1}] est rompue.",
                "\u26AD The alliance between [{0}] and [{1}] has been broken.");
        put("ally.not_allied",          "Vous n'êtes pas allié avec [{0}].",
                "You are not allied with [{0}].");

        // ── Friendly fire ──────────────────────────────────────────────────────
        put("ff.enabled",               "\u26E8 Protection friendly fire activée pour [{0}] : les membres ne peuvent plus se blesser entre eux, ni avec les alliés qui l'activent aussi.",
                "\u26E8 Friendly fire protection enabled for [{0}]: members can no longer hurt each other, nor allies who also enable it.");
        // Paired with info.ff_on and info.ff_off, which show the current state in the info
        // listing.
        put("ff.disabled",              "\u26E8 Protection friendly fire désactivée pour [{0}].",
                "\u26E8 Friendly fire protection disabled for [{0}].");
        // Same label-plus-trailing-space pattern as the other info lines.
        put("info.allies",              "  \u26AD Alliés: ",  "  \u26AD Allies: ");
        put("info.ff_on",               "  \u26E8 Friendly fire: protégé",
                "  \u26E8 Friendly fire: protected");
        put("info.ff_off",              "  \u26E8 Friendly fire: autorisé",
                "  \u26E8 Friendly fire: allowed");

        // ── Advancements ──────────────────────────────────────────────────────
        put("advancement.founded",          "Fondateur",                    "Founder");
        // Every advancement has a title key and a matching ".desc" key.
        put("advancement.founded.desc",     "Fonder une faction",           "Found a faction");
        put("advancement.recruit5",         "Recruteur",                    "Recruiter");
        put("advancement.recruit5.desc",    "Avoir 5 membres dans sa faction",  "Have 5 members in your faction");
        put("advancement.recruit10",        "Grande Armée",                 "Great Army");
        put("advancement.recruit10.desc",   "Avoir 10 membres dans sa faction", "Have 10 members in your faction");
        put("advancement.wither_kill",      "Chasseur de Wither",           "Wither Slayer");
        put("advancement.wither_kill.desc", "Tuer un Wither en groupe de faction", "Kill a Wither as a faction group");
        put("advancement.dragon_kill",      "Tueur de Dragon",              "Dragon Slayer");
        put("advancement.dragon_kill.desc", "Tuer l'Ender Dragon en groupe de faction", "Kill the Ender Dragon as a faction group");
        put("advancement.online3",          "L'Union fait la Force",        "Strength in Numbers");
        put("advancement.online3.desc",     "Avoir 3 membres connectés simultanément", "Have 3 members online at the same time");
        // {0} is filled with the title and {1} with the description, both passed in as already
        // translated strings.
        put("advancement.unlocked",         "\u2605 Succès de faction débloqué : {0} — {1}", "\u2605 Faction advancement unlocked: {0} — {1}");
    }

    /**
     * Builds a new two-entry map for each key, so every key registered here has both languages.
     * Calling put again with an existing key replaces the earlier pair, because HashMap.put
     * overwrites.
     */
    private static void put(String key, String fr, String en) {
        Map<Language, String> map = new HashMap<>();
        map.put(Language.FRENCH,  fr);
        map.put(Language.ENGLISH, en);
        translations.put(key, map);
    }

    /**
     * Returns the shared setting, which starts as FRENCH.
     */
    public static Language getCurrentLanguage() { return currentLanguage; }

    /**
     * The change is global and takes effect on the next get. A null argument is stored as-is; get
     * then finds no entry for a null key in the HashMap and falls back to the French text.
     */
    public static void setCurrentLanguage(Language language) { currentLanguage = language; }

    /**
     * Resolves the key, picks the text for the current language, then fills the placeholders in
     * order. An unknown key is returned unchanged, so a missing translation shows up as its key,
     * e.g. "foo.bar", instead of failing.
     */
    public static String get(String key, String... args) {
        Map<Language, String> map = translations.get(key);
        if (map == null) return key;
        // Falls back to French when the current language has no entry, which happens when
        // currentLanguage is null.
        String text = map.getOrDefault(currentLanguage, map.get(Language.FRENCH));
        // A text can only be null here if a null string was stored through put; the key is
        // returned in that case as well.
        if (text == null) return key;
        // Replaces "{i}" with args[i] one index at a time. Extra arguments are ignored, and
        // missing ones leave the literal placeholder, e.g. "{1}". A null element makes
        // String.replace throw NullPointerException. Because replacement is sequential, an
        // argument that itself contains "{1}" is rewritten by the later pass for index 1.
        for (int i = 0; i < args.length; i++) {
            text = text.replace("{" + i + "}", args[i]);
        }
        return text;
    }
}
