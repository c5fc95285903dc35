// Stand-in for Minecraft's Options: the two settings the HUD reads.
package net.minecraft.client;

public class Options {
    public boolean hideGui;
    public final KeyMapping keyPlayerList = new KeyMapping();
}
