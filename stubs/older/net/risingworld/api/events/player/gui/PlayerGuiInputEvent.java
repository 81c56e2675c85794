// Stand-in for the older game API's event sent when a player enters text into a text field that
// listens for input.
package net.risingworld.api.events.player.gui;

import net.risingworld.api.events.player.PlayerEvent;
import net.risingworld.api.gui.GuiElement;
import net.risingworld.api.objects.Player;

public class PlayerGuiInputEvent extends PlayerEvent {
    private final GuiElement element;
    private final String input;

    public PlayerGuiInputEvent(Player player, GuiElement element, String input) {
        super(player);
        this.element = element;
        this.input = input;
    }

    public GuiElement getGuiElement() {
        return element;
    }

    public String getInput() {
        return input;
    }
}
