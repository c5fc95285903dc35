// Stand-in for Minecraft's ListTag.
package net.minecraft.nbt;

import java.util.ArrayList;

public class ListTag extends ArrayList<Tag> implements Tag {
    @Override
    public byte getId() {
        return 9;
    }

    /**
     * An index out of range throws here, unlike Minecraft, which returns an empty string.
     */
    public String getString(int index) {
        return get(index) instanceof StringTag s ? s.value() : "";
    }
}
