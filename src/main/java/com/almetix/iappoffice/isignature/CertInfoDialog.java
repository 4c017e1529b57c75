/*
 * Lets the user pick a signing certificate from one of two sources: .pfx files in the root of
 * external storage, or containers on a connected device. getFileCertList goes straight to the
 * picker. getKeyCertList first asks for a user name and password, then shows a progress dialog,
 * and a worker thread connects to the device, logs in and reads the containers. The worker reports
 * each stage as a message code to mHandler, which updates the progress text on the UI thread and,
 * when the containers are ready, opens the same picker in device mode. The user's choice is passed
 * to the CertItemClickInterface, which must be set with setOnItemClickListener before the picker's
 * OK button is pressed.
 */
package com.almetix.iappoffice.isignature;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.almetix.iappoffice.R;
import com.longmai.mtoken.k5.sof.SOF_K5AppLib;
import com.longmai.mtoken.k5.sof.SOF_K5DeviceLib;

import java.io.File;
import java.io.FileFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CertInfoDialog {
    private Context context;
    private TextView tv_title;
    private TextView tv_alert;
    /**
     * One map per container, filled by the worker thread. Its keys are container_name,
     * container_type, is_sign, sign_length, is_exch and exch_length, and each value is display
     * text with a label. container_type is left out when the type code is not 0, 1 or 2.
     */
    public List<Map<String, String>> list = new ArrayList<Map<String, String>>();
    private AlertDialog input_dialog = null;
    private AlertDialog key_dialog;
    private SOF_K5AppLib sof_K5AppLib;
    /**
     * Container names from the device; in device mode these are the spinner entries, not the
     * entries of list.
     */
    List<String> containers = new ArrayList<String>();
    /**
     * Message codes sent from the worker thread to mHandler; their values only need to be distinct
     * within this class.
     */
    private final int LOADINGCERTLIST = 1;
    private final int LOADCERTFAILED = 2;
    private final int LOADINGCERTINFO = 3;
    private final int LOADCERTINFOFAILED = 4;
    private final int LOADCERTINFOFINISH = 5;
    private final int LOADKEYFAILED = 6;
    private final int CONNECTDEVICEFAILED = 7;
    private final int LOGINFAILED = 8;
    private AlertDialog alertDialog;
    private CertItemClickInterface certItemClickInterface;

    public CertInfoDialog(Context context) {
        this.context = context;
    }

    /**
     * Step one of the device flow. input_dialog is assigned below, before show(), so the OK
     * listener can dismiss it by the time the button can be pressed.
     */
    public void getKeyCertList() {
        View input_view = LayoutInflater.from(context).inflate(R.layout.input_layout, null);
        final EditText auth_edittext = (EditText) input_view.findViewById(R.id.cert_user);
        final EditText pwd_edittext = (EditText) input_view.findViewById(R.id.cert_pwd);
        Button ok_btn = (Button) input_view.findViewById(R.id.ok_input);
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String auth = auth_edittext.getText().toString();
                String pwd = pwd_edittext.getText().toString();
                input_dialog.dismiss();
                View load_view = LayoutInflater.from(context).inflate(R.layout.alert_dialog, null);
                // tv_alert is bound only here, so the handler's status updates work only after
                // this click has run; startGetKeyCertList is called only from this point.
                tv_title = (TextView) load_view.findViewById(R.id.tv_title);
                tv_title.setText("选择证书");
                tv_alert = (TextView) load_view.findViewById(R.id.tv_alert);
                tv_alert.setText("获取证书列表中...");
                key_dialog = new AlertDialog.Builder(context).create();
                key_dialog.setView(load_view);
                // All dialogs here use the system alert window type, so they can be shown on top
                // of other apps' windows.
                key_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                key_dialog.show();
                startGetKeyCertList(auth, pwd);
            }
        });
        input_dialog = new AlertDialog.Builder(context).setTitle("输入用户名和密码").setView(input_view).create();
        input_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        input_dialog.show();
    }

    /**
     * Runs the device steps off the UI thread, since each library call can block. Each failure
     * posts its own code and stops the later steps.
     */
    private void startGetKeyCertList(final String auth, final String pwd) {
        new Thread() {
            public void run() {
                // Ends any existing connection, so the enumeration and connection below start from
                // a disconnected state.
                SOF_K5DeviceLib.SOF_Disconnect();
                List<String> devices = new ArrayList<String>();
                SOF_K5DeviceLib.SOF_EnumDevices(context, devices);
                if (devices.size() <= 0) {
                    mHandler.obtainMessage(LOADKEYFAILED).sendToTarget();
                } else {
                    // Only the first device found is used. A nonzero return means the connection
                    // failed.
                    int result = SOF_K5DeviceLib.SOF_Connect(devices.get(0), auth);
                    if (result != 0) {
                        mHandler.obtainMessage(CONNECTDEVICEFAILED).sendToTarget();
                    } else {
                        // Once the device is connected, every failure path below disconnects
                        // before it reports, except a failure while reading container info.
                        sof_K5AppLib = SOF_K5DeviceLib.SOF_GetInstance("K5RSA");
                        if (sof_K5AppLib == null) {
                            SOF_K5DeviceLib.SOF_Disconnect();
                            mHandler.obtainMessage(LOADCERTINFOFAILED).sendToTarget();
                        } else {
                            int[] left = new int[1];
                            if (sof_K5AppLib.SOF_Login(pwd, left) != 0) {
                                SOF_K5DeviceLib.SOF_Disconnect();
                                mHandler.obtainMessage(LOGINFAILED).sendToTarget();
                            } else {
                                // A return value of 0 means success. The connection is then kept
                                // open, because sof_K5AppLib is later passed to the callback for
                                // signing.
                                int rtn = sof_K5AppLib.SOF_EnumContainers(containers);
                                if (rtn == 0) {
                                    // Posted before the loop, so the progress text changes while
                                    // the details of each container are read.
                                    mHandler.obtainMessage(LOADINGCERTINFO).sendToTarget();
                                    for (int i = 0; i < containers.size(); i++) {
                                        int containerType[] = new int[1];
                                        int signKeyLen[] = new int[1];
                                        int exchKeyLen[] = new int[1];
                                        int signCertFlag[] = new int[1];
                                        int exchCertFlag[] = new int[1];
                                        if (sof_K5AppLib.SOF_GetContainerInfo(containers.get(i), containerType, signKeyLen, exchKeyLen, signCertFlag, exchCertFlag) != 0) {
                                            mHandler.obtainMessage(LOADCERTINFOFAILED).sendToTarget();
                                            return;
                                        }
                                        Map<String, String> map = new HashMap<String, String>();
                                        map.put("container_name", containers.get(i));
                                        // The single-element arrays are output parameters filled
                                        // by SOF_GetContainerInfo. The code maps 0x00, 0x01 and
                                        // 0x02 to NULL, RSA and ECC, and adds no entry for other
                                        // values.
                                        if (containerType[0] == 0x00)
                                            map.put("container_type", "证书类型: NULL");
                                        else if (containerType[0] == 0x01)
                                            map.put("container_type", "证书类型: RSA");
                                        else if (containerType[0] == 0x02)
                                            map.put("container_type", "证书类型: ECC");
                                        if (signCertFlag[0] == 0x00)
                                            map.put("is_sign", "签名证书: 无");
                                        else
                                            map.put("is_sign", "签名证书: 有");
                                        map.put("sign_length", "密钥长度: " + signKeyLen[0]);
                                        if (exchCertFlag[0] == 0x00)
                                            map.put("is_exch", "交换证书: 无");
                                        else
                                            map.put("is_exch", "交换证书: 有");
                                        map.put("exch_length", "密钥长度: " + exchKeyLen[0]);
                                        list.add(map);
                                    }
                                    // Posted only after every container has been added to list, so
                                    // the handler sees the complete list.
                                    mHandler.obtainMessage(LOADCERTINFOFINISH).sendToTarget();
                                } else
                                    mHandler.obtainMessage(LOADCERTFAILED).sendToTarget();
                            }
                        }
                    }
                }
            }
        }.start();
    }

    public void getFileCertList() {
        show(true);
    }

    /**
     * Builds the picker for both flows and first closes the progress dialog if there is one. In
     * the file flow key_dialog can be null, because no progress dialog was created.
     */
    private void show(final boolean localCertMode) {
        if (key_dialog != null)
            key_dialog.dismiss();
        View view = LayoutInflater.from(context).inflate(R.layout.diglog_layout, null);
        final Spinner spinner = (Spinner) view.findViewById(R.id.cert_list);
        final EditText pwd_edittext = (EditText) view.findViewById(R.id.input_pwd);
        TextView pwd_info = (TextView) view.findViewById(R.id.pwd_info);
        Button ok_btn = (Button) view.findViewById(R.id.ok);
        String[] certs;
        if (localCertMode) {
            // Looks only at files directly in the external storage root, with no recursion into
            // subfolders.
            File[] files = Environment.getExternalStorageDirectory().listFiles(new FileTypeFileter());
            // listFiles gives null when the directory can't be read
            if (files == null)
                files = new File[0];
            certs = new String[files.length];
            for (int i = 0; i < files.length; i++) {
                certs[i] = files[i].getAbsolutePath();
            }
        } else {
            // In device mode the password fields are hidden, because the login already happened in
            // the worker thread.
            pwd_info.setVisibility(View.GONE);
            pwd_edittext.setVisibility(View.GONE);
            certs = new String[containers.size()];
            for (int i = 0; i < containers.size(); i++) {
                certs[i] = containers.get(i);
            }
        }
        if(certs!=null){
            ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, certs);
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            spinner.setAdapter(adapter);
        }
        // With an empty spinner, getSelectedItem returns null, and that null is passed to the
        // callback.
        ok_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pwd = pwd_edittext.getText().toString();
                if (localCertMode) {
                    // If the password is empty, a toast is shown and no callback is made. The
                    // dialog is still dismissed below, so the user must open the picker again.
                    if (TextUtils.isEmpty(pwd))
                        Toast.makeText(context, "请输入密码", Toast.LENGTH_LONG).show();
                    else {
                        certItemClickInterface.onItemClick((String) spinner.getSelectedItem(), pwd);
                    }
                } else {
                    certItemClickInterface.onItemClick(sof_K5AppLib, (String) spinner.getSelectedItem());
                }
                alertDialog.dismiss();
            }
        });
        // The field is replaced on every call, and the OK listener dismisses whichever dialog is
        // stored there when it is clicked.
        alertDialog = new AlertDialog.Builder(context).create();
        alertDialog.setTitle("选择证书");
        alertDialog.setView(view);

        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();
    }


    /**
     * Accepts regular files whose names end in ".pfx", ignoring case (for example "key.PFX"), and
     * rejects directories.
     */
    class FileTypeFileter implements FileFilter {
        @Override
        public boolean accept(File file) {
            if (file.isDirectory())
                return false;
            String filename = file.getName();
            return filename.toLowerCase(Locale.getDefault()).endsWith(".pfx");
        }
    }


    /**
     * 设置证书选择回调
     *
     * @param certItemClickInterface
     */

    public void setOnItemClickListener(CertItemClickInterface certItemClickInterface) {
        // Needed before either picker's OK button is used, because the click handler calls this
        // interface without a null check.
        this.certItemClickInterface = certItemClickInterface;
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates this object. So
     * CertInfoDialog must be constructed on the UI thread for handleMessage to be allowed to touch
     * the views.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case LOADINGCERTLIST:
                    tv_alert.setText("获取证书列表中...");
                    break;
                case LOADCERTFAILED:
                    tv_alert.setText("获取证书名失败");
                    break;
                case LOADINGCERTINFO:
                    tv_alert.setText("获取证书信息中...");
                    break;
                case LOADCERTINFOFAILED:
                    tv_alert.setText("获取证书信息失败");
                    break;
                // Switches from progress to result. With no containers read, an info dialog
                // replaces the progress dialog; otherwise show(false) opens the picker, which
                // dismisses key_dialog itself.
                case LOADCERTINFOFINISH:
                    // With no certificates, an info view replaces the progress dialog.
                    if (list.size() <= 0) {
                        View view = LayoutInflater.from(context).inflate(R.layout.show_info, null);
                        TextView tv_info = (TextView) view.findViewById(R.id.tv_info);
                        tv_info.setText("没有证书");
                        key_dialog.dismiss();
                        AlertDialog info_dialog = new AlertDialog.Builder(context).setView(view).create();
                        info_dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
                        info_dialog.show();
                    } else {
                        show(false);
                    }
                    break;
                case LOADKEYFAILED:
                    tv_alert.setText("没有找到相关蓝牙设备！");
                    break;
                case CONNECTDEVICEFAILED:
                    tv_alert.setText("连接设备失败！");
                    break;
                case LOGINFAILED:
                    tv_alert.setText("登录失败！");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Two callbacks, one per source. The file flow passes the .pfx path and the entered password.
     * The device flow passes the logged-in library instance and the chosen container name.
     */
    public interface CertItemClickInterface {
        void onItemClick(String certPath, String pwd);

        void onItemClick(SOF_K5AppLib sofK5AppLib, String containerName);
    }
}
