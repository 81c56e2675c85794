// Stand-in for the game API's rotation: kept and handed on as it is, no rotation maths.
package net.risingworld.api.utils;

public class Quaternion {
}
