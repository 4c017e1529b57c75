/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): what a request reports to. */
package cn.veltanix.okgo.callback;

import cn.veltanix.okgo.request.BaseRequest;

import okhttp3.Call;
import okhttp3.Response;

/**
 * This stub has no cache or progress callbacks, unlike OkGo's AbsCallback.
 */
public abstract class AbsCallback<T> {
    /** Converts the response on the network thread. */
    public abstract T convertSuccess(Response response) throws Exception;

    public abstract void onSuccess(T t, Call call, Response response);

    public void onBefore(BaseRequest request) {
    }

    public void onError(Call call, Response response, Exception e) {
    }

    public void onAfter(T t, Exception e) {
    }
}
