// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.ResourcePackRepository, written from 002_forge's callers.
package net.minecraft.client.resources;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The resource packs: every pack in the game directory's resourcepacks folder is selected, in the order of the names. */
public class ResourcePackRepository {
    private final List<Entry> entries = new ArrayList<>();

    public ResourcePackRepository(File folder) {
        String[] packs = folder.list();
        if (packs == null) return;
        Arrays.sort(packs);
        for (String pack : packs) entries.add(new Entry(pack));
    }

    public List<Entry> func_110613_c() { return entries; }

    public class Entry {
        private final String name;

        public Entry(String name) { this.name = name; }

        public String func_110515_d() { return name; }
    }
}
