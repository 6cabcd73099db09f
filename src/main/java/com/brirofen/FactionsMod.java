/*
 * Mod entry point: the constructor subscribes to NeoForge's game event bus so that each
 * command-registration event passes its dispatcher to FactionCommand.register.
 */
package com.brirofen;

import com.brirofen.commands.FactionCommand;

import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

@Mod("factions")
public class FactionsMod {

    public static final String MODID = "factions";

    public FactionsMod(IEventBus modEventBus) {
        NeoForge.EVENT_BUS.addListener(this::registerCommands);
    }

    private void registerCommands(RegisterCommandsEvent event) {
        FactionCommand.register(event.getDispatcher());
    }
}
