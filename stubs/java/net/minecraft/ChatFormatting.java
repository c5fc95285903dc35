// Stand-in for Minecraft's ChatFormatting: the styles contractboard applies.
package net.minecraft;

public enum ChatFormatting {
    RED, YELLOW, GREEN, GOLD, AQUA, GRAY, BOLD
}
