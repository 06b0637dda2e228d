// Stand-in for Minecraft 1.8.9's obfuscated living entity class pr (EntityLivingBase).
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class pr extends pk {
	private final List<pf> effects = new ArrayList<pf>();

	public Collection<pf> bl() {
		return effects;
	}
}
