// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSUnarchiver: reads back, in order,
// the values an NSArchiver wrote.
package com.apple.cocoa.foundation;

import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

public class NSUnarchiver extends NSObject {
    private final ByteBuffer buffer;

    public NSUnarchiver(NSData data) {
        buffer = ByteBuffer.wrap(data.bytes(0, data.length()));
    }

    /** The root NSData of an archive file, or null when the file is missing or not an archive. */
    public static Object unarchiveObjectWithFile(String path) {
        try {
            byte[] all = Files.readAllBytes(Paths.get(path));
            if (all.length < 4 || !Arrays.equals(Arrays.copyOf(all, 4), NSArchiver.MAGIC)) return null;
            return new NSData(Arrays.copyOfRange(all, 4, all.length));
        } catch (Exception e) {
            return null;
        }
    }

    private void expect(char type) {
        byte found = buffer.get();
        if (found != type)
            throw new IllegalStateException("archive holds '" + (char) found + "' where '" + type + "' was asked for");
    }

    public int decodeInt() {
        expect('i');
        return buffer.getInt();
    }

    public char decodeChar() {
        expect('c');
        return buffer.getChar();
    }

    public double decodeDouble() {
        expect('d');
        return buffer.getDouble();
    }
}
