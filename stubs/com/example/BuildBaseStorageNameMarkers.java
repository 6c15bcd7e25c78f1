// Stand-in for the base game mod (host): where the build base's warehouse terminal stands.
package com.example;

import net.minecraft.class_2338;

public final class BuildBaseStorageNameMarkers {
    private BuildBaseStorageNameMarkers() {}

    private static class_2338 activeTerminalPos;

    public static class_2338 getActiveTerminalPos() {
        return activeTerminalPos;
    }

    public static void setActiveTerminalPos(class_2338 pos) {
        activeTerminalPos = pos;
    }
}
