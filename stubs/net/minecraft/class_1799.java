// Stand-in for Minecraft (host): ItemStack, an item, a count and its components.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

public final class class_1799 {
    private final class_1792 item;
    private int count;
    private final Map<class_9331<?>, Object> components = new HashMap<>();

    public class_1799(class_1792 item) {
        this(item, 1);
    }

    public class_1799(class_1792 item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean method_7960() {
        return item == class_1802.field_8162 || count <= 0;
    }

    public boolean method_31574(class_1792 item) {
        return this.item == item;
    }

    public int method_7947() {
        return count;
    }

    public void method_7939(int count) {
        this.count = count;
    }

    public class_1792 method_7909() {
        return item;
    }

    /**
     * Copying an empty stack gives a fresh stack with the same item and count, whereas Minecraft
     * returns its shared empty stack.
     */
    public class_1799 method_7972() {
        class_1799 copy = new class_1799(item, count);
        copy.components.putAll(components);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T method_57824(class_9331<T> type) {
        return (T) components.get(type);
    }

    public <T> void method_57379(class_9331<T> type, T value) {
        components.put(type, value);
    }

    /** The name the stack shows: its custom name, else its item's description. */
    public class_2561 method_7964() {
        class_2561 custom = method_57824(class_9334.field_49631);
        return custom != null ? custom : item.method_7848();
    }
}
