/*
 * Gives each test a fresh game folder and a started server, plus helpers to join players, tick
 * server and client together, run commands, read and drain chat, and put into or count the shelter
 * warehouse's storage network. The client comes from a static accessor and outlives each server,
 * which is rebuilt per test, so stopServer resets the client's screen and its 854 × 480 window
 * size that ClientJobsTest's clicks depend on.
 */
package velteren.warehouse;

import com.example.ExampleMod;
import com.example.ShelterStorageNameMarkers;
import com.mojang.authlib.GameProfile;
import com.refinedmods.refinedstorage.api.core.Action;
import com.refinedmods.refinedstorage.api.network.Network;
import com.refinedmods.refinedstorage.api.network.storage.StorageNetworkComponent;
import com.refinedmods.refinedstorage.common.grid.AbstractGridBlockEntity;
import com.refinedmods.refinedstorage.common.support.resource.ItemResource;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.UUID;
import java.util.stream.Collectors;

import net.fabricmc.loader.impl.FabricLoaderImpl;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/** A test with a game of its own: a fresh game folder, a started server and the game client. */
abstract class GameTest {
    /**
     * JUnit creates a new empty directory per test, so config files written by one test never
     * reach another.
     */
    @TempDir
    Path gameDir;
    MinecraftServer server;
    final class_310 client = class_310.method_1551();

    @BeforeEach
    void startServer() {
        // The game directory is set before the server starts, because starting writes the config
        // there.
        FabricLoaderImpl.INSTANCE.setGameDir(gameDir);
        server = new MinecraftServer(false);
        server.start();
    }

    @AfterEach
    void stopServer() {
        server.stop();
        client.method_1507(null);
        client.resize(854, 480);
    }

    class_3222 join(String name, int permissionLevel, boolean clientHasMod) {
        // The UUID derives from the name bytes, so a name always gets the same UUID; passing null
        // as the client joins a player whose client lacks the mod.
        return server.join(new GameProfile(UUID.nameUUIDFromBytes(name.getBytes()), name), permissionLevel,
                clientHasMod ? client : null);
    }

    /** An OP whose client has the mod. */
    class_3222 join() {
        return join("Op", 2, true);
    }

    void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Each step ticks the server before the client, and tests count these steps as ticks.
            server.tick();
            client.tick();
        }
    }

    /** The player types a command on the server. */
    static void run(class_3222 player, String command) {
        // Runs the command through the server's dispatcher as the player's own command source, so
        // permission checks apply to that player.
        player.method_5682().method_3734().method_44252(player.method_64396(), command);
    }

    /** The player's chat since last asked, one line each. */
    static String chat(class_3222 player) {
        String lines = player.chat.stream().map(class_2561::getString).collect(Collectors.joining("\n"));
        // Clearing makes each call return only lines since the previous one, so calling it and
        // discarding the result hides earlier output.
        player.chat.clear();
        return lines;
    }

    static void give(class_3222 player, class_1799 stack) {
        ExampleMod.give(player, stack);
    }

    Network network() {
        // The network is reached through the grid at the active shelter terminal in the shelter
        // world, so it needs a started server with that terminal registered.
        AbstractGridBlockEntity grid = (AbstractGridBlockEntity) server.method_3847(ExampleMod.SHELTER_WORLD)
                .method_8321(ShelterStorageNameMarkers.getActiveTerminalPos());
        return grid.getNetworkForItem();
    }

    StorageNetworkComponent storage() {
        return network().getComponent(StorageNetworkComponent.class);
    }

    /** Puts {@code amount} of the stack's kind into the shelter's warehouse. */
    void store(class_1799 stack, long amount) {
        storage().insert(ItemResource.ofItemStack(stack), amount, Action.EXECUTE, null);
    }

    long stored(class_1799 stack) {
        // A simulated extract of up to Long.MAX_VALUE reports the whole stored amount without
        // removing anything.
        return storage().extract(ItemResource.ofItemStack(stack), Long.MAX_VALUE, Action.SIMULATE, null);
    }

    /** Calls a method of the base mod's main class by name, as the base mod itself would. */
    static Object baseMod(String method, Object... args) throws ReflectiveOperationException {
        for (Method m : ExampleMod.class.getDeclaredMethods()) {
            // The first declared method matching name and parameter count is used; argument types
            // are not checked.
            if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                // Lets the test call private methods of the base mod.
                m.setAccessible(true);
                try {
                    return m.invoke(null, args);
                } catch (InvocationTargetException e) {
                    // A runtime exception from the called method is rethrown unwrapped so
                    // assertions see its real type; any other cause stays wrapped.
                    if (e.getCause() instanceof RuntimeException r) throw r;
                    throw e;
                }
            }
        }
        throw new NoSuchMethodException(method);
    }

    static class_1799 currency(int count) {
        return ExampleMod.named(class_1802.field_8675, count, "金属货币");
    }
}
