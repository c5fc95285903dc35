/*
 * Holds one long balance, stored through CODEC as a bare long and sent through STREAM_CODEC as a
 * variable-length long. EMPTY is a zero balance.
 */
package com.valrivio.contractboard.economy;

import com.mojang.serialization.Codec;

import io.netty.buffer.ByteBuf;

import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Persisted and synced wallet balance of a player. */
public record PlayerWalletData(long balance) {

    public static final PlayerWalletData EMPTY = new PlayerWalletData(0);

    public static final Codec<PlayerWalletData> CODEC = Codec.LONG.xmap(PlayerWalletData::new, PlayerWalletData::balance);

    public static final StreamCodec<ByteBuf, PlayerWalletData> STREAM_CODEC =
            ByteBufCodecs.VAR_LONG.map(PlayerWalletData::new, PlayerWalletData::balance);
}
