package com.ralvelia;

import static com.zendara.Start.shown;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zendara.Start;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Jobs 2 to 7 as the start shows them, on a Japanese client and on an English one. */
class StartJobsTest {

    private static final String[] TEXTS = {"Hello, traveler.", "Good night, Amiya!", "Nothing here."};
    private static String japanese;
    private static String english;

    @BeforeAll
    static void start() throws Exception {
        japanese = run("ja_jp");
        english = run("en_us");
    }

    private static String run(String language) throws Exception {
        List<String> args = new ArrayList<>(List.of("--lang", language,
                "--mod", "torchesbecomesunlight", "--file", "example/ja_jp.json"));
        args.addAll(List.of(TEXTS));
        return Start.run(args.toArray(String[]::new));
    }

    private static void assertDialogue(String job) {
        assertEquals("こんにちは、旅の人。", shown(japanese, TEXTS[0], job), japanese);
        assertEquals("Good night、Amiya！", shown(japanese, TEXTS[1], job));
        assertEquals(TEXTS[2], shown(japanese, TEXTS[2], job));
        for (String text : TEXTS) {
            assertEquals(text, shown(english, text, job), english);
        }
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
}
