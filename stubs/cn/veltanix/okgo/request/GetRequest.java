/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): a GET. */
package cn.veltanix.okgo.request;

import okhttp3.Request;

public class GetRequest extends BaseRequest<GetRequest> {
    public GetRequest(String url) {
        super(url);
    }

    @Override
    Request.Builder method(Request.Builder builder) {
        return builder.get();
    }
}
