// Stand-in for the newer game API's model placed in a player's world: the player's screen lists
// its mesh at its position; rotation, scale and material are not drawn.
package net.risingworld.api.worldelements;

import net.risingworld.api.assets.MaterialAsset;
import net.risingworld.api.assets.ModelAsset;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

public class Model {
    private Vector3f position;
    private ModelAsset mesh;

    public void setLocalPosition(Vector3f position) {
        this.position = position;
    }

    public void setLocalRotation(Quaternion rotation) {
    }

    public void setLocalScale(Vector3f scale) {
    }

    public void setMesh(ModelAsset mesh) {
        this.mesh = mesh;
    }

    public void setMaterial(MaterialAsset material) {
    }

    @Override
    public String toString() {
        return mesh + " at " + position;
    }
}
