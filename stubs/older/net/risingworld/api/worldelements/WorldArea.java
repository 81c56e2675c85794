// Stand-in for the older game API's marked area in the world: keeps its area and colour.
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.Area;

public class WorldArea extends WorldElement {
    private Area area;
    private int color;
    private boolean alwaysVisible;

    public WorldArea(Area area) {
        this.area = area;
    }

    public void setArea(Area area) {
        this.area = area;
    }

    public void setColor(int rgba) {
        color = rgba;
    }

    public void setAlwaysVisible(boolean alwaysVisible) {
        this.alwaysVisible = alwaysVisible;
    }

    @Override
    protected String content() {
        return " " + area + " colour " + Integer.toHexString(color);
    }
}
