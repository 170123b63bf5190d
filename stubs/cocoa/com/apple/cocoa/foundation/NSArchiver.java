// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSArchiver: appends typed values to
// its data, and writes a root NSData to a file.
package com.apple.cocoa.foundation;

import java.io.FileOutputStream;
import java.nio.ByteBuffer;

public class NSArchiver extends NSObject {
    static final byte[] MAGIC = {'N', 'S', 'A', 'r'};
    private final NSMutableData data;

    public NSArchiver(NSMutableData data) {
        this.data = data;
    }

    public void encodeInt(int value) {
        data.appendBytes(ByteBuffer.allocate(5).put((byte) 'i').putInt(value).array());
    }

    public void encodeChar(char value) {
        data.appendBytes(ByteBuffer.allocate(3).put((byte) 'c').putChar(value).array());
    }

    public void encodeDouble(double value) {
        data.appendBytes(ByteBuffer.allocate(9).put((byte) 'd').putDouble(value).array());
    }

    /**
     * Takes only an NSData root and writes a four-byte header and then its bytes, where Cocoa's
     * archiver encodes any archivable object graph.
     */
    public static boolean archiveRootObjectToFile(Object root, String path) {
        NSData data = (NSData) root;
        try (FileOutputStream out = new FileOutputStream(path)) {
            out.write(MAGIC);
            out.write(data.bytes(0, data.length()));
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
