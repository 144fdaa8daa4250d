// Stand-in for the host (Minecraft / Forge / libraries), written for this mod from its call sites; not the host's code.
package net.minecraftforge.fml;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Loads the mod as FML would: finds the @Mod class and the @Mod.EventBusSubscriber classes on the
 * class path, constructs the mod, registers the subscribers, then fires the loading events in order.
 * The client registration events (key mappings, renderers) are the client's: Minecraft.registerClient(modBus()).
 */
public final class ModLoader {
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod";
    /** Where config files are read and written. */
    public static Path configDir = Paths.get("config");

    private ModLoader() { }

    public static IEventBus modBus() { return FMLJavaModLoadingContext.get().getModEventBus(); }

    /** Scans the class path and runs every loading step. */
    public static void load() {
        List<Class<?>> mods = new ArrayList<>(), subscribers = new ArrayList<>();
        for (Class<?> c : scan()) {
            if (c.isAnnotationPresent(Mod.class)) mods.add(c);
            if (c.isAnnotationPresent(Mod.EventBusSubscriber.class)) subscribers.add(c);
        }
        // Exactly one mod can load here; Forge loads every mod listed in the mods.toml files it
        // finds.
        if (mods.size() != 1) throw new IllegalStateException("Expected one @Mod class on the class path, found " + mods);
        construct(mods.get(0), subscribers);
        setup();
    }

    /** Constructs the mod with a fresh mod bus, then registers its subscriber classes on the MOD or FORGE bus. */
    public static void construct(Class<?> modClass, List<Class<?>> subscribers) {
        String modId = modClass.getAnnotation(Mod.class).value();
        FMLJavaModLoadingContext.get().resetModEventBus();
        ModLoadingContext.get().setActiveNamespace(modId);
        try {
            modClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Failed to construct mod " + modId, e.getCause() != null ? e.getCause() : e);
        }
        for (Class<?> c : subscribers) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (!s.modid().isEmpty() && !s.modid().equals(modId) || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus() : MinecraftForge.EVENT_BUS).register(c);
        }
    }

    /** Registry events, capabilities, attributes, common setup, configs, client setup. */
    public static void setup() {
        RegisterEvent.fireAll(modBus());
        modBus().post(new RegisterCapabilitiesEvent());
        modBus().post(new EntityAttributeCreationEvent(ForgeHooks.ATTRIBUTES));
        dispatch(new FMLCommonSetupEvent());
        // Every config, SERVER ones too, loads once from configDir here; Forge loads SERVER
        // configs per world as a server starts.
        for (ModConfig c : ModLoadingContext.get().getConfigs()) c.load(configDir);
        dispatch(new FMLClientSetupEvent());
    }

    private static void dispatch(ParallelDispatchEvent e) {
        modBus().post(e);
        e.runEnqueuedWork();
    }

    /** Classes on the class path whose bytes mention the @Mod annotation types (loaded without initialising). */
    private static List<Class<?>> scan() {
        List<Class<?>> out = new ArrayList<>();
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        for (String entry : System.getProperty("java.class.path").split(java.io.File.pathSeparator)) {
            Path p = Paths.get(entry);
            try {
                if (Files.isDirectory(p)) {
                    try (Stream<Path> files = Files.walk(p)) {
                        for (Path f : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator)
                            check(out, cl, p.relativize(f).toString().replace(java.io.File.separatorChar, '/'), Files.readAllBytes(f));
                    }
                } else if (entry.endsWith(".jar") && Files.isRegularFile(p)) {
                    try (JarFile jar = new JarFile(p.toFile())) {
                        for (Enumeration<JarEntry> en = jar.entries(); en.hasMoreElements(); ) {
                            JarEntry je = en.nextElement();
                            if (!je.getName().endsWith(".class")) continue;
                            try (InputStream in = jar.getInputStream(je)) {
                                check(out, cl, je.getName(), in.readAllBytes());
                            }
                        }
                    }
                }
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return out;
    }

    private static void check(List<Class<?>> out, ClassLoader cl, String file, byte[] bytes) {
        if (file.startsWith("net/minecraftforge/") || file.endsWith("module-info.class") || !new String(bytes, StandardCharsets.ISO_8859_1).contains(MOD_DESC)) return;
        try {
            out.add(Class.forName(file.substring(0, file.length() - 6).replace('/', '.'), false, cl));
        } catch (ClassNotFoundException | LinkageError ignored) {
            // not loadable from here: not a candidate
        }
    }
}
