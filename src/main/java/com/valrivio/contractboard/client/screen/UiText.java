package com.valrivio.contractboard.client.screen;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.util.FormattedCharSequence;

/** Shared presentation helpers so the screens format alike. */
final class UiText {

    static final int COLOR_TITLE = 0xFFFFFF;
    static final int COLOR_MUTED = 0xA0A0A0;
    static final int COLOR_GOLD = 0xFFD54F;
    static final int COLOR_PRESTIGE = 0x62C6D9;
    static final int COLOR_LOCKED = 0xE06C5A;
    static final int COLOR_DONE = 0x7ED96A;
    static final int COLOR_PROGRESS = 0x8FC3EA;

    private static final String ELLIPSIS = "...";

    private UiText() {}

    /** Truncates {@code text} to fit {@code maxWidth} pixels, adding an ellipsis when it cuts. */
    static FormattedCharSequence fit(Font font, Component text, int maxWidth) {
        if (font.width(text) <= maxWidth) {
            return text.getVisualOrderText();
        }
        FormattedText trimmed = FormattedText.composite(
                font.substrByWidth(text, Math.max(0, maxWidth - font.width(ELLIPSIS))), Component.literal(ELLIPSIS));
        // The composite is turned back into display order so that it draws like the untrimmed
        // path.
        return Language.getInstance().getVisualOrder(trimmed);
    }

    /**
     * Draws a small filled label chip (badge, state flag, count) and returns its pixel width.
     */
    static int chip(GuiGraphics graphics, Font font, Component text, int x, int y, int textColor, int background) {
        // This adds 3 px of padding on each side of the text.
        int width = font.width(text) + 6;
        graphics.fill(x, y - 2, x + width, y + 9, background);
        graphics.drawString(font, text, x + 3, y, textColor, false);
        return width;
    }

    /**
     * Draws a single-pixel rule from {@code fromX} to {@code toX} in {@code color} when the span is
     * non-empty.
     */
    static void rule(GuiGraphics graphics, int fromX, int toX, int y, int color) {
        if (toX > fromX) {
            graphics.fill(fromX, y, toX, y + 1, color);
        }
    }

    /**
     * Compact live countdown, e.g. {@code 2h 15m}, {@code 4m 30s}, {@code 12s}.
     *
     * @param keyPrefix translation key prefix expecting {@code .seconds}, {@code .minutes},
     *                  {@code .hours} and {@code .ready} variants with the quantities as placeholders
     */
    static Component countdown(String keyPrefix, long remainingTicks) {
        // Zero or an overdue (negative) count shows the ready text.
        if (remainingTicks <= 0) {
            return Component.translatable(keyPrefix + ".ready");
        }
        // There are 20 ticks per second. For example, 162000 ticks → 8100 s → 2h 15m, with the
        // seconds dropped once hours show.
        long seconds = remainingTicks / 20;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return Component.translatable(keyPrefix + ".hours", hours, minutes);
        }
        if (minutes > 0) {
            return Component.translatable(keyPrefix + ".minutes", minutes, seconds % 60);
        }
        // Under a minute only seconds are shown, truncated. For example, 250 ticks → 12 s.
        return Component.translatable(keyPrefix + ".seconds", seconds);
    }
}
