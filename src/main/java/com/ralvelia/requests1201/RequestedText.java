/*
 * Translates UI strings for a Japanese client using four rule tables read from bundled TSV files
 * at class init. Each table maps text first by exact key, then through templates whose {{}} slots
 * capture variable parts and reinsert them into the replacement. The public methods check the
 * client language and, for components, which mods are loaded, to pick the table. When nothing
 * applies, the input comes back unchanged.
 */
package com.ralvelia.requests1201;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

public final class RequestedText {

    /**
     * Placeholder marking a captured argument in both the source and replacement columns.
     */
    private static final String SLOT = "{{}}";
    private static final RuleTable BOB = RuleTable.read("bob_components");
    private static final RuleTable TORCHES = RuleTable.read("torches_components");
    private static final RuleTable SCENE = RuleTable.read("torches_scene");
    private static final RuleTable DIALOGUE = RuleTable.read("torches_dialogue");

    private RequestedText() {
    }

    /**
     * True only when the client instance exists, passes m_18695_, and has a non-null m_91102_
     * whose m_264236_ equals "ja_jp".
     */
    public static boolean japaneseClient() {
        Minecraft minecraft = Minecraft.m_91087_();
        return minecraft != null
                && minecraft.m_18695_()
                && minecraft.m_91102_() != null
                && "ja_jp".equals(minecraft.m_91102_().m_264236_());
    }

    /**
     * Expects non-null text, since isEmpty runs before any other check.
     */
    public static String component(String text) {
        if (text.isEmpty() || !japaneseClient()) {
            return text;
        }
        ModList mods = ModList.get();
        if (mods == null) {
            return text;
        }
        // The bob table wins only if it changed the text; otherwise the torches table gets a try
        // when that mod is loaded.
        if (mods.isLoaded("bobsoriginiumdream")) {
            String translated = BOB.translate(text);
            if (!translated.equals(text)) {
                return translated;
            }
        }
        return mods.isLoaded("torchesbecomesunlight") ? TORCHES.translate(text) : text;
    }

    /**
     * Null passes through unchanged, as does any text on a non-Japanese client; rawDialogue
     * follows the same rule with its own table.
     */
    public static String scene(String text) {
        return text == null || !japaneseClient() ? text : SCENE.translate(text);
    }

    public static String rawDialogue(String text) {
        return text == null || !japaneseClient() ? text : DIALOGUE.translate(text);
    }

    /**
     * prefix and suffix are the first and last literal parts and act as a cheap filter before the
     * regex runs; replacement holds the replacement's literal parts, one more than the number of
     * groups.
     */
    private record Template(String prefix, String suffix, Pattern pattern, String[] replacement) {

        String apply(String input) {
            if (!input.startsWith(prefix) || !input.endsWith(suffix)) {
                return null;
            }
            Matcher matcher = pattern.matcher(input);
            if (!matcher.matches()) {
                return null;
            }
            // Interleaves literals and groups: with source "Hello {{}}!" and replacement "Hi
            // {{}}.", input "Hello Bob!" captures "Bob" and yields "Hi Bob.".
            StringBuilder output = new StringBuilder(replacement[0]);
            for (int index = 1; index < replacement.length; index++) {
                output.append(matcher.group(index)).append(replacement[index]);
            }
            return output.toString();
        }
    }

    private record RuleTable(Map<String, String> exact, List<Template> templates) {

        /**
         * Any IOException, whether from a missing file, a bad line or a duplicate exact key,
         * prints its message and discards the whole table, leaving it empty.
         */
        static RuleTable read(String filename) {
            Map<String, String> exact = new HashMap<>();
            List<Template> templates = new ArrayList<>();
            String resource = "/assets/ralvelia/requests1201/" + filename + ".tsv";
            try (InputStream stream = RequestedText.class.getResourceAsStream(resource)) {
                if (stream == null) {
                    throw new IOException("Missing " + resource);
                }
                try (var reader = new BufferedReader(
                        new InputStreamReader(stream, StandardCharsets.UTF_8))) {
                    String line;
                    while ((line = reader.readLine()) != null) {
                        // Limit -1 keeps trailing empty columns, so "a\t" gives an empty
                        // replacement, while a blank line or a line with two tabs fails the count.
                        String[] columns = line.split("\t", -1);
                        if (columns.length != 2) {
                            throw new IOException("Invalid " + resource);
                        }
                        String source = unescape(columns[0]);
                        String replacement = unescape(columns[1]);
                        if (!source.contains(SLOT)) {
                            // Duplicates are rejected only among exact keys; templates may repeat,
                            // and the first one listed wins.
                            if (exact.putIfAbsent(source, replacement) != null) {
                                throw new IOException("Duplicate " + resource);
                            }
                            continue;
                        }
                        // Each slot becomes a lazy capture group between the quoted literal parts.
                        String[] literal = source.split(Pattern.quote(SLOT), -1);
                        String[] replacementLiteral = replacement.split(Pattern.quote(SLOT), -1);
                        // Source and replacement must hold the same number of slots, and captured
                        // arguments are reinserted in their original order.
                        if (literal.length != replacementLiteral.length) {
                            throw new IOException("Invalid arguments in " + resource);
                        }
                        StringBuilder expression = new StringBuilder(Pattern.quote(literal[0]));
                        for (int index = 1; index < literal.length; index++) {
                            // Lazy groups take the shortest text that still lets the rest match,
                            // and DOTALL lets captures span newlines.
                            expression.append("(.+?)").append(Pattern.quote(literal[index]));
                        }
                        templates.add(new Template(
                                literal[0],
                                literal[literal.length - 1],
                                Pattern.compile(expression.toString(), Pattern.DOTALL),
                                replacementLiteral));
                    }
                }
                return new RuleTable(Map.copyOf(exact), List.copyOf(templates));
            } catch (IOException error) {
                System.err.println("[RalveLia] " + error.getMessage());
                return new RuleTable(Map.of(), List.of());
            }
        }

        /**
         * \n, \r and \t become control characters, and any other escaped character is kept as
         * itself, so \\ gives one backslash; a trailing lone backslash stays.
         */
        private static String unescape(String input) {
            StringBuilder output = new StringBuilder();
            for (int index = 0; index < input.length(); index++) {
                char current = input.charAt(index);
                if (current != '\\' || index + 1 >= input.length()) {
                    output.append(current);
                    continue;
                }
                char escaped = input.charAt(++index);
                output.append(switch (escaped) {
                    case 'n' -> '\n';
                    case 'r' -> '\r';
                    case 't' -> '\t';
                    default -> escaped;
                });
            }
            return output.toString();
        }

        /**
         * Exact matches take priority, then templates in file order; the first non-null result is
         * returned.
         */
        String translate(String text) {
            String replacement = exact.get(text);
            if (replacement != null) {
                return replacement;
            }
            for (Template template : templates) {
                replacement = template.apply(text);
                if (replacement != null) {
                    return replacement;
                }
            }
            return text;
        }
    }
}
