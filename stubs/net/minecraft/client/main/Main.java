// Stand-in for Minecraft (host): the game's start for a session at the console. A server starts
// with the mod, one OP player whose client has the mod joins, and each line of standard input is
// a command that player types; after each line the server and the client run 20 ticks, and the
// player's chat and the text of any open screen are printed. At the end of input the player leaves
// and the server stops.
package net.minecraft.client.main;

import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_332;
import net.minecraft.server.MinecraftServer;

public final class Main {
    private Main() {}

    public static void main(String[] args) throws IOException {
        MinecraftServer server = new MinecraftServer(false);
        server.start();
        class_310 client = class_310.method_1551();
        class_3222 player = server.join(new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes()), "Player"), 2, client);
        run(server, client, player);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (line.isBlank()) continue;
            System.out.println("> " + line);
            client.method_1562().method_45730(line.strip());
            run(server, client, player);
        }
        server.leave(player);
        server.stop();
    }

    private static void run(MinecraftServer server, class_310 client, class_3222 player) {
        for (int i = 0; i < 20; i++) {
            server.tick();
            client.tick();
        }
        for (class_2561 line : player.chat) System.out.println("[chat] " + line.getString());
        player.chat.clear();
        if (client.field_1755 != null) {
            class_332 graphics = new class_332();
            client.field_1755.method_25394(graphics, -1, -1, 0);
            System.out.println("[screen] " + String.join(" | ", graphics.texts));
        }
    }
}
