package com.zendara;

final class Environment {

    private static final ClassLoader LOADER = Environment.class.getClassLoader();
    private static final String FORGE_LOADER = "net.minecraftforge.fml.loading.FMLLoader";

    private Environment() {
    }

    /** Looks the class up without initialising it. */
    static Class<?> type(String name) throws ClassNotFoundException {
        return Class.forName(name, false, LOADER);
    }

    /** True only when the loader is "forge" and Forge's FMLLoader says this is a client. */
    static boolean client(String loader) {
        return "forge".equals(loader) && Boolean.TRUE.equals(invoke(forge("getDist"), "isClient"));
    }

    /** The Minecraft version from Forge's FMLLoader, or null when Forge is absent. */
    static String minecraft() {
        return (String) invoke(forge("versionInfo"), "mcVersion");
    }

    static void log(String message) {
        System.err.println("[RalveLia] " + message);
    }

    private static Object forge(String method) {
        try {
            return type(FORGE_LOADER).getMethod(method).invoke(null);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }

    // A missing target or method gives null, as the reflective lookups of RemnantNotice do.
    private static Object invoke(Object target, String method) {
        if (target == null) {
            return null;
        }
        try {
            return target.getClass().getMethod(method).invoke(target);
        } catch (ReflectiveOperationException ignored) {
            return null;
        }
    }
}
