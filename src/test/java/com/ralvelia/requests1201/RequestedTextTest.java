package com.ralvelia.requests1201;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.concurrent.CompletableFuture;

import net.minecraft.client.Minecraft;
import net.minecraftforge.fml.ModList;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RequestedTextTest {

    @BeforeEach
    void japaneseClient() {
        new Minecraft("ja_jp");
    }

    @Test
    void dialogueTableRules() {
        // An exact row wins over the template above it that fits too.
        assertEquals("ようこそ、ドクター！", RequestedText.rawDialogue("Welcome, Doctor!"));
        // Of two templates that fit, the first in the file is used.
        assertEquals("ようこそ、Bob！", RequestedText.rawDialogue("Welcome, Bob!"));
        // Escapes in the table stand for control characters.
        assertEquals("ここで休んで。\n暖かくしてね。", RequestedText.rawDialogue("Rest here.\nStay warm."));
        // A slot needs at least one character.
        assertEquals("Welcome, !", RequestedText.rawDialogue("Welcome, !"));
    }

    @Test
    void onlyAJapaneseClientOnItsOwnThreadTranslates() {
        assertEquals("Hello, traveler.", CompletableFuture.supplyAsync(() -> RequestedText.rawDialogue("Hello, traveler.")).join());
        new Minecraft("ja_JP");
        assertEquals("Hello, traveler.", RequestedText.rawDialogue("Hello, traveler."));
    }

    @Test
    void componentWithoutBobFallsToTheTorchesTable() {
        ModList.of(List.of("torchesbecomesunlight"));
        assertEquals("源石のかけら", RequestedText.component("Originium Shard"));
        assertEquals("Refined Iron", RequestedText.component("Refined Iron"));
        assertEquals("", RequestedText.component(""));
        ModList.of(List.of("bobsoriginiumdream"));
        assertEquals("Torch", RequestedText.component("Torch"));
    }
}
