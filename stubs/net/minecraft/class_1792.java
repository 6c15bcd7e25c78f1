// Stand-in for Minecraft (host): Item, an id and a description.
package net.minecraft;

public class class_1792 {
    private final class_2960 id;
    private final class_2561 description;

    public class_1792(class_2960 id, String description) {
        this.id = id;
        this.description = class_2561.method_43470(description);
    }

    public class_2561 method_7848() {
        return description;
    }

    @Override
    public String toString() {
        return id.method_12832();
    }
}
