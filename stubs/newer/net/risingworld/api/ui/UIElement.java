// Stand-in for the newer game API's UI element: its style, children and visibility; layout and
// border are not drawn. A player's screen lists a visible element by the text of its labels.
package net.risingworld.api.ui;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import net.risingworld.api.ui.style.Pivot;
import net.risingworld.api.ui.style.Style;

public class UIElement {
    public final Style style = new Style();
    private final List<UIElement> children = new ArrayList<>();
    private boolean visible = true;

    public void setPosition(float x, float y, boolean relative) {
    }

    public void setPivot(Pivot pivot) {
    }

    public void setSize(float width, float height, boolean relative) {
    }

    public void setBorderColor(int color) {
    }

    public void setBorder(float width) {
    }

    public void addChild(UIElement child) {
        children.add(child);
    }

    public List<UIElement> getChilds() {
        return children;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    @Override
    public String toString() {
        return children.stream().filter(UIElement::isVisible).map(UIElement::toString).collect(Collectors.joining(" "));
    }
}
