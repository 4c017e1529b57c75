/* Stand-in (OkGo, see cn.veltanix.okgo.OkGo): request headers. */
package cn.veltanix.okgo.model;

import java.util.LinkedHashMap;

public class HttpHeaders extends LinkedHashMap<String, String> {
}
