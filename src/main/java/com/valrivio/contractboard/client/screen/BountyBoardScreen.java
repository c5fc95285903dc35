/*
 * Shows the bounty board on the client from an OpenBoardPayload sent by the server. rebuild()
 * turns that payload into a flat list of section headers and bounty rows and hands it to a
 * RowList, which lays them out in the area set by init() and receives the screen's mouse events
 * first. Each frame, render() clears the deferred tooltip, lets the rows draw and record any
 * tooltip, adds the header countdown and the rank footer, and draws the tooltip last. Row buttons
 * only send accept, turn-in or abandon payloads to the server; the board changes when updateData()
 * brings a new payload and rebuilds the rows.
 */
package com.valrivio.contractboard.client.screen;

import com.valrivio.contractboard.config.BountiesConfig;
import com.valrivio.contractboard.network.AbandonBountyPayload;
import com.valrivio.contractboard.network.AcceptBountyPayload;
import com.valrivio.contractboard.network.BountySummary;
import com.valrivio.contractboard.network.OpenBoardPayload;
import com.valrivio.contractboard.network.RewardPreview;
import com.valrivio.contractboard.network.TurnInBountyPayload;
import com.valrivio.contractboard.player.PlayerRankData;
import com.valrivio.contractboard.registry.ModAttachments;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/** The single board screen: one list of rows (accepted, then offered grouped by tier) with a scrollbar. */
public class BountyBoardScreen extends Screen {
    /**
     * Header and footer bands are kept out of the row area. With a screen height of 240, the rows
     * get y 30 to 210, which is 180 pixels.
     */
    private static final int HEADER_HEIGHT = 30;
    private static final int FOOTER_HEIGHT = 30;
    /**
     * Rows take the screen width minus 40, capped here. A 300-wide screen gives 260-pixel rows; a
     * 1000-wide screen gives 420.
     */
    private static final int MAX_ROW_WIDTH = 420;
    private static final int PANEL_PADDING = 8;
    private static final int PANEL_SCROLLBAR_ROOM = 12;
    /**
     * Each row takes 40 pixels, but its card only fills the top 36 (CARD_HEIGHT). That leaves a
     * 4-pixel gap between cards, and the gap does not count as hovering.
     */
    private static final int ROW_HEIGHT = 40;
    private static final int CARD_HEIGHT = 36;
    private static final int SECTION_HEIGHT = 16;
    /**
     * Square box for the objective icon. A 16-pixel item stack is inset by (22 - 16) / 2 = 3 to
     * sit centered in it.
     */
    private static final int MOB_BOX = 22;
    private static final int TEXT_INDENT = 34; // offset from the row edge to the text
    private static final int ICON_STEP = 18;
    private static final int ACTION_WIDTH = 76;
    private static final int ABANDON_WIDTH = 20;
    private static final int ACTION_HEIGHT = 20;
    /**
     * 76 + 20 + 2 = 98 pixels: the turn-in and abandon buttons with a 2-pixel gap. An accept
     * button is shifted 22 pixels right, so it ends at the same edge.
     */
    private static final int ACTION_AREA = ACTION_WIDTH + ABANDON_WIDTH + 2;

    private static final int PANEL_COLOR = 0xB0101010;
    private static final int CHIP_DONE = 0xFF2F4A2A;
    private static final int CHIP_NEUTRAL = 0xFF34373D;
    private static final int COLOR_MINE = 0xFFD54F;

    // One color per reputation tier (1..5), shared by the tier headers,
    // the footer rank bar and the row accents so a reputation tier always reads as the same color.
    private static final int[] TIER_COLORS = {0xFF7ED96A, 0xFF62C6D9, 0xFFD9C062, 0xFFD98A5A, 0xFFD96AA8};

    /**
     * Replaced whole by updateData(); every row and the footer read from the current payload.
     */
    private OpenBoardPayload data;
    private final RowList rows = new RowList();
    private final EntityIconRenderer entityIcons = new EntityIconRenderer();
    /**
     * This tick count and the wall-clock time of the sync let render() count down locally between
     * server updates.
     */
    private long refreshTicksAtSync;
    private long syncedAtMillis;

    // Tooltip deferred to the end of render() so it always draws on top of the rows.
    private ItemStack tooltipStack = ItemStack.EMPTY;
    /**
     * Rows fill this or tooltipStack while they render; when both are set, the stack tooltip wins.
     */
    private List<Component> tooltipLines = List.of();
    private int tooltipX;
    private int tooltipY;

    /**
     * The constructor builds no rows; init() does that once the screen knows its size.
     */
    public BountyBoardScreen(OpenBoardPayload data) {
        super(Component.translatable("gui.contractboard.board.title"));
        this.data = data;
        markSynced(data);
    }

    /**
     * Rebuilding also recreates each row's buttons. An accept button disabled at the active limit
     * can only become enabled after a new payload arrives.
     */
    public void updateData(OpenBoardPayload data) {
        this.data = data;
        markSynced(data);
        rebuild();
    }

    private void markSynced(OpenBoardPayload payload) {
        this.refreshTicksAtSync = payload.refreshInTicks();
        this.syncedAtMillis = System.currentTimeMillis();
    }

    @Override
    protected void init() {
        // Centers the row column horizontally. With width 300 the rows span x 20 to 280.
        int rowWidth = Math.min(this.width - 40, MAX_ROW_WIDTH);
        this.rows.setBounds(this.width / 2 - rowWidth / 2, HEADER_HEIGHT,
                rowWidth, this.height - HEADER_HEIGHT - FOOTER_HEIGHT);
        rebuild();
    }

    /**
     * Reaching the limit counts as full: with a maximum of 3, three active bounties disable every
     * accept button.
     */
    private boolean atActiveLimit() {
        return this.data.active().size() >= BountiesConfig.maxActiveBounties();
    }

    /**
     * Active bounties come first, then the offered ones, in the payload's order.
     */
    private void rebuild() {
        List<RowList.Row> built = new ArrayList<>();

        // The active section and its "count of max" header appear only when the player holds at
        // least one bounty.
        if (!this.data.active().isEmpty()) {
            built.add(new SectionHeader(Component.translatable("gui.contractboard.section.active",
                    this.data.active().size(), BountiesConfig.maxActiveBounties()), COLOR_MINE, List.of()));
            for (BountySummary b : this.data.active()) {
                built.add(new BountyRow(b, true));
            }
        }

        buildOffered(built);
        this.rows.setRows(built);
    }

    /** Offered bounties, grouped by tier: collapsed locked summary rows for out-of-reputation tiers, open sections otherwise. */
    private void buildOffered(List<RowList.Row> built) {
        // Offered entries flagged as accepted are dropped here, so they are not listed among the
        // offers.
        List<BountySummary> offered = new ArrayList<>();
        for (BountySummary b : this.data.offered()) {
            if (!b.accepted()) {
                offered.add(b);
            }
        }

        // Groups only neighbouring entries that share a tier. Tiers [1,1,2,1] give three sections:
        // tier 1 with two rows, tier 2 with one, then tier 1 again with one.
        int i = 0;
        while (i < offered.size()) {
            int tier = offered.get(i).tier();
            int end = i;
            while (end < offered.size() && offered.get(end).tier() == tier) {
                end++;
            }
            int count = end - i;
            // A tier above the player's rank gets one collapsed header and no rows, so it has no
            // accept buttons. With rank 2 and tiers [1,1,3,3,3], tier 1 shows two rows and tier 3
            // shows one locked header with count 3, using the plural key.
            if (tier > this.data.rankTier()) {
                Component label = Component.translatable(count == 1
                        ? "gui.contractboard.tier_header.locked.one" : "gui.contractboard.tier_header.locked",
                        tier, tier, count);
                built.add(new SectionHeader(label, UiText.COLOR_LOCKED, List.of(
                        Component.translatable("gui.contractboard.locked.title", tier).withStyle(ChatFormatting.RED),
                        Component.translatable("gui.contractboard.locked.hint").withStyle(ChatFormatting.GRAY))));
            } else {
                built.add(new SectionHeader(
                        Component.translatable("gui.contractboard.tier_header", tier),
                        tierColor(tier) & 0xFFFFFF, List.of()));
                for (int j = i; j < end; j++) {
                    built.add(new BountyRow(offered.get(j), false));
                }
            }
            i = end;
        }
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared every frame so a tooltip disappears once the mouse leaves what set it; rows set
        // it again during rows.render().
        this.tooltipStack = ItemStack.EMPTY;
        this.tooltipLines = List.of();

        super.render(graphics, mouseX, mouseY, partialTick);

        // One content panel behind the header, the rows and the footer.
        graphics.fill(this.rows.left() - PANEL_PADDING, 4,
                this.rows.right() + PANEL_SCROLLBAR_ROOM, this.height - 4,
                PANEL_COLOR);

        // Row rendering comes before the header and footer text, and before the tooltip is drawn
        // at the end of this method.
        this.rows.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(this.font, this.title, this.rows.left(), 12, UiText.COLOR_TITLE, true);

        // Converts milliseconds since the sync to ticks at 50 ms each. With 1200 ticks at sync, 10
        // seconds later elapsed is 200 and 1000 ticks are shown.
        long elapsed = (System.currentTimeMillis() - this.syncedAtMillis) / 50L;
        Component refresh = UiText.countdown("gui.contractboard.refresh", this.refreshTicksAtSync - elapsed);
        graphics.drawString(this.font, refresh, this.rows.right() - this.font.width(refresh), 12, UiText.COLOR_MUTED, true);

        // With no rows at all (no active bounties and no offers left after filtering), a centered
        // message fills the list area.
        if (this.rows.isEmpty()) {
            graphics.drawCenteredString(this.font, Component.translatable("gui.contractboard.empty.available"),
                    this.width / 2, HEADER_HEIGHT + 40, UiText.COLOR_MUTED);
        }

        renderFooter(graphics);

        // Drawn after everything else so the tooltip covers the rows and the footer.
        if (!this.tooltipStack.isEmpty()) {
            graphics.renderTooltip(this.font, this.tooltipStack, this.tooltipX, this.tooltipY);
        } else if (!this.tooltipLines.isEmpty()) {
            graphics.renderComponentTooltip(this.font, this.tooltipLines, this.tooltipX, this.tooltipY);
        }
    }

    private void renderFooter(GuiGraphics graphics) {
        int left = this.rows.left();
        int right = this.rows.right();
        // Footer text baseline, 10 pixels into the footer band; the separator sits 7 pixels above
        // it.
        int y = this.height - FOOTER_HEIGHT + 10;

        graphics.fill(left, y - 7, right, y - 6, 0x40FFFFFF); // separator line above the footer

        int tier = this.data.rankTier();
        Component rankLabel = Component.translatable("gui.contractboard.rank", tier);
        graphics.drawString(this.font, rankLabel, left, y, 0xFFFFFF, true);

        // The bar starts 8 pixels after the rank label, and the progress text starts 8 pixels
        // after the 80-pixel bar.
        int barX = left + this.font.width(rankLabel) + 8;
        int barWidth = 80;
        renderRankBar(graphics, barX, y - 1, barWidth, tier);
        graphics.drawString(this.font, progressLabel(tier), barX + barWidth + 8, y, UiText.COLOR_MUTED, true);

        Component balance = Component.translatable("gui.contractboard.reputation_points",
                this.data.reputationPoints());
        graphics.drawString(this.font, balance, right - this.font.width(balance), y, COLOR_MINE, true);
    }

    /** Progress bar toward the next reputation tier, in the current reputation tier's color. */
    private void renderRankBar(GuiGraphics graphics, int x, int y, int barWidth, int tier) {
        graphics.fill(x - 1, y - 1, x + barWidth + 1, y + 11, 0xFF000000); // border
        graphics.fill(x, y, x + barWidth, y + 10, 0xFF2B2B2B); // track

        // The fill width is truncated: a progress of 0.42 gives (int) 33.6 = 33 pixels. With zero,
        // no fill or shine is drawn.
        int filled = (int) (barWidth * tierProgress(tier));
        if (filled > 0) {
            graphics.fill(x, y, x + filled, y + 10, tierColor(tier));
            graphics.fill(x, y, x + filled, y + 3, 0x40FFFFFF); // subtle shine
        }
    }

    /** Prestige progress within the current reputation tier, as a 0..1 fraction (saturated once maxed). */
    private float tierProgress(int tier) {
        // At or above the top tier there is no next threshold, so the bar is full.
        if (tier >= PlayerRankData.maxTier()) {
            return 1.0F;
        }
        long current = PlayerRankData.thresholdForTier(tier);
        long next = PlayerRankData.thresholdForTier(tier + 1);
        // Guards against a zero or negative span between thresholds, which would otherwise divide
        // by zero or invert the fraction.
        if (next <= current) {
            return 1.0F;
        }
        // With thresholds 100 and 300 and 180 prestige: (180 - 100) / 200 = 0.4. The clamp covers
        // prestige outside that span.
        float ratio = (float) (this.data.prestige() - current) / (next - current);
        return Math.clamp(ratio, 0.0F, 1.0F);
    }

    /**
     * Below the top tier this shows prestige against the next tier's threshold; at the top it
     * shows prestige alone.
     */
    private Component progressLabel(int tier) {
        if (tier >= PlayerRankData.maxTier()) {
            return Component.translatable("gui.contractboard.rank.max", this.data.prestige());
        }
        return Component.translatable("gui.contractboard.rank.progress",
                this.data.prestige(), PlayerRankData.thresholdForTier(tier + 1));
    }

    /**
     * Out-of-range tiers clamp to the ends of the table: tier 0 uses the first color and tier 7
     * the fifth.
     */
    private static int tierColor(int tier) {
        return TIER_COLORS[Math.clamp(tier - 1, 0, TIER_COLORS.length - 1)];
    }

    /** Defers a text tooltip so it draws above the rows. */
    private void showTooltip(List<Component> lines, int mouseX, int mouseY) {
        this.tooltipLines = lines;
        this.tooltipX = mouseX;
        this.tooltipY = mouseY;
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The rows get a click first; the base screen only sees it if no row button took it.
        return this.rows.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        // Only the vertical position and delta reach the row list.
        return this.rows.mouseDragged(mouseY, dragY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        return this.rows.mouseReleased() || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return this.rows.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Section divider: bold colored label, a rule, and an optional info tooltip on hover. */
    private class SectionHeader implements RowList.Row {
        private final Component label;
        private final int color;
        private final List<Component> tooltip;

        SectionHeader(Component label, int color, List<Component> tooltip) {
            // The bold style goes on a copy, so the component passed in is not restyled.
            this.label = label.copy().withStyle(ChatFormatting.BOLD);
            this.color = color;
            this.tooltip = tooltip;
        }

        @Override
        public int height() {
            return SECTION_HEIGHT;
        }

        @Override
        public void render(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
            int textY = y + 4;
            graphics.drawString(BountyBoardScreen.this.font, this.label, x, textY, this.color, true);
            int labelEnd = x + BountyBoardScreen.this.font.width(this.label) + 6;
            // ORing in 0x60000000 makes the rule semi-transparent when the incoming color has no
            // alpha bits, as with the masked tier colors.
            UiText.rule(graphics, labelEnd, x + width, textY + 4, 0x60000000 | this.color);
            // The tooltip shows only while the mouse is over the label area, from x to just past
            // the label, not over the rule.
            if (!this.tooltip.isEmpty() && mouseX >= x && mouseX < labelEnd && mouseY >= y && mouseY < y + SECTION_HEIGHT) {
                BountyBoardScreen.this.showTooltip(this.tooltip, mouseX, mouseY);
            }
        }
    }

    /** A bounty row: accent bar, objective icon, title and reward lines, and the action buttons. */
    private class BountyRow implements RowList.Row {
        private final BountySummary summary;
        private final boolean mine;
        private final Button actionButton;
        private final Button abandonButton;

        /**
         * Buttons are created at (0, 0) and moved to their place on every render. Active rows get
         * turn-in and abandon; offered rows get only accept.
         */
        BountyRow(BountySummary summary, boolean mine) {
            this.summary = summary;
            this.mine = mine;
            if (mine) {
                this.actionButton = Button.builder(Component.translatable("gui.contractboard.action.turn_in"),
                        b -> PacketDistributor.sendToServer(new TurnInBountyPayload(summary.id()))).bounds(0, 0, ACTION_WIDTH, ACTION_HEIGHT).build();
                this.abandonButton = Button.builder(Component.translatable("gui.contractboard.action.abandon"),
                        b -> PacketDistributor.sendToServer(new AbandonBountyPayload(summary.id()))).bounds(0, 0, ABANDON_WIDTH, ACTION_HEIGHT).build();
            } else {
                this.actionButton = Button.builder(Component.translatable("gui.contractboard.action.accept"),
                        b -> PacketDistributor.sendToServer(new AcceptBountyPayload(summary.id()))).bounds(0, 0, ACTION_WIDTH, ACTION_HEIGHT).build();
                // Evaluated once, when the row is built, from the payload's active count.
                this.actionButton.active = !atActiveLimit();
                this.abandonButton = null;
            }
        }

        @Override
        public int height() {
            return ROW_HEIGHT;
        }

        @Override
        public void render(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
            // Hover covers the 36-pixel card only, not the gap beneath it.
            boolean hovering = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + CARD_HEIGHT;
            graphics.fill(x, y, x + width, y + CARD_HEIGHT, hovering ? 0x40FFFFFF : 0x40000000);
            graphics.fill(x, y, x + 3, y + CARD_HEIGHT, tierColor(this.summary.tier())); // tier accent bar

            // The 22-pixel icon box is centered vertically in the 36-pixel card: (36 - 22) / 2 =
            // 7.
            renderObjectiveIcon(graphics, x + 6, y + 7, mouseX, mouseY);

            // Only the player's own bounties get a live status. Turn-in is enabled only when it
            // reports ready, and a null status (no player) leaves it disabled.
            Status status = this.mine ? progressStatus() : null;
            if (this.mine) {
                this.actionButton.active = status != null && status.ready();
            }

            int textX = x + TEXT_INDENT;
            // Buttons sit 4 pixels in from the right edge; the text stops 6 pixels before them.
            int actionX = x + width - ACTION_AREA - 4;
            int textRight = actionX - 6;
            renderTopLine(graphics, textX, y + 6, textRight, status);
            renderBottomLine(graphics, textX, y + 22, textRight, mouseX, mouseY);

            int actionY = y + 8;
            if (this.mine) {
                this.actionButton.setPosition(actionX, actionY);
            } else {
                // The 22-pixel shift (abandon width plus gap) makes the accept button end where an
                // active row's abandon button ends.
                this.actionButton.setPosition(actionX + ABANDON_WIDTH + 2, actionY);
            }
            this.actionButton.render(graphics, mouseX, mouseY, partialTick);
            if (this.abandonButton != null) {
                this.abandonButton.setPosition(actionX + ACTION_WIDTH + 2, actionY);
                this.abandonButton.render(graphics, mouseX, mouseY, partialTick);
            }

            if (!this.mine && !this.actionButton.active && this.actionButton.isMouseOver(mouseX, mouseY)) {
                BountyBoardScreen.this.showTooltip(List.of(Component.translatable(
                        "gui.contractboard.accept.full", BountiesConfig.maxActiveBounties())
                        .withStyle(ChatFormatting.RED)), mouseX, mouseY);
            }
        }

        /** The objective mob in its inventory box, or the item stack when there is no rendered mob. */
        private void renderObjectiveIcon(GuiGraphics graphics, int x, int y, int mouseX, int mouseY) {
            ItemStack stack = this.summary.objective().stack();
            EntityType<?> mob = this.summary.objective().entity().orElse(null);
            if (mob != null && entityIcons.render(graphics, mob, x, y, MOB_BOX)) {
                if (mouseX >= x && mouseX < x + MOB_BOX && mouseY >= y && mouseY < y + MOB_BOX) {
                    showTooltip(List.of(Component.translatable(mob.getDescriptionId())), mouseX, mouseY);
                }
            } else {
                // Offsets by 3 on each axis to center the 16-pixel item in the 22-pixel box.
                drawStack(graphics, stack, x + (MOB_BOX - 16) / 2, y + (MOB_BOX - 16) / 2, mouseX, mouseY);
            }
        }

        /**
         * Active rows show a tier badge in the tier color before the title, moving the title
         * right.
         */
        private void renderTopLine(GuiGraphics graphics, int x, int y, int right, Status status) {
            if (this.mine) {
                Component badge = Component.translatable("gui.contractboard.tier_badge", this.summary.tier());
                graphics.drawString(BountyBoardScreen.this.font, badge, x, y, tierColor(this.summary.tier()), false);
                x += BountyBoardScreen.this.font.width(badge) + 5;
            }

            // Room for the chip: text width plus 6 for the gap and 6 for padding. A 40-pixel
            // status needs 52.
            int chipWidth = status == null ? 0 : BountyBoardScreen.this.font.width(status.text()) + 6 + 6;
            graphics.drawString(BountyBoardScreen.this.font, UiText.fit(BountyBoardScreen.this.font,
                    this.summary.title(), right - x - chipWidth), x, y, UiText.COLOR_TITLE, false);

            if (status != null) {
                // The chip sits 6 pixels after the full title, but no further right than right -
                // chipWidth + 6, so a long, ellipsized title pulls it back into the text area.
                int chipX = Math.min(x + BountyBoardScreen.this.font.width(this.summary.title()) + 6,
                        right - chipWidth + 6);
                UiText.chip(graphics, BountyBoardScreen.this.font, status.text(), chipX, y,
                        status.ready() ? UiText.COLOR_DONE : UiText.COLOR_PROGRESS,
                        status.ready() ? CHIP_DONE : CHIP_NEUTRAL);
            }
        }

        private void renderBottomLine(GuiGraphics graphics, int x, int y, int right, int mouseX, int mouseY) {
            // The "asks" part is skipped when the title already equals the objective summary, so
            // the same text is not shown twice.
            if (!this.summary.title().equals(this.summary.objective().summary())) {
                Component asks = Component.translatable("gui.contractboard.row.asks");
                graphics.drawString(BountyBoardScreen.this.font, asks, x, y, UiText.COLOR_MUTED, false);
                x += BountyBoardScreen.this.font.width(asks) + 4;
                // Leave room for the "pays" part; the title (drawn above) is also ellipsized.
                Component what = this.summary.objective().summary();
                // The objective text gets at most half the remaining width. With 200 left and a
                // 150-wide summary it gets 100, and x advances by 100 + 10 whatever was drawn.
                int available = Math.min(BountyBoardScreen.this.font.width(what), (right - x) / 2);
                graphics.drawString(BountyBoardScreen.this.font, UiText.fit(BountyBoardScreen.this.font, what, available), x, y, 0xFFFFFF, false);
                x += available + 10;
            }

            Component pays = Component.translatable("gui.contractboard.row.pays");
            graphics.drawString(BountyBoardScreen.this.font, pays, x, y, UiText.COLOR_MUTED, false);
            x += BountyBoardScreen.this.font.width(pays) + 4;

            // Reward parts go in order: reputation points, prestige, then item icons. first tracks
            // whether a separator is needed.
            RewardPreview reward = this.summary.reward();
            boolean first = true;
            if (reward.reputationPoints() > 0) {
                x = drawPart(graphics, Component.translatable("gui.contractboard.reward.reputation_points",
                        reward.reputationPoints()), x, y, right, UiText.COLOR_GOLD, first);
                first = false;
            }
            if (reward.prestige() > 0) {
                x = drawPart(graphics, Component.translatable("gui.contractboard.reward.prestige",
                        reward.prestige()), x, y, right, UiText.COLOR_PRESTIGE, first);
                first = false;
            }
            for (ItemStack stack : reward.items()) {
                if (!first) {
                    x = drawSeparator(graphics, x, y);
                }
                // Stops at the first item icon whose 16 pixels would cross the right edge,
                // dropping the rest.
                if (x + 16 > right) {
                    return;
                }
                drawStack(graphics, stack, x, y - 4, mouseX, mouseY);
                x += 18;
                first = false;
            }
        }

        /** Draws one reward segment (dotted separator unless first); stops once it no longer fits. */
        private int drawPart(GuiGraphics graphics, Component text, int x, int y, int right, int color, boolean first) {
            if (!first) {
                x = drawSeparator(graphics, x, y);
            }
            // Returning right makes each later part fail its own fit check, so nothing further is
            // drawn as text or icon.
            if (x + BountyBoardScreen.this.font.width(text) > right) {
                return right;
            }
            graphics.drawString(BountyBoardScreen.this.font, text, x, y, color, false);
            return x + BountyBoardScreen.this.font.width(text);
        }

        private int drawSeparator(GuiGraphics graphics, int x, int y) {
            // Puts 4 pixels on each side of a middle dot.
            graphics.drawString(BountyBoardScreen.this.font, "·", x + 4, y, UiText.COLOR_MUTED, false);
            return x + 4 + BountyBoardScreen.this.font.width("·") + 4;
        }

        /** Live progress for the current player, or null when there is no player. */
        private Status progressStatus() {
            // Without a client player there is nothing to measure.
            if (BountyBoardScreen.this.minecraft == null || BountyBoardScreen.this.minecraft.player == null) {
                return null;
            }
            var bounties = BountyBoardScreen.this.minecraft.player
                    .getData(ModAttachments.ACTIVE_BOUNTIES);
            // Looks the bounty up in the player's attached active-bounty data. Only an entry that
            // tracks progress uses its counters; otherwise the player's inventory is counted.
            var active = bounties.find(this.summary.id());
            boolean entityTask = active != null && active.tracksProgress();
            int current;
            int required;
            if (entityTask) {
                current = active.progress();
                required = active.required();
            } else {
                ItemStack objective = this.summary.objective().stack();
                // Counts every item of the objective's type in the inventory against the objective
                // stack's count. Holding 10 of a 16-item objective gives a "have" status of 10 of
                // 16, not ready.
                current = BountyBoardScreen.this.minecraft.player
                        .getInventory().countItem(objective.getItem());
                required = objective.getCount();
            }
            // Reaching the requirement, or going past it, marks the row ready and switches the
            // chip to the done colors.
            if (current >= required) {
                return new Status(Component.translatable("gui.contractboard.status.ready"), true);
            }
            return new Status(Component.translatable(entityTask
                    ? "gui.contractboard.status.progress" : "gui.contractboard.status.have",
                    current, required), false);
        }

        /**
         * Sets the item tooltip when the mouse is over the 16 by 16 icon; render() draws it at the
         * end of the frame.
         */
        private void drawStack(GuiGraphics graphics, ItemStack stack, int x, int y, int mouseX, int mouseY) {
            graphics.renderItem(stack, x, y);
            graphics.renderItemDecorations(BountyBoardScreen.this.font, stack, x, y);
            if (mouseX >= x && mouseX < x + 16 && mouseY >= y && mouseY < y + 16) {
                tooltipStack = stack;
                tooltipX = mouseX;
                tooltipY = mouseY;
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // The main action button is tried first. Offered rows have no abandon button, so the
            // null check ends the click there.
            if (this.actionButton.mouseClicked(mouseX, mouseY, button)) {
                return true;
            }
            return this.abandonButton != null && this.abandonButton.mouseClicked(mouseX, mouseY, button);
        }
    }

    /** Live progress state shown on a row's readiness chip. */
    private record Status(Component text, boolean ready) {}
}
