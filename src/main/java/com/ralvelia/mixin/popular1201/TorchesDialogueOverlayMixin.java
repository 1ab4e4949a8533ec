/*
 * Rewrites two texts in the dialogue overlay. The centred chat line takes its text from
 * TorchesDialogueText.render instead of the entity's currentText field, and each option string
 * passes through RequestedText.rawDialogue before it reaches Component.m_237115_.
 */
package com.ralvelia.mixin.popular1201;

import com.freefish.torchesbecomesunlight.server.story.dialogueentity.DialogueEntity;
import com.ralvelia.requests1201.RequestedText;
import com.ralvelia.requests1201.TorchesDialogueText;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "com.freefish.torchesbecomesunlight.server.story.GuiDialogueRenderEvent", remap = false)
public abstract class TorchesDialogueOverlayMixin {

    /**
     * Every read of currentText within renderChatCenter is redirected, and require = 1 makes a
     * missing match fail at load time instead of being skipped.
     */
    @Redirect(method = "renderChatCenter",
            at = @At(value = "FIELD", target = "Lcom/freefish/torchesbecomesunlight/server/story/dialogueentity/DialogueEntity;currentText:Ljava/lang/String;"),
            require = 1)
    private static String ralvelia$dialogueText(DialogueEntity entity) {
        return TorchesDialogueText.render(entity);
    }

    /**
     * index = 0 selects the String argument; rawDialogue returns it unchanged unless the client is
     * Japanese and a rule matches.
     */
    @ModifyArg(method = "renderOptionsCenter",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/network/chat/Component;m_237115_(Ljava/lang/String;)Lnet/minecraft/network/chat/MutableComponent;"),
            index = 0, require = 1)
    private static String ralvelia$dialogueOption(String text) {
        return RequestedText.rawDialogue(text);
    }
}
