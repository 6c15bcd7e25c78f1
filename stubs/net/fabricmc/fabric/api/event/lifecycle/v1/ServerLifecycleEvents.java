// Stand-in for the Fabric API (host): server lifecycle events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_6860;
import net.minecraft.server.MinecraftServer;

public final class ServerLifecycleEvents {
    private ServerLifecycleEvents() {}

    public static final Event<ServerStarting> SERVER_STARTING =
            new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStarting(server)));
    public static final Event<ServerStarted> SERVER_STARTED =
            new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStarted(server)));
    public static final Event<ServerStopped> SERVER_STOPPED =
            new Event<>(listeners -> server -> listeners.forEach(l -> l.onServerStopped(server)));
    public static final Event<EndDataPackReload> END_DATA_PACK_RELOAD = new Event<>(listeners ->
            (server, resources, success) -> listeners.forEach(l -> l.endDataPackReload(server, resources, success)));

    public interface ServerStarting { void onServerStarting(MinecraftServer server); }

    public interface ServerStarted { void onServerStarted(MinecraftServer server); }

    public interface ServerStopped { void onServerStopped(MinecraftServer server); }

    public interface EndDataPackReload {
        void endDataPackReload(MinecraftServer server, class_6860 resourceManager, boolean success);
    }
}
