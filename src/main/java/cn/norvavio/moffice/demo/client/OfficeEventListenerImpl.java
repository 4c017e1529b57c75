/*
 * Answers the office engine's callbacks through an AIDL-style Stub. File opens and saves go to
 * plain or encrypting stream copies, chosen by the "EncrptFile" preference. Permission and view
 * queries are decided from IAppOffice's hidden lists, per-action preferences and a path prefix.
 * Plugin actions are dispatched by name to IAppOffice calls. Each callback builds a fresh
 * SettingPreference from the owning service's application context, so a preference change applies
 * from the next callback on.
 */
package cn.norvavio.moffice.demo.client;

import android.os.RemoteException;
import android.util.Log;

import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.AllowChangeCallBack;
import cn.norvavio.moffice.client.DialogItem;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeInputStream;
import cn.norvavio.moffice.client.OfficeOutputStream;
import cn.norvavio.moffice.client.ViewType;
import cn.norvavio.moffice.demo.util.EncryptClass;
import cn.norvavio.moffice.demo.util.SettingPreference;

import com.almetix.iappoffice.IAppOffice;

import java.util.ArrayList;

public class OfficeEventListenerImpl extends OfficeEventListener.Stub{
    /**
     * Supplies the application context for preferences, the office service used by invoke, and the
     * argument passed to handwriting.
     */
    protected MOfficeClientService service = null;
    /**
     * Checked only by onOpenFile; nothing shown ever sets it to false.
     */
    private boolean mIsValidPackage = true;
    public OfficeEventListenerImpl(MOfficeClientService service) {
        this.service = service;
    }

    @Override
    public int onOpenFile(String filePath, OfficeOutputStream cos)
            throws RemoteException {
        Log.d("OfficeEventListener", "onOpenFile");
        // Stays -1 when the validity flag is false, so the open is refused without reading the
        // file.
        int result = -1;
        if (!mIsValidPackage)
            return result;

        // The same preference key decides both open and save.
        SettingPreference pref = new SettingPreference(service.getApplicationContext());
        boolean isEncrypt = pref.getSettingParam("EncrptFile", false);
        if (isEncrypt){
            result = EncryptClass.encryptOpenFile(filePath, cos);
        }else{
            result = EncryptClass.normalOpenFile(filePath, cos);
        }
        return result;
    }

    @Override
    public int onSaveFile(OfficeInputStream cis, String filePath)
            throws RemoteException {
        Log.d("OfficeEventListener", "onSaveFile");

        // The helper's return value is passed back to the engine unchanged.
        int result = -1;
        SettingPreference pref = new SettingPreference(service.getApplicationContext());
        boolean isEncrypt = pref.getSettingParam("EncrptFile", false);
        if (isEncrypt){
            result = EncryptClass.encryptSaveFile(cis, filePath);
        }else{
            result = EncryptClass.normalSaveFile(cis, filePath);
        }
        return result;
    }

    @Override
    public int onCloseFile() throws RemoteException {
        Log.d("OfficeEventListener", "onCloseFile");
        // Nothing is released here; it always reports 0.
        return 0;
    }

    @Override
    public boolean isValidPackage(String verifyFilePath, String packageName)
    throws RemoteException {
        return true;
    }

    @Override
    public boolean isActionAllowed(String docUserName, ActionType actionType)
            throws RemoteException {
        Log.d("OfficeEventListener", "isActionAllowed:"+actionType.toString());

        boolean isAllow = true;

        SettingPreference pref = new SettingPreference(service.getApplicationContext());
        ArrayList<ActionType> menuHiddenList = IAppOffice.getMenuHiddenList();
        // An action in the hidden-menu list is refused, and the cursor mode is asked only with one
        if(menuHiddenList.size()!=0){
            for(ActionType at : menuHiddenList){
                if(actionType.equals(at)){
                    return false;
                }
            }
            if(actionType.equals(ActionType.AT_CURSOR_MODEL)
                    && pref.getSettingParam(actionType.toString(), true) )
            {
                return isCursorMode(docUserName, actionType);
            }
        }
        // The settings are consulted for every action
        if(actionType.equals(ActionType.AT_EDIT_REVISION))
        {
            return isRevisionMode(docUserName, actionType, pref);
        }

        boolean isFromSetting = pref.getSettingParam(actionType.toString(), true);
        String path =pref.getSettingParam("at_path", "/");
        // Default prefix "/" matches any absolute name. An empty docUserName also counts as
        // on-path. Example: at_path "/sdcard/docs" matches "/sdcard/docs/a.doc" but not
        // "/data/b.doc".
        boolean isOnPath = docUserName.startsWith(path) || docUserName.equals("");
        // An action is refused only when its preference is false and the document is on the path.
        // A false setting for a document outside the path is still allowed.
        if (!isFromSetting && isOnPath){
            isAllow = false;
        }
        return isAllow;
    }

    /**
     * Grants revision editing when the action's preference is true (the default) or the stored
     * "UserName" equals docUserName. For example, with the setting false and UserName "li", only a
     * document whose user is "li" may revise.
     */
    private boolean isRevisionMode(String docUserName, ActionType actionType, SettingPreference pref) {
        String settingUserName = pref.getSettingParam("UserName", "");
        boolean isFromSetting = pref.getSettingParam(actionType.toString(), true);
        boolean isSameOne = settingUserName.equals(docUserName);
        return isFromSetting || isSameOne;
    }

    /**
     * Always denies. The caller reaches it only when the hidden list is non-empty and the cursor
     * preference is true.
     */
    private boolean isCursorMode(String docUserName, ActionType actionType) throws RemoteException{
        return false;
    }

    @Override
    public boolean isViewForbidden(String docUserName, ViewType viewType)
            throws RemoteException {
        // Despite its name, true here means the view is forbidden.
        boolean isAllow = false;
        // Uses the same getter as isViewInVisible, so for a given viewType both answer alike.
        ArrayList<ViewType> viewForbiddenList = IAppOffice.getViewHiddenList();
        if(viewForbiddenList.size()!=0){
            for(ViewType at : viewForbiddenList){
                if(viewType.equals(at)){
                    isAllow = true;
                    break;
                }
            }
        }
        return isAllow;
    }

    @Override
    public boolean isViewInVisible(String docUserName, ViewType viewType)
            throws RemoteException {
        // False when the list is empty or lacks the view; true on the first match.
        boolean hidden = false ;
        ArrayList<ViewType> viewInviList = IAppOffice.getViewHiddenList();
        if(viewInviList.size()!=0){
            for(ViewType at : viewInviList){
                if(viewType.equals(at)){
                    hidden = true;
                    break;
                }
            }
        }
        return hidden;
    }

    @Override
    public void setAllowChangeCallBack(AllowChangeCallBack allowChangeCallBack)
            throws RemoteException {
    }

    @Override
    public String getMenuText(String menuId, String menuText)
            throws RemoteException {
        // Returning null leaves the engine to choose the label.
        return null;
    }

    @Override
    public void onMenuAtion(String menuId, String menuText)
            throws RemoteException {
    }

    @Override
    public int invoke(String className, String methodSetting)
            throws RemoteException {
        Log.d("OfficeEventListener", "invoke enter! actionID = "+className);
        // Closes the plugin dialog before any action runs, even for a name that matches no branch.
        service.getOfficeService().dismissWriterDialog(DialogItem.DI_PLUGIN);
        // Matching is exact and case-sensitive. An unknown name does nothing but still returns 0.
        if ("insertHandwrite".equals(className)){
            Log.d("OfficeEventListener", "invoke call showHandwrite");
            // Passes the service itself, while the signature calls below pass its application
            // context.
            IAppOffice.showHandwrite(service);
        }
        else if ("showSignature".equals(className)){
            IAppOffice.showSignature(service.getApplicationContext());
        }
        else if ("insertISignature".equals(className)){
            IAppOffice.insertISignature(service.getApplicationContext());
        }
        else if ("verifyISignature".equals(className)){
            IAppOffice.verifySignature();
        }
        else if ("acceptAllRevision".equals(className)){
            IAppOffice.acceptAllRevision();
            // Revise mode is left after accepting all changes, just as after rejecting them.
            IAppOffice.exitReviseMode();
        }
        else if ("denyAllRevision".equals(className)){
            IAppOffice.denyAllRevision();
            IAppOffice.exitReviseMode();
        }
        else if ("enterReviseMode".equals(className)){
            IAppOffice.enterReviseMode();
        }
        else if ("exitReviseMode".equals(className)){
            IAppOffice.exitReviseMode();
        }
        else if ("saveAsPDF".equals(className)){
            // Only the format argument differs from saveDocumentAs below; the other arguments are
            // empty strings.
            IAppOffice.saveDocumentAs("", "PDF", "", "");
        }
        else if ("saveDocumentAs".equals(className)){
            IAppOffice.saveDocumentAs("", "DOC", "", "");
        }
        else if ("saveAndExit".equals(className)){
            // Passes true to saveAndExit.
            IAppOffice.saveAndExit(true);
        }
        else if ("closeDocument".equals(className)){
            IAppOffice.closeDocument();
        }
        else if ("clearAllHandwrite".equals(className)){
            IAppOffice.clearAllHandwrite();
        }

        // Every dispatched action reports 0, whatever the IAppOffice call did.
        return 0;
    }

}
