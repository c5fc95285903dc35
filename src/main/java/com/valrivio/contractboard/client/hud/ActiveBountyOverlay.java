/*
 * A HUD layer that lists the local player's active bounties, at most MAX_SHOWN of them. Each entry
 * shows its label and, if it tracks progress, a bar with a count, and a final line counts the
 * entries left out. A first pass measures the block's width and height to anchor it in the
 * configured corner. A second pass draws it with the same line arithmetic, so the two loops must
 * stay in step. Nothing is drawn when the GUI is hidden, when no bounties are active, or when the
 * HUD is limited to holding the player-list key and that key is up.
 */
package com.valrivio.contractboard.client.hud;

import com.valrivio.contractboard.config.ClientConfig;
import com.valrivio.contractboard.player.ActiveBounty;
import com.valrivio.contractboard.player.PlayerBountyData;
import com.valrivio.contractboard.registry.ModAttachments;

import java.util.List;

import net.minecraft.client.DeltaTracker;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.LayeredDraw;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;

public class ActiveBountyOverlay implements LayeredDraw.Layer {

    private static final int MARGIN = 6;
    private static final int LINE_HEIGHT = 10;
    private static final int ENTRY_GAP = 2;
    private static final int BAR_WIDTH = 90;
    private static final int BAR_INDENT = 6;
    private static final int LABEL_MAX_WIDTH = 120;
    private static final int MAX_SHOWN = 4;

    private static final int COLOR_HEADER = 0xFFD54F;
    private static final int COLOR_LABEL = 0xE0E0E0;
    private static final int COLOR_DONE = 0x7ED96A;

    @Override
    public void render(GuiGraphics graphics, DeltaTracker deltaTracker) {
        Minecraft minecraft = Minecraft.getInstance();
        LocalPlayer player = minecraft.player;
        if (player == null || minecraft.options.hideGui) {
            return;
        }
        if (ClientConfig.hudOnlyWithTab() && !minecraft.options.keyPlayerList.isDown()) {
            return;
        }

        PlayerBountyData data = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        List<ActiveBounty> active = data.active();
        if (active.isEmpty()) {
            return;
        }

        Font font = minecraft.font;
        Component header = Component.translatable("hud.contractboard.title");
        int shown = Math.min(MAX_SHOWN, active.size());
        // For example, with 6 active bounties, 4 are shown and the extra line reports 2 more.
        Component more = active.size() > shown
                ? Component.translatable("hud.contractboard.more", active.size() - shown)
                : null;

        int width = font.width(header);
        // The height starts with the header line and its gap.
        int height = LINE_HEIGHT + ENTRY_GAP;
        for (int i = 0; i < shown; i++) {
            ActiveBounty bounty = active.get(i);
            // Label width is capped at LABEL_MAX_WIDTH, matching the clipping done in the draw
            // pass.
            width = Math.max(width, Math.min(LABEL_MAX_WIDTH, font.width(label(bounty))));
            height += LINE_HEIGHT + ENTRY_GAP;
            if (bounty.tracksProgress()) {
                // A progress row needs the indent, the bar, a 5-pixel gap and the count text.
                width = Math.max(width, BAR_INDENT + BAR_WIDTH + 5 + font.width(progress(bounty)));
                height += LINE_HEIGHT;
            }
        }
        if (more != null) {
            width = Math.max(width, font.width(more));
            height += LINE_HEIGHT;
        }

        ClientConfig.HudCorner corner = ClientConfig.hudCorner();
        // For a right corner with gui width 320 and block width 100, x = 320 - 6 - 100 = 214.
        int x = corner.right() ? graphics.guiWidth() - MARGIN - width : MARGIN;
        int y = corner.bottom() ? graphics.guiHeight() - MARGIN - height : MARGIN;

        graphics.drawString(font, header, x, y, COLOR_HEADER, true);
        y += LINE_HEIGHT + ENTRY_GAP;

        for (int i = 0; i < shown; i++) {
            ActiveBounty bounty = active.get(i);
            boolean done = bounty.isComplete();

            // Long labels are cut to the same width used in sizing, then put into visual order for
            // drawing.
            FormattedText clipped = font.substrByWidth(label(bounty), LABEL_MAX_WIDTH);
            graphics.drawString(font, Language.getInstance().getVisualOrder(clipped), x, y,
                    done ? COLOR_DONE : COLOR_LABEL, true);
            y += LINE_HEIGHT;

            if (bounty.tracksProgress()) {
                renderProgressBar(graphics, x + BAR_INDENT, y, bounty, done);
                // Raised one pixel to line up with the 6-pixel bar.
                graphics.drawString(font, progress(bounty), x + BAR_INDENT + BAR_WIDTH + 5, y - 1,
                        done ? COLOR_DONE : COLOR_LABEL, true);
                y += LINE_HEIGHT;
            }
            y += ENTRY_GAP;
        }

        if (more != null) {
            graphics.drawString(font, more, x, y, COLOR_LABEL, true);
        }
    }

    private static Component label(ActiveBounty bounty) {
        return Component.translatable(bounty.isComplete()
                ? "hud.contractboard.entry.done"
                : "hud.contractboard.entry", bounty.label());
    }

    private static Component progress(ActiveBounty bounty) {
        return Component.translatable("hud.contractboard.progress",
                bounty.progress(), bounty.required());
    }

    private void renderProgressBar(GuiGraphics graphics, int x, int y, ActiveBounty bounty, boolean done) {
        // A translucent dark frame one pixel wider than the bar on each side, behind a grey track.
        graphics.fill(x - 1, y - 1, x + BAR_WIDTH + 1, y + 7, 0xC0000000);
        graphics.fill(x, y, x + BAR_WIDTH, y + 6, 0xFF3A3A3A);

        // A zero or negative requirement shows as empty, which avoids dividing by zero. The clamp
        // keeps overshoot inside the bar. Example: 3 of 8 gives 90 * 0.375 = 33.75, truncated to
        // 33 filled pixels.
        float ratio = bounty.required() <= 0 ? 0f : (float) bounty.progress() / bounty.required();
        int filled = (int) (BAR_WIDTH * Math.clamp(ratio, 0f, 1f));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + 6, done ? 0xFF7ED96A : 0xFF62A8D9);
        }
    }
}
