/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here, so listening reports a network error. */
package com.iflytek.cloud;

public interface InitListener {
    void onInit(int code);
}
