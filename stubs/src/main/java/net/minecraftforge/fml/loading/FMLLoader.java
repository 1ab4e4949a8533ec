// Stand-in for Forge's loader and its launch of the game with Mixin: not Forge, only what the mod and the start use.
package net.minecraftforge.fml.loading;

import com.zendara.ForgeMixinConnector;
import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.Config;
import org.spongepowered.asm.service.MixinService;

public final class FMLLoader {

    public enum Dist {
        CLIENT, DEDICATED_SERVER;

        public boolean isClient() {
            return this == CLIENT;
        }
    }

    public record VersionInfo(String mcVersion) {
    }

    /**
     * These defaults make a plain run a 1.20.1 client. In Forge, the side and version come from
     * the launch itself; here, main can change them from --side and --mc.
     */
    private static Dist dist = Dist.CLIENT;
    private static VersionInfo versionInfo = new VersionInfo("1.20.1");

    private FMLLoader() {
    }

    public static Dist getDist() {
        return dist;
    }

    public static VersionInfo versionInfo() {
        return versionInfo;
    }

    /** Takes --side client|server and --mc VERSION; all arguments go on to the game's start. */
    public static void main(String[] args) throws Exception {
        for (int index = 0; index + 1 < args.length; index++) {
            if (args[index].equals("--side")) {
                dist = args[++index].equals("server") ? Dist.DEDICATED_SERVER : Dist.CLIENT;
            } else if (args[index].equals("--mc")) {
                versionInfo = new VersionInfo(args[++index]);
            }
        }
        MixinBootstrap.init();
        new ForgeMixinConnector().connect();
        for (Config config : Mixins.getConfigs()) {
            System.out.println("Mixin configuration: " + config.getName());
        }
        ForgeMixinService service = (ForgeMixinService) MixinService.getService();
        service.gotoDefaultPhase();
        ClassLoader game = new ForgeMixinService.GameClassLoader(FMLLoader.class.getClassLoader(), service.transformer());
        Class.forName("net.minecraft.client.main.Main", true, game)
                .getMethod("main", String[].class).invoke(null, (Object) args);
    }
}
