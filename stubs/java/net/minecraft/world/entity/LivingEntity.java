// Stand-in for Minecraft's LivingEntity: the body and head rotations a GUI model is posed with.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.level.Level;

public class LivingEntity extends Entity {
    public float yBodyRot;
    public float yBodyRotO;
    public float yHeadRot;
    public float yHeadRotO;

    public LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level, UUID.randomUUID());
    }

    protected LivingEntity(Level level, UUID uuid) {
        super(null, level, uuid);
    }
}
