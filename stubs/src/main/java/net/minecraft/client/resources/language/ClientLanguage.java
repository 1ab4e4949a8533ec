// Stand-in for Minecraft's client language: loads the language files' JSON.
package net.minecraft.client.resources.language;

import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import net.minecraft.server.packs.resources.Resource;

public final class ClientLanguage {
    private ClientLanguage() {
    }

    /** Adds each file's entries to the map; a file that fails to open is logged and skipped, as the game does. */
    public static void m_235035_(String language, List<Resource> resources, Map<String, String> destination) {
        for (Resource resource : resources) {
            try (InputStream in = resource.m_215507_()) {
                JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject()
                        .entrySet().forEach(entry -> destination.put(entry.getKey(), entry.getValue().getAsString()));
            } catch (IOException error) {
                System.err.println("[WARN] Failed to load translations for " + language + " from pack " + resource + ": " + error);
            }
        }
    }
}
