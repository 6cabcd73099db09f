// Stand-in for Minecraft's ChatFormatting (Minecraft is not served here): the colour and format
// codes, with their § codes and names.
package net.minecraft;

import java.util.Locale;

public enum ChatFormatting {
    BLACK('0'), DARK_BLUE('1'), DARK_GREEN('2'), DARK_AQUA('3'), DARK_RED('4'), DARK_PURPLE('5'),
    GOLD('6'), GRAY('7'), DARK_GRAY('8'), BLUE('9'), GREEN('a'), AQUA('b'), RED('c'),
    LIGHT_PURPLE('d'), YELLOW('e'), WHITE('f'),
    OBFUSCATED('k', true), BOLD('l', true), STRIKETHROUGH('m', true), UNDERLINE('n', true),
    ITALIC('o', true),
    RESET('r');

    private final char code;
    private final boolean isFormat;

    ChatFormatting(char code) {
        this(code, false);
    }

    ChatFormatting(char code, boolean isFormat) {
        this.code = code;
        this.isFormat = isFormat;
    }

    public boolean isFormat() { return isFormat; }
    public boolean isColor() { return !isFormat && this != RESET; }
    public String getName() { return name().toLowerCase(Locale.ROOT); }

    /** Null for a null or unknown name; case is ignored. */
    public static ChatFormatting getByName(String name) {
        for (ChatFormatting f : values()) {
            if (f.getName().equalsIgnoreCase(name)) return f;
        }
        return null;
    }

    @Override
    public String toString() { return "\u00a7" + code; }
}
