// Stand-in for the older game API's GUI label: an element that keeps its text and font.
package net.risingworld.api.gui;

import net.risingworld.api.utils.Utils;

public class GuiLabel extends GuiElement {
    private String text = "";
    private Font font = Font.Default;
    private int fontSize = 20;
    private int fontColor = 0xFFFFFFFF;

    public GuiLabel(float x, float y, boolean relativePosition) {
        setPosition(x, y, relativePosition);
    }

    public GuiLabel(String text, float x, float y, boolean relativePosition) {
        this(x, y, relativePosition);
        setText(text);
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setFont(Font font) {
        this.font = font;
    }

    public Font getFont() {
        return font;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public int getFontSize() {
        return fontSize;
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

    @Override
    protected String content() {
        return " \"" + String.valueOf(text).replace("\n", "\\n") + "\"";
    }
}
