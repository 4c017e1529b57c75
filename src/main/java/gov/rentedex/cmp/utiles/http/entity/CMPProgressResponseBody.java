/*
 * Wraps an OkHttp ResponseBody so that reading it reports progress. Type and length come from the
 * wrapped body. source wraps the body's source in a forwarding source that adds each chunk to a
 * running total and calls the listener after every read.
 */
package gov.rentedex.cmp.utiles.http.entity;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

/**
 * A response body that reports to a CMPProgressListener how many bytes have been read as it is
 * read, and when the end is reached.
 */
public class CMPProgressResponseBody extends ResponseBody {
    private final ResponseBody responseBody;
    private final CMPProgressListener progressListener;
    private BufferedSource bufferedSource;

    public CMPProgressResponseBody(ResponseBody responseBody, CMPProgressListener progressListener) {
        this.responseBody = responseBody;
        this.progressListener = progressListener;
    }

    @Override
    public MediaType contentType() {
        return responseBody.contentType();
    }

    @Override
    public long contentLength() {
        return responseBody.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and reused, so the total keeps counting across calls to source; a new wrapper
        // would start again at zero.
        if (bufferedSource == null) {
            bufferedSource = Okio.buffer(new ForwardingSource(responseBody.source()) {
                private long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // A read answers -1 at the end; that adds nothing and sends done as true. For
                    // a 10000-byte body this might report 4096, then 8192, then 10000, then 10000
                    // with done; contentLength is -1 when unknown.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    progressListener.update(totalBytesRead, contentLength(), bytesRead == -1);
                    return bytesRead;
                }
            });
        }
        return bufferedSource;
    }
}
