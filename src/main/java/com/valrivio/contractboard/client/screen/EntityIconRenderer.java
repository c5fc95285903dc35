package com.valrivio.contractboard.client.screen;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Renders live entity models ("icons") in GUIs, caching one client-side instance per type. */
final class EntityIconRenderer {
    /** Body and head yaw of the displayed model. */
    private static final float BODY_YAW = 205.0F;
    /** Tilt applied to the model, in degrees. */
    private static final float PITCH_DEGREES = 12.0F;
    /** Factor on the bounding-box width when fitting the model into the icon box. */
    private static final float WIDTH_ALLOWANCE = 1.25F;

    private final Map<EntityType<?>, LivingEntity> cache = new HashMap<>();
    /**
     * Types that failed to be created or rendered are remembered, so they are not retried every
     * frame. They stay broken for as long as this renderer lives.
     */
    private final Map<EntityType<?>, Boolean> broken = new HashMap<>();

    /** Draws the mob so it fits a {@code size} x {@code size} icon box; false if it cannot be rendered. */
    boolean render(GuiGraphics graphics, EntityType<?> type, int x, int y, int size) {
        LivingEntity entity = entityFor(type);
        if (entity == null) {
            return false;
        }
        // The widened width makes flat, wide mobs fit too. For example, height 2.0 and width 0.6
        // give an extent of 2.0, and a 22 px box then gives a scale of 11.
        float extent = Math.max(entity.getBbHeight(), entity.getBbWidth() * WIDTH_ALLOWANCE);
        if (extent <= 0) {
            return false;
        }
        float scale = size / extent;
        Quaternionf pitch = new Quaternionf().rotateX(PITCH_DEGREES * Mth.DEG_TO_RAD);
        // Rotating by pi about Z turns the model upright in the GUI's downward y axis before the
        // tilt is applied.
        Quaternionf pose = new Quaternionf().rotateZ(Mth.PI).mul(pitch);
        // The model is raised by half its height so it is centered on the box center.
        Vector3f offset = new Vector3f(0.0F, entity.getBbHeight() / 2.0F, 0.0F);

        try {
            InventoryScreen.renderEntityInInventory(graphics,
                    x + size / 2.0F, y + size / 2.0F, scale, offset, pose, pitch, entity);
            return true;
        } catch (RuntimeException e) {
            this.broken.put(type, true); // never retry a type that crashed
            this.cache.remove(type);
            return false;
        }
    }

    private LivingEntity entityFor(EntityType<?> type) {
        if (this.broken.containsKey(type)) {
            return null;
        }
        LivingEntity cached = this.cache.get(type);
        if (cached != null) {
            return cached;
        }
        Minecraft minecraft = Minecraft.getInstance();
        LivingEntity entity = null;
        // With no client level nothing can be created, so the type is marked broken for good.
        if (minecraft.level != null) {
            try {
                Entity created = type.create(minecraft.level);
                // Entities that are not living cannot be drawn as an inventory model, so they also
                // count as broken.
                if (created instanceof LivingEntity living) {
                    entity = living;
                }
            } catch (RuntimeException e) {
                // left null, so the type is marked broken below
            }
        }
        if (entity == null) {
            this.broken.put(type, true);
            return null;
        }
        // Current and previous rotations are set to the same value, so interpolation holds a fixed
        // pose whatever the partial tick.
        entity.yBodyRot = BODY_YAW;
        entity.yBodyRotO = BODY_YAW;
        entity.setYRot(BODY_YAW);
        entity.yRotO = BODY_YAW;
        entity.yHeadRot = BODY_YAW;
        entity.yHeadRotO = BODY_YAW;
        entity.setXRot(0.0F);
        this.cache.put(type, entity);
        return entity;
    }
}
