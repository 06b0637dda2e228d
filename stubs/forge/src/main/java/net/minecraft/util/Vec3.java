// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.Vec3, written from 002_forge's callers.
package net.minecraft.util;

public class Vec3 {
    public final double field_72450_a;
    public final double field_72448_b;
    public final double field_72449_c;

    public Vec3(double x, double y, double z) {
        field_72450_a = x;
        field_72448_b = y;
        field_72449_c = z;
    }

    public Vec3 func_72441_c(double x, double y, double z) {
        return new Vec3(field_72450_a + x, field_72448_b + y, field_72449_c + z);
    }

    public double func_72436_e(Vec3 other) {
        double x = other.field_72450_a - field_72450_a;
        double y = other.field_72448_b - field_72448_b;
        double z = other.field_72449_c - field_72449_c;
        return x * x + y * y + z * z;
    }

    public double func_72438_d(Vec3 other) { return Math.sqrt(func_72436_e(other)); }

    @Override
    public String toString() { return "(" + field_72450_a + ", " + field_72448_b + ", " + field_72449_c + ")"; }
}
