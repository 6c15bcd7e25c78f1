// Stand-in for Minecraft (host): Component, a literal or translatable text with an optional colour.
package net.minecraft;

import java.util.Objects;

public final class class_2561 {
    private final String text;
    private final boolean translatable;
    private final class_124 style;

    private class_2561(String text, boolean translatable, class_124 style) {
        this.text = text;
        this.translatable = translatable;
        this.style = style;
    }

    public static class_2561 method_43470(String text) {
        return new class_2561(text, false, null);
    }

    /** A translatable text; without a loaded language it shows its key. */
    public static class_2561 method_43471(String key) {
        return new class_2561(key, true, null);
    }

    public class_2561 method_27692(class_124 style) {
        return new class_2561(text, translatable, style);
    }

    public String getString() {
        return text;
    }

    public class_124 style() {
        return style;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2561 c && c.text.equals(text) && c.translatable == translatable && c.style == style;
    }

    @Override
    public int hashCode() {
        return Objects.hash(text, translatable, style);
    }
}
