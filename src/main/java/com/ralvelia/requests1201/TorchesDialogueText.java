package com.ralvelia.requests1201;

import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;

public final class TorchesDialogueText {

    private TorchesDialogueText() {
    }

    /** The dialogue table's text for what the entity is saying. */
    public static String render(DialogueEntity entity) {
        return RequestedText.rawDialogue(entity.currentText);
    }
}
