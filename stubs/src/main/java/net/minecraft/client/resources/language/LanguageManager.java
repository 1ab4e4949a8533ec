// Stand-in for Minecraft's language manager: the selected language code.
package net.minecraft.client.resources.language;

public class LanguageManager {
    private final String selected;

    public LanguageManager(String selected) {
        this.selected = selected;
    }

    public String m_264236_() {
        return selected;
    }
}
