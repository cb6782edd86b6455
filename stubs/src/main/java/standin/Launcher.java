// Stand-in for NeoForge's launcher: loads the mod named in META-INF/neoforge.mods.toml, starts the client
// and an integrated server in a run folder, and runs server-console commands read from standard input;
// `data <dir>` runs data generation instead.
package standin;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.data.DataGenerator;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.Bootstrap;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.CommonListenerCookie;
import net.minecraft.world.flag.FeatureFlags;
import net.minecraft.world.item.CreativeModeTab;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModLoader;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.common.data.ExistingFileHelper;
import net.neoforged.neoforge.data.event.GatherDataEvent;
import net.neoforged.neoforge.event.RegisterGameTestsEvent;
import net.neoforged.neoforge.gametest.GameTestHolder;

public final class Launcher {
    private static Launcher instance;

    public final MinecraftServer server;
    public final Minecraft client;
    public final ServerPlayer player;
    /** Every registered game-test method: the mod's RegisterGameTestsEvent plus its @GameTestHolder classes. */
    public final Set<Method> gameTests = new LinkedHashSet<>();

    private Launcher(Path runDir) throws IOException {
        List<Class<?>> classes = ModLoader.scanClasses(rootOf(modsTomlUrl()));
        loadMod(runDir, classes);
        ModLoader.postEvent(new RegisterGameTestsEvent(gameTests));
        for (Class<?> type : classes) {
            if (type.isAnnotationPresent(GameTestHolder.class)) {
                for (Method method : type.getDeclaredMethods()) {
                    if (method.isAnnotationPresent(GameTest.class)) {
                        gameTests.add(method);
                    }
                }
            }
        }
        client = new Minecraft();
        server = new MinecraftServer(runDir);
        server.initServer();
        Connection connection = new Connection(PacketFlow.SERVERBOUND);
        CommonListenerCookie cookie = CommonListenerCookie.createInitial(
                new GameProfile(UUID.nameUUIDFromBytes("Dev".getBytes(StandardCharsets.UTF_8)), "Dev"), false);
        player = new ServerPlayer(server, server.overworld(), cookie.gameProfile(), cookie.clientInformation());
        server.getPlayerList().placeNewPlayer(connection, player, cookie);
        client.joinIntegratedServer(connection, player);
        CreativeModeTab.ItemDisplayParameters display = new CreativeModeTab.ItemDisplayParameters(
                FeatureFlags.DEFAULT_FLAGS, player.hasPermissions(2), server.registryAccess());
        BuiltInRegistries.CREATIVE_MODE_TAB.forEach(tab -> tab.buildContents(display));
    }

    /** Starts the mod once per JVM, in {@code runDir}; later calls return the running one. */
    public static synchronized Launcher boot(Path runDir) throws IOException {
        if (instance == null) {
            instance = new Launcher(runDir);
        }
        return instance;
    }

    /** One game tick: the server's, then the client's. */
    public void tick() {
        server.tickServer(() -> false);
        client.tick();
    }

    /** Runs one line as the server console (a leading slash is optional); its feedback is printed. */
    public void runCommand(String line) {
        String command = line.strip();
        server.getCommands().performPrefixedCommand(server.createCommandSourceStack(),
                command.startsWith("/") ? command.substring(1) : command);
    }

    public void stop() {
        server.stopServer();
    }

    public static void main(String[] args) throws IOException {
        Path runDir = Path.of(System.getProperty("standin.runDir", "run")).toAbsolutePath();
        if (args.length == 2 && args[0].equals("data")) {
            runData(runDir, Path.of(args[1]).toAbsolutePath());
            return;
        }
        Launcher launcher = boot(runDir);
        if (args.length > 0 && args[0].equals("gametest")) {
            int failed = runGameTests(launcher);
            launcher.stop();
            System.exit(failed == 0 ? 0 : 1);
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            if (!line.isBlank()) {
                System.out.println("> " + line.strip());
                launcher.runCommand(line);
            }
            launcher.tick();
        }
        launcher.stop();
    }

    /** The {@code gametest} mode: runs every registered game test, prints each result; returns the failures. */
    private static int runGameTests(Launcher launcher) {
        GameTestRunner runner = new GameTestRunner(launcher);
        int failed = 0;
        for (GameTestRunner.Test test : runner.tests()) {
            Throwable error = runner.run(test).getError();
            System.out.println((error == null ? "PASS " : "FAIL ") + test.name() + (error == null ? "" : ": " + error));
            failed += error == null ? 0 : 1;
        }
        System.out.println("gametest: " + (runner.tests().size() - failed) + " passed, " + failed + " failed");
        return failed;
    }

    /** Data generation: loads the mod without a server, posts GatherDataEvent and writes the providers' files under {@code outputDir}. */
    public static void runData(Path runDir, Path outputDir) throws IOException {
        ModContainer container = loadMod(runDir, ModLoader.scanClasses(rootOf(modsTomlUrl())));
        DataGenerator generator = new DataGenerator(outputDir);
        container.getEventBus().post(new GatherDataEvent(generator, new ExistingFileHelper(),
                CompletableFuture.completedFuture(RegistryAccess.fromRegistryOfRegistries(BuiltInRegistries.REGISTRY))));
        generator.run();
    }

    /** Loads the mod that META-INF/neoforge.mods.toml names, found among {@code classes}, as FML does. */
    private static ModContainer loadMod(Path runDir, List<Class<?>> classes) throws IOException {
        Files.createDirectories(runDir);
        FMLPaths.loadAbsolutePaths(runDir);
        Bootstrap.bootStrap();
        String modId;
        try (InputStream in = modsTomlUrl().openStream(); Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            // Only the first [[mods]] entry of neoforge.mods.toml is read here, so if the file
            // declares several mods, only the first one's @Mod class is loaded. FML instead loads
            // every mod entry in the file.
            modId = new TomlParser().parse(reader).<List<Config>>get("mods").get(0).get("modId");
        }
        for (Class<?> type : classes) {
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                return ModLoader.loadMod(type, Dist.CLIENT);
            }
        }
        throw new IllegalStateException("No @Mod(\"" + modId + "\") class beside META-INF/neoforge.mods.toml");
    }

    private static URL modsTomlUrl() {
        URL url = Launcher.class.getClassLoader().getResource("META-INF/neoforge.mods.toml");
        if (url == null) {
            throw new IllegalStateException("No META-INF/neoforge.mods.toml on the class path");
        }
        return url;
    }

    /** The class-path root (directory or jar) that holds META-INF/neoforge.mods.toml. */
    private static URL rootOf(URL modsToml) throws IOException {
        String text = modsToml.toString();
        String root = text.substring(0, text.length() - "META-INF/neoforge.mods.toml".length());
        return new URL(root.startsWith("jar:") ? root.substring(4, root.length() - 2) : root);
    }
}
