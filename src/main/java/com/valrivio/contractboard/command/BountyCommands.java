/*
 * Registers the operator-only /contractboard command tree and carries out its three actions:
 * rerolling the bounty board, rerolling one shop's rotating stock, and opening a shop screen for a
 * chosen player. Board and shop state are both fetched from the overworld's saved data, so every
 * command acts on the same board and stock whichever dimension the operator is in. Each executor
 * returns 1 on success, or 0 after sending a failure message, and Brigadier reports that number as
 * the command's result.
 */
package com.valrivio.contractboard.command;

import com.valrivio.contractboard.ContractBoard;
import com.valrivio.contractboard.board.BountyPoolData;
import com.valrivio.contractboard.shop.ShopDefinition;
import com.valrivio.contractboard.shop.ShopLogic;
import com.valrivio.contractboard.shop.ShopRotationData;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.ResourceLocationArgument;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.event.RegisterCommandsEvent;

/**
 * Operator commands under {@code /contractboard}: force a board refresh, restock a shop, and open a
 * shop for a player.
 */
public final class BountyCommands {

    private BountyCommands() {}

    /**
     * The permission check sits on the root literal, so it covers all three subcommands; a source
     * below level 2 cannot run any of them. 'refresh' takes no arguments, 'restock' takes a shop
     * id, and 'shop' needs both a shop id and a player before it can execute.
     */
    public static void onRegisterCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal("contractboard")
                .requires(source -> source.hasPermission(2))
                .then(Commands.literal("refresh").executes(BountyCommands::refresh))
                .then(Commands.literal("restock")
                        .then(Commands.argument("shop", ResourceLocationArgument.id()).executes(BountyCommands::restock)))
                .then(Commands.literal("shop")
                        .then(Commands.argument("shop", ResourceLocationArgument.id())
                                .then(Commands.argument("player", EntityArgument.player()).executes(BountyCommands::openShop)))));
    }

    private static int refresh(CommandContext<CommandSourceStack> context) {
        // The overworld is used no matter which level the source is in, so the board data is the
        // same instance for every caller.
        ServerLevel level = context.getSource().getServer().overworld();
        // The reroll draws from the templates currently loaded, so bounties added by a reload are
        // included.
        BountyPoolData.get(level).forceRefresh(level, ContractBoard.BOUNTY_TEMPLATES.all());
        // Passing true also broadcasts the success message to other operators, not only the
        // sender.
        context.getSource().sendSuccess(() -> Component.translatable("commands.contractboard.refresh"), true);
        return 1;
    }

    private static int restock(CommandContext<CommandSourceStack> context) {
        ResourceLocation id = ResourceLocationArgument.getId(context, "shop");
        ShopDefinition shop = ContractBoard.SHOPS.get(id);
        // An id with no loaded shop definition is reported and returns 0 before any rotation data
        // is touched.
        if (shop == null) {
            context.getSource().sendFailure(Component.translatable("commands.contractboard.unknown_shop", id.toString()));
            return 0;
        }
        ServerLevel level = context.getSource().getServer().overworld();
        // The stock is rerolled at once instead of waiting for the shop's restock interval; the
        // test suite expects the new rotation's rolled-at time to equal the current game time.
        ShopRotationData.get(level).roll(level, id, shop);
        context.getSource().sendSuccess(() -> Component.translatable("commands.contractboard.restock", id.toString()), true);
        return 1;
    }

    private static int openShop(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        ResourceLocation id = ResourceLocationArgument.getId(context, "shop");
        ServerPlayer player = EntityArgument.getPlayer(context, "player");
        // ShopLogic.open returns false for an unknown shop id, which gets the same message as
        // restock. An unknown player name never gets this far: EntityArgument.getPlayer throws
        // CommandSyntaxException first, and Brigadier turns that into its own error.
        if (!ShopLogic.open(player, id)) {
            context.getSource().sendFailure(Component.translatable("commands.contractboard.unknown_shop", id.toString()));
            return 0;
        }
        context.getSource().sendSuccess(() -> Component.translatable("commands.contractboard.shop",
                id.toString(), player.getScoreboardName()), true);
        return 1;
    }
}
