// Stand-in for the game API's rotation quaternion: public x, y, z, w and the rotation arithmetic
// the plug-ins call. toString and fromString round-trip, since rotations are stored as text.
package net.risingworld.api.utils;

public class Quaternion {
    public float x;
    public float y;
    public float z;
    public float w = 1f;

    public Quaternion() {
    }

    public Quaternion(float x, float y, float z, float w) {
        set(x, y, z, w);
    }

    public Quaternion(Quaternion rotation) {
        this(rotation.x, rotation.y, rotation.z, rotation.w);
    }

    private Quaternion set(float x, float y, float z, float w) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.w = w;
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

    public float getW() {
        return w;
    }

    private static Quaternion about(float ax, float ay, float az, float angle) {
        float s = (float) Math.sin(angle / 2);
        return new Quaternion(ax * s, ay * s, az * s, (float) Math.cos(angle / 2));
    }

    /** Angles in radians about x, y and z; applied about z, then x, then y. */
    public Quaternion fromAngles(float xAngle, float yAngle, float zAngle) {
        Quaternion q = about(0, 1, 0, yAngle).multLocal(about(1, 0, 0, xAngle)).multLocal(about(0, 0, 1, zAngle));
        return set(q.x, q.y, q.z, q.w);
    }

    /** this = this * other. */
    public Quaternion multLocal(Quaternion o) {
        return set(w * o.x + x * o.w + y * o.z - z * o.y,
                w * o.y - x * o.z + y * o.w + z * o.x,
                w * o.z + x * o.y - y * o.x + z * o.w,
                w * o.w - x * o.x - y * o.y - z * o.z);
    }

    /** Rotates the vector in place and returns it. */
    public Vector3f multLocal(Vector3f v) {
        float tx = 2 * (y * v.z - z * v.y);
        float ty = 2 * (z * v.x - x * v.z);
        float tz = 2 * (x * v.y - y * v.x);
        return v.set(v.x + w * tx + (y * tz - z * ty), v.y + w * ty + (z * tx - x * tz), v.z + w * tz + (x * ty - y * tx));
    }

    /** The rotation that turns the forward axis (0, 0, 1) into the direction, keeping up. */
    public Quaternion lookAt(Vector3f direction) {
        float length = direction.length();
        if (length == 0f) {
            return set(0, 0, 0, 1);
        }
        return fromAngles((float) Math.asin(-direction.y / length), (float) Math.atan2(direction.x, direction.z), 0f);
    }

    /** Reads the form toString writes, "(x, y, z, w)". */
    public Quaternion fromString(String text) {
        String[] parts = text.replaceAll("[()\\s]", "").split(",");
        return set(Float.parseFloat(parts[0]), Float.parseFloat(parts[1]), Float.parseFloat(parts[2]),
                Float.parseFloat(parts[3]));
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ", " + w + ")";
    }
}
