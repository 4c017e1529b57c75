/*
 * Stand-in for the office app (WPS, a host program, not rebuilt) as a client sees it: the binder of
 * its automation service, which a client binds with ACTION in the office app's package. Started for a
 * document, it reads the file through the client's OfficeEventListener and keeps its text and the
 * shapes added to it (doc.Document); it saves and closes through the listener and runs its plugin
 * menu items through listener.invoke, as the office app does. Documents are read as UTF-8 text.
 */
package cn.norvavio.moffice.service;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.RemoteException;

import cn.norvavio.moffice.client.DialogItem;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.client.OfficeOutputStream;
import cn.norvavio.moffice.service.doc.Document;

import java.nio.charset.StandardCharsets;

public class OfficeService extends Binder {
    public static final String ACTION = "cn.norvavio.moffice.service.OfficeService";
    private Document document;
    private OfficeEventListener listener;
    private DialogItem shownDialog;

    public static OfficeService asInterface(IBinder binder) {
        // Only a binder made in this process passes this cast; the AIDL-generated asInterface of a
        // bound service would wrap a binder from another process in a proxy instead.
        return (OfficeService) binder;
    }

    /** The office app started with a client's view intent: opens its file through the client. */
    public Document open(Intent intent, OfficeEventListener listener) throws RemoteException {
        OfficeOutputStream out = new OfficeOutputStream();
        String path = intent.getData().getPath();
        if (listener.onOpenFile(path, out) != 0) {
            return null;
        }
        this.listener = listener;
        document = new Document(this, listener, path, new String(out.toByteArray(), StandardCharsets.UTF_8),
                "ReadOnly".equals(intent.getStringExtra("OpenMode")), intent.getStringExtra("UserName"),
                intent.getBooleanExtra("EnterReviseMode", false));
        return document;
    }

    public Document getActiveDocument() throws RemoteException {
        return document;
    }

    public void closed(Document closed) {
        if (document == closed) {
            document = null;
        }
    }

    /** The user picks a plugin menu item: the office app shows its plugin dialog and calls the client. */
    public int menu(String id) throws RemoteException {
        shownDialog = DialogItem.DI_PLUGIN;
        return listener.invoke(id, "");
    }

    public void dismissWriterDialog(DialogItem item) {
        if (shownDialog == item) {
            shownDialog = null;
        }
    }

    public DialogItem getShownDialog() {
        return shownDialog;
    }
}
