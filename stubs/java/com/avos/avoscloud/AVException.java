// Stand-in for LeanCloud's AVException: the error handed to callbacks when the service is not reachable.
package com.avos.avoscloud;

public class AVException extends Exception {
    public AVException(String message) {
        super(message);
    }
}
