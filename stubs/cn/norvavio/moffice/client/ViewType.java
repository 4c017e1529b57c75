/* Stand-in (office app, see OfficeEventListener): the views the client may forbid or hide. */
package cn.norvavio.moffice.client;

public enum ViewType {
    VT_MENU_PLUGIN
}
