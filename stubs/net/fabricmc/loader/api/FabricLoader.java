// Stand-in for the Fabric Loader (host): the loader's public face.
package net.fabricmc.loader.api;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public interface FabricLoader {
    static FabricLoader getInstance() {
        return FabricLoaderImpl.INSTANCE;
    }

    /** The game folder's {@code config/}. */
    Path getConfigDir();

    /** The objects the mods declared under an entrypoint key. */
    <T> List<T> getEntrypoints(String key, Class<T> type);
}
