// Stand-in for Minecraft's I18n: translations from the language that the game loaded.
package net.minecraft.client.resources.language;

import java.util.Map;

public final class I18n {
    private static Map<String, String> language = Map.of();

    private I18n() {
    }

    public static void m_118941_(Map<String, String> loaded) {
        language = loaded;
    }

    /** The loaded value for the key, formatted with the arguments; the key itself when there is none. */
    public static String m_118938_(String key, Object... arguments) {
        return String.format(language.getOrDefault(key, key), arguments);
    }
}
