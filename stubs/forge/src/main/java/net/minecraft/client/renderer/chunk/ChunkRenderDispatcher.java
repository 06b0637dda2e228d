// Stand-in for Minecraft 1.8.9 as Forge runs it (SRG names): net.minecraft.client.renderer.chunk.ChunkRenderDispatcher, written from 002_forge's callers.
package net.minecraft.client.renderer.chunk;

import java.util.ArrayDeque;
import java.util.Queue;

public class ChunkRenderDispatcher {
    private final Queue<Runnable> uploads = new ArrayDeque<>();

    public void queue(Runnable upload) { uploads.add(upload); }

    /** Runs queued uploads until the deadline; true when any ran. */
    public boolean func_178516_a(long finishTimeNano) {
        boolean ran = false;
        Runnable upload;
        while ((upload = uploads.poll()) != null) {
            upload.run();
            ran = true;
            if (System.nanoTime() >= finishTimeNano) break;
        }
        return ran;
    }
}
