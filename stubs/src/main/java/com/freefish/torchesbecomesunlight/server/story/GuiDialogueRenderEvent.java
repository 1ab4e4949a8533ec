// Stand-in for the dialogue mod's overlay: returns the chat line and the option components it would draw.
package com.freefish.torchesbecomesunlight.server.story;

import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public final class GuiDialogueRenderEvent {
    private GuiDialogueRenderEvent() {
    }

    public static String renderChatCenter(DialogueEntity entity) {
        return entity.currentText;
    }

    public static List<MutableComponent> renderOptionsCenter(List<String> options) {
        List<MutableComponent> components = new ArrayList<>();
        for (String option : options) {
            components.add(Component.m_237115_(option));
        }
        return components;
    }
}
