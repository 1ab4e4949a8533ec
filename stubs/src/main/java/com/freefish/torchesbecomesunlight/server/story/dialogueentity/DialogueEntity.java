// Stand-in for the dialogue mod's dialogue entity: the text it is saying.
package com.freefish.torchesbecomesunlight.server.story.dialogueentity;

public class DialogueEntity {
    public String currentText;
}
