// Stand-in for the newer game API's UI pivot (the point an element is placed by).
package net.risingworld.api.ui.style;

public enum Pivot {
    UpperLeft, MiddleCenter
}
