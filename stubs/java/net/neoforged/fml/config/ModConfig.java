// Stand-in for FML's ModConfig: one registered config of a mod and its file name.
package net.neoforged.fml.config;

import net.neoforged.neoforge.common.ModConfigSpec;

public record ModConfig(Type type, ModConfigSpec spec, String fileName) {
    public enum Type {
        STARTUP, CLIENT, COMMON, SERVER
    }
}
