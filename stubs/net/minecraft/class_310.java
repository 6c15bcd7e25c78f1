// Stand-in for Minecraft (host): the game client. It holds the open screen, the connection to a
// server, the key mappings and the local player, runs queued tasks and END_CLIENT_TICK each tick,
// and takes key presses.
package net.minecraft;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayConnectionEvents;

public final class class_310 {
    private static final class_310 INSTANCE = new class_310();

    public class_437 field_1755;
    public class_746 field_1724;
    public final class_327 font = new class_327();
    /** The key mappings registered with the game options. */
    public final List<class_304> keyMappings = new ArrayList<>();
    private final class_1144 soundManager = new class_1144();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_634 connection;
    private int guiWidth = 854;
    private int guiHeight = 480;

    public static class_310 method_1551() {
        return INSTANCE;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.method_25423(this, guiWidth, guiHeight);
    }

    public class_634 method_1562() {
        return connection;
    }

    /** Whether the client plays on its own single-player server. */
    public boolean method_1496() {
        return connection != null && connection.player().method_5682().isIntegrated();
    }

    public class_1144 method_1483() {
        return soundManager;
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }

    /** The user presses the key with this code. */
    public void pressKey(int keyCode) {
        for (class_304 mapping : keyMappings) {
            if (mapping.key() == keyCode) mapping.click();
        }
    }

    /** The window's scaled size changes; an open screen is laid out again. */
    public void resize(int width, int height) {
        guiWidth = width;
        guiHeight = height;
        if (field_1755 != null) field_1755.method_25423(this, width, height);
    }

    /** Joins a server as {@code player}; the local player sees that player's inventory and chat. */
    public void connect(class_3222 player) {
        connection = new class_634(player);
        field_1724 = new class_746(new class_638(), player.method_31548(), player.chat);
    }

    public void disconnect() {
        class_634 old = connection;
        connection = null;
        field_1724 = null;
        field_1755 = null;
        ClientPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(old, this);
    }
}
