/*
 * Immutable group of up to three cosmetics to draw, with one slot each for cape, wings and hat; a
 * null slot means that cosmetic is absent.
 */
package pro.alvarix.client.cosmetics;

public final class CosmeticRenderSet {
    /**
     * Shared instance with every slot null, so isEmpty() returns true for it.
     */
    public static final CosmeticRenderSet EMPTY = new CosmeticRenderSet(null, null, null);
    private final CosmeticRenderData cape;
    private final CosmeticRenderData wings;
    private final CosmeticRenderData hat;

    public CosmeticRenderSet(CosmeticRenderData cape, CosmeticRenderData wings, CosmeticRenderData hat) {
        this.cape = cape;
        this.wings = wings;
        this.hat = hat;
    }

    public CosmeticRenderData cape() {
        return cape;
    }

    public CosmeticRenderData wings() {
        return wings;
    }

    public CosmeticRenderData hat() {
        return hat;
    }

    public boolean isEmpty() {
        return cape == null && wings == null && hat == null;
    }
}
