// Stand-in for Minecraft 1.8.9's launch target net.minecraft.client.main.Main: starts the client in the --gameDir directory.
package net.minecraft.client.main;

import java.io.File;

public class Main {
	/** The client class lies in the default package, which this package cannot name: it is reached by name through this class's loader. */
	public static void main(String[] args) throws Exception {
		File gameDirectory = new File(".");
		for (int index = 0; index + 1 < args.length; index++) {
			if (args[index].equals("--gameDir")) gameDirectory = new File(args[index + 1]);
		}
		Class<?> client = Class.forName("ave", true, Main.class.getClassLoader());
		client.getMethod("run").invoke(client.getConstructor(File.class).newInstance(gameDirectory));
	}
}
