/*
 * Turns kill, craft and player-tick events into progress on the player's active bounties. Each
 * handler builds a function that gives an amount for one objective and hands it to advance.
 * advance reads the ACTIVE_BOUNTIES attachment, looks up each bounty's template, adds the amount
 * up to the requirement, and writes the attachment back only if something changed. Kills add 1 per
 * matching kill, crafting adds the crafted stack's count, and the tick check adds 1 each time it
 * finds the player inside the target biome.
 */
package com.valrivio.contractboard.progress;

import com.valrivio.contractboard.board.BountyBoardLogic;
import com.valrivio.contractboard.data.BountyObjective;
import com.valrivio.contractboard.data.BountyTemplate;
import com.valrivio.contractboard.player.ActiveBounty;
import com.valrivio.contractboard.player.PlayerBountyData;
import com.valrivio.contractboard.registry.ModAttachments;

import java.util.function.ToIntFunction;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.PlayerTickEvent;

/**
 * Feeds kill / craft / travel events into the {@link ActiveBounty} progress counters.
 */
public final class BountyProgressTracker {

    /** How often, in ticks, reach objectives check the player's biome. */
    private static final int BIOME_CHECK_INTERVAL_TICKS = 40;

    private BountyProgressTracker() {
    }

    public static void onLivingDeath(LivingDeathEvent event) {
        // Only deaths whose damage source names a ServerPlayer as its causing entity count. Deaths
        // with no such entity, or caused by a mob, return here.
        if (!(event.getSource().getEntity() instanceof ServerPlayer player)) {
            return;
        }
        LivingEntity killed = event.getEntity();
        // Gives 1 to a Kill objective only when its entity type is the very type object of the
        // killed entity. Every other objective gets 0, which advance skips.
        advance(player, objective -> objective instanceof BountyObjective.Kill kill
                && kill.entityType() == killed.getType() ? 1 : 0);
    }

    public static void onItemCrafted(PlayerEvent.ItemCraftedEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        ItemStack crafted = event.getCrafting();
        // Credits the whole crafted stack, so a craft yielding 4 items adds 4 to a matching Craft
        // objective. advance then clamps this to the requirement.
        advance(player, objective -> objective instanceof BountyObjective.Craft craft
                && crafted.is(craft.item()) ? crafted.getCount() : 0);
    }

    public static void onPlayerTick(PlayerTickEvent.Post event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) {
            return;
        }
        // Biome checks run only on ticks that are multiples of 40, such as 40, 80 and 120. A Reach
        // objective needing 3 therefore needs three such checks spent inside the biome.
        if (player.tickCount % BIOME_CHECK_INTERVAL_TICKS != 0) {
            return;
        }
        // Quick exit before the biome lookup for players with no bounties. advance repeats the
        // same test.
        if (player.getData(ModAttachments.ACTIVE_BOUNTIES).active().isEmpty()) {
            return;
        }

        advance(player, objective -> objective instanceof BountyObjective.Reach reach
                && player.level().getBiome(player.blockPosition()).is(reach.biome()) ? 1 : 0);
    }

    /**
     * Applies {@code amountFor} to every active bounty's objective, clamping progress to the
     * requirement and notifying the player at the moment each bounty completes.
     */
    private static void advance(ServerPlayer player, ToIntFunction<BountyObjective> amountFor) {
        PlayerBountyData data = player.getData(ModAttachments.ACTIVE_BOUNTIES);
        if (data.active().isEmpty()) {
            return;
        }

        // updated starts as the same reference as data, and each change makes a new object through
        // withReplaced. The reference test at the end can therefore tell whether anything changed.
        // The loop walks the original list while building updated.
        PlayerBountyData updated = data;
        for (ActiveBounty active : data.active()) {
            BountyTemplate template = BountyBoardLogic.findTemplate(player.serverLevel(), active.templateId());
            // A bounty whose template no longer resolves is left as it is and gains no progress.
            if (template == null) {
                continue;
            }
            BountyObjective objective = template.objective();
            // Skips objectives that do not track progress and bounties already at the requirement.
            // This keeps a finished bounty from being credited, or announced, again.
            if (!objective.tracksProgress() || active.progress() >= objective.requiredCount()) {
                continue;
            }

            int amount = amountFor.applyAsInt(objective);
            if (amount <= 0) {
                continue;
            }

            // Clamps progress: with a requirement of 10, progress 8 and an amount of 4, the new
            // progress is 10, not 12.
            int newProgress = Math.min(objective.requiredCount(), active.progress() + amount);
            updated = updated.withReplaced(active.withProgress(newProgress));

            // Bounties already at the requirement were skipped above, so this message fires only
            // on the update that first reaches it.
            if (newProgress >= objective.requiredCount()) {
                player.sendSystemMessage(Component.translatable(
                        "message.contractboard.objective_complete",
                        template.title()
                ).withStyle(ChatFormatting.GREEN));
            }
        }

        // Skips the write when no bounty gained progress.
        if (updated != data) {
            player.setData(ModAttachments.ACTIVE_BOUNTIES, updated);
        }
    }
}
