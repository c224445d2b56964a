// Stand-in for the IM SDK (com.avos.avoscloud.im.v2) and its cloud service, which no registry here
// serves: a small in-memory replacement, shared by every client in the process.
package com.avos.avoscloud.im.v2;

public class AVIMException extends Exception {
    public AVIMException(String message) {
        super(message);
    }
}
