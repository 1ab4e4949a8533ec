/*
 * Resolves a stream that may hold a short reference into the JSON object text it points to. expand
 * looks for a fixed ASCII prefix; without it the stream is handed back with its bytes pushed back,
 * and with it the remainder must be two 64-character lowercase hex ids joined by "/". read opens
 * the classpath resource named by the first id and, after reading a key table and a value table,
 * finds the file named by the second id. The header int picks a flat format of index pairs per
 * file or a compact one that mixes inline pairs with runs copied from a shared base table. Either
 * way the object is built fully in memory as brace-wrapped, comma-separated key:value byte runs.
 */
package com.velvario;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

public final class LanguageDatabase {
    /**
     * Its length also sizes the pushback buffer, so a start that fails to match can be unread in
     * full.
     */
    private static final byte[] PREFIX = "{\"__jtrans_db_v1__\":\"".getBytes(StandardCharsets.US_ASCII);
    private static final int MAGIC = 0x4A544431;

    private LanguageDatabase() {
    }

    public static InputStream expand(InputStream stream) throws IOException {
        PushbackInputStream pushback = new PushbackInputStream(stream, PREFIX.length);
        byte[] prefix = new byte[PREFIX.length];
        int count = readPrefix(pushback, prefix);
        // A stream shorter than the prefix also lands here. Only the count bytes actually read are
        // unread, so a 5-byte stream comes back as exactly those 5 bytes.
        if (count != prefix.length || !Arrays.equals(prefix, PREFIX)) {
            pushback.unread(prefix, 0, count);
            return pushback;
        }

        ByteArrayOutputStream ref = new ByteArrayOutputStream();
        int next;
        while ((next = pushback.read()) != -1) {
            // Checked before each write, so at most 160 bytes are accepted. A valid reference is
            // 64 + 1 + 64 + 3 = 132 bytes.
            if (ref.size() >= 160) {
                throw new IOException("Oversized RalveLia database reference");
            }
            ref.write(next);
        }
        pushback.close();

        String value = new String(ref.toByteArray(), StandardCharsets.US_ASCII);
        if (!value.endsWith("\"}\n")) {
            throw new IOException("Malformed RalveLia database reference");
        }
        // The -1 limit keeps trailing empty pieces, so "x/" yields two parts and fails the hex
        // check instead of collapsing to one part.
        String[] parts = value.substring(0, value.length() - 3).split("/", -1);
        if (parts.length != 2 || !parts[0].matches("[0-9a-f]{64}") || !parts[1].matches("[0-9a-f]{64}")) {
            throw new IOException("Invalid RalveLia database identifier");
        }
        return new ByteArrayInputStream(read(parts[0], parts[1]));
    }

    /**
     * A single read may return fewer bytes than asked, so this loops until the buffer is full or
     * the stream ends. A zero-length read falls back to a one-byte read so the loop still makes
     * progress. The result is below buffer.length only at end of stream.
     */
    private static int readPrefix(InputStream in, byte[] buffer) throws IOException {
        int offset = 0;
        while (offset < buffer.length) {
            int read = in.read(buffer, offset, buffer.length - offset);
            if (read < 0) {
                break;
            }
            if (read == 0) {
                int next = in.read();
                if (next < 0) {
                    break;
                }
                buffer[offset++] = (byte) next;
            } else {
                offset += read;
            }
        }
        return offset;
    }

    private static int count(DataInputStream in) throws IOException {
        int value = in.readInt();
        // Caps every table and entry count so a corrupt header cannot force a huge array
        // allocation.
        if (value < 0 || value > 2_000_000) {
            throw new IOException("Invalid RalveLia database count");
        }
        return value;
    }

    private static byte[] blob(DataInputStream in) throws IOException {
        int size = in.readInt();
        // Length-prefixed byte string, bounded to 16 MiB before the array is allocated.
        if (size < 0 || size > 16_777_216) {
            throw new IOException("Invalid RalveLia database string size");
        }
        byte[] value = new byte[size];
        in.readFully(value);
        return value;
    }

    /**
     * Keys and values are referred to later only by index into these arrays and are copied
     * verbatim into the output, so their bytes become the JSON text as they stand.
     */
    private static byte[][] dictionary(DataInputStream in) throws IOException {
        byte[][] values = new byte[count(in)][];
        for (int i = 0; i < values.length; i++) {
            values[i] = blob(in);
        }
        return values;
    }

    private static byte[] read(String block, String fileId) throws IOException {
        String resource = "/META-INF/ralvelia/db/v1/" + block + ".bin";
        InputStream raw = LanguageDatabase.class.getResourceAsStream(resource);
        if (raw == null) {
            throw new IOException("Missing RalveLia database block " + block);
        }

        try (DataInputStream in = new DataInputStream(raw)) {
            int magic = in.readInt();
            if (magic != MAGIC && magic != 0x4A544432) {
                throw new IOException("Invalid RalveLia database header");
            }

            // Both tables are read before the format branch, because both formats index into them.
            byte[][] keys = dictionary(in);
            byte[][] values = dictionary(in);
            if (magic == 0x4A544432) {
                return readVersionTwo(in, fileId, keys, values);
            }
            // Flat format: each file is an id string, an entry count, then that many pairs of int
            // indexes into keys and values.
            int files = count(in);
            for (int i = 0; i < files; i++) {
                String id = new String(blob(in), StandardCharsets.US_ASCII);
                int entries = count(in);
                if (!id.equals(fileId)) {
                    // A non-matching file is passed over by consuming its 8 bytes per entry, which
                    // keeps the stream aligned on the next file's id.
                    for (int j = 0; j < entries; j++) {
                        in.readInt();
                        in.readInt();
                    }
                    continue;
                }

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                out.write('{');
                for (int j = 0; j < entries; j++) {
                    int key = in.readInt();
                    int value = in.readInt();
                    if (key < 0 || key >= keys.length || value < 0 || value >= values.length) {
                        throw new IOException("Invalid RalveLia database record");
                    }
                    if (j > 0) {
                        out.write(',');
                    }
                    out.write(keys[key]);
                    out.write(':');
                    out.write(values[value]);
                }
                out.write('}');
                return out.toByteArray();
            }
            // Reached only when every file id was read and none matched.
            throw new EOFException("Missing RalveLia database file " + fileId);
        }
    }

    /**
     * Little-endian base-128 integer: 7 bits per byte, with the high bit meaning more bytes
     * follow. For example, bytes 0xAC 0x02 give 0x2C | (2 << 7) = 300. The fifth byte may carry
     * only its low 3 bits, so results stay within 0 to 2^31-1.
     */
    private static int unsigned(DataInputStream in) throws IOException {
        int result = 0;
        for (int shift = 0; shift <= 28; shift += 7) {
            int value = in.readUnsignedByte();
            if (shift == 28 && (value & 0xf8) != 0) {
                throw new IOException("Oversized RalveLia reference integer");
            }
            result |= (value & 0x7f) << shift;
            if ((value & 0x80) == 0) {
                return result;
            }
        }
        throw new IOException("Invalid RalveLia reference integer");
    }

    // Zigzag-encoded variable-length integer.
    private static int signed(DataInputStream in) throws IOException {
        int value = unsigned(in);
        // Maps 0, 1, 2, 3 to 0, -1, 1, -2, so small negative deltas stay short.
        return (value >>> 1) ^ -(value & 1);
    }

    /**
     * skipBytes may skip fewer bytes than asked, or none. Reading one byte then forces progress,
     * and it throws EOFException if the data ends early.
     */
    private static void skip(DataInputStream in, int count) throws IOException {
        while (count > 0) {
            int skipped = in.skipBytes(count);
            if (skipped == 0) {
                in.readByte();
                skipped = 1;
            }
            count -= skipped;
        }
    }

    private static void append(ByteArrayOutputStream out, byte[][] keys, byte[][] values, int key, int value, int index)
            throws IOException {
        if (key < 0 || key >= keys.length || value < 0 || value >= values.length) {
            throw new IOException("Invalid RalveLia dictionary reference");
        }
        // The caller's running index decides the separator, so the first entry of the object gets
        // no comma.
        if (index > 0) {
            out.write(',');
        }
        out.write(keys[key]);
        out.write(':');
        out.write(values[value]);
    }

    private static byte[] readVersionTwo(
        DataInputStream in,
        String fileId,
        byte[][] keys,
        byte[][] values
    ) throws IOException {
        // Shared base table: a pair count, then a blob of zigzag deltas added to a running key and
        // value. For example, deltas (3,5) then (-1,2) give the pairs (3,5) and (2,7).
        int base = count(in);
        DataInputStream baseMap = new DataInputStream(new ByteArrayInputStream(blob(in)));
        int[] baseKey = new int[base];
        int[] baseValue = new int[base];
        int key = 0;
        int value = 0;
        for (int i = 0; i < base; i++) {
            key += signed(baseMap);
            value += signed(baseMap);
            if (key < 0 || key >= keys.length || value < 0 || value >= values.length) {
                throw new IOException("Invalid RalveLia base reference");
            }
            baseKey[i] = key;
            baseValue[i] = value;
        }
        // For a ByteArrayInputStream, available is the exact number of bytes left, so any leftover
        // means the blob holds more than the declared pairs.
        if (baseMap.available() != 0) {
            throw new IOException("Unexpected RalveLia base data");
        }

        // Turns the 64-character hex id into 32 raw bytes for comparison with the fixed-width ids
        // stored here. expand has already ensured the id is valid hex.
        byte[] raw = new byte[32];
        for (int i = 0; i < raw.length; i++) {
            raw[i] = (byte)Integer.parseInt(fileId.substring(i * 2, i * 2 + 2), 16);
        }
        int files = count(in);
        byte[] id = new byte[32];
        for (int i = 0; i < files; i++) {
            in.readFully(id);
            int entries = count(in);
            // The per-file byte size lets a non-matching file be skipped without decoding its
            // runs.
            int size = in.readInt();
            if (size < 0 || size > 16_777_216) {
                throw new IOException("Invalid RalveLia edition size");
            }
            if (!Arrays.equals(id, raw)) {
                skip(in, size);
                continue;
            }

            byte[] map = new byte[size];
            in.readFully(map);
            DataInputStream overrides = new DataInputStream(new ByteArrayInputStream(map));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write('{');
            int index = 0;
            while (overrides.available() > 0) {
                // Low bit set: inline key/value pairs follow; clear: a run from the shared base table.
                int token = unsigned(overrides);
                int count = token >>> 1;
                // A zero count would loop forever, and overshooting would exceed the declared
                // entries. For example, token 7 means 3 inline pairs, while token 6 means 3 pairs
                // from the base table.
                if (count == 0 || count > entries - index) {
                    throw new IOException("Invalid RalveLia reference run");
                }
                if ((token & 1) == 1) {
                    for (int j = 0; j < count; j++) {
                        int itemKey = unsigned(overrides);
                        int itemValue = unsigned(overrides);
                        append(out, keys, values, itemKey, itemValue, index++);
                    }
                } else {
                    int start = unsigned(overrides);
                    // Keeps start + count within the base table. start is never negative because
                    // unsigned cannot return a negative value.
                    if (start > base - count) {
                        throw new IOException("Invalid RalveLia shared range");
                    }
                    for (int j = 0; j < count; j++) {
                        append(out, keys, values, baseKey[start + j], baseValue[start + j], index++);
                    }
                }
            }
            // The runs must add up to exactly the declared entry count, so a map that ends early
            // is rejected.
            if (index != entries) {
                throw new IOException("Incomplete RalveLia edition");
            }
            out.write('}');
            return out.toByteArray();
        }
        throw new EOFException("Missing RalveLia database file " + fileId);
    }
}
