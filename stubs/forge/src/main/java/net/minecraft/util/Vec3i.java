// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.Vec3i, written from 002_forge's callers.
package net.minecraft.util;

public class Vec3i {
    private final int x;
    private final int y;
    private final int z;

    public Vec3i(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int func_177958_n() { return x; }

    public int func_177956_o() { return y; }

    public int func_177952_p() { return z; }

    @Override
    public boolean equals(Object other) {
        if (!(other instanceof Vec3i)) return false;
        Vec3i v = (Vec3i) other;
        return x == v.x && y == v.y && z == v.z;
    }

    @Override
    public int hashCode() { return (y + z * 31) * 31 + x; }

    @Override
    public String toString() { return x + "," + y + "," + z; }
}
