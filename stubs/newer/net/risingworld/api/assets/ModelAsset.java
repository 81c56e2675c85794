// Stand-in for the newer game API's model meshes: the built-in ones the plug-ins use, by name.
package net.risingworld.api.assets;

public enum ModelAsset {
    CubeFrame
}
