/*
 * Multipart upload entity that wraps the output stream in a counting filter during writeTo. Each
 * chunk MultipartEntity writes then reports the running byte total to CEntity.ProgressListener.
 */
package com.zenbefen.android.factory.util.http;

import com.zenbefen.android.factory.util.CEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.mime.MultipartEntity;

/**
 * 上传用的 multipart 实体，写出时把已写出的字节数报告给监听器，用来显示上传进度。
 */
public class CustomMultipartEntity extends MultipartEntity {

    private final CEntity.ProgressListener listener;

    public CustomMultipartEntity(CEntity.ProgressListener listener) {
        super();
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream outstream) throws IOException {
        // A new counter is made on each writeTo call, so a repeated write reports from zero again.
        super.writeTo(new CountingOutputStream(outstream, listener));
    }

    /**
     * 统计写出字节数的输出流
     */
    private static class CountingOutputStream extends FilterOutputStream {

        private final CEntity.ProgressListener listener;
        private long transferred;

        CountingOutputStream(OutputStream out, CEntity.ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // By default FilterOutputStream breaks array writes into single-byte calls. This
            // override passes the whole chunk on, so the listener fires once per chunk.
            out.write(b, off, len);
            transferred += len;
            // The value is cumulative and is reported after the bytes are passed on; for example,
            // chunks of 4096 and 100 report 4096 and then 4196.
            listener.transferred(transferred);
        }

        @Override
        public void write(int b) throws IOException {
            out.write(b);
            transferred++;
            listener.transferred(transferred);
        }
    }
}
