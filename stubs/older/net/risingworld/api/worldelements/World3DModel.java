// Stand-in for the older game API's 3D model in the world: keeps its model, texture, scale and
// the flags its callers set. Nothing is rendered and no physics runs.
package net.risingworld.api.worldelements;

import net.risingworld.api.utils.CollisionShape;
import net.risingworld.api.utils.Crosshair;
import net.risingworld.api.utils.ImageInformation;
import net.risingworld.api.utils.ModelInformation;
import net.risingworld.api.utils.Quaternion;
import net.risingworld.api.utils.Vector3f;

/**
 * Keeps every setting in fields only, so a value set here is read back unchanged by its getter.
 * setScale takes one factor for all three axes, and getScale hands back a copy. content() supplies
 * the middle part of WorldElement.screenLine: the model and texture file names with their
 * extensions, plus " alpha 0.5" when alpha is 0.5 and nothing once alpha reaches 1.
 */
public class World3DModel extends WorldElement {
    private ModelInformation model;
    private ImageInformation texture;
    private final Vector3f scale = new Vector3f(1f, 1f, 1f);
    private float textureScale = 1f;
    private boolean hittable;
    private boolean interactable;
    private boolean lightingEnabled;
    private boolean listenForCollisions;
    private boolean npcCollision = true;
    private boolean transparency;
    private float alpha = 1f;
    private float mass;
    private Crosshair crosshair;
    private CollisionShape collisionShape;

    public World3DModel(ModelInformation model, ImageInformation texture) {
        this.model = model;
        this.texture = texture;
    }

    public World3DModel(ModelInformation model, ImageInformation texture, Vector3f position, Quaternion rotation) {
        this(model, texture);
        setPosition(position);
        setRotation(rotation);
    }

    public ModelInformation getModel() {
        return model;
    }

    public void setModel(ModelInformation model) {
        this.model = model;
    }

    public ImageInformation getTexture() {
        return texture;
    }

    public void setTexture(ImageInformation texture) {
        this.texture = texture;
    }

    public Vector3f getScale() {
        return new Vector3f(scale);
    }

    public void setScale(float scale) {
        this.scale.set(scale, scale, scale);
    }

    public void setTextureScale(float textureScale) {
        this.textureScale = textureScale;
    }

    public boolean isHittable() {
        return hittable;
    }

    public void setHittable(boolean hittable) {
        this.hittable = hittable;
    }

    public boolean isInteractable() {
        return interactable;
    }

    public void setInteractable(boolean interactable) {
        this.interactable = interactable;
    }

    public boolean isLightingEnabled() {
        return lightingEnabled;
    }

    public void setLightingEnabled(boolean lightingEnabled) {
        this.lightingEnabled = lightingEnabled;
    }

    public boolean isListeningForCollisions() {
        return listenForCollisions;
    }

    public void setListenForCollisions(boolean listenForCollisions) {
        this.listenForCollisions = listenForCollisions;
    }

    public void setNpcCollisionEnabled(boolean npcCollision) {
        this.npcCollision = npcCollision;
    }

    public boolean isTransparencyEnabled() {
        return transparency;
    }

    public void setTransparencyEnabled(boolean transparency) {
        this.transparency = transparency;
    }

    public float getAlpha() {
        return alpha;
    }

    public void setAlpha(float alpha) {
        this.alpha = alpha;
    }

    public void setMass(float mass) {
        this.mass = mass;
    }

    public Crosshair getInteractionCrosshair() {
        return crosshair;
    }

    public void setInteractionCrosshair(Crosshair crosshair) {
        this.crosshair = crosshair;
    }

    public CollisionShape getCollisionShape() {
        return collisionShape;
    }

    public void setCollisionShape(CollisionShape collisionShape) {
        this.collisionShape = collisionShape;
    }

    public boolean hasCollisionShape() {
        return collisionShape != null;
    }

    /** The client moves the model there at the speed; the stand-in puts it there at once. */
    public void moveTo(Vector3f target, float speed) {
        setPosition(target);
    }

    /** Sends the model's state to the players again; the stand-in keeps it current anyway. */
    public void refresh() {
    }

    @Override
    protected String content() {
        return " " + model.getFilename() + "." + model.getExtension() + " " + texture.getFilename() + "."
                + texture.getExtension() + (alpha < 1f ? " alpha " + alpha : "");
    }
}
