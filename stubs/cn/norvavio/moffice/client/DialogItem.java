/* Stand-in (office app, see OfficeEventListener): the office app's dialogs a client may dismiss. */
package cn.norvavio.moffice.client;

public enum DialogItem {
    DI_PLUGIN
}
