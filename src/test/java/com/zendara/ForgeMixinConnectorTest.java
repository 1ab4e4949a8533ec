/*
 * Launches the example start with --side and --mc and reads back the "Mixin configuration:" lines
 * that FMLLoader prints after ForgeMixinConnector.connect. Only a 1.20.1 client gets the third,
 * version-specific configuration and the registration log line. Another version gets the two
 * shared configurations. A server gets none.
 */
package com.zendara;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

class ForgeMixinConnectorTest {

    private static final String SHARED = "ralvelia.shaderlang.mixins.json";
    private static final String DATABASE = "ralvelia.database.mixins.json";
    private static final String LOG = "[RalveLia] registered exact Forge 1.20.1 mixins";

    /**
     * The list keeps the printed order, and the List equality below compares that order too.
     */
    private static List<String> configurations(String output) {
        return output.lines().filter(line -> line.startsWith("Mixin configuration: "))
                .map(line -> line.substring("Mixin configuration: ".length())).toList();
    }

    @Test
    void forge1201ClientRegistersAllThree() throws Exception {
        String output = Start.run("--side", "client", "--mc", "1.20.1");
        assertEquals(List.of(SHARED, DATABASE, "ralvelia.mixins.json"), configurations(output), output);
        // The log line goes to stderr through Environment.log, and Start merges it into the
        // output.
        assertTrue(output.contains(LOG), output);
    }

    @Test
    void otherVersionsGetTheSharedTwoAndServersNone() throws Exception {
        // Without --side, FMLLoader keeps its client default, so this run is a 1.20.2 client.
        String other = Start.run("--mc", "1.20.2");
        assertEquals(List.of(SHARED, DATABASE), configurations(other), other);
        assertFalse(other.contains(LOG), other);
        String server = Start.run("--side", "server", "--mc", "1.20.1");
        assertEquals(List.of(), configurations(server), server);
        assertFalse(server.contains(LOG), server);
    }
}
