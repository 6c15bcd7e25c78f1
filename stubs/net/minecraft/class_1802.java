// Stand-in for Minecraft (host): Items, the vanilla items the mod and the base-mod stand-in use.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    public static final class_1792 field_8162 = register("air", "空气");
    public static final class_1792 field_8567 = register("potato", "马铃薯");
    public static final class_1792 field_8748 = register("mutton", "生羊肉");
    public static final class_1792 field_8209 = register("salmon", "生鲑鱼");
    public static final class_1792 field_16998 = register("sweet_berries", "甜浆果");
    public static final class_1792 field_8429 = register("cod", "生鳕鱼");
    public static final class_1792 field_8620 = register("iron_ingot", "铁锭");
    public static final class_1792 field_27022 = register("copper_ingot", "铜锭");
    public static final class_1792 field_8675 = register("iron_nugget", "铁粒");

    private static class_1792 register(String path, String description) {
        return class_7923.field_41178.method_10226(class_2960.method_60655("minecraft", path), description);
    }

    /** Loads this class, so every vanilla item is registered. */
    static void bootstrap() { }
}
