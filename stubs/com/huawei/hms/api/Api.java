/* Stand-in for Huawei Mobile Services (HMS): the service is not on this machine, so it reports itself missing. */
package com.huawei.hms.api;

public class Api<O> {
    private final String name;

    public Api(String name) {
        this.name = name;
    }
}
