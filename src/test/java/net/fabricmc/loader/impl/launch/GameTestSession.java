package net.fabricmc.loader.impl.launch;

import org.junit.platform.launcher.LauncherSession;
import org.junit.platform.launcher.LauncherSessionListener;

/** Runs every test inside the game class loader, so tests meet the mod as the loader joined it. */
public final class GameTestSession implements LauncherSessionListener {
    @Override
    public void launcherSessionOpened(LauncherSession session) {
        Thread.currentThread().setContextClassLoader(Knot.init());
    }
}
