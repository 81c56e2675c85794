// Stand-in for the older game API's crosshairs shown when a player aims at an element.
package net.risingworld.api.utils;

public enum Crosshair {
    Crafting, Pickup
}
