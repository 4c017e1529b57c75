/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): a POST with a request body. */
package cn.veltanix.okgo.request;

import okhttp3.Request;
import okhttp3.RequestBody;

public class PostRequest extends BaseRequest<PostRequest> {
    private RequestBody body;

    public PostRequest(String url) {
        super(url);
    }

    public PostRequest requestBody(RequestBody body) {
        this.body = body;
        return this;
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.post(body);
    }
}
