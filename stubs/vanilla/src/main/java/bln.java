// Stand-in for Minecraft 1.8.9's obfuscated player renderer bln (RenderPlayer).
import java.util.ArrayList;
import java.util.List;

public class bln {
	public final biu renderManager;
	public final boolean smallArms;
	public final List<blb<?>> layers = new ArrayList<blb<?>>();

	public bln(biu renderManager, boolean smallArms) {
		this.renderManager = renderManager;
		this.smallArms = smallArms;
	}

	public boolean a(blb<?> layer) {
		return layers.add(layer);
	}
}
