// Stand-in for Minecraft 1.8.9's obfuscated render layer interface blb (LayerRenderer).
public interface blb<E extends pr> {
	void a(E entity, float limbSwing, float limbSwingAmount, float partialTicks, float ageInTicks, float netHeadYaw, float headPitch, float scale);

	boolean b();
}
