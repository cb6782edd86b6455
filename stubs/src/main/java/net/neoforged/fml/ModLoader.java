// Stand-in for FML's ModLoader: constructs a mod, subscribes its @EventBusSubscriber classes and runs the loading phases.
package net.neoforged.fml;

import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.common.world.chunk.RegisterTicketControllersEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.registries.NeoForgeRegistries;
import net.neoforged.neoforge.registries.RegisterEvent;

public final class ModLoader {
    private static final List<ModContainer> MODS = new ArrayList<>();

    private ModLoader() {
    }

    // Stand-in: loads one mod the way FML does — construct, subscribers, registries, attributes, setup,
    // payload handlers and ticket controllers. The mod's @EventBusSubscriber classes are found in the
    // directory or jar its entry class was loaded from.
    public static ModContainer loadMod(Class<?> modClass, Dist dist) {
        Mod mod = modClass.getAnnotation(Mod.class);
        IEventBus modBus = BusBuilder.builder().markerType(IModBusEvent.class).build();
        ModContainer container = new ModContainer(mod.value(), modBus);
        MODS.add(container);
        construct(modClass, container);
        for (Class<?> subscriber : findSubscribers(modClass, mod.value(), dist)) {
            EventBusSubscriber annotation = subscriber.getAnnotation(EventBusSubscriber.class);
            (annotation.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(subscriber);
        }
        fireRegisterEvents(modBus);
        DefaultAttributes.applyModifications(modBus);
        FMLCommonSetupEvent setup = new FMLCommonSetupEvent();
        modBus.post(setup);
        setup.runEnqueuedWork();
        modBus.post(new RegisterPayloadHandlersEvent());
        modBus.post(new RegisterTicketControllersEvent());
        return container;
    }

    // Posts a mod-bus event to every loaded mod, in load order.
    public static <T extends Event & IModBusEvent> void postEvent(T event) {
        for (ModContainer container : MODS) {
            container.getEventBus().post(event);
        }
    }

    private static void fireRegisterEvents(IEventBus modBus) {
        // Touching NeoForge's registries adds them to REGISTRY before the events go out.
        NeoForgeRegistries.ATTACHMENT_TYPES.size();
        for (Registry<?> registry : toList(BuiltInRegistries.REGISTRY)) {
            modBus.post(new RegisterEvent(registry.key(), registry));
        }
    }

    private static List<Registry<?>> toList(Registry<Registry<?>> registries) {
        List<Registry<?>> list = new ArrayList<>();
        registries.forEach(list::add);
        return list;
    }

    // Stand-in: the mod's one public constructor gets its event bus and its container, in the order it names them.
    private static void construct(Class<?> modClass, ModContainer container) {
        Constructor<?> constructor = modClass.getConstructors()[0];
        Object[] args = Arrays.stream(constructor.getParameterTypes())
                .map(type -> type == IEventBus.class ? container.getEventBus() : container).toArray();
        try {
            constructor.newInstance(args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(modClass.getName() + " threw while being built", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(modClass.getName() + " could not be built", e);
        }
    }

    private static List<Class<?>> findSubscribers(Class<?> modClass, String modId, Dist dist) {
        List<Class<?>> found = new ArrayList<>();
        for (Class<?> type : scanClasses(modClass.getProtectionDomain().getCodeSource().getLocation())) {
            EventBusSubscriber annotation = type.getAnnotation(EventBusSubscriber.class);
            if (annotation != null && (annotation.modid().isEmpty() || annotation.modid().equals(modId))
                    && Arrays.asList(annotation.value()).contains(dist)) {
                found.add(type);
            }
        }
        return found;
    }

    // Stand-in: every class under a class-path root (a directory or a jar), loaded without
    // initialising it, in name order; classes that can't be linked are skipped.
    public static List<Class<?>> scanClasses(URL root) {
        List<Class<?>> classes = new ArrayList<>();
        for (String name : classNames(root)) {
            try {
                classes.add(Class.forName(name, false, ModLoader.class.getClassLoader()));
            } catch (ClassNotFoundException | LinkageError e) {
                // Not loadable here (e.g. it needs an absent optional dependency): not a candidate.
            }
        }
        return classes;
    }

    private static List<String> classNames(URL rootUrl) {
        try {
            Path root = Path.of(rootUrl.toURI());
            if (Files.isDirectory(root)) {
                return classNamesUnder(root);
            }
            try (FileSystem jar = FileSystems.newFileSystem(root)) {
                return classNamesUnder(jar.getPath("/"));
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Cannot scan the classes under " + rootUrl, e);
        }
    }

    private static List<String> classNamesUnder(Path root) throws IOException {
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(p -> p.toString().endsWith(".class"))
                    .map(p -> root.relativize(p).toString().replace('\\', '/').replace('/', '.'))
                    .map(n -> n.substring(0, n.length() - ".class".length()))
                    .filter(n -> !n.endsWith("module-info") && !n.endsWith("package-info"))
                    .sorted()
                    .toList();
        }
    }
}
