/*
 * Replaces the dialogue renderer's read of the entity's currentText field inside drawString with
 * the string TorchesDialogueText.render builds from the same entity, so that method supplies the
 * drawn text.
 */
package com.ralvelia.mixin.popular1201;

import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;
import com.ralvelia.requests1201.TorchesDialogueText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.freefish.torchesbecomesunlight.client.render.entity.DialogueEntityRenderer", remap = false)
public abstract class TorchesDialogueEntityRenderMixin {

    /**
     * With require = 1, the mixin fails to apply if drawString has no matching read of
     * currentText.
     */
    @Redirect(method = "drawString",
            at = @At(value = "FIELD", target = "Lcom/freefish/torchesbecomesunlight/server/story/dialogueentity/DialogueEntity;currentText:Ljava/lang/String;"),
            require = 1)
    private String ralvelia$dialogueText(DialogueEntity entity) {
        return TorchesDialogueText.render(entity);
    }
}
