// Stand-in for the older game API's file browser: a GUI element in which the player picks a file
// on their own machine (the stand-in host's "file" line); it keeps its extension filter.
package net.risingworld.api.gui;

import java.util.Arrays;
import java.util.List;

public class GuiFileBrowser extends GuiElement {
    private final int rows;
    private List<String> extensions = List.of();
    private boolean previewImage;
    private int previewImageDimension;

    public GuiFileBrowser(int rows, float x, float y, boolean relativePosition, float width, float height,
            boolean relativeSize) {
        super(x, y, relativePosition, width, height, relativeSize);
        this.rows = rows;
    }

    public void setFileExtensionFilter(String[] extensions) {
        this.extensions = Arrays.asList(extensions);
    }

    public void setPreviewImageEnabled(boolean previewImage) {
        this.previewImage = previewImage;
    }

    public void setPreviewImageDimension(int previewImageDimension) {
        this.previewImageDimension = previewImageDimension;
    }

    public void setPreviewImagePosition(float x, float y, boolean relativePosition) {
    }

    @Override
    protected String content() {
        return " " + rows + " rows " + extensions;
    }
}
