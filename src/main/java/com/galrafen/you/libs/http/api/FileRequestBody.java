/*
 * Streams a file as an octet-stream request body. It reads the file in chunks of up to 8 KiB and
 * reports to an optional listener after each chunk is written. The byte count passed to the
 * listener is cumulative within one writeTo call.
 */
package com.galrafen.you.libs.http.api;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * 文件请求体，写出时回调上传进度
 */
public class FileRequestBody extends RequestBody {

    public interface ProgressListener {
        /**
         * @param andIncrement 本文件已写出的字节数
         * @param current      本次写出的字节数
         * @param tag          文件标记
         */
        void onProgress(long andIncrement, long current, String tag);
    }

    /**
     * This is the upper bound for one read. The listener fires once per read, so it also sets how
     * often progress is reported.
     */
    private static final int SEGMENT_SIZE = 8 * 1024;

    private final File file;
    private final ProgressListener listener;
    private final String tag;

    public FileRequestBody(File file, ProgressListener listener, String tag) {
        this.file = file;
        this.listener = listener;
        this.tag = tag;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("application/octet-stream");
    }

    @Override
    public long contentLength() {
        return file.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The count starts again on every write, so a retried request reports from 0.
        long written = 0;
        Buffer buffer = new Buffer();
        try (Source source = Okio.source(file)) {
            long read;
            // read returns -1 at end of file. sink.write moves exactly the bytes just read, so the
            // buffer is empty again at the start of each round. A 20 KiB file read in full 8 KiB
            // chunks reports 8192, 16384, then 20480.
            while ((read = source.read(buffer, SEGMENT_SIZE)) != -1) {
                sink.write(buffer, read);
                written += read;
                if (listener != null) {
                    // The listener is called on whichever thread runs writeTo; this class does not
                    // switch to the main thread.
                    listener.onProgress(written, read, tag);
                }
            }
        }
    }

}
