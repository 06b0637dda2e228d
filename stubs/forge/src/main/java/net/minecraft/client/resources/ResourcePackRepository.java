// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.resources.ResourcePackRepository, written from 002_forge's callers.
package net.minecraft.client.resources;

import java.util.ArrayList;
import java.util.List;

public class ResourcePackRepository {
    private final List<Entry> entries = new ArrayList<>();

    public List<Entry> func_110613_c() { return entries; }

    public class Entry {
        private final String name;

        public Entry(String name) { this.name = name; }

        public String func_110515_d() { return name; }
    }
}
