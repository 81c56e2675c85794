// Stand-in for the older game API's GUI panel: an element that holds other elements.
package net.risingworld.api.gui;

public class GuiPanel extends GuiElement {
    public GuiPanel() {
    }

    public GuiPanel(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
        super(x, y, relativePosition, width, height, relativeSize);
    }
}
