// Stand-in for the older game API's GUI pivots: which point of an element its position names.
package net.risingworld.api.gui;

public enum PivotPosition {
    BottomLeft, BottomRight, Center, CenterBottom, CenterLeft, CenterRight, CenterTop, TopLeft, TopRight
}
