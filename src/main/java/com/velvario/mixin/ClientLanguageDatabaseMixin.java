package com.velvario.mixin;

import com.velvario.LanguageDatabase;

import java.io.IOException;
import java.io.InputStream;

import net.minecraft.server.packs.resources.Resource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(targets = "net.minecraft.client.resources.language.ClientLanguage", remap = false)
public abstract class ClientLanguageDatabaseMixin {

    /**
     * Opens each language file through the database, so that a reference file loads as the file it
     * names. An IOException from it reaches the game's own handling of that file.
     */
    @Redirect(method = "m_235035_",
            at = @At(value = "INVOKE", target = "Lnet/minecraft/server/packs/resources/Resource;m_215507_()Ljava/io/InputStream;"),
            require = 1)
    private static InputStream ralvelia$expand(Resource resource) throws IOException {
        return LanguageDatabase.expand(resource.m_215507_());
    }
}
