/*
 * Two callback interfaces for upload requests: bytes written so far, and completion.
 */
package com.zenbefen.android.factory.util;

/**
 * 上传请求的回调
 */
public class CEntity {
    /** 已写出的字节数 */
    public interface ProgressListener {
        void transferred(long num);
    }

    /** 上传完成 */
    public interface CompleteListener {
        void complete();
    }
}
