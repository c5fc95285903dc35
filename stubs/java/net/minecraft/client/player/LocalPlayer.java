// Stand-in for Minecraft's LocalPlayer: the client's copy of the player, with its synced attachments.
package net.minecraft.client.player;

import java.util.UUID;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;
import net.neoforged.neoforge.attachment.AttachmentType;

public class LocalPlayer extends Player {
    public LocalPlayer(ClientLevel level, String name, UUID uuid) {
        super(level, name, uuid);
    }

    public void receiveSynced(AttachmentType<?> type, Object value) {
        attachments.put(type, value);
    }
}
