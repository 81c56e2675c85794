// Stand-in for the game API's vector of three floats: public x, y and z and the arithmetic the
// plug-ins call. toString and fromString round-trip, since positions are stored as text.
package net.risingworld.api.utils;

public class Vector3f {
    public float x;
    public float y;
    public float z;

    public Vector3f() {
    }

    public Vector3f(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3f(Vector3f vector) {
        this(vector.x, vector.y, vector.z);
    }

    public Vector3f set(Vector3f vector) {
        return set(vector.x, vector.y, vector.z);
    }

    public Vector3f set(float x, float y, float z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public float getX() {
        return x;
    }

    public float getY() {
        return y;
    }

    public float getZ() {
        return z;
    }

    public Vector3f setX(float x) {
        this.x = x;
        return this;
    }

    public Vector3f setY(float y) {
        this.y = y;
        return this;
    }

    public Vector3f setZ(float z) {
        this.z = z;
        return this;
    }

    public Vector3f add(float x, float y, float z) {
        return new Vector3f(this.x + x, this.y + y, this.z + z);
    }

    public Vector3f addLocal(float x, float y, float z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    public Vector3f addLocal(Vector3f vector) {
        return addLocal(vector.x, vector.y, vector.z);
    }

    public Vector3f mult(float factor) {
        return new Vector3f(x * factor, y * factor, z * factor);
    }

    public Vector3f multLocal(float factor) {
        return set(x * factor, y * factor, z * factor);
    }

    public float length() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    public float distance(Vector3f other) {
        return new Vector3f(x - other.x, y - other.y, z - other.z).length();
    }

    /** Reads the form toString writes, "(x, y, z)". */
    public Vector3f fromString(String text) {
        String[] parts = text.replaceAll("[()\\s]", "").split(",");
        return set(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
