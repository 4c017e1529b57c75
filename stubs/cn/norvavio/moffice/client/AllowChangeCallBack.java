/* Stand-in (office app, see OfficeEventListener): the callback a client may keep to signal permission changes. */
package cn.norvavio.moffice.client;

public interface AllowChangeCallBack {
}
