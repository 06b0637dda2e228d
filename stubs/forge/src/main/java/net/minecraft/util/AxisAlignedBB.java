// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.util.AxisAlignedBB, written from 002_forge's callers.
package net.minecraft.util;

public class AxisAlignedBB {
    public final double field_72340_a;
    public final double field_72338_b;
    public final double field_72339_c;
    public final double field_72336_d;
    public final double field_72337_e;
    public final double field_72334_f;

    public AxisAlignedBB(double x1, double y1, double z1, double x2, double y2, double z2) {
        field_72340_a = Math.min(x1, x2);
        field_72338_b = Math.min(y1, y2);
        field_72339_c = Math.min(z1, z2);
        field_72336_d = Math.max(x1, x2);
        field_72337_e = Math.max(y1, y2);
        field_72334_f = Math.max(z1, z2);
    }

    public AxisAlignedBB func_111270_a(AxisAlignedBB other) {
        return new AxisAlignedBB(Math.min(field_72340_a, other.field_72340_a), Math.min(field_72338_b, other.field_72338_b),
                Math.min(field_72339_c, other.field_72339_c), Math.max(field_72336_d, other.field_72336_d),
                Math.max(field_72337_e, other.field_72337_e), Math.max(field_72334_f, other.field_72334_f));
    }

    public AxisAlignedBB func_72317_d(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + x, field_72338_b + y, field_72339_c + z,
                field_72336_d + x, field_72337_e + y, field_72334_f + z);
    }

    /** Stretches the box in the direction of the given movement. */
    public AxisAlignedBB func_72321_a(double x, double y, double z) {
        return new AxisAlignedBB(field_72340_a + Math.min(0, x), field_72338_b + Math.min(0, y), field_72339_c + Math.min(0, z),
                field_72336_d + Math.max(0, x), field_72337_e + Math.max(0, y), field_72334_f + Math.max(0, z));
    }

    public boolean intersects(AxisAlignedBB other) {
        return other.field_72336_d > field_72340_a && other.field_72340_a < field_72336_d
                && other.field_72337_e > field_72338_b && other.field_72338_b < field_72337_e
                && other.field_72334_f > field_72339_c && other.field_72339_c < field_72334_f;
    }

    /** How far the moving box may travel along X before it meets this box. */
    public double func_72316_a(AxisAlignedBB moving, double offset) {
        if (moving.field_72337_e <= field_72338_b || moving.field_72338_b >= field_72337_e
                || moving.field_72334_f <= field_72339_c || moving.field_72339_c >= field_72334_f) return offset;
        if (offset > 0 && moving.field_72336_d <= field_72340_a) return Math.min(offset, field_72340_a - moving.field_72336_d);
        if (offset < 0 && moving.field_72340_a >= field_72336_d) return Math.max(offset, field_72336_d - moving.field_72340_a);
        return offset;
    }

    public double func_72323_b(AxisAlignedBB moving, double offset) {
        if (moving.field_72336_d <= field_72340_a || moving.field_72340_a >= field_72336_d
                || moving.field_72334_f <= field_72339_c || moving.field_72339_c >= field_72334_f) return offset;
        if (offset > 0 && moving.field_72337_e <= field_72338_b) return Math.min(offset, field_72338_b - moving.field_72337_e);
        if (offset < 0 && moving.field_72338_b >= field_72337_e) return Math.max(offset, field_72337_e - moving.field_72338_b);
        return offset;
    }

    public double func_72322_c(AxisAlignedBB moving, double offset) {
        if (moving.field_72336_d <= field_72340_a || moving.field_72340_a >= field_72336_d
                || moving.field_72337_e <= field_72338_b || moving.field_72338_b >= field_72337_e) return offset;
        if (offset > 0 && moving.field_72334_f <= field_72339_c) return Math.min(offset, field_72339_c - moving.field_72334_f);
        if (offset < 0 && moving.field_72339_c >= field_72334_f) return Math.max(offset, field_72334_f - moving.field_72339_c);
        return offset;
    }
}
