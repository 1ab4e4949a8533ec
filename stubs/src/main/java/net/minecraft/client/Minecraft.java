// Stand-in for the Minecraft client: the instance, its thread and its language manager.
package net.minecraft.client;

import net.minecraft.client.resources.language.LanguageManager;

public class Minecraft {
    private static Minecraft instance;
    private final Thread thread = Thread.currentThread();
    private final LanguageManager languageManager;

    public Minecraft(String language) {
        languageManager = new LanguageManager(language);
        instance = this;
    }

    public static Minecraft m_91087_() {
        return instance;
    }

    /** True on the thread that made the game. */
    public boolean m_18695_() {
        return Thread.currentThread() == thread;
    }

    public LanguageManager m_91102_() {
        return languageManager;
    }
}
