// The stand-in loader: starts the mod as Fabric, Forge or NeoForge would (reads that loader's
// metadata, creates the entry classes, registers event subscribers, sets up the client), then
// delivers client ticks and prints the client animation's state. Run it under MixinAgent.
package standin.loader;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.bus.EventBus;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.common.NeoForge;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.Type;
import org.objectweb.asm.tree.ClassNode;

public final class Launcher {
    /** What a start made: the mod objects the loader created and the subscriber classes it registered. */
    public record Started(List<Object> mods, List<Class<?>> subscribers) {}

    /** Forge's mod bus: loading events such as client setup. */
    private static final EventBus FORGE_MOD_BUS = new EventBus();

    private static final Pattern MOD_ID = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"");

    private Launcher() {}

    /** Arguments: the loader (fabric, forge or neoforge), then how many client ticks (20). */
    public static void main(String[] args) throws Exception {
        String loader = args[0];
        int ticks = args.length > 1 ? Integer.parseInt(args[1]) : 20;
        Started started = start(loader);
        for (int i = 0; i < ticks; i++) {
            tick(loader);
        }
        System.out.println(loader + ": " + ticks + " client ticks delivered");
        for (Object mod : started.mods()) {
            report(mod.getClass(), mod);
        }
        for (Class<?> subscriber : started.subscribers()) {
            report(subscriber, null);
        }
    }

    public static Started start(String loader) throws Exception {
        return switch (loader) {
            case "fabric" -> startFabric();
            case "forge" -> startForge();
            case "neoforge" -> startNeoForge();
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": fabric, forge or neoforge");
        };
    }

    /** One client tick, delivered as the loader's client tick event. */
    public static void tick(String loader) {
        // Only the end-of-tick event is delivered; Fabric's START_CLIENT_TICK and the Pre tick
        // events of Forge and NeoForge never fire here.
        switch (loader) {
            case "fabric" -> ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(Minecraft.getInstance());
            case "forge" -> MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent.Post());
            case "neoforge" -> NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            default -> throw new IllegalArgumentException("Unknown loader " + loader + ": fabric, forge or neoforge");
        }
    }

    /** Fabric: creates the entrypoints fabric.mod.json lists and calls them, main ones first. */
    private static Started startFabric() throws Exception {
        JsonObject entrypoints;
        try (Reader reader = new InputStreamReader(resource("fabric.mod.json").openStream(), StandardCharsets.UTF_8)) {
            entrypoints = new JsonParser().parse(reader).getAsJsonObject().getAsJsonObject("entrypoints");
        }
        List<Object> mods = new ArrayList<>();
        // Each entry must be a plain class-name string, and both the main and client arrays must
        // exist; Fabric also accepts object entries with an adapter and Class::member references,
        // and treats a missing kind as empty.
        for (JsonElement name : entrypoints.getAsJsonArray("main")) {
            ModInitializer initializer = (ModInitializer) construct(Class.forName(name.getAsString()));
            initializer.onInitialize();
            mods.add(initializer);
        }
        for (JsonElement name : entrypoints.getAsJsonArray("client")) {
            ClientModInitializer initializer = (ClientModInitializer) construct(Class.forName(name.getAsString()));
            initializer.onInitializeClient();
            mods.add(initializer);
        }
        return new Started(mods, List.of());
    }

    /**
     * Forge: constructs the @Mod classes of the mod ids in mods.toml, registers their client-side
     * @Mod.EventBusSubscriber classes on the bus each names, then posts client setup on the mod bus.
     */
    private static Started startForge() throws Exception {
        // modIds takes every modId = "..." in the file, so ids under dependency tables count too,
        // whereas Forge takes mod ids only from the [[mods]] entries.
        Set<String> modIds = modIds("META-INF/mods.toml");
        Path root = modRoot("META-INF/mods.toml");
        List<Object> mods = new ArrayList<>();
        for (Class<?> type : annotated(root, net.minecraftforge.fml.common.Mod.class)) {
            if (modIds.contains(type.getAnnotation(net.minecraftforge.fml.common.Mod.class).value())) {
                mods.add(construct(type));
            }
        }
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : annotated(root, net.minecraftforge.fml.common.Mod.EventBusSubscriber.class)) {
            var subscriber = type.getAnnotation(net.minecraftforge.fml.common.Mod.EventBusSubscriber.class);
            if (modIds.contains(subscriber.modid()) && List.of(subscriber.value()).contains(net.minecraftforge.api.distmarker.Dist.CLIENT)) {
                // All mods share the one FORGE_MOD_BUS here, whereas Forge gives each mod its own
                // mod bus.
                boolean modBus = subscriber.bus() == net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus.MOD;
                (modBus ? FORGE_MOD_BUS : MinecraftForge.EVENT_BUS).register(type);
                subscribers.add(type);
            }
        }
        FORGE_MOD_BUS.post(new FMLClientSetupEvent());
        return new Started(mods, subscribers);
    }

    /**
     * NeoForge: constructs the client-side @Mod classes of the mod ids in neoforge.mods.toml, then
     * registers their client-side @EventBusSubscriber classes on the game bus.
     */
    private static Started startNeoForge() throws Exception {
        Set<String> modIds = modIds("META-INF/neoforge.mods.toml");
        Path root = modRoot("META-INF/neoforge.mods.toml");
        List<Object> mods = new ArrayList<>();
        for (Class<?> type : annotated(root, net.neoforged.fml.common.Mod.class)) {
            var mod = type.getAnnotation(net.neoforged.fml.common.Mod.class);
            if (modIds.contains(mod.value()) && List.of(mod.dist()).contains(Dist.CLIENT)) {
                mods.add(construct(type));
            }
        }
        List<Class<?>> subscribers = new ArrayList<>();
        for (Class<?> type : annotated(root, EventBusSubscriber.class)) {
            EventBusSubscriber subscriber = type.getAnnotation(EventBusSubscriber.class);
            if (modIds.contains(subscriber.modid()) && List.of(subscriber.value()).contains(Dist.CLIENT)) {
                // No mod bus exists for NeoForge here, so every subscriber goes on the game bus
                // and no loading event such as client setup is posted.
                NeoForge.EVENT_BUS.register(type);
                subscribers.add(type);
            }
        }
        return new Started(mods, subscribers);
    }

    private static Object construct(Class<?> type) throws ReflectiveOperationException {
        return type.getDeclaredConstructor().newInstance();
    }

    private static URL resource(String name) {
        URL url = Launcher.class.getClassLoader().getResource(name);
        if (url == null) {
            throw new IllegalStateException("No " + name + " on the class path");
        }
        return url;
    }

    private static Set<String> modIds(String metadata) throws IOException {
        String text;
        try (var in = resource(metadata).openStream()) {
            text = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        Set<String> modIds = new LinkedHashSet<>();
        Matcher matcher = MOD_ID.matcher(text);
        while (matcher.find()) {
            modIds.add(matcher.group(1));
        }
        return modIds;
    }

    /** The classes folder the metadata file lies in. */
    private static Path modRoot(String metadata) throws Exception {
        // The metadata must lie in a directory on the class path: Path.of cannot turn a jar: URI
        // into a Path without an open zip file system, and the walk below reads loose .class files
        // only.
        Path root = Path.of(resource(metadata).toURI());
        for (String ignored : metadata.split("/")) {
            root = root.getParent();
        }
        return root;
    }

    /** The mod's classes that carry the annotation, found with ASM so that no other class is loaded. */
    private static List<Class<?>> annotated(Path root, Class<? extends Annotation> annotation) throws IOException, ClassNotFoundException {
        String descriptor = Type.getDescriptor(annotation);
        List<Class<?>> classes = new ArrayList<>();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path file : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class")).sorted()::iterator) {
                ClassNode node = new ClassNode();
                new ClassReader(Files.readAllBytes(file)).accept(node, ClassReader.SKIP_CODE);
                if (node.visibleAnnotations != null && node.visibleAnnotations.stream().anyMatch(a -> a.desc.equals(descriptor))) {
                    classes.add(Class.forName(node.name.replace('/', '.')));
                }
            }
        }
        return classes;
    }

    /** Prints the animation that the mod's getCurrentAnimation gives, if the class has one. */
    private static void report(Class<?> type, Object target) throws ReflectiveOperationException {
        Method getter;
        try {
            getter = type.getMethod("getCurrentAnimation");
        } catch (NoSuchMethodException e) {
            return;
        }
        if (Modifier.isStatic(getter.getModifiers()) != (target == null)) {
            return;
        }
        Object animation = getter.invoke(target);
        System.out.println(type.getSimpleName() + " animation: " + (animation == null ? "none" : String.format(
                "%s running=%s progress=%.3f",
                animation.getClass().getMethod("getId").invoke(animation),
                animation.getClass().getMethod("isRunning").invoke(animation),
                animation.getClass().getMethod("getProgress").invoke(animation))));
    }
}
