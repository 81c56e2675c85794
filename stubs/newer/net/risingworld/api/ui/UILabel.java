// Stand-in for the newer game API's UI label: its text, shown on the player's screen; font size
// and colour are not drawn.
package net.risingworld.api.ui;

public class UILabel extends UIElement {
    private String text = "";

    public void setText(String text) {
        this.text = text;
    }

    public void setFontSize(float size) {
    }

    public void setFontColor(int color) {
    }

    @Override
    public String toString() {
        return text;
    }
}
