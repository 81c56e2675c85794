// Stand-in for the newer game API's UI style: the properties the plug-ins set; printed as the
// ones that have a value (the corner radii are not drawn).
package net.risingworld.api.ui.style;

public class Style {
    public final StyleProperty<DisplayStyle> display = new StyleProperty<>();
    public final StyleProperty<Float> borderTopLeftRadius = new StyleProperty<>();
    public final StyleProperty<Float> borderTopRightRadius = new StyleProperty<>();
    public final StyleProperty<Float> borderBottomLeftRadius = new StyleProperty<>();
    public final StyleProperty<Float> borderBottomRightRadius = new StyleProperty<>();

    @Override
    public String toString() {
        return display.get() == null ? "" : "display=" + display.get();
    }
}
