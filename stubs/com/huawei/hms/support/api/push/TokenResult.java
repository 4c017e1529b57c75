/* Stand-in for Huawei Mobile Services (HMS): the service is not on this machine, so it reports itself missing. */
package com.huawei.hms.support.api.push;

public class TokenResult {
    private final String status;

    public TokenResult(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
