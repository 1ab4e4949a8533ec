/*
 * Swaps selected literal strings for replacements read from a bundled tab-separated file. This
 * happens only on the thread named "Render thread", when the game's I18n reports a Japanese
 * language code and one of two remnant mods is loaded. The table loads once at class init. The
 * nested Client holder reaches game and loader classes only by reflection, and the JVM initializes
 * it on first access, so those lookups wait until display needs them. Every failure falls back to
 * returning the input.
 */
package com.ralvelia.remnants;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public final class RemnantNotice {

    private static final Object[] EMPTY = new Object[0];
    /**
     * Immutable map from source text to replacement; it is empty when the resource is absent or
     * unreadable.
     */
    private static final Map<String, String> TRANSLATIONS = loadTranslations();

    private static Map<String, String> loadTranslations() {
        var resource = RemnantNotice.class.getResourceAsStream(
                "/assets/ralvelia/remnants/literals.tsv");
        // A missing resource yields no translations, so display returns every input unchanged.
        if (resource == null) return Map.of();
        try (var reader = new BufferedReader(new InputStreamReader(
                resource, StandardCharsets.UTF_8))) {
            var result = new HashMap<String, String>();
            String line;
            while ((line = reader.readLine()) != null) {
                // Limit 2 splits on the first tab only, so a value may contain further tabs; lines
                // without a tab are skipped, and a repeated key keeps its last value.
                String[] parts = line.split("\t", 2);
                if (parts.length == 2) result.put(parts[0], parts[1]);
            }
            return Map.copyOf(result);
        } catch (IOException ignored) {
            return Map.of();
        }
    }

    private RemnantNotice() {}

    public static String display(String text) {
        String replacement = TRANSLATIONS.get(text);
        // The short-circuit order keeps Client uninitialized until a known literal is shown on the
        // render thread; a null TRANSLATE means no I18n method was found.
        if (replacement == null || !Thread.currentThread().getName().equals("Render thread")
                || Client.TRANSLATE == null) {
            return text;
        }
        try {
            // Passes the key plus an empty argument array, matching the (String, Object[])
            // signature; both "jpn_JP" and "ja_jp" count as Japanese.
            Object language = Client.TRANSLATE.invoke(null, "language.code", EMPTY);
            return "jpn_JP".equals(language) || "ja_jp".equals(language)
                    ? Client.hasRemnants() ? replacement : text
                    : text;
        } catch (ReflectiveOperationException ignored) {
            return text;
        }
    }

    private static final class Client {

        private static final ClassLoader LOADER = RemnantNotice.class.getClassLoader();
        /**
         * Null when none of the three class and method pairs resolves.
         */
        private static final Method TRANSLATE = findTranslate();

        // Tries the I18n lookup under each mapping the game may be running with.
        private static Method findTranslate() {
            for (String[] signature : new String[][]{
                    {"net.minecraft.client.resources.language.I18n", "get"},
                    {"net.minecraft.client.resources.language.I18n", "m_118938_"},
                    {"net.minecraft.class_1074", "method_4662"},
            }) {
                try {
                    return Class.forName(signature[0], false, LOADER)
                            .getMethod(signature[1], String.class, Object[].class);
                } catch (ClassNotFoundException | NoSuchMethodException ignored) {
                }
            }
            return null;
        }

        /**
         * Only the first loader API class found is queried and later entries are not tried; a null
         * service instance means false.
         */
        private static boolean hasRemnants() throws ReflectiveOperationException {
            for (String[] loader : new String[][]{
                    {"net.fabricmc.loader.api.FabricLoader", "getInstance", "isModLoaded"},
                    {"net.neoforged.fml.ModList", "get", "isLoaded"},
                    {"net.minecraftforge.fml.ModList", "get", "isLoaded"},
            }) {
                Class<?> type;
                try {
                    type = Class.forName(loader[0], false, LOADER);
                } catch (ClassNotFoundException ignored) {
                    continue;
                }
                Object service = type.getMethod(loader[1]).invoke(null);
                if (service == null) return false;
                Method isLoaded = type.getMethod(loader[2], String.class);
                // True when either mod id reports loaded.
                return (boolean) isLoaded.invoke(service, "remnant_bosses")
                        || (boolean) isLoaded.invoke(service, "remnant_ossukage");
            }
            return false;
        }
    }
}
