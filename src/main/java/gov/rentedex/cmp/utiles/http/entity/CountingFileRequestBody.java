/*
 * Streams a file as an OkHttp request body in reads of up to 2048 bytes. After each chunk is
 * flushed, the cumulative byte count goes to an optional CMPProgressListener, which can stop the
 * upload early by returning false.
 */
package gov.rentedex.cmp.utiles.http.entity;

import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.internal.Util;

import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Description 这是带显示文件上传进度的请求体
 */

public class CountingFileRequestBody extends RequestBody {
    private static final int SEGMENT_SIZE = 2048;
    private final File file;
    private final CMPProgressListener listener;
    private final String contentType;
    private long contentLength;

    public CountingFileRequestBody(File file, String contentType, CMPProgressListener listener) {
        this.file = file;
        this.contentType = contentType;
        this.listener = listener;
        // The length is taken once here, and contentLength() keeps returning it even if the file
        // changes later.
        this.contentLength = file.length();
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType);
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            source = Okio.source(file);
            long total = 0;
            long read;

            // Each read moves up to 2048 bytes into the sink's buffer, and the flush pushes them
            // on before progress is reported. A 5000-byte file typically reports 2048, 4096 and
            // 5000, then a final done call with 5000.
            while ((read = source.read(sink.buffer(), SEGMENT_SIZE)) != -1) {
                total += read;
                sink.flush();
                if (this.listener != null) {
                    boolean isConti = this.listener.update(total, this.contentLength,
                            false);
                    // Stopping here skips the done report; the finally block still closes the
                    // file.
                    if (!isConti) {
                        return;
                    }
                }
            }
            if (this.listener != null) {
                this.listener.update(total, this.contentLength, true);
            }

        } finally {
            Util.closeQuietly(source);
        }
    }
}
