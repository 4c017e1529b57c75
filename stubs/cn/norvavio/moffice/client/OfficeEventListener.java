/*
 * Stand-in for the office app's (WPS, a host program, not rebuilt) client-event interface: the app
 * hands an implementation to the office app, which calls it on open, save, close and its plugin menu.
 * In-process only: Stub is the binder a client service returns, asInterface takes it back.
 */
package cn.norvavio.moffice.client;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface OfficeEventListener extends IInterface {
    int onOpenFile(String filePath, OfficeOutputStream cos) throws RemoteException;

    int onSaveFile(OfficeInputStream cis, String filePath) throws RemoteException;

    int onCloseFile() throws RemoteException;

    boolean isValidPackage(String verifyFilePath, String packageName) throws RemoteException;

    boolean isActionAllowed(String docUserName, ActionType actionType) throws RemoteException;

    boolean isViewForbidden(String docUserName, ViewType viewType) throws RemoteException;

    boolean isViewInVisible(String docUserName, ViewType viewType) throws RemoteException;

    void setAllowChangeCallBack(AllowChangeCallBack allowChangeCallBack) throws RemoteException;

    String getMenuText(String menuId, String menuText) throws RemoteException;

    void onMenuAtion(String menuId, String menuText) throws RemoteException;

    int invoke(String className, String methodSetting) throws RemoteException;

    abstract class Stub extends Binder implements OfficeEventListener {
        public static OfficeEventListener asInterface(IBinder binder) {
            // A binder from another process fails this cast, whereas an AIDL-generated asInterface
            // wraps such a binder in a proxy and gives null for a null binder.
            return (OfficeEventListener) binder;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
