// Stand-in for the older game API's player animations.
package net.risingworld.api.utils;

public enum Animation {
    Idle1, KnifeIdle, CrowbarHit, KnifeHit1, EatIdle, DynamiteThrow, Eat
}
