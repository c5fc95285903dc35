// Stand-in for Minecraft's ServerPlayer: chat, drops and sounds go to the host's output; synced
// attachments reach the connected client's player.
package net.minecraft.server.level;

import io.netty.buffer.Unpooled;

import java.util.UUID;

import net.minecraft.client.Minecraft;
import net.minecraft.client.main.Game;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.neoforged.neoforge.attachment.AttachmentType;

public class ServerPlayer extends Player {
    public ServerPlayer(ServerLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public ServerLevel serverLevel() {
        return (ServerLevel) level();
    }

    public void sendSystemMessage(Component message) {
        Game.print("[chat] " + message.getString());
    }

    public void drop(ItemStack stack, boolean includeThrower) {
        // No item entity is spawned; includeThrower is ignored.
        Game.print("[drop] " + stack);
    }

    public void playNotifySound(SoundEvent sound, SoundSource source, float volume, float pitch) {
        // Volume, pitch and source are ignored.
        Game.print("[sound] " + sound.location());
    }

    /** Sends every synced attachment to the client, as logging in does. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void syncAttachments() {
        attachments.forEach((type, value) -> onDataSet((AttachmentType) type, value));
    }

    @Override
    protected <T> void onDataSet(AttachmentType<T> type, T value) {
        LocalPlayer client = Minecraft.getInstance().player;
        // Encodes and decodes in place, with no packet, and only for a client player with the same
        // UUID.
        if (type.syncCodec() != null && type.syncPredicate().test(this, this)
                && client != null && client.getUUID().equals(getUUID())) {
            RegistryFriendlyByteBuf buffer = new RegistryFriendlyByteBuf(Unpooled.buffer());
            type.syncCodec().encode(buffer, value);
            client.receiveSynced(type, type.syncCodec().decode(buffer));
        }
    }
}
