// Stand-in for the older game API's world object, kept by the stand-in host.
package net.risingworld.api;

public class World {
}
