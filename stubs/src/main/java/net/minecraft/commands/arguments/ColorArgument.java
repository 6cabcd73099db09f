// Stand-in for Minecraft's ColorArgument (Minecraft is not served here): a formatting name that is
// no format, so colours and reset pass and bold does not.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.ChatFormatting;
import net.minecraft.commands.CommandSourceStack;

public class ColorArgument implements ArgumentType<ChatFormatting> {
    public static ColorArgument color() { return new ColorArgument(); }

    public static ChatFormatting getColor(CommandContext<CommandSourceStack> context, String name) {
        return context.getArgument(name, ChatFormatting.class);
    }

    @Override
    public ChatFormatting parse(StringReader reader) throws CommandSyntaxException {
        String name = reader.readUnquotedString();
        ChatFormatting color = ChatFormatting.getByName(name);
        if (color == null || color.isFormat()) throw new CommandSyntaxException("Unknown colour '" + name + "'");
        return color;
    }
}
