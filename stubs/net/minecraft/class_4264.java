// Stand-in for Minecraft (host): AbstractButton, a widget with bounds, a message and a press action.
package net.minecraft;

/**
 * Turns a left click inside an active widget into the press action, and records hover on each
 * render.
 */
public abstract class class_4264 {
    private int x;
    private int y;
    private final int width;
    private final int height;
    private final class_2561 message;
    public boolean field_22763 = true;
    private boolean hovered;

    protected class_4264(int x, int y, int width, int height, class_2561 message) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        this.message = message;
    }

    public abstract void method_25306();

    protected abstract void method_48579(class_332 graphics, int mouseX, int mouseY, float partialTick);

    protected abstract void method_47399(class_6382 output);

    protected void method_37021(class_6382 output) { }

    public final void method_25394(class_332 graphics, int mouseX, int mouseY, float partialTick) {
        hovered = inside(mouseX, mouseY);
        method_48579(graphics, mouseX, mouseY, partialTick);
    }

    public boolean method_25367() {
        return hovered;
    }

    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && inside(mouseX, mouseY);
    }

    /** A left click inside an active widget presses it. */
    public boolean method_25402(double mouseX, double mouseY, int button) {
        if (!field_22763 || button != 0 || !inside(mouseX, mouseY)) return false;
        method_25354(class_310.method_1551().method_1483());
        method_25306();
        return true;
    }

    /**
     * Empty in this stub, so presses are silent; the game plays the button click sound here.
     */
    public void method_25354(class_1144 soundManager) { }

    public int method_46426() {
        return x;
    }

    public int method_46427() {
        return y;
    }

    public void method_46419(int y) {
        this.y = y;
    }

    public int method_25368() {
        return width;
    }

    public int method_25364() {
        return height;
    }

    public class_2561 method_25369() {
        return message;
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseY >= y && mouseX < x + width && mouseY < y + height;
    }
}
