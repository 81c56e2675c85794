// Stand-in for the game API's vector of three ints (chunk and block positions).
package net.risingworld.api.utils;

public class Vector3i {
    public int x;
    public int y;
    public int z;

    public Vector3i() {
    }

    public Vector3i(int x, int y, int z) {
        set(x, y, z);
    }

    public Vector3i(Vector3i other) {
        this(other.x, other.y, other.z);
    }

    public Vector3i set(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
        return this;
    }

    public Vector3i zero() {
        return set(0, 0, 0);
    }

    public Vector3i addLocal(int x, int y, int z) {
        return set(this.x + x, this.y + y, this.z + z);
    }

    @Override
    public String toString() {
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
