// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSData: an immutable run of bytes.
package com.apple.cocoa.foundation;

import java.io.ByteArrayOutputStream;

public class NSData extends NSObject {
    protected final ByteArrayOutputStream bytes = new ByteArrayOutputStream();

    public NSData() {
    }

    public NSData(byte[] data) {
        bytes.writeBytes(data);
    }

    public int length() {
        return bytes.size();
    }

    public byte[] bytes(int offset, int length) {
        byte[] all = bytes.toByteArray();
        byte[] part = new byte[length];
        System.arraycopy(all, offset, part, 0, length);
        return part;
    }
}
