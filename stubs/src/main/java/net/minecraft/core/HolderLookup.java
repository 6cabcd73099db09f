// Stand-in for Minecraft's HolderLookup (Minecraft is not served here); nothing here reads the
// registries that a Provider gives.
package net.minecraft.core;

public interface HolderLookup {
    interface Provider {}
}
