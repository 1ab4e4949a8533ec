/*
 * Checks that RemnantNotice.display replaces a remnant literal with its Japanese text in one case
 * only: on a thread named "Render thread", with I18n's language.code set to ja_jp, and with a
 * remnant mod loaded. Any other case returns the literal unchanged.
 */
package com.ralvelia.remnants;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;

import net.minecraft.client.resources.language.I18n;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.Test;

class RemnantNoticeTest {

    private static final String LITERAL = "The Ossukage awakens.";

    private static String onRenderThread() throws Exception {
        // Runs display on a new thread with the render thread's name; get waits for the result and
        // rethrows any failure.
        FutureTask<String> display = new FutureTask<>(() -> RemnantNotice.display(LITERAL));
        new Thread(display, "Render thread").start();
        return display.get();
    }

    @Test
    void replacesOnlyOnTheRenderThreadInJapaneseWithARemnantMod() throws Exception {
        ModList.of(List.of("remnant_ossukage"));
        I18n.m_118941_(Map.of("language.code", "ja_jp"));
        assertEquals("骸影が目覚める。", onRenderThread());
        // The same call on the test thread, under the same language and mods, leaves the literal
        // alone.
        assertEquals(LITERAL, RemnantNotice.display(LITERAL));
        I18n.m_118941_(Map.of("language.code", "en_us"));
        assertEquals(LITERAL, onRenderThread());
        // Here the code and the mod list change together, so this case does not show which of the
        // two stops the replacement.
        I18n.m_118941_(Map.of("language.code", "jpn_JP"));
        ModList.of(List.of("torchesbecomesunlight"));
        assertEquals(LITERAL, onRenderThread());
    }
}
