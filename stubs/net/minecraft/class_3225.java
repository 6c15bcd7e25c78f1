// Stand-in for Minecraft (host): ServerPlayerGameMode, the player's game mode.
package net.minecraft;

public final class class_3225 {
    private class_1934 gameType = class_1934.field_9215;

    public class_1934 method_14257() {
        return gameType;
    }

    public void method_30118(class_1934 gameType) {
        this.gameType = gameType;
    }
}
