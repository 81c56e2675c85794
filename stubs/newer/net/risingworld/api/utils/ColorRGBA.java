// Stand-in for the newer game API's colour: red, green, blue and alpha from 0 to 1.
package net.risingworld.api.utils;

public class ColorRGBA {
    private final float r;
    private final float g;
    private final float b;
    private final float a;

    public ColorRGBA(float r, float g, float b, float a) {
        this.r = r;
        this.g = g;
        this.b = b;
        this.a = a;
    }

    /** The colour packed into one int, 8 bits a channel: red highest, alpha lowest. */
    public int toIntRGBA() {
        return Math.round(r * 255) << 24 | Math.round(g * 255) << 16 | Math.round(b * 255) << 8 | Math.round(a * 255);
    }
}
