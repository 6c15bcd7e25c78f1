// Stand-in for Minecraft (host): ServerLevel, a server world with loaded chunks and block entities.
package net.minecraft;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class class_3218 extends class_1937 {
    private final class_5321<class_1937> key;
    private final Set<Long> loadedChunks = new HashSet<>();
    private final Map<class_2338, Object> blockEntities = new HashMap<>();

    public class_3218(class_5321<class_1937> key) {
        this.key = key;
    }

    @Override
    public boolean method_8608() {
        return false;
    }

    public class_5321<class_1937> method_27983() {
        return key;
    }

    /** Whether the chunk that holds {@code pos} is loaded. */
    public boolean method_22340(class_2338 pos) {
        return loadedChunks.contains(chunk(pos));
    }

    public void setChunkLoaded(class_2338 pos, boolean loaded) {
        if (loaded) loadedChunks.add(chunk(pos)); else loadedChunks.remove(chunk(pos));
    }

    public Object method_8321(class_2338 pos) {
        return blockEntities.get(pos);
    }

    /** Places a block entity at {@code pos}, or removes the one there when {@code entity} is null. */
    public void setBlockEntity(class_2338 pos, Object entity) {
        if (entity == null) blockEntities.remove(pos); else blockEntities.put(pos, entity);
    }

    private static long chunk(class_2338 pos) {
        return ((long) (pos.x() >> 4) << 32) | ((pos.z() >> 4) & 0xFFFFFFFFL);
    }
}
