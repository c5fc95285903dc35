// Stand-in for Minecraft's EntityType: the stand-in's mobs, with their size.
package net.minecraft.world.entity;

import net.minecraft.Util;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.level.Level;

public final class EntityType<T extends Entity> {
    public static final EntityType<LivingEntity> ZOMBIE = register("zombie", 0.6F, 1.95F);
    public static final EntityType<LivingEntity> SKELETON = register("skeleton", 0.6F, 1.99F);
    public static final EntityType<LivingEntity> SPIDER = register("spider", 1.4F, 0.9F);
    public static final EntityType<LivingEntity> CREEPER = register("creeper", 0.6F, 1.7F);
    public static final EntityType<LivingEntity> COW = register("cow", 0.9F, 1.4F);

    final float width;
    final float height;

    private EntityType(float width, float height) {
        this.width = width;
        this.height = height;
    }

    private static EntityType<LivingEntity> register(String name, float width, float height) {
        return BuiltInRegistries.ENTITY_TYPE.register(ResourceLocation.withDefaultNamespace(name), new EntityType<>(width, height));
    }

    public String getDescriptionId() {
        return Util.makeDescriptionId("entity", BuiltInRegistries.ENTITY_TYPE.getKey(this));
    }

    @SuppressWarnings("unchecked")
    public T create(Level level) {
        // Every type builds a plain LivingEntity, not a mob of its own class as Minecraft's
        // factory does.
        return (T) new LivingEntity((EntityType<? extends LivingEntity>) this, level);
    }
}
