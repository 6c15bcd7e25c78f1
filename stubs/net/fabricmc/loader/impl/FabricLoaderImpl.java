// Stand-in for the Fabric Loader (host): the entrypoint stage. It reads the mod's fabric.mod.json,
// sets up the base mod it depends on, then creates the main, client and modmenu entrypoints and
// calls the first two, as the loader does once the mixins are in place.
package net.fabricmc.loader.impl;

import com.example.ExampleMod;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;

public final class FabricLoaderImpl implements FabricLoader {
    public static final FabricLoaderImpl INSTANCE = new FabricLoaderImpl();

    private final Map<String, List<Object>> entrypoints = new LinkedHashMap<>();
    private Path gameDir = Path.of(System.getProperty("fabric.gameDir", "run"));

    /** Called by the launcher once Mixin is ready. */
    public static void boot() throws ReflectiveOperationException {
        new ExampleMod().onInitialize();
        JsonObject mod;
        try (InputStream in = FabricLoaderImpl.class.getClassLoader().getResourceAsStream("fabric.mod.json")) {
            mod = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Map.Entry<String, JsonElement> key : mod.getAsJsonObject("entrypoints").entrySet()) {
            List<Object> created = new ArrayList<>();
            for (JsonElement name : key.getValue().getAsJsonArray()) {
                created.add(Class.forName(name.getAsString()).getConstructor().newInstance());
            }
            INSTANCE.entrypoints.put(key.getKey(), created);
        }
        INSTANCE.getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        INSTANCE.getEntrypoints("client", ClientModInitializer.class).forEach(ClientModInitializer::onInitializeClient);
    }

    @Override
    public Path getConfigDir() {
        return gameDir.resolve("config");
    }

    /** Points the game folder elsewhere (tests use a folder of their own). */
    public void setGameDir(Path gameDir) {
        this.gameDir = gameDir;
    }

    @Override
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        return entrypoints.getOrDefault(key, List.of()).stream().map(type::cast).toList();
    }
}
