/*
 * Stacks rows vertically inside a fixed rectangle, offset by a scroll amount in pixels, and routes
 * clicks, drags, releases and wheel input either to its scrollbar or to the row under the pointer.
 * The owner calls setBounds and setRows, then forwards render and mouse events. Every change to
 * bounds, rows or scroll goes through clampScroll, which keeps the scroll between zero and the
 * content's overflow. A drag moves the list only after a left-click on the scrollbar, and
 * mouseReleased ends it.
 */
package com.valrivio.contractboard.client.screen;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.util.Mth;

/**
 * Scrollable, fixed-width list of heterogeneous rows with its own scissor, scroll state and a
 * draggable scrollbar.
 *
 * <p>Clicks are dispatched to the row under the pointer.
 */
final class RowList {

    /**
     * Rows are placed top to bottom in list order from their heights alone; height() is called
     * again on every pass, so a row's height can change between frames.
     */
    interface Row {
        /** Pixel height of this row inside the list. */
        int height();

        void render(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, float partialTick);

        /** Local button-down on the row. Return {@code true} when the click was consumed. */
        default boolean mouseClicked(double mouseX, double mouseY, int button) {
            return false;
        }
    }

    private static final int SCROLLBAR_WIDTH = 4;
    private static final int SCROLLBAR_GAP = 6;
    private static final int SCROLL_STEP = 24;

    private final List<Row> rows = new ArrayList<>();
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Pixels of content scrolled past the top edge, held within [0, maxScroll()] by clampScroll.
     */
    private double scroll;
    /**
     * Set by a left-click on the scrollbar and cleared by mouseReleased; while it is set, drags
     * move the scroll.
     */
    private boolean draggingScrollbar;

    void setBounds(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
        clampScroll();
    }

    /**
     * The old rows are dropped but the scroll offset is kept and only clamped, so scroll 120 over
     * new content that overflows by 60 becomes 60.
     */
    void setRows(List<? extends Row> newRows) {
        this.rows.clear();
        this.rows.addAll(newRows);
        clampScroll();
    }

    /**
     * Needs no clamp, since zero is always in range.
     */
    void resetScroll() {
        scroll = 0;
    }

    boolean isEmpty() {
        return rows.isEmpty();
    }

    int left() {
        return x;
    }

    /** Right edge of the rows; the scrollbar sits to the right of it. */
    int right() {
        return x + width;
    }

    int top() {
        return y;
    }

    private int contentHeight() {
        int total = 0;
        for (Row row : rows) {
            total += row.height();
        }
        return total;
    }

    /**
     * With 10 rows of 34 pixels in a 200-pixel list, this is 340 - 200 = 140; it is zero when
     * everything fits.
     */
    private int maxScroll() {
        return Math.max(0, contentHeight() - height);
    }

    private void clampScroll() {
        scroll = Mth.clamp(scroll, 0, maxScroll());
    }

    private boolean inside(double mouseX, double mouseY) {
        return mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + height;
    }

    void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        boolean hovered = inside(mouseX, mouseY);
        // Park the pointer far off screen when it is outside the list so no row hover-highlights.
        int rowMouseX = hovered ? mouseX : -10000;
        int rowMouseY = hovered ? mouseY : -10000;

        graphics.enableScissor(x, y, x + width, y + height);
        // The first row starts above the top edge by the scroll, truncated to whole pixels;
        // mouseClicked repeats the same walk so hits line up with what is drawn.
        int rowY = y - (int) scroll;
        for (Row row : rows) {
            int rowHeight = row.height();
            // Only rows that overlap the visible band are rendered, and the scissor clips the
            // parts that stick out.
            if (rowY + rowHeight > y && rowY < y + height) {
                row.render(graphics, x, rowY, width, rowMouseX, rowMouseY, partialTick);
            }
            rowY += rowHeight;
        }
        graphics.disableScissor();

        renderScrollbar(graphics);
    }

    private void renderScrollbar(GuiGraphics graphics) {
        int max = maxScroll();
        // Draws nothing when the content fits, which also keeps max non-zero for the division
        // below.
        if (max <= 0) {
            return;
        }
        int barX = x + width + SCROLLBAR_GAP;
        int thumbHeight = thumbHeight();
        // The thumb moves over the track, less its own height, in proportion to scroll: height
        // 200, thumb 100 and scroll 70 of max 200 put it 35 pixels down.
        int thumbY = y + (int) ((height - thumbHeight) * (scroll / max));
        graphics.fill(barX, y, barX + SCROLLBAR_WIDTH, y + height, 0x60000000);
        graphics.fill(barX, thumbY, barX + SCROLLBAR_WIDTH, thumbY + thumbHeight, 0xFF8A8A8A);
        graphics.fill(barX, thumbY, barX + SCROLLBAR_WIDTH - 1, thumbY + thumbHeight - 1, 0xFFC6C6C6);
    }

    private int thumbHeight() {
        int content = Math.max(1, contentHeight());
        // The thumb shows the visible share of the content, e.g. 200 * 200 / 400 = 100, held
        // between 16 pixels and the full track; content is at least 1 so the division never hits
        // zero.
        return Mth.clamp(height * height / content, 16, height);
    }

    private boolean onScrollbar(double mouseX, double mouseY) {
        int barX = x + width + SCROLLBAR_GAP;
        return maxScroll() > 0
                && mouseX >= barX && mouseX < barX + SCROLLBAR_WIDTH
                && mouseY >= y && mouseY < y + height;
    }

    boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The scrollbar is tested first because it lies outside the rectangle that inside()
        // checks.
        if (button == 0 && onScrollbar(mouseX, mouseY)) {
            draggingScrollbar = true;
            return true;
        }
        if (!inside(mouseX, mouseY)) {
            return false;
        }
        int rowY = y - (int) scroll;
        for (Row row : rows) {
            int rowHeight = row.height();
            if (mouseY >= rowY && mouseY < rowY + rowHeight) {
                // The pointer coordinates are passed on unchanged, and the first row whose band
                // holds the pointer decides the result.
                return row.mouseClicked(mouseX, mouseY, button);
            }
            rowY += rowHeight;
        }
        return false;
    }

    boolean mouseDragged(double mouseY, double dragY) {
        if (!draggingScrollbar) {
            return false;
        }
        // When the thumb fills the whole track there is no travel, so nothing moves, but the drag
        // is still reported as handled.
        int track = height - thumbHeight();
        if (track > 0) {
            // Converts pointer movement on the track into content movement: with maxScroll 200 and
            // a 100-pixel track, a 5-pixel drag scrolls 10.
            scroll += dragY * maxScroll() / track;
            clampScroll();
        }
        return true;
    }

    /** Returns true when this list was dragging its scrollbar and released it. */
    boolean mouseReleased() {
        boolean was = draggingScrollbar;
        draggingScrollbar = false;
        return was;
    }

    boolean mouseScrolled(double mouseX, double mouseY, double scrollY) {
        // The wheel acts over the rows or over the scrollbar track.
        if (!inside(mouseX, mouseY) && !onScrollbar(mouseX, mouseY)) {
            return false;
        }
        // Each notch moves 24 pixels, and a positive scrollY lowers scroll, which shows earlier
        // rows.
        scroll -= scrollY * SCROLL_STEP;
        clampScroll();
        return true;
    }
}
