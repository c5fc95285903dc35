/*
 * Client-side spec with two HUD settings: the corner the active-bounties HUD is anchored to, and
 * whether it shows only while Tab is held. Each getter returns the stored value once the spec is
 * loaded and the defaults, TOP_LEFT and true, before that.
 */
package com.valrivio.contractboard.config;

import net.neoforged.neoforge.common.ModConfigSpec;

/** UI-only settings, read and written per client. */
public final class ClientConfig {

    /** Screen corners the active-bounties HUD can be anchored to. */
    public enum HudCorner {
        TOP_LEFT, TOP_RIGHT, BOTTOM_LEFT, BOTTOM_RIGHT;

        /**
         * right() and bottom() split a corner into two axes, so BOTTOM_RIGHT answers true to both
         * and TOP_LEFT to neither.
         */
        public boolean right() {
            return this == TOP_RIGHT || this == BOTTOM_RIGHT;
        }

        public boolean bottom() {
            return this == BOTTOM_LEFT || this == BOTTOM_RIGHT;
        }
    }

    private static final ModConfigSpec.Builder BUILDER = new ModConfigSpec.Builder();

    private static final ModConfigSpec.EnumValue<HudCorner> HUD_CORNER =
        BUILDER.comment("Screen corner the active bounties HUD is drawn in.")
            .translation("config.contractboard.hud_corner")
            .defineEnum("hudCorner", HudCorner.TOP_LEFT);

    private static final ModConfigSpec.BooleanValue HUD_ONLY_WITH_TAB =
        BUILDER.comment("Only show the active bounties HUD while the player list key (Tab) is held.")
            .translation("config.contractboard.hud_only_with_tab")
            .define("hudOnlyWithTab", true);

    public static final ModConfigSpec SPEC = BUILDER.build();

    private ClientConfig() {
    }

    public static HudCorner hudCorner() {
        return SPEC.isLoaded() ? HUD_CORNER.get() : HudCorner.TOP_LEFT;
    }

    public static boolean hudOnlyWithTab() {
        return !SPEC.isLoaded() || HUD_ONLY_WITH_TAB.get();
    }
}
