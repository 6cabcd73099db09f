// Stand-in for Minecraft's DataFixTypes (Minecraft is not served here): saved data here is never
// upgraded, so no type is named.
package net.minecraft.util.datafix;

public enum DataFixTypes {}
