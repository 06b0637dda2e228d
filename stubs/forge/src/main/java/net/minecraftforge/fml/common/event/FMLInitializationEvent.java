// Stand-in for FML: net.minecraftforge.fml.common.event.FMLInitializationEvent, written from 002_forge's callers.
package net.minecraftforge.fml.common.event;

public class FMLInitializationEvent {}
