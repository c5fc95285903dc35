// Stand-in for NeoForge's ConfigurationScreen: lists each value of the mod's configs by its
// translated name with its current value.
package net.neoforged.neoforge.client.gui;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.neoforge.common.ModConfigSpec;

public class ConfigurationScreen extends Screen {
    private final ModContainer container;

    /**
     * The parent is ignored here, whereas NeoForge's screen returns to it on close.
     */
    public ConfigurationScreen(ModContainer container, Screen parent) {
        super(Component.literal(container.getModId()));
        this.container = container;
    }

    /**
     * Only draws lines of text, whereas NeoForge's screen offers an editable widget for each
     * value.
     */
    @Override
    public void render(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        int y = 10;
        for (ModConfig config : container.getConfigs()) {
            graphics.drawString(font, Component.literal(config.type().name()), 10, y, 0xFFFFFF, false);
            y += 12;
            for (ModConfigSpec.ConfigValue<?> value : config.spec().getValues()) {
                graphics.drawString(font, Component.translatable(value.getTranslationKey()).getString() + ": " + value.get(),
                        20, y, 0xFFFFFF, false);
                y += 12;
            }
        }
    }
}
