/*
 * Shows a server-sent shop snapshot as a scrollable list of offer cards, grouped into a fixed
 * section and a rotating section, and sends buy and close requests back to the server. The
 * constructor and updateData store the snapshot and record its restock countdown together with the
 * current time. rebuild turns the snapshot into section rows and offer rows held by one RowList;
 * that list outlives init, so the scroll survives a resize. During each frame the rows draw
 * themselves and may record a tooltip in shared fields, which render clears first and draws last.
 * Mouse events reach the row list before the base screen.
 */
package com.valrivio.contractboard.client.screen;

import com.valrivio.contractboard.network.BuyShopOfferPayload;
import com.valrivio.contractboard.network.CloseShopPayload;
import com.valrivio.contractboard.network.OpenShopPayload;
import com.valrivio.contractboard.network.ShopEntry;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Shop screen listing fixed and rotating offers. The countdown to the next restock is
 * interpolated locally between syncs, and the rows are rebuilt in place when a new sync arrives.
 */
public class ShopScreen extends Screen {

    private static final int HEADER_HEIGHT = 30;
    private static final int FOOTER_HEIGHT = 26;
    private static final int MAX_ROW_WIDTH = 340;
    private static final int ROW_HEIGHT = 34;
    private static final int CARD_HEIGHT = ROW_HEIGHT - 4;
    private static final int SECTION_HEIGHT = 18;
    private static final int BUY_WIDTH = 64;
    private static final int BUY_HEIGHT = 20;

    private static final int STRIPE_FIXED = 0xFF8A8A8A;
    private static final int STRIPE_ROTATING = 0xFF62C6D9;
    private static final int BACK_FIXED = 0x40000000;
    private static final int BACK_FIXED_HOVER = 0x40FFFFFF;
    private static final int BACK_ROTATING = 0x3062C6D9;
    private static final int BACK_ROTATING_HOVER = 0x5562C6D9;
    private static final int PANEL_COLOR = 0xB0101010;

    /**
     * Latest snapshot, replaced whole by updateData; the rows read it when they render and when
     * they are clicked.
     */
    private OpenShopPayload data;
    private final RowList rows = new RowList();
    /** Restock countdown as last synced, and the wall-clock millisecond it was latched at. */
    private long restockTicksAtSync;
    private long syncedAtMillis;
    /**
     * Per-frame tooltip state that rows write while rendering; an item stack tooltip takes
     * priority over text lines.
     */
    private ItemStack tooltipStack = ItemStack.EMPTY;
    private List<Component> tooltipLines = List.of();
    private int tooltipX;
    private int tooltipY;

    public ShopScreen(OpenShopPayload data) {
        super(data.title());
        this.data = data;
        // Recording the time here starts the local countdown; the rows are built only when init
        // runs.
        markSynced(data);
    }

    public ResourceLocation shopId() {
        return data.shopId();
    }

    /** Absorbs a fresh sync from the server in place. */
    public void updateData(OpenShopPayload data) {
        this.data = data;
        markSynced(data);
        // A rebuild is required because each OfferRow works out its locked state, its affordable
        // state and its button label once, from the snapshot it was built with.
        rebuild();
    }

    private void markSynced(OpenShopPayload payload) {
        this.restockTicksAtSync = payload.restockInTicks();
        this.syncedAtMillis = System.currentTimeMillis();
    }

    /** Ticks until the next restock, counted down locally from the last sync at 50 ms per tick. */
    private long restockTicksLeft() {
        // Elapsed milliseconds become ticks by integer division: 1200 ticks synced and 3070 ms
        // elapsed give 1200 - 61 = 1139. The value turns negative once the time has passed, and
        // countdown shows that as ready.
        return restockTicksAtSync - (System.currentTimeMillis() - syncedAtMillis) / 50;
    }

    @Override
    protected void init() {
        // Rows take the screen width less 40 pixels, capped at 340, centred, so a 300-pixel screen
        // gives 260-pixel rows starting at x 20; the list fills the height between header and
        // footer.
        int rowWidth = Math.min(width - 40, MAX_ROW_WIDTH);
        rows.setBounds(width / 2 - rowWidth / 2, HEADER_HEIGHT, rowWidth,
                height - HEADER_HEIGHT - FOOTER_HEIGHT);
        // Runs on every init, resizes included; the row list is the same object, so setRows only
        // clamps the scroll it already had.
        rebuild();
    }

    /**
     * Builds the rows from the snapshot, keeping the scroll position where it still fits. Fixed
     * offers come first and rotating offers below, each under its own section header.
     */
    private void rebuild() {
        List<RowList.Row> built = new ArrayList<>();
        // The fixed section is added first so it appears above the rotating one.
        addSection(built, false);
        addSection(built, true);
        rows.setRows(built);
    }

    private void addSection(List<RowList.Row> built, boolean rotating) {
        List<RowList.Row> offers = new ArrayList<>();
        boolean anyLimited = false;
        for (ShopEntry entry : data.entries()) {
            if (entry.rotating() != rotating) {
                continue;
            }
            offers.add(new OfferRow(entry));
            // Records whether any entry in this section has limited stock, which decides whether
            // the fixed header shows a restock timer.
            anyLimited |= entry.stock().limited();
        }
        // A section with no offers gets no header at all.
        if (!offers.isEmpty()) {
            built.add(new SectionRow(rotating, anyLimited));
            built.addAll(offers);
        }
    }

    @Override
    public void removed() {
        // Tells the server the shop is closed whenever the screen is removed, whatever caused the
        // removal.
        PacketDistributor.sendToServer(new CloseShopPayload(data.shopId()));
        super.removed();
    }

    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // Cleared before drawing so a tooltip from the last frame does not stay once the pointer
        // leaves an icon or button.
        tooltipStack = ItemStack.EMPTY;
        tooltipLines = List.of();
        super.render(graphics, mouseX, mouseY, partialTick);

        int left = rows.left();
        int right = rows.right();
        // Panel behind the header and the rows, then the rows themselves.
        graphics.fill(left - 8, 4, right + 12, height - 4, PANEL_COLOR);
        rows.render(graphics, mouseX, mouseY, partialTick);

        graphics.drawString(font, title, left, 12, UiText.COLOR_TITLE, true);
        Component balance = Component.translatable("gui.contractboard.reputation_points", data.reputationPoints());
        graphics.drawString(font, balance, right - font.width(balance), 12, UiText.COLOR_GOLD, true);
        // The list is empty only when the snapshot yields no entries for either section.
        if (rows.isEmpty()) {
            graphics.drawCenteredString(font, Component.translatable("gui.contractboard.shop.empty"),
                    width / 2, HEADER_HEIGHT + 30, UiText.COLOR_MUTED);
        }

        int footerY = height - FOOTER_HEIGHT + 9;
        graphics.fill(left, footerY - 6, right, footerY - 5, 0x40FFFFFF);
        graphics.drawString(font, Component.translatable("gui.contractboard.rank", data.rankTier()),
                left, footerY, UiText.COLOR_MUTED, true);

        // Tooltips are drawn last so they cover everything else.
        if (!tooltipStack.isEmpty()) {
            graphics.renderTooltip(font, tooltipStack, tooltipX, tooltipY);
        } else if (!tooltipLines.isEmpty()) {
            graphics.renderComponentTooltip(font, tooltipLines, tooltipX, tooltipY);
        }
    }

    @Override
    public boolean mouseClicked(double mouseX, double mouseY, int button) {
        // The row list and its scrollbar get the first chance at the click; if it declines, the
        // base screen handles it.
        return rows.mouseClicked(mouseX, mouseY, button) || super.mouseClicked(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseDragged(double mouseX, double mouseY, int button, double dragX, double dragY) {
        return rows.mouseDragged(mouseY, dragY) || super.mouseDragged(mouseX, mouseY, button, dragX, dragY);
    }

    @Override
    public boolean mouseReleased(double mouseX, double mouseY, int button) {
        // A release with any button ends a scrollbar drag.
        return rows.mouseReleased() || super.mouseReleased(mouseX, mouseY, button);
    }

    @Override
    public boolean mouseScrolled(double mouseX, double mouseY, double scrollX, double scrollY) {
        return rows.mouseScrolled(mouseX, mouseY, scrollY) || super.mouseScrolled(mouseX, mouseY, scrollX, scrollY);
    }

    /** A shopping screen, not a pause menu – the world stays live while it is open. */
    @Override
    public boolean isPauseScreen() {
        return false;
    }

    /** Section header with a name and, where relevant, a live restock timer. */
    private class SectionRow implements RowList.Row {
        private final boolean rotating;
        private final boolean anyLimited;

        SectionRow(boolean rotating, boolean anyLimited) {
            this.rotating = rotating;
            this.anyLimited = anyLimited;
        }

        @Override
        public int height() {
            return SECTION_HEIGHT;
        }

        @Override
        public void render(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
            int color = rotating ? UiText.COLOR_PRESTIGE : UiText.COLOR_MUTED;
            int textY = y + 6;
            Component label = Component.translatable(rotating
                    ? "gui.contractboard.shop.section.rotating"
                    : "gui.contractboard.shop.section.fixed").withStyle(ChatFormatting.BOLD);
            graphics.drawString(font, label, x, textY, color, false);

            // Rotating offers show their change-over countdown; limited goods show their restock countdown.
            int ruleEnd = x + width;
            // The rotating header always shows the time to change-over, while the fixed header
            // shows the restock time only when a fixed offer has limited stock; both read the same
            // restockTicksLeft value.
            if (rotating || anyLimited) {
                Component when = UiText.countdown(rotating
                        ? "gui.contractboard.shop.section.rotating.change"
                        : "gui.contractboard.shop.restock", restockTicksLeft());
                graphics.drawString(font, when, ruleEnd - font.width(when), textY, color, false);
                // Ends the divider 6 pixels before the countdown text.
                ruleEnd -= font.width(when) + 6;
            }
            // The divider runs from 6 pixels past the label to ruleEnd; rule draws nothing when
            // the label and countdown leave no room.
            UiText.rule(graphics, x + font.width(label) + 6, ruleEnd, textY + 4,
                    rotating ? STRIPE_ROTATING : STRIPE_FIXED);
        }
    }

    /** One trade offer: icon, name, price + purchase state, and a buy button. */
    private class OfferRow implements RowList.Row {
        private final ShopEntry entry;
        private final boolean locked;
        private final boolean affordable;
        private final Button buyButton;

        OfferRow(ShopEntry entry) {
            this.entry = entry;
            // Locked when the offer's minimum rank is above the player's rank tier; an offer
            // counts as affordable when the balance is at least the price.
            this.locked = entry.minRank() > data.rankTier();
            this.affordable = data.reputationPoints() >= entry.price();
            // Label priority is locked, then sold out, then buy, so an offer that is both locked
            // and sold out reads as locked.
            Component label = Component.translatable(locked
                    ? "gui.contractboard.action.locked"
                    : entry.soldOut() ? "gui.contractboard.shop.sold_out"
                            : "gui.contractboard.shop.buy");
            // The button is never added to the screen, so it gets clicks only through RowList and
            // OfferRow.mouseClicked. The shop id is read from the current snapshot when clicked.
            buyButton = Button.builder(label,
                            b -> PacketDistributor.sendToServer(new BuyShopOfferPayload(data.shopId(), entry.key())))
                    .bounds(0, 0, BUY_WIDTH, BUY_HEIGHT)
                    .build();
            // Active only when unlocked, in stock and affordable; an offer the player cannot
            // afford keeps the buy label but is inactive.
            buyButton.active = !locked && !entry.soldOut() && affordable;
        }

        @Override
        public int height() {
            return ROW_HEIGHT;
        }

        @Override
        public void render(GuiGraphics graphics, int x, int y, int width, int mouseX, int mouseY, float partialTick) {
            // Hover covers only the card, not the 4-pixel gap below it that separates rows.
            boolean hovered = mouseX >= x && mouseX < x + width && mouseY >= y && mouseY < y + CARD_HEIGHT;
            int background = entry.rotating()
                    ? (hovered ? BACK_ROTATING_HOVER : BACK_ROTATING)
                    : (hovered ? BACK_FIXED_HOVER : BACK_FIXED);
            graphics.fill(x, y, x + width, y + CARD_HEIGHT, background);
            // Side stripe: accent color on rotating offers, grey on fixed ones.
            graphics.fill(x, y, x + 3, y + CARD_HEIGHT, entry.rotating() ? STRIPE_ROTATING : STRIPE_FIXED);

            int iconX = x + 8;
            int iconY = y + 7;
            ItemStack stack = entry.stack();
            graphics.renderItem(stack, iconX, iconY);
            graphics.renderItemDecorations(font, stack, iconX, iconY);
            // A 16 by 16 box over the icon sets the item tooltip at the pointer.
            if (mouseX >= iconX && mouseX < iconX + 16 && mouseY >= iconY && mouseY < iconY + 16) {
                tooltipStack = stack;
                tooltipX = mouseX;
                tooltipY = mouseY;
            }

            int textX = iconX + 24;
            int buyX = x + width - BUY_WIDTH - 5;
            int buyY = y + (CARD_HEIGHT - BUY_HEIGHT) / 2;
            // The name is cut to fit between the text column and the buy button, leaving an
            // 8-pixel gap.
            graphics.drawString(font, UiText.fit(font, name(), buyX - textX - 8), textX, y + 5,
                    locked ? UiText.COLOR_LOCKED : UiText.COLOR_TITLE, false);
            renderDetails(graphics, textX, y + 17);

            // Placed every frame because the row's y follows the scroll; clicks test against the
            // position from the last drawn frame.
            buyButton.setPosition(buyX, buyY);
            buyButton.render(graphics, mouseX, mouseY, partialTick);
            // Locked offers explain their rank requirement on hover.
            if (locked && mouseX >= buyX && mouseX <= buyX + BUY_WIDTH
                    && mouseY >= buyY && mouseY <= buyY + BUY_HEIGHT) {
                tooltipLines = List.of(
                        Component.translatable("gui.contractboard.locked.title", entry.minRank())
                                .withStyle(ChatFormatting.RED),
                        Component.translatable("gui.contractboard.shop.locked.hint")
                                .withStyle(ChatFormatting.GRAY));
                tooltipX = mouseX;
                tooltipY = mouseY;
            }
        }

        private Component name() {
            Component name = entry.stack().getHoverName();
            // Stacks of more than one item show a count-formatted name; a single item shows its
            // plain name.
            return entry.stack().getCount() > 1
                    ? Component.translatable("gui.contractboard.shop.item_count", name, entry.stack().getCount())
                    : name;
        }

        /** Second line: the price, then the stock state or the rank requirement. */
        private void renderDetails(GuiGraphics graphics, int x, int y) {
            Component price = Component.translatable("gui.contractboard.reputation_points", entry.price());
            graphics.drawString(font, price, x, y, affordable ? UiText.COLOR_GOLD : UiText.COLOR_LOCKED, false);
            // Moves x past the price so the detail text follows it.
            x += font.width(price);

            Component extra = null;
            int color = UiText.COLOR_MUTED;
            // At most one detail is shown, in the order locked, sold out, then remaining stock for
            // limited offers; an unlimited offer in stock shows only its price.
            if (locked) {
                extra = Component.translatable("gui.contractboard.shop.requires_rank", entry.minRank());
                color = UiText.COLOR_LOCKED;
            } else if (entry.soldOut()) {
                extra = Component.translatable("gui.contractboard.shop.sold_out_until_restock");
                color = UiText.COLOR_LOCKED;
            } else if (entry.stock().limited()) {
                extra = Component.translatable("gui.contractboard.shop.remaining",
                        entry.stock().remaining(), entry.stock().limit());
            }
            if (extra != null) {
                graphics.drawString(font, "·", x + 4, y, UiText.COLOR_MUTED, false);
                graphics.drawString(font, extra, x + 4 + font.width("·") + 4, y, color, false);
            }
        }

        @Override
        public boolean mouseClicked(double mouseX, double mouseY, int button) {
            // RowList passes screen coordinates, which match the screen position given to the
            // button in render.
            return buyButton.mouseClicked(mouseX, mouseY, button);
        }
    }
}
