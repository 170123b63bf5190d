// Stand-in for the Cocoa-Java class com.apple.cocoa.foundation.NSMutableData: bytes that grow.
package com.apple.cocoa.foundation;

public class NSMutableData extends NSData {
    public NSMutableData() {
    }

    public void appendBytes(byte[] data) {
        bytes.writeBytes(data);
    }
}
