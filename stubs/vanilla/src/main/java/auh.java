// Stand-in for Minecraft 1.8.9's obfuscated crosshair target auh (MovingObjectPosition).
public class auh {
	public final aui c;
	public final pk entity;

	public auh(aui hit, pk entity) {
		c = hit;
		this.entity = entity;
	}
}
