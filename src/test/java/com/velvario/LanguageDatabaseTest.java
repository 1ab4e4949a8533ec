/*
 * Tests LanguageDatabase.expand. It takes a language-file stream, and when the stream is a
 * one-line reference object naming a block and a file, it gives that file's JSON, built from the
 * block under META-INF/ralvelia/db/v1 on the class path. Any other stream passes through
 * unchanged. One test goes through the full game start and the ClientLanguage redirect. One builds
 * a version-two block by hand. The rest check the error messages.
 */
package com.velvario;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zendara.Start;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.util.HexFormat;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LanguageDatabaseTest {

    /**
     * With FILE, a reference to this block ends in EOFException rather than "Missing ... block",
     * so the block is found and read.
     */
    private static final String SHIPPED = "de3f2221fc05376854b08e99b4dbfd57f23bb3112545650117f6f7fee92c3d17";
    private static final String FILE = "ab".repeat(32);

    private static String reference(String block, String file) {
        // The trailing newline is part of the format: the same reference without it, at the
        // malformed file below, is rejected as malformed.
        return "{\"__jtrans_db_v1__\":\"" + block + "/" + file + "\"}\n";
    }

    private static String expand(String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        return new String(LanguageDatabase.expand(new ByteArrayInputStream(bytes)).readAllBytes(), StandardCharsets.UTF_8);
    }

    /**
     * Writes a v2 block beside the test classes, holding FILE with the given run bytes (each a
     * one-byte varint) over keys and values a, b, c / 1, 2, 3 and a base of (a, 1), (b, 2), and gives
     * the reference to it.
     */
    private static String versionTwo(int entries, int... runs) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // After the leading int come two dictionaries, keys and then values. Each is an item count
        // followed by length-prefixed items, and every item is a quoted JSON string, so "a" takes
        // 3 bytes.
        out.writeInt(0x4A544432);
        for (String dictionary : new String[] {"abc", "123"}) {
            out.writeInt(3);
            for (char item : dictionary.toCharArray()) {
                out.writeInt(3);
                out.writeBytes("\"" + item + "\"");
            }
        }
        out.writeInt(2);
        out.writeInt(4);
        out.write(new byte[] {0, 0, 2, 2});
        // One file entry: its 32-byte identifier, the number of pairs it must expand to, then the
        // count and bytes of its runs.
        out.writeInt(1);
        out.write(HexFormat.of().parseHex(FILE));
        out.writeInt(entries);
        out.writeInt(runs.length);
        for (int run : runs) {
            out.writeByte(run);
        }
        // The block is named by the SHA-256 hex of its own bytes and saved as <name>.bin in the
        // test-classes folder, where expand can look it up.
        String block = HexFormat.of().formatHex(MessageDigest.getInstance("SHA-256").digest(bytes.toByteArray()));
        Path folder = Path.of(LanguageDatabaseTest.class.getResource("/").toURI()).resolve("META-INF/ralvelia/db/v1");
        Files.createDirectories(folder);
        Files.write(folder.resolve(block + ".bin"), bytes.toByteArray());
        return reference(block, FILE);
    }

    @Test
    void gameLoadsReferencesAsTheirFiles(@TempDir Path folder) throws Exception {
        // 64 hex digits that name no written block, so loading this file fails as a missing block.
        Path unknown = Files.writeString(folder.resolve("unknown.json"), reference("cd".repeat(32), FILE));
        Path malformed = Files.writeString(folder.resolve("malformed.json"), reference(SHIPPED, FILE).strip());
        // ClientLanguage logs and skips the two failing files, so the start still exits 0 and the
        // other files load.
        String output = Start.run("--lang", "ja_jp", "--file", "example/database.json", "--file", unknown.toString(),
                "--file", "example/ja_jp.json", "--file", malformed.toString());
        assertTrue(output.contains("Language item.ralvelia.lantern = ランタン\n"), output);
        assertTrue(output.contains("Language language.code = jpn_JP\n"), output);
        assertTrue(output.contains(unknown + ": java.io.IOException: Missing RalveLia database block"), output);
        assertTrue(output.contains(malformed + ": java.io.IOException: Malformed RalveLia database reference"), output);
    }

    @Test
    void versionTwoJoinsSharedRunsAndInlinePairs() throws Exception {
        // A run of two from base 0, then one inline pair (c, 3).
        assertEquals("{\"a\":\"1\",\"b\":\"2\",\"c\":\"3\"}", expand(versionTwo(3, 4, 0, 3, 2, 2)));
        // Trace: runs 4, 0 add a run of two pairs. With entries set to 1, that run passes the
        // declared count.
        IOException entries = assertThrows(IOException.class, () -> expand(versionTwo(1, 4, 0)));
        assertEquals("Invalid RalveLia reference run", entries.getMessage());
        // A run of two from base 1 would need base pairs 1 and 2, but the base holds only two
        // pairs, indices 0 and 1.
        IOException base = assertThrows(IOException.class, () -> expand(versionTwo(3, 4, 1)));
        assertEquals("Invalid RalveLia shared range", base.getMessage());
    }

    @Test
    void otherStreamsPassUnchanged() throws Exception {
        assertEquals("{\"a\":\"1\"}\n", expand("{\"a\":\"1\"}\n"));
        // A stream that ends inside the opening of the marker key is still given back byte for
        // byte.
        assertEquals("{\"__", expand("{\"__"));
    }

    @Test
    void badReferencesFail() {
        String prefix = "{\"__jtrans_db_v1__\":\"";
        // A reference value that runs on for 200 characters without closing is rejected before the
        // whole stream is read.
        IOException oversized = assertThrows(IOException.class, () -> expand(prefix + "a".repeat(200)));
        assertEquals("Oversized RalveLia database reference", oversized.getMessage());
        // An empty file part after the "/" is rejected as an identifier.
        IOException identifier = assertThrows(IOException.class, () -> expand(reference(SHIPPED, "")));
        assertEquals("Invalid RalveLia database identifier", identifier.getMessage());
        assertThrows(EOFException.class, () -> expand(reference(SHIPPED, FILE)));
    }
}
