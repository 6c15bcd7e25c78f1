// Stand-in for Minecraft (host): ServerPlayer, a joined player with a position, a permission level
// and a connection.
package net.minecraft;

import com.mojang.authlib.GameProfile;

import java.util.ArrayList;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public final class class_3222 extends class_1657 {
    private final MinecraftServer server;
    private final GameProfile profile;
    private final int permissionLevel;
    public final class_3225 field_13974 = new class_3225();
    public class_3244 field_13987;
    private class_2338 pos;

    public class_3222(MinecraftServer server, class_3218 level, GameProfile profile, int permissionLevel) {
        super(level, new class_1661(), new ArrayList<>());
        this.server = server;
        this.profile = profile;
        this.permissionLevel = permissionLevel;
    }

    public UUID method_5667() {
        return profile.getId();
    }

    public GameProfile method_7334() {
        return profile;
    }

    public boolean method_5687(int level) {
        return permissionLevel >= level;
    }

    public MinecraftServer method_5682() {
        return server;
    }

    public class_3218 method_51469() {
        return (class_3218) level;
    }

    public class_2338 method_24515() {
        return pos;
    }

    public void method_48105(class_3218 level, class_2338 pos) {
        this.level = level;
        this.pos = pos;
    }

    public void method_43496(class_2561 message) {
        chat.add(message);
    }

    /**
     * The overlay flag is ignored: the message is added to chat even where Minecraft would show it
     * above the hotbar instead.
     */
    public void method_43502(class_2561 message, boolean overlay) {
        chat.add(message);
    }

    /** A command source that acts as this player, replying into their chat. */
    public class_2168 method_64396() {
        return new class_2168(server, this, permissionLevel, this::method_43496);
    }
}
