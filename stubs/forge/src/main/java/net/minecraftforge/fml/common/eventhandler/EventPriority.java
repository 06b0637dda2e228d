// Stand-in for FML: net.minecraftforge.fml.common.eventhandler.EventPriority, written from 002_forge's callers.
package net.minecraftforge.fml.common.eventhandler;

public enum EventPriority { HIGHEST, HIGH, NORMAL, LOW, LOWEST }
