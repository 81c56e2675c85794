// Stand-in for the older game API's GUI image: an element that keeps its image.
package net.risingworld.api.gui;

import net.risingworld.api.utils.ImageInformation;

public class GuiImage extends GuiElement {
    private final ImageInformation image;
    private boolean mipMapping = true;

    public GuiImage(ImageInformation image, float x, float y, boolean relativePosition, float width, float height,
            boolean relativeSize) {
        super(x, y, relativePosition, width, height, relativeSize);
        this.image = image;
    }

    public ImageInformation getImage() {
        return image;
    }

    public void setMipMappingEnabled(boolean mipMapping) {
        this.mipMapping = mipMapping;
    }

    @Override
    protected String content() {
        return image == null ? "" : " " + image.getFilename() + "." + image.getExtension();
    }
}
