/*
 * Exercises OfficePlugin and the app's office integration against an OfficeService object. The
 * test registers that object as the bound service of the package IAppOffice.WPS_PACKAGE names,
 * then drives it directly as the office app would. Pages open a downloaded document through the
 * plugin, which starts the office app with extras drawn from extData and caches the download;
 * without the package the page gets an alert. Other tests open a local file through IAppOffice,
 * then use the service's menu actions for plain or encrypted saving, revisions, ink, save-as PDF,
 * and signing with a certificate from a .pfx file.
 */
package gov.rentedex.cmp.plugins.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;
import cn.norvavio.moffice.client.ActionType;
import cn.norvavio.moffice.client.OfficeEventListener;
import cn.norvavio.moffice.demo.client.MOfficeClientService;
import cn.norvavio.moffice.service.OfficeService;
import cn.norvavio.moffice.service.doc.Document;
import cn.norvavio.moffice.service.doc.Shape;
import com.almetix.iappoffice.IAppOffice;
import gov.rentedex.cmp.R;
import gov.rentedex.cmp.testing.PageBridge;
import gov.rentedex.cmp.testing.TestRealm;
import java.io.File;
import java.io.FileOutputStream;
import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.util.Date;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Word and Excel documents open in the office app (its stand-in here), which saves, closes and signs them through the app. */
@RunWith(RobolectricTestRunner.class)
public class OfficePluginTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * One service object per test instance, shared by installOffice, openInOffice and the
     * assertions, so what the plugin bound to is what the test inspects.
     */
    private final OfficeService office = new OfficeService();

    /**
     * Makes the package appear installed and routes a bindService intent with OfficeService.ACTION
     * and that package to the office field.
     */
    private void installOffice() {
        PackageInfo wps = new PackageInfo();
        wps.packageName = IAppOffice.WPS_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(wps);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(new Intent(OfficeService.ACTION).setPackage(IAppOffice.WPS_PACKAGE),
                new ComponentName(IAppOffice.WPS_PACKAGE, "OfficeService"), office);
    }

    /** The app's client service as the office app gets it when it binds. */
    private OfficeEventListener client() {
        // Robolectric creates and starts the client service, and its binder is wrapped as the
        // listener interface the office service calls back on.
        return OfficeEventListener.Stub.asInterface(Robolectric.setupService(MOfficeClientService.class).onBind(new Intent()));
    }

    /** The office app bound from an activity, with a document opened in it. */
    private Document openInOffice(File file) throws Exception {
        // Installs the package, points IAppOffice at the file on a fresh activity, and idles the
        // main looper so what init queued runs before the service opens the file with a VIEW
        // intent.
        installOffice();
        IAppOffice iAppOffice = new IAppOffice(Robolectric.buildActivity(Activity.class).setup().get());
        iAppOffice.setFileName(file.getPath());
        iAppOffice.init();
        shadowOf(Looper.getMainLooper()).idle();
        return office.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)), client());
    }

    private File write(String name, String text) throws Exception {
        File file = new File(app.getFilesDir(), name);
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return file;
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void aDownloadedDocumentOpensInTheOfficeAppReadOnlyAndClosesFromThePage() throws Exception {
        TestRealm.emptyDefaultRealm();
        installOffice();
        MockWebServer server = new MockWebServer();
        server.enqueue(new MockResponse().setBody("Minutes of the board"));
        server.start();
        PageBridge page = PageBridge.inWebViewHost();
        JSONObject extData = new JSONObject().put("fileId", "41").put("lastModified", 1700000000000L)
                .put("readonly", true).put("isClearTrace", true).put("userName", "Li Wei");
        page.exec("OfficePlugin", "openDocument", new JSONObject().put("filename", "minutes").put("fileType", ".docx")
                .put("path", server.url("/doc/41").toString()).put("copyRight", "").put("extData", extData));
        String opened = page.awaitResult(5000);
        // Other activities may have started first, so started intents are skipped until one
        // targets the office package.
        Intent launch = shadowOf(app).getNextStartedActivity();
        while (launch != null && !IAppOffice.WPS_PACKAGE.equals(launch.getPackage())) {
            launch = shadowOf(app).getNextStartedActivity();
        }
        // readonly true in extData becomes OpenMode ReadOnly, and userName becomes the UserName
        // extra.
        assertEquals("ReadOnly", launch.getStringExtra("OpenMode"));
        assertEquals("Li Wei", launch.getStringExtra("UserName"));
        assertTrue(launch.getBooleanExtra("EnterReviseMode", false));
        // The download is stored under filename plus fileType, here minutes.docx, and the page's
        // answer carries that local path.
        assertTrue(opened, opened.contains(launch.getData().getPath()) && launch.getData().getPath().endsWith("minutes.docx"));

        Document document = office.open(launch, client());
        assertEquals("Minutes of the board", document.getContent().getText());
        // Saving a document opened read-only is refused.
        assertFalse(document.save());
        // closeDocument answers with the same path and leaves the service with no active document.
        String closed = page.exec("OfficePlugin", "closeDocument", new JSONObject().put("fileType", ".docx").put("copyRight", ""));
        assertTrue(closed, closed.contains(launch.getData().getPath()));
        assertNull(office.getActiveDocument());

        // Opening the same document again answers with the cached path; the server saw only one
        // request, and the new launch carries ClearTrace true.
        String cached = page.exec("OfficePlugin", "openDocument", new JSONObject().put("filename", "minutes").put("fileType", ".docx")
                .put("path", server.url("/doc/41").toString()).put("copyRight", "").put("extData", extData));
        // The earlier loop consumed the first launch, so the next started intent is this second
        // one.
        Intent again = shadowOf(app).getNextStartedActivity();
        assertTrue(cached, cached.contains(launch.getData().getPath()) && again.getBooleanExtra("ClearTrace", false));
        assertEquals(1, server.getRequestCount());
        server.shutdown();
    }

    @Test
    public void withoutTheOfficeAppThePageIsOfferedItsDownload() throws Exception {
        TestRealm.emptyDefaultRealm();
        PageBridge page = PageBridge.inWebViewHost();
        page.exec("OfficePlugin", "openDocument", new JSONObject().put("filename", "sheet").put("fileType", ".xlsx")
                .put("path", "http://localhost/none").put("extData", new JSONObject().put("fileId", "9")));
        // With no office package installed, the plugin shows an alert asking for the office app to
        // be downloaded instead of starting it.
        assertEquals("请下载相应office应用", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void theOfficeAppsMenuSavesPlainOrEncryptedAndRunsRevisionsPenAndSaveAs() throws Exception {
        File file = write("report.docx", "v1");
        Document document = openInOffice(file);
        document.getContent().setText("v2");
        // saveAndExit writes the edited text back to the same file and closes the document without
        // leaving a dialog.
        office.menu("saveAndExit");
        assertEquals("v2", read(file));
        assertNull(office.getActiveDocument());
        assertNull(office.getShownDialog());

        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EncrptFile", true).commit();
        // With EncrptFile on, the file written in plain text does not open, and open returns null.
        assertNull(office.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)), client()));
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EncrptFile", false).commit();
        document = office.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)), client());
        // The setting is switched on only after opening, so the next save writes the file
        // encrypted and the plain v3 no longer appears in it.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("EncrptFile", true).commit();
        document.getContent().setText("v3");
        office.menu("saveAndExit");
        assertFalse(read(file).contains("v3"));
        // Reopening with the setting still on decrypts, giving v3 back.
        document = office.open(new Intent(Intent.ACTION_VIEW, Uri.fromFile(file)), client());
        assertEquals("v3", document.getContent().getText());

        office.menu("enterReviseMode");
        document.getContent().setText("v3 with a change");
        // denyAllRevision drops the tracked change, restoring v3, and turns revision tracking off.
        office.menu("denyAllRevision");
        assertEquals("v3", document.getContent().getText());
        assertFalse(document.isTrackRevisions());
        office.menu("insertHandwrite");
        // Each ink added in handwrite mode counts as one shape; clearAllHandwrite takes the count
        // from 1 to 0.
        document.addInk();
        assertEquals(1, document.getShapes().getCount());
        office.menu("clearAllHandwrite");
        assertEquals(0, document.getShapes().getCount());

        // getMenuHiddenList is reached statically, so it is cleared right after use to keep the
        // hidden save from carrying into later calls.
        IAppOffice.getMenuHiddenList().add(ActionType.AT_SAVE);
        assertFalse(document.save());
        IAppOffice.getMenuHiddenList().clear();
        // An action the user turned off in the settings is refused with no hidden-menu list too.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean(ActionType.AT_SAVE.toString(), false).commit();
        assertFalse(document.save());
        // Removing the key, rather than setting it true, puts the setting back to unset.
        PreferenceManager.getDefaultSharedPreferences(app).edit().remove(ActionType.AT_SAVE.toString()).commit();
        // saveAsPDF writes report.pdf next to report.docx in the files directory.
        office.menu("saveAsPDF");
        assertTrue(new File(app.getFilesDir(), "report.pdf").exists());
    }

    @Test
    public void anISignatureFromAPfxAfterAWrongPasswordVerifiesUntilTheDocumentChangesAndTheKeyPathFindsNoKey() throws Exception {
        // Builds a self-signed RSA 2048 certificate, with the same name as issuer and subject,
        // valid from now for one day (86400000 ms) and signed with SHA256withRSA.
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=Seal of the office");
        Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                new Date(), new Date(System.currentTimeMillis() + 86400000L), name, pair.getPublic())
                .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        // load(null, null) creates an empty PKCS12 store; the key goes under alias seal, and the
        // store is saved as seal.pfx in the external storage root, both protected by the same
        // password.
        KeyStore pfx = KeyStore.getInstance("PKCS12");
        pfx.load(null, null);
        pfx.setKeyEntry("seal", pair.getPrivate(), "secret".toCharArray(), new Certificate[] {cert});
        try (FileOutputStream out = new FileOutputStream(new File(Environment.getExternalStorageDirectory(), "seal.pfx"))) {
            pfx.store(out, "secret".toCharArray());
        }
        Document document = openInOffice(write("contract.docx", "The parties agree."));

        // A wrong password first: nothing is left behind, and the right one then signs.
        for (String password : new String[] {"wrong", "secret"}) {
            office.menu("insertISignature");
            // Item 0 of the dialog insertISignature shows leads to the certificate dialog with a
            // password field.
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
            AlertDialog certs = ShadowAlertDialog.getLatestAlertDialog();
            ((EditText) certs.findViewById(R.id.input_pwd)).setText(password);
            certs.findViewById(R.id.ok).performClick();
        }
        // The last toast is the success one, while the failed toast from the wrong password was
        // also shown.
        assertEquals(app.getString(R.string.office_signed), ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowToast.showedToast(app.getString(R.string.office_sign_failed)));
        office.menu("verifyISignature");
        assertEquals(app.getString(R.string.sealVerifySuccess), ShadowToast.getTextOfLatestToast());

        // Changing the text after signing makes verification fail.
        document.getContent().setText("The parties agree to pay twice.");
        office.menu("verifyISignature");
        assertEquals(app.getString(R.string.sealVerifyFailed), ShadowToast.getTextOfLatestToast());
        // On failure, the picture ending testError.png in item 4 of shape 1's group is made
        // visible.
        Shape errorPicture = document.getShapes().item(1).getGroupItems().item(4);
        assertTrue(errorPicture.isVisible() && errorPicture.getPicture().endsWith("testError.png"));

        office.menu("insertISignature");
        // Item 1 takes the other key path; after ok_input, tv_alert is polled up to 100 times at
        // 20 ms, idling the main looper each time, until it holds the not-found text.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.ok_input).performClick();
        TextView alert = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.tv_alert);
        for (int i = 0; i < 100 && !alert.getText().toString().contains("没有找到"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The alert must have left the loading text and ended on the not-found message.
        assertNotEquals("获取证书列表中...", alert.getText().toString());
        assertEquals("没有找到相关蓝牙设备！", alert.getText().toString());
    }
}
