/*
 * Shows used and maximum JVM heap in whole mebibytes, sampled every twentieth tick and reformatted
 * only when either value changes.
 */
package pro.alvarix.client.modules;

import pro.alvarix.client.core.event.ClientTickEvent;
import pro.alvarix.client.core.event.EventListeners;

public final class MemoryUsageModule extends TextHudModule implements EventListeners.ClientTick {
    private int ticks; private long lastUsed=Long.MIN_VALUE,lastMaximum=Long.MIN_VALUE;
    public MemoryUsageModule(){super("memory-usage","Memory Usage","Memoria usada por Java.",true,32,18,"Memory: -- MB");}
    /**
     * Shifting by 20 divides by 1,048,576 and floors: 536,870,912 bytes used reads 512.
     */
    @Override public void onClientTick(ClientTickEvent event){if(++ticks<20)return;ticks=0;Runtime runtime=Runtime.getRuntime();long used=(runtime.totalMemory()-runtime.freeMemory())>>20,maximum=runtime.maxMemory()>>20;if(used==lastUsed&&maximum==lastMaximum)return;lastUsed=used;lastMaximum=maximum;setText("Memory: "+used+" / "+maximum+" MB");}
}
