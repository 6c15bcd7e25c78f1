// Stand-in for Minecraft (host): DefaultedRegistry for items; unknown ids give air.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_7922 {
    private final Map<class_2960, class_1792> byId = new HashMap<>();
    private final Map<class_1792, class_2960> ids = new HashMap<>();

    /** Creates and registers an item under {@code id}. */
    public class_1792 method_10226(class_2960 id, String description) {
        class_1792 item = new class_1792(id, description);
        byId.put(id, item);
        ids.put(item, id);
        return item;
    }

    public class_2960 method_10221(class_1792 item) {
        return ids.get(item);
    }

    public class_1792 method_10223(class_2960 id) {
        return byId.getOrDefault(id, class_1802.field_8162);
    }
}
