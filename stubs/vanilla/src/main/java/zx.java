// Stand-in for Minecraft 1.8.9's obfuscated item stack zx (ItemStack).
public class zx {
	public int c = 1;
	private final String name;
	private final int damage;
	private final int maxDamage;

	public zx(String name, int damage, int maxDamage) {
		this.name = name;
		this.damage = damage;
		this.maxDamage = maxDamage;
	}

	public int j() {
		return maxDamage;
	}

	public int h() {
		return damage;
	}

	public String q() {
		return name;
	}
}
