// Stand-in for Minecraft (host): Screen, with the host's event routing: laid out with a size,
// widgets added and cleared, a click going to the widget under the mouse, scrolling to the screen.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected class_327 field_22793;
    public int field_22789;
    public int field_22790;
    private final List<class_4264> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Lays the screen out for a window of this size. */
    public final void method_25423(class_310 client, int width, int height) {
        field_22787 = client;
        field_22793 = client.font;
        field_22789 = width;
        field_22790 = height;
        widgets.clear();
        method_25426();
    }

    protected void method_25426() { }

    protected <T extends class_4264> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }

    protected void method_37067() {
        widgets.clear();
    }

    public void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        method_25420(graphics, mouseX, mouseY, partialTick);
        for (class_4264 widget : widgets) widget.method_25394(graphics, mouseX, mouseY, partialTick);
    }

    public void method_25420(class_332 graphics, int mouseX, int mouseY, float partialTick) { }

    public boolean method_25421() {
        return true;
    }

    public void method_25419() {
        field_22787.method_1507(null);
    }

    public boolean method_25402(double mouseX, double mouseY, int button) {
        for (class_4264 widget : List.copyOf(widgets)) {
            if (widget.method_25402(mouseX, mouseY, button)) return true;
        }
        return false;
    }

    public boolean method_25401(double mouseX, double mouseY, double scrollX, double scrollY) {
        return false;
    }
}
