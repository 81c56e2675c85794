// Stand-in for the newer game API's world, kept by the stand-in host.
package net.risingworld.api;

public class World {
}
