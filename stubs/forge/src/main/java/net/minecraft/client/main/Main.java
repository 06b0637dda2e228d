// Stand-in for Minecraft 1.8.9's launch target net.minecraft.client.main.Main, as FML's tweaker names it: starts the client in the --gameDir directory.
package net.minecraft.client.main;

import java.io.File;
import net.minecraft.client.Minecraft;

public class Main {
    public static void main(String[] args) throws Exception {
        File gameDir = new File(".");
        for (int i = 0; i + 1 < args.length; i++) {
            if (args[i].equals("--gameDir")) gameDir = new File(args[i + 1]);
        }
        new Minecraft(gameDir, 854, 480).run();
    }
}
