// Stand-in for Minecraft 1.8.9's obfuscated server list bdf (ServerList): servers.dat in the game directory, one server a line, its name and address split by the last comma.
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

public class bdf {
	private final ave mc;
	/** Each server's name and address. */
	public final List<String[]> servers = new ArrayList<String[]>();

	public bdf(ave minecraft) {
		mc = minecraft;
		a();
	}

	/** Loads servers.dat; a missing file is an empty list. */
	public void a() {
		servers.clear();
		File file = new File(mc.v, "servers.dat");
		if (!file.isFile()) return;
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			try {
				for (String line = reader.readLine(); line != null; line = reader.readLine()) {
					int comma = line.lastIndexOf(',');
					servers.add(new String[] {line.substring(0, Math.max(0, comma)), line.substring(comma + 1)});
				}
			} finally {
				reader.close();
			}
		} catch (IOException failure) {
			failure.printStackTrace();
		}
	}

	/** Saves servers.dat. */
	public void b() {
		try {
			PrintWriter writer = new PrintWriter(new FileWriter(new File(mc.v, "servers.dat")));
			try {
				for (String[] server : servers) writer.println(server[0] + "," + server[1]);
			} finally {
				writer.close();
			}
		} catch (IOException failure) {
			failure.printStackTrace();
		}
	}
}
