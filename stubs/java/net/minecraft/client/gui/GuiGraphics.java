// Stand-in for Minecraft's GuiGraphics: nothing is painted; each text, item, entity, tooltip and
// button drawn is recorded, honouring the scissor, so the host can print the screen.
package net.minecraft.client.gui;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.gui.components.Button;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.item.ItemStack;

public class GuiGraphics {
    public record Drawn(String kind, String text, int x, int y, int width, int height, boolean active) {
    }

    private final int width;
    private final int height;
    private final List<Drawn> drawn = new ArrayList<>();
    private final Deque<int[]> scissors = new ArrayDeque<>();

    public GuiGraphics(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public List<Drawn> drawn() {
        return drawn;
    }

    public int guiWidth() {
        return width;
    }

    public int guiHeight() {
        return height;
    }

    public void record(String kind, String text, int x, int y, int w, int h, boolean active) {
        int[] box = scissors.peek();
        int cx = x + w / 2;
        int cy = y + h / 2;
        // Each entry is kept or dropped whole by its centre, tested only against the innermost
        // scissor; the real class clips pixels and intersects nested scissors.
        if (box == null || (cx >= box[0] && cx < box[2] && cy >= box[1] && cy < box[3])) {
            drawn.add(new Drawn(kind, text, x, y, w, h, active));
        }
    }

    public void enableScissor(int x1, int y1, int x2, int y2) {
        scissors.push(new int[] {x1, y1, x2, y2});
    }

    public void disableScissor() {
        scissors.pop();
    }

    /**
     * Paints nothing here, where the real fill draws the rectangle.
     */
    public void fill(int x1, int y1, int x2, int y2, int color) {
    }

    public int drawString(Font font, String text, int x, int y, int color, boolean shadow) {
        record("text", text, x, y, font.width(text), font.lineHeight, true);
        return x + font.width(text);
    }

    public int drawString(Font font, Component text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.getString(), x, y, color, shadow);
    }

    public int drawString(Font font, FormattedCharSequence text, int x, int y, int color, boolean shadow) {
        return drawString(font, text.text(), x, y, color, shadow);
    }

    public void drawCenteredString(Font font, Component text, int x, int y, int color) {
        drawString(font, text, x - font.width(text) / 2, y, color, true);
    }

    public void renderItem(ItemStack stack, int x, int y) {
        record("item", stack.toString(), x, y, 16, 16, true);
    }

    /**
     * Draws nothing here, where the real method draws the stack count and durability bar.
     */
    public void renderItemDecorations(Font font, ItemStack stack, int x, int y) {
    }

    public void renderTooltip(Font font, ItemStack stack, int x, int y) {
        record("tooltip", stack.getHoverName().getString(), x, y, 0, 0, true);
    }

    public void renderComponentTooltip(Font font, List<Component> lines, int x, int y) {
        for (Component line : lines) record("tooltip", line.getString(), x, y, 0, 0, true);
    }

    public void renderButton(Button button) {
        record("button", button.getMessage().getString(), button.getX(), button.getY(),
                button.getWidth(), button.getHeight(), button.active);
    }
}
