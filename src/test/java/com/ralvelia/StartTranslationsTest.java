/*
 * Runs the example start twice, once as a Japanese client with example/ja_jp.json loaded and once
 * as an English client with no file, each time with the same three mods and the seven texts below.
 * Each test then reads, for one kind of output, the line printed under every text. On the Japanese
 * run, only the listed texts may change. On the English run, none may change. Both starts run once
 * in @BeforeAll because each Start.run launches a separate JVM.
 */
package com.ralvelia;

import static com.zendara.Start.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendara.Start;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The dialogue, component, scene and remnant translations as the start shows them, on a Japanese client and on an English one. */
class StartTranslationsTest {

    /**
     * Texts without an expected translation check that the start leaves other text as it is. Each
     * text is printed as its own "Text:" block.
     */
    private static final String[] TEXTS = {"Hello, traveler.", "Good night, Amiya!", "Nothing here.",
            "Originium Shard", "Torch", "Chapter 3", "The Ossukage awakens."};
    private static String japanese;
    private static String english;

    @BeforeAll
    static void start() throws Exception {
        japanese = run("ja_jp", "--file", "example/ja_jp.json");
        english = run("en_us");
    }

    private static String run(String language, String... files) throws Exception {
        List<String> args = new ArrayList<>(List.of("--lang", language, "--mod", "torchesbecomesunlight",
                "--mod", "bobsoriginiumdream", "--mod", "remnant_bosses"));
        args.addAll(List.of(files));
        args.addAll(List.of(TEXTS));
        return Start.run(args.toArray(String[]::new));
    }

    /** Checks the translations on the Japanese client, every other text unchanged, and the English client changing none. */
    private static void assertShown(String kind, Map<String, String> translations) {
        for (String text : TEXTS) {
            // The whole output is the failure message, so a mismatch shows every printed line.
            assertEquals(translations.getOrDefault(text, text), shown(japanese, text, kind), japanese);
            assertEquals(text, shown(english, text, kind), english);
        }
    }

    /**
     * Entity, chat and option share one table. "Good night, Amiya!" keeps the name and only its
     * punctuation changes, to "、" and "！".
     */
    private static void assertDialogue(String kind) {
        assertShown(kind, Map.of("Hello, traveler.", "こんにちは、旅の人。", "Good night, Amiya!", "Good night、Amiya！"));
    }

    @Test
    void entityTextIsTranslated() {
        assertDialogue("entity");
    }

    @Test
    void chatLineIsTranslated() {
        assertDialogue("chat");
    }

    @Test
    void optionIsTranslated() {
        assertDialogue("option");
    }

    @Test
    void componentTakesTheBobTableFirstThenTorches() {
        // Both mods are loaded here, so "Originium Shard" gives 源石の欠片, while RequestedTextTest,
        // loading only the Torches mod, gets 源石のかけら.
        assertShown("component", Map.of("Originium Shard", "源石の欠片", "Torch", "松明"));
    }

    @Test
    void sceneIsTranslated() {
        assertShown("scene", Map.of("Chapter 3", "第3章"));
    }

    @Test
    void remnantLiteralIsTranslated() {
        assertShown("remnant", Map.of("The Ossukage awakens.", "骸影が目覚める。"));
    }
}
