/* Stand-in for the iFlytek speech SDK (com.iflytek.cloud): recognition needs iFlytek's cloud, which is not reachable here, so listening reports a network error. */
package com.iflytek.cloud;

public class ErrorCode {
    public static final int SUCCESS = 0;
    /** The speech service could not be reached. */
    public static final int ERROR_NETWORK_TIMEOUT = 20002;
}
