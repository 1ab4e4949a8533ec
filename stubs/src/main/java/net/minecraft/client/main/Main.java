// Stand-in for Minecraft's client start: makes the game, loads the language files and shows what the mod makes of each text.
package net.minecraft.client.main;

import com.freefish.torchesbecomesunlight.client.render.entity.DialogueEntityRenderer;
import com.freefish.torchesbecomesunlight.server.story.GuiDialogueRenderEvent;
import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;
import com.ralvelia.remnants.RemnantNotice;
import com.ralvelia.requests1201.RequestedText;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.client.resources.language.I18n;
import net.minecraft.server.packs.resources.Resource;
import net.minecraftforge.fml.ModList;

public final class Main {
    private Main() {
    }

    /** Takes --lang CODE, --mod ID and --file LANGUAGE_FILE (both repeatable); other arguments are texts. */
    public static void main(String[] args) {
        Thread.currentThread().setName("Render thread");
        String code = "en_us";
        List<String> mods = new ArrayList<>();
        List<Resource> files = new ArrayList<>();
        List<String> texts = new ArrayList<>();
        // Unlike Minecraft's own start, which launches the game, this loop only gathers arguments:
        // it skips --side and --mc with their values, and takes any word it does not know as a
        // text. A flag given last throws ArrayIndexOutOfBoundsException.
        for (int index = 0; index < args.length; index++) {
            switch (args[index]) {
                case "--side", "--mc" -> index++;
                case "--lang" -> code = args[++index];
                case "--mod" -> mods.add(args[++index]);
                case "--file" -> files.add(new Resource(Path.of(args[++index])));
                default -> texts.add(args[index]);
            }
        }
        new Minecraft(code);
        ModList.of(mods);
        Map<String, String> language = new TreeMap<>();
        ClientLanguage.m_235035_(code, files, language);
        I18n.m_118941_(language);
        language.forEach((key, value) -> System.out.println("Language " + key + " = " + value));
        DialogueEntity entity = new DialogueEntity();
        for (String text : texts) {
            entity.currentText = text;
            System.out.println("Text: " + text);
            System.out.println("  entity: " + new DialogueEntityRenderer().drawString(entity));
            System.out.println("  chat: " + GuiDialogueRenderEvent.renderChatCenter(entity));
            System.out.println("  option: " + GuiDialogueRenderEvent.renderOptionsCenter(List.of(text)).get(0).getString());
            System.out.println("  component: " + RequestedText.component(text));
            System.out.println("  scene: " + RequestedText.scene(text));
            System.out.println("  remnant: " + RemnantNotice.display(text));
        }
    }
}
