/*
 * Adds this mod's mixin configurations to the Mixin system unless the NeoForge loader class
 * resolves or the forge check fails; the base configuration is added only for game version 1.20.1.
 */
package com.zendara;

import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.connect.IMixinConnector;

public final class ForgeMixinConnector implements IMixinConnector {
    @Override
    public void connect() {
        // Registers nothing when the NeoForge loader class is present
        try {
            Environment.type("net.neoforged.fml.loading.FMLLoader");
            return;
        } catch (ClassNotFoundException ignored) {
            // Reached only when the NeoForge class lookup threw; a false result here also skips
            // all registration.
            if (!Environment.client("forge")) {
                return;
            }
        }
        Mixins.addConfiguration("ralvelia.shaderlang.mixins.json");
        Mixins.addConfiguration("ralvelia.database.mixins.json");
        // Exact string match, so "1.20.2" or a null version skips the base configuration.
        if ("1.20.1".equals(Environment.minecraft())) {
            Mixins.addConfiguration("ralvelia.mixins.json");
            Environment.log("registered exact Forge 1.20.1 mixins");
        }
    }
}
