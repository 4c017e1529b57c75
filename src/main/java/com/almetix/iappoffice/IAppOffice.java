/*
 * Links an app to the office app. The constructor stores the application context in a static
 * field, init binds to the office app's automation service, and the static methods act through
 * that binding on whichever document is active. appOpen reads the setters' options only when it
 * builds its intent, so they must be set before it. The static state is shared by every instance
 * and every static action, and those actions do nothing while no service is bound or no document
 * is open.
 */
package com.almetix.iappoffice;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;
import android.view.WindowManager;
import android.widget.Toast;

import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.ViewType;
import cn.norvavio.moffice.demo.client.MOfficeClientService;
import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.WrapType;

import com.almetix.iappoffice.isignature.CertInfoDialog;
import com.almetix.iappoffice.isignature.ISignature;
import com.almetix.iappoffice.isignature.SealInfo;
import com.longmai.mtoken.k5.sof.SOF_K5AppLib;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The app's side of the office app (WPS): opens a document there with the options set here, keeps
 * the office app's automation service bound from init to unInit, and runs the plugin menu's actions
 * (handwriting, seals, iSignature, revisions, save, close) on its active document.
 */
public class IAppOffice implements constant {
	private static final String TAG = "IAppOffice";
	/** The office app's package (OfficePlugin.isWpsRunning looks for its processes). */
	public static final String WPS_PACKAGE = "com.kingsoft.moffice_pro";
	/**
	 * The getters return these live lists, so entries a caller adds stay for the life of the
	 * process.
	 */
	private static final ArrayList<ActionType> menuHiddenList = new ArrayList<ActionType>();
	private static final ArrayList<ViewType> viewHiddenList = new ArrayList<ViewType>();
	/**
	 * Set by the connection callbacks: it stays null until the service connects after init, and
	 * returns to null on disconnect.
	 */
	private static OfficeService officeService;
	/**
	 * Written by each constructor; verifySignature reads it, so an instance must have been created
	 * first.
	 */
	private static Context context;
	/**
	 * Static so that saveDocumentAs can derive a default target from it; across instances, the
	 * last setter call wins.
	 */
	private static String fileName;
	private final Activity activity;
	private String copyRight;
	private String userName = "";
	private String fileType;
	private boolean reviseMode;
	private boolean clearTrace;
	private boolean readOnly;
	private boolean useMethod2;

	/**
	 * Binding is asynchronous, so calls made right after init still see a null service and are
	 * skipped.
	 */
	private final ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder binder) {
			officeService = OfficeService.asInterface(binder);
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {
			officeService = null;
		}
	};

	/**
	 * Lets the lambdas throw RemoteException, which onDocument catches in one place.
	 */
	private interface DocumentAction {
		void run(Document document) throws RemoteException;
	}

	public IAppOffice(Activity activity) {
		this.activity = activity;
		// The application context, not the activity, goes into the static field, so the field does
		// not keep the activity alive.
		context = activity.getApplicationContext();
	}

	public void setCopyRight(String copyRight) {
		this.copyRight = copyRight;
	}

	public void init() {
		// setPackage makes the intent explicit, which bindService requires on current Android;
		// BIND_AUTO_CREATE starts the service if it is not running.
		context.bindService(new Intent(OfficeService.ACTION).setPackage(WPS_PACKAGE), connection, Context.BIND_AUTO_CREATE);
	}

	public void unInit() {
		// Call this only after init: unbinding a connection that was never bound throws
		// IllegalArgumentException.
		context.unbindService(connection);
	}

	public void setIsReviseMode(boolean reviseMode) {
		this.reviseMode = reviseMode;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isWPSInstalled() {
		try {
			activity.getPackageManager().getPackageInfo(WPS_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public void setFileName(String fileName) {
		IAppOffice.fileName = fileName;
	}

	public void setFileType(String fileType) {
		this.fileType = fileType;
	}

	public void setIsClearTrace(boolean clearTrace) {
		this.clearTrace = clearTrace;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public void setUseMethod2(boolean useMethod2) {
		this.useMethod2 = useMethod2;
	}

	/** Starts the office app on the file, in a new task when asked. */
	public void appOpen(boolean newTask) {
		// fileName must be set first, because new File(null) throws NullPointerException.
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.fromFile(new File(fileName)));
		intent.setPackage(WPS_PACKAGE);
		// The extras carry this instance's options as they stand now; later setter calls do not
		// reach a document that is already open.
		intent.putExtra("OpenMode", readOnly ? "ReadOnly" : "Normal");
		intent.putExtra("UserName", userName);
		intent.putExtra("ClearTrace", clearTrace);
		intent.putExtra("EnterReviseMode", reviseMode);
		intent.putExtra("SerialNumber", copyRight);
		if (newTask) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		activity.startActivity(intent);
	}

	public static OfficeService getOfficeService() {
		return officeService;
	}

	public static ArrayList<ActionType> getMenuHiddenList() {
		return menuHiddenList;
	}

	public static ArrayList<ViewType> getViewHiddenList() {
		return viewHiddenList;
	}

	/** Runs action on the office app's active document, if one is open. */
	private static void onDocument(DocumentAction action) {
		try {
			// A null service or no active document skips the action silently. A RemoteException is
			// only logged, so callers learn nothing of the failure.
			Document document = officeService == null ? null : officeService.getActiveDocument();
			if (document != null) {
				action.run(document);
			}
		} catch (RemoteException e) {
			Log.e(TAG, "office app", e);
		}
	}

	private static void show(AlertDialog dialog) {
		// The system-alert window type lets the dialog show over the office app, which needs the
		// app's overlay permission.
		dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialog.show();
	}

	private static void toast(Context context, boolean done, int doneText, int failedText) {
		Toast.makeText(context, done ? doneText : failedText, Toast.LENGTH_LONG).show();
	}

	public static void closeDocument() {
		onDocument(document -> document.close());
	}

	/** Turns on the office app's pen; what it draws stays in the document as ink. */
	public static void showHandwrite(MOfficeClientService service) {
		onDocument(document -> document.setInkMode(true));
	}

	public static void clearAllHandwrite() {
		onDocument(document -> document.clearInk());
	}

	/** Lists the seal pictures (.png, .gif) on the external storage; the one picked is stamped into the document. */
	public static void showSignature(final Context context) {
		final File[] seals = listFiles(new FileFilter() {
			@Override
			public boolean accept(File file) {
				String name = file.getName().toLowerCase(Locale.ROOT);
				return name.endsWith(".png") || name.endsWith(".gif");
			}
		});
		// names follows the order of seals, so the picked index which points at the matching file.
		String[] names = new String[seals.length];
		for (int i = 0; i < seals.length; i++) {
			names[i] = seals[i].getName();
		}
		show(new AlertDialog.Builder(context).setTitle(R.string.office_seal_title).setItems(names, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, final int which) {
				// The document is looked up at click time, so a document opened after the list
				// appeared still receives the picture.
				onDocument(document -> document.getShapes().addPicture(seals[which].getPath(), false, false, 350, 550, 160, 160, 0, WrapType.TopOfText));
			}
		}).create());
	}

	private static File[] listFiles(FileFilter filter) {
		File[] files = Environment.getExternalStorageDirectory().listFiles(filter);
		// listFiles returns null when the storage cannot be read; the empty array then gives an
		// empty list dialog instead of a crash.
		return files == null ? new File[0] : files;
	}

	/** Asks for a certificate (a .pfx file or a key's container) and inserts an iSignature made with it. */
	public static void insertISignature(final Context context) {
		final Document document;
		try {
			// The document is fetched up front so that no dialog appears without one; the same
			// instance is used later, when a certificate is picked.
			document = officeService == null ? null : officeService.getActiveDocument();
		} catch (RemoteException e) {
			Log.e(TAG, "office app", e);
			return;
		}
		if (document == null) {
			return;
		}
		String[] sources = {context.getString(R.string.office_cert_file), context.getString(R.string.office_cert_key)};
		show(new AlertDialog.Builder(context).setItems(sources, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				CertInfoDialog certs = new CertInfoDialog(context);
				// The listener is set before the list is requested, so the first pick already
				// reaches it; both paths toast success or failure.
				certs.setOnItemClickListener(new CertInfoDialog.CertItemClickInterface() {
					@Override
					public void onItemClick(String certPath, String pwd) {
						toast(context, new ISignature(document).doInsertISignatureByFile(new SealInfo(), certPath, pwd),
								R.string.office_signed, R.string.office_sign_failed);
					}

					@Override
					public void onItemClick(SOF_K5AppLib sofK5AppLib, String containerName) {
						toast(context, new ISignature(document).doInsertISignatureByKey(new SealInfo(), sofK5AppLib, containerName),
								R.string.office_signed, R.string.office_sign_failed);
					}
				});
				// which follows the order of sources: 0 lists certificate files, and 1 lists the
				// key's containers.
				if (which == 0) {
					certs.getFileCertList();
				} else {
					certs.getKeyCertList();
				}
			}
		}).create());
	}

	public static void verifySignature() {
		// Uses the static context, not the caller's, for both the verification and the toast.
		onDocument(document -> toast(context, new ISignature(document).doSignatureVerify(context),
				R.string.sealVerifySuccess, R.string.sealVerifyFailed));
	}

	public static void acceptAllRevision() {
		onDocument(document -> document.acceptAllRevisions());
	}

	public static void denyAllRevision() {
		onDocument(document -> document.denyAllRevisions());
	}

	public static void enterReviseMode() {
		onDocument(document -> document.setTrackRevisions(true));
	}

	public static void exitReviseMode() {
		onDocument(document -> document.setTrackRevisions(false));
	}

	/** Saves a copy in format (PDF, DOC); with no path, beside the file under the format's extension. */
	public static void saveDocumentAs(String path, String format, String password, String option) {
		// With an empty path, only the last extension is replaced: /sdcard/report.docx with PDF
		// gives /sdcard/report.pdf. /sdcard/a.b/notes gives /sdcard/a.b/notes.pdf, because the
		// pattern cannot cross a slash. path must not be null.
		final String target = path.isEmpty()
				? fileName.replaceFirst("\\.[^./]*$", "") + "." + format.toLowerCase(Locale.ROOT) : path;
		onDocument(document -> document.saveAs(target));
	}

	public static void saveAndExit(final boolean save) {
		onDocument(document -> {
			if (save) {
				// Saving comes before closing, and close runs whether or not the document was
				// saved.
				document.save();
			}
			document.close();
		});
	}
}
