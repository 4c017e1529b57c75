/*
 * Holds one setting, rootPath, which stays null until setRootPath is called; it is a plain mutable
 * bean.
 */
package cn.veltanix.mobile.key.api.ui;

/** The key service's settings: the key server's address. */
public class ServiceConfig {
    private String rootPath;

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public String getRootPath() {
        return rootPath;
    }
}
