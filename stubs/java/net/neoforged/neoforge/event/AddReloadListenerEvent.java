// Stand-in for NeoForge's AddReloadListenerEvent: collects the data-pack listeners in order.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.HolderLookup;
import net.minecraft.server.packs.resources.SimpleJsonResourceReloadListener;
import net.neoforged.bus.api.Event;

public class AddReloadListenerEvent extends Event {
    private final List<SimpleJsonResourceReloadListener> listeners = new ArrayList<>();
    private final HolderLookup.Provider registries;

    public AddReloadListenerEvent(HolderLookup.Provider registries) {
        this.registries = registries;
    }

    /**
     * NeoForge's addListener takes any PreparableReloadListener; this stub accepts only
     * SimpleJsonResourceReloadListener.
     */
    public void addListener(SimpleJsonResourceReloadListener listener) {
        listeners.add(listener);
    }

    public List<SimpleJsonResourceReloadListener> getListeners() {
        return listeners;
    }

    public HolderLookup.Provider getRegistryAccess() {
        return registries;
    }
}
