// Stand-in for Minecraft's InventoryScreen: records the entity model drawn in a GUI.
package net.minecraft.client.gui.screens.inventory;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;

import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class InventoryScreen {
    private InventoryScreen() {}

    public static void renderEntityInInventory(GuiGraphics graphics, float x, float y, float scale, Vector3f translation,
            Quaternionf pose, Quaternionf cameraOrientation, LivingEntity entity) {
        // Records the entity's name at its position instead of drawing the model.
        graphics.record("entity", Component.translatable(entity.getType().getDescriptionId()).getString(),
                (int) x, (int) y, 0, 0, true);
    }
}
