// Stand-in for the older game API's GUI text field: keeps the text it was given and, per player,
// what that player typed into it (the stand-in host's "input" line). getCurrentText answers later,
// as the client's answer would.
package net.risingworld.api.gui;

import java.util.HashMap;
import java.util.Map;

import net.risingworld.api.callbacks.Callback;
import net.risingworld.api.objects.Player;
import net.risingworld.api.utils.Utils;
import net.risingworld.server.Host;

public class GuiTextField extends GuiElement {
    private String text = "";
    private final Map<Player, String> typed = new HashMap<>();
    private int maxCharacters = -1;
    private boolean editable = true;
    private boolean listenForInput;
    private int fontColor = 0xFFFFFFFF;
    private int backgroundPreset = 1;

    public GuiTextField(float x, float y, boolean relativePosition, float width, float height, boolean relativeSize) {
        super(x, y, relativePosition, width, height, relativeSize);
    }

    /** Sets the text every player sees; what they typed before is replaced. */
    public void setText(String text) {
        this.text = text;
        typed.clear();
    }

    public String getDefaultText() {
        return text;
    }

    public void getCurrentText(Player player, Callback<String> callback) {
        String current = typed.getOrDefault(player, text);
        Host.get().later(() -> callback.onCall(current));
    }

    /** The player types the text (cut to the field's maximum); answers whether it was taken. */
    public boolean type(Player player, String input) {
        if (!editable) {
            return false;
        }
        typed.put(player, maxCharacters >= 0 && input.length() > maxCharacters ? input.substring(0, maxCharacters) : input);
        return true;
    }

    public String typed(Player player) {
        return typed.getOrDefault(player, text);
    }

    public void setMaxCharacters(int maxCharacters) {
        this.maxCharacters = maxCharacters;
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setListenForInput(boolean listenForInput) {
        this.listenForInput = listenForInput;
    }

    public boolean isListeningForInput() {
        return listenForInput;
    }

    public void setBackgroundPreset(int backgroundPreset) {
        this.backgroundPreset = backgroundPreset;
    }

    public void setFontColor(int rgba) {
        fontColor = rgba;
    }

    public void setFontColor(float r, float g, float b, float a) {
        setFontColor(Utils.GeneralUtils.colorRGBAToInt(r, g, b, a));
    }

    public int getFontColor() {
        return fontColor;
    }

    public Font getFont() {
        return Font.Default;
    }

    @Override
    protected String content() {
        return " \"" + text.replace("\n", "\\n") + "\"" + (editable ? " editable" : "");
    }
}
