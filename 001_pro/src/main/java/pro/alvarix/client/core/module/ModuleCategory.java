/*
 * Feature groups; menu pages merge the first three under "PvP".
 */
package pro.alvarix.client.core.module;

public enum ModuleCategory {COMBAT, MOVEMENT, PLAYER, VISUAL, HUD, PERFORMANCE, MISCELLANEOUS, COSMETIC}
