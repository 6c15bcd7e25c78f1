// Stand-in for Minecraft (host): Font, measuring text as 6 pixels a Latin and 9 a CJK character.
package net.minecraft;

public final class class_327 {
    public int method_1727(String text) {
        return text.chars().map(c -> c < 0x80 ? 6 : 9).sum();
    }

    /** The longest start of {@code text} that fits in {@code width} pixels. */
    public String method_27523(String text, int width) {
        int used = 0;
        for (int i = 0; i < text.length(); i++) {
            used += text.charAt(i) < 0x80 ? 6 : 9;
            if (used > width) return text.substring(0, i);
        }
        return text;
    }
}
