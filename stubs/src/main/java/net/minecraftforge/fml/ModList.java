// Stand-in for Forge's list of loaded mods.
package net.minecraftforge.fml;

import java.util.List;

public final class ModList {
    private static ModList instance;
    private final List<String> modIds;

    private ModList(List<String> modIds) {
        this.modIds = modIds;
    }

    /** Set when loading is done; null before. */
    public static ModList get() {
        return instance;
    }

    public static void of(List<String> modIds) {
        instance = new ModList(List.copyOf(modIds));
    }

    public boolean isLoaded(String modId) {
        return modIds.contains(modId);
    }
}
