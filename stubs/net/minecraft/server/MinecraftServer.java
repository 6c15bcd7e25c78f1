// Stand-in for Minecraft (host): the game server. It does the host's part for the mod: start-up,
// ticks, players joining and leaving, the data-pack reload and the stop, each firing the Fabric
// events a real server fires. Everything runs on the thread that created it.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;

import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Map;
import java.util.Queue;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.PacketSender;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_1937;
import net.minecraft.class_2170;
import net.minecraft.class_2338;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import net.minecraft.class_3324;
import net.minecraft.class_5321;
import net.minecraft.class_6860;

public class MinecraftServer {
    private final Thread thread = Thread.currentThread();
    private final boolean integrated;
    private final class_3324 playerList = new class_3324();
    private final Map<class_5321<class_1937>, class_3218> levels = new HashMap<>();
    private final Queue<Runnable> tasks = new ArrayDeque<>();
    private class_2170 commands;
    private int tickCount;
    private class_3218 spawnLevel;
    private class_2338 spawnPos = new class_2338(0, 64, 0);

    /** @param integrated whether this is a game client's own single-player server */
    public MinecraftServer(boolean integrated) {
        this.integrated = integrated;
        spawnLevel = method_30002();
    }

    public boolean isIntegrated() {
        return integrated;
    }

    public void start() {
        ServerLifecycleEvents.SERVER_STARTING.invoker().onServerStarting(this);
        commands = new class_2170(this, environment());
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(this);
    }

    /** One server tick: the queued tasks, then the tick itself. */
    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        tickCount++;
        ServerTickEvents.END_SERVER_TICK.invoker().onEndTick(this);
    }

    /** Reloads the data packs: a new command tree, sent to every player. */
    public void method_29439() {
        commands = new class_2170(this, environment());
        for (class_3222 player : playerList.method_14571()) commands.method_9241(player);
        ServerLifecycleEvents.END_DATA_PACK_RELOAD.invoker().endDataPackReload(this, new class_6860() { }, true);
    }

    public void stop() {
        for (class_3222 player : playerList.method_14571().toArray(class_3222[]::new)) leave(player);
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }

    /**
     * A player joins at the spawn point; {@code client} is the game client at the other end when
     * it runs this mod, else null.
     */
    public class_3222 join(GameProfile profile, int permissionLevel, class_310 client) {
        class_3222 player = new class_3222(this, spawnLevel, profile, permissionLevel);
        player.method_48105(spawnLevel, spawnPos);
        player.field_13987 = new class_3244(player, client);
        playerList.method_14571().add(player);
        if (client != null) client.connect(player);
        commands.method_9241(player);
        ServerPlayConnectionEvents.JOIN.invoker().onPlayReady(player.field_13987, new PacketSender() { }, this);
        return player;
    }

    public void leave(class_3222 player) {
        ServerPlayConnectionEvents.DISCONNECT.invoker().onPlayDisconnect(player.field_13987, this);
        playerList.method_14571().remove(player);
        if (player.field_13987.client != null) player.field_13987.client.disconnect();
    }

    public void setSpawn(class_3218 level, class_2338 pos) {
        spawnLevel = level;
        spawnPos = pos;
    }

    public void execute(Runnable task) {
        tasks.add(task);
    }

    public boolean method_18854() {
        return Thread.currentThread() == thread;
    }

    public class_3324 method_3760() {
        return playerList;
    }

    public int method_3780() {
        return tickCount;
    }

    public class_2170 method_3734() {
        return commands;
    }

    /** The world under {@code key}, made when first asked for. */
    public class_3218 method_3847(class_5321<class_1937> key) {
        return levels.computeIfAbsent(key, k -> new class_3218(k));
    }

    public class_3218 method_30002() {
        return method_3847(new class_5321<>(class_2960.method_60655("minecraft", "overworld")));
    }

    private class_2170.class_5364 environment() {
        return integrated ? class_2170.class_5364.field_25421 : class_2170.class_5364.field_25420;
    }
}
