/*
 * HTTP callback that shows a loading dialog around each request and turns the response body into a
 * ResponseInfo. onBefore creates and shows a fresh dialog, convertSuccess parses the JSON
 * envelope, and onAfter dismisses the dialog. onSuccess is empty here, so subclasses override it
 * to handle the result.
 */
package cn.veltanix.mobile.key.sdk.httpUtils;

import android.app.Activity;

import cn.veltanix.mobile.key.sdk.util.DeviceInfoEncoder;
import cn.veltanix.mobile.key.sdk.dialog.LoadingDialog;
import cn.veltanix.mobile.key.sdk.entity.ApiConstants;
import cn.veltanix.okgo.callback.AbsCallback;
import cn.veltanix.okgo.request.BaseRequest;
import okhttp3.Call;
import okhttp3.Response;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * ResponseDialogCallback (带loading)
 */

public abstract class ResponseDialogCallback<T> extends AbsCallback<T> {
    private LoadingDialog progressView;
    private Activity mActivity;
    private String tag;

    public ResponseDialogCallback(Activity activity) {
        mActivity = activity;
    }

    @Override
    public T convertSuccess(Response response) {
        ResponseInfo responseInfo = new ResponseInfo();
        try {
            // Failures of any kind are printed and swallowed, so a ResponseInfo is still returned,
            // possibly with only errorCode set or with nothing set at all.
            String json = response.body().string();
            if (json != null && !"".equals(json) && !"null".equals(json)) {
                JSONObject jsonObject = new JSONObject(json);
                int code = jsonObject.getInt("code");
                responseInfo.errorCode = code;
                if (code == ApiConstants.CODE_SUCCESS) {
                    // Only the success code leads to data parsing; any other code returns with
                    // just errorCode set.
                    String dataJson = jsonObject.getString("data");
                    if (dataJson != null && !"".equals(dataJson)) {
                        // Reads the type argument from the runtime class's direct superclass, so
                        // this works only for a class declared directly as, for example, new
                        // ResponseDialogCallback<ResponseInfo<Foo>>(activity){}. Otherwise a cast
                        // throws and the catch leaves data unset.
                        ParameterizedType superclass = (ParameterizedType) getClass().getGenericSuperclass();
                        ParameterizedType responseInfoType = (ParameterizedType) superclass.getActualTypeArguments()[0];
                        //得到当前第一个类型参数,获得的可以是Class也可以是 ParameterizedType ParameterizedType则需要再次调
                        //反射得到实际类型参数,但是参数已经知道了就是ResponseInfo所以就不在反
                        if (responseInfoType.getRawType() == ResponseInfo.class) {
                            //得到实际类型参数,现在需要知道ResponseInfo用的是T还是Class什么的
                            Type dataType = responseInfoType.getActualTypeArguments()[0];
                            responseInfo.errorCode = code;
                            responseInfo.setData(DeviceInfoEncoder.fromJson(dataJson, dataType));
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return (T) responseInfo;
    }

    @Override
    public void onAfter(T t, Exception e) {
        super.onAfter(t, e);

        if (progressView != null && progressView.isShowing()) {
            progressView.dismiss();
        }
    }

    @Override
    public void onBefore(BaseRequest request) {
        super.onBefore(request);
        tag = (String) request.getTag();
        // A new dialog is built for every request, replacing the reference to any previous one.
        progressView = new LoadingDialog(mActivity, null);
        if (null != progressView && !progressView.isShowing()) {
            progressView.show();
        }
    }

    @Override
    public void onSuccess(T response, Call call, Response response2) {
    }
}
