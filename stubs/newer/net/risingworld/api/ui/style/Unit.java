// Stand-in for the newer game API's UI length unit.
package net.risingworld.api.ui.style;

public enum Unit {
    Pixel
}
