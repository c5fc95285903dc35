// Stand-in for Minecraft's Entity: type, level, position, rotation and NeoForge data attachments.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;
import net.neoforged.neoforge.attachment.AttachmentType;
import net.neoforged.neoforge.registries.NeoForgeRegistries;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private final UUID uuid;
    protected final Map<AttachmentType<?>, Object> attachments = new HashMap<>();
    public int tickCount;
    public float yRotO;
    private float yRot;
    private float xRot;
    public BlockPos position = new BlockPos(0, 64, 0);

    public Entity(EntityType<?> type, Level level, UUID uuid) {
        this.type = type;
        this.level = level;
        this.uuid = uuid;
    }

    public EntityType<?> getType() {
        return type;
    }

    public Level level() {
        return level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public BlockPos blockPosition() {
        return position;
    }

    public void setYRot(float yRot) {
        this.yRot = yRot;
    }

    public void setXRot(float xRot) {
        this.xRot = xRot;
    }

    /**
     * Size comes straight from the type; pose and scale don't change it, as they do in Minecraft.
     */
    public float getBbWidth() {
        return type.width;
    }

    public float getBbHeight() {
        return type.height;
    }

    @SuppressWarnings("unchecked")
    public <T> T getData(Supplier<AttachmentType<T>> type) {
        return (T) attachments.computeIfAbsent(type.get(), t -> t.defaultValue().get());
    }

    public <T> T setData(Supplier<AttachmentType<T>> type, T value) {
        @SuppressWarnings("unchecked")
        T old = (T) attachments.put(type.get(), value);
        onDataSet(type.get(), value);
        return old;
    }

    protected <T> void onDataSet(AttachmentType<T> type, T value) {
    }

    /** Writes each attachment with its serializer, keyed by the attachment's id. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public CompoundTag saveAttachments() {
        CompoundTag tag = new CompoundTag();
        attachments.forEach((type, value) -> {
            if (type.serializer() != null) {
                Tag encoded = (Tag) ((AttachmentType) type).serializer().encodeStart(NbtOps.INSTANCE, value).getOrThrow();
                tag.put(NeoForgeRegistries.ATTACHMENT_TYPES.getKey(type).toString(), encoded);
            }
        });
        return tag;
    }

    public void loadAttachments(CompoundTag tag) {
        for (String key : tag.getAllKeys()) {
            AttachmentType<?> type = NeoForgeRegistries.ATTACHMENT_TYPES.get(ResourceLocation.parse(key));
            type.serializer().parse(NbtOps.INSTANCE, tag.get(key)).result().ifPresent(value -> attachments.put(type, value));
        }
    }

    /** On respawn only copy-on-death attachments come along. */
    public void copyAttachmentsOnDeath(Entity from) {
        from.attachments.forEach((type, value) -> {
            // The same value object is shared with the old entity, whereas NeoForge copies each
            // value through its attachment's copy handler.
            if (type.copyOnDeath()) attachments.put(type, value);
        });
    }
}
