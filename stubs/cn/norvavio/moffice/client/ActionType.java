/* Stand-in (office app, see OfficeEventListener): the actions the office app asks the client to allow. */
package cn.norvavio.moffice.client;

public enum ActionType {
    AT_CURSOR_MODEL, AT_EDIT_REVISION, AT_SAVE
}
