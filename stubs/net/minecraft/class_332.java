// Stand-in for Minecraft (host): GuiGraphics. It draws nothing but keeps each text drawn inside the
// current clip area, so a run can read what a screen shows.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public final class class_332 {
    /** The texts drawn, in order. */
    public final List<String> texts = new ArrayList<>();
    private int clipTop = Integer.MIN_VALUE;
    private int clipBottom = Integer.MAX_VALUE;

    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) { }

    public void method_25294(int x1, int y1, int x2, int y2, int color) { }

    public void method_49601(int x, int y, int width, int height, int color) { }

    public int method_51433(class_327 font, String text, int x, int y, int color, boolean shadow) {
        draw(text, y);
        return x + font.method_1727(text);
    }

    public void method_27534(class_327 font, class_2561 text, int x, int y, int color) {
        draw(text.getString(), y);
    }

    public void method_25300(class_327 font, String text, int x, int y, int color) {
        draw(text, y);
    }

    public void method_44379(int x1, int y1, int x2, int y2) {
        clipTop = y1;
        clipBottom = y2;
    }

    public void method_44380() {
        clipTop = Integer.MIN_VALUE;
        clipBottom = Integer.MAX_VALUE;
    }

    /** A line of text is 9 pixels high; it shows when any of it lies inside the clip area. */
    private void draw(String text, int y) {
        if (y + 9 > clipTop && y < clipBottom) texts.add(text);
    }
}
