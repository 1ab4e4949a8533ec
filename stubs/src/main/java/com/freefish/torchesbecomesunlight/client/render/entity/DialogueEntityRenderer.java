// Stand-in for the dialogue mod's entity renderer: returns the text it would draw.
package com.freefish.torchesbecomesunlight.client.render.entity;

import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;

public class DialogueEntityRenderer {
    public String drawString(DialogueEntity entity) {
        return entity.currentText;
    }
}
