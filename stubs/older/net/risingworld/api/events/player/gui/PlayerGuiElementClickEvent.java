// Stand-in for the older game API's event sent when a player clicks a clickable GUI element.
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;

public class PlayerGuiElementClickEvent extends PlayerEvent {
    private final GuiElement element;
    private final int mouseButton;
    private final boolean doubleClick;

    public PlayerGuiElementClickEvent(Player player, GuiElement element, int mouseButton, boolean doubleClick) {
        super(player);
        this.element = element;
        this.mouseButton = mouseButton;
        this.doubleClick = doubleClick;
    }

    public GuiElement getGuiElement() {
        return element;
    }

    public int getMouseButton() {
        return mouseButton;
    }

    public boolean isDoubleClick() {
        return doubleClick;
    }

    @Override
    public String toString() {
        return "click #" + element.getID() + " button " + mouseButton + (doubleClick ? " double" : "");
    }
}
