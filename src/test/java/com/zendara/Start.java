package com.zendara;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

/** Runs the example start in a JVM of its own, as Mixin makes one transformer a JVM, and gives what it printed. */
public final class Start {

    private Start() {
    }

    public static String run(String... args) throws Exception {
        List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                "-Dfile.encoding=UTF-8", "-cp", System.getProperty("java.class.path"),
                "net.minecraftforge.fml.loading.FMLLoader"));
        command.addAll(List.of(args));
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(0, process.waitFor(), output);
        return output;
    }

    /** What the start printed for one text under one kind: entity, chat, option, component, scene or remnant. */
    public static String shown(String output, String text, String kind) {
        String block = output.substring(output.indexOf("Text: " + text + "\n"));
        int start = block.indexOf("  " + kind + ": ") + kind.length() + 4;
        return block.substring(start, block.indexOf('\n', start));
    }
}
