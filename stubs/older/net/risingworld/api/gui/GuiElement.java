// Stand-in for the older game API's GUI element: plain state (position, size, pivot, colours,
// visibility, clickability, parent and children). Nothing is drawn: a player's screen lists the
// elements added to the player that are visible, one line each (see screenLine).
package net.risingworld.api.gui;

import java.util.ArrayList;
import java.util.List;

import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Utils;
import net.risingworld.server.Host;

public class GuiElement {
    private final int id = Host.get().nextId();
    private float x;
    private float y;
    private boolean relativePosition;
    private float width;
    private float height;
    private boolean relativeSize;
    private PivotPosition pivot = PivotPosition.BottomLeft;
    private int color;
    private int borderColor;
    private float borderThickness;
    private boolean relativeBorderThickness;
    private float alpha = 1f;
    private boolean visible = true;
    private boolean clickable;
    private GuiElement parent;
    private final List<GuiElement> children = new ArrayList<>();

    protected GuiElement() {
    }

    protected GuiElement(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
        setPosition(x, y, relativePosition);
        setSize(width, height, relativeSize);
    }

    public int getID() {
        return id;
    }

    public void setPosition(float x, float y, boolean relativePosition) {
        this.x = x;
        this.y = y;
        this.relativePosition = relativePosition;
    }

    public float getPositionX() {
        return x;
    }

    public float getPositionY() {
        return y;
    }

    public boolean isRelativePosition() {
        return relativePosition;
    }

    public void setSize(float width, float height, boolean relativeSize) {
        this.width = width;
        this.height = height;
        this.relativeSize = relativeSize;
    }

    public float getWidth() {
        return width;
    }

    public float getHeight() {
        return height;
    }

    public boolean isRelativeSize() {
        return relativeSize;
    }

    public void setPivot(PivotPosition pivot) {
        this.pivot = pivot;
    }

    public PivotPosition getPivot() {
        return pivot;
    }

    public void setColor(int rgba) {
        color = rgba;
    }

    public void setColor(float r, float g, float b, float a) {
        setColor(Utils.GeneralUtils.colorRGBAToInt(r, g, b, a));
    }

    public int getColor() {
        return color;
    }

    public void setBorderColor(int rgba) {
        borderColor = rgba;
    }

    public void setBorderColor(float r, float g, float b, float a) {
        setBorderColor(Utils.GeneralUtils.colorRGBAToInt(r, g, b, a));
    }

    public int getBorderColor() {
        return borderColor;
    }

    public void setBorderThickness(float thickness, boolean relative) {
        borderThickness = thickness;
        relativeBorderThickness = relative;
    }

    public float getBorderThickness() {
        return borderThickness;
    }

    public boolean isRelativeBorderThickness() {
        return relativeBorderThickness;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setClickable(boolean clickable) {
        this.clickable = clickable;
    }

    public boolean isClickable() {
        return clickable;
    }

    public void addChild(GuiElement child) {
        if (child.parent != null) {
            child.parent.children.remove(child);
        }
        child.parent = this;
        children.add(child);
    }

    public void removeChild(GuiElement child) {
        if (children.remove(child)) {
            child.parent = null;
        }
    }

    public GuiElement getParent() {
        return parent;
    }

    /** Sends the element's state to the players again; the stand-in keeps it current anyway. */
    public void refresh() {
    }

    /** Removes the element, with its children, from every player and from its parent. */
    public void destroy() {
        for (GuiElement child : new ArrayList<>(children)) {
            child.destroy();
        }
        for (Player player : Host.get().players()) {
            player.removeGuiElement(this);
        }
        if (parent != null) {
            parent.removeChild(this);
        }
    }

    /** Shown when it and all its parents are visible. */
    public boolean isShown() {
        return visible && (parent == null || parent.isShown());
    }

    /** The line a player's screen shows for this element: id, type, content, position. */
    public String screenLine() {
        return "#" + id + " " + getClass().getSimpleName() + content() + " at " + x + "|" + y
                + (relativePosition ? "" : "px") + (clickable ? " clickable" : "");
    }

    /** What the element shows, for its screen line. */
    protected String content() {
        return "";
    }
}
