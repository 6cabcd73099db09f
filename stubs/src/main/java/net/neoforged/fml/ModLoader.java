// Stand-in for NeoForge's mod loader (NeoForge is not served here), the host's part: once per JVM it
// finds the classes beside META-INF/neoforge.mods.toml, constructs each @Mod class with a mod bus
// and registers each @EventBusSubscriber class on its bus.
package net.neoforged.fml;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;

public final class ModLoader {
    private static final IEventBus MOD_BUS = BusBuilder.builder().build();
    private static boolean loaded;

    public static synchronized void loadMods() {
        if (loaded) return;
        loaded = true;
        ClassLoader loader = ModLoader.class.getClassLoader();
        try {
            Path root = Path.of(loader.getResource("META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
            List<String> names;
            try (Stream<Path> files = Files.walk(root)) {
                names = files.map(f -> root.relativize(f).toString()).filter(f -> f.endsWith(".class"))
                    .map(f -> f.substring(0, f.length() - 6).replace(File.separatorChar, '.'))
                    .collect(Collectors.toList());
            }
            for (String name : names) {
                Class<?> type = Class.forName(name, false, loader);
                if (type.isAnnotationPresent(Mod.class)) type.getConstructor(IEventBus.class).newInstance(MOD_BUS);
                EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
                if (subscriber != null) {
                    (subscriber.bus() == EventBusSubscriber.Bus.MOD ? MOD_BUS : NeoForge.EVENT_BUS).register(type);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("The mod could not be loaded", e);
        }
    }
}
