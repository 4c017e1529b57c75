/*
 * Builds a full-screen dialog with a grid of shortcut tiles and opens the page or scanner behind
 * the tapped tile. onCreateDialog fills the grid from getKJList, which reads a stored JSON app
 * list, sets a flag for each visible shortcut entry, and then builds up to six KjEntity tiles in a
 * fixed order. The grid's click listener looks up the same kjEntityList by position, so tile
 * position and list index must stay in step. A tile with appID 3 starts the barcode scanner with
 * the URL from goScanUrl, and the other tiles open a web view. Four quick taps on the dialog's
 * root view open a diagnostic dialog of push registration data, which can be copied to the
 * clipboard.
 */
package gov.rentedex.cmp.ui.fragment.main;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.barcode.BarcodeScanActivity2;
import gov.rentedex.cmp.plugins.push.entity.PushToken;
import gov.rentedex.cmp.plugins.push.utiles.PushUtile;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.ui.fragment.main.adapter.KJDataAdapter;
import gov.rentedex.cmp.utiles.DeviceUtils;
import gov.rentedex.cmp.utiles.ZhixinUtile;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.crosswalk.engine.UrlInterceptParserUtil;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The View.OnClickListener it implements serves just the close icon, which is the one view
 * registered with this. The grid and the root view use their own anonymous listeners.
 */
public class PopKJDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * The close icon. Its click reaches onClick(View) below, which dismisses the dialog.
     */
    private ImageView imgClose;
    /**
     * The tiles shown in the grid. Both the adapter and the item click listener use this field, so
     * a grid position maps directly to an index in this list.
     */
    private List<KjEntity> kjEntityList;

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The dialog is built from a custom layout with no title. onStart then stretches it to
        // fill the window.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_kj, null);
        GridView gvContent = (GridView) view.findViewById(R.id.gv_kj_content);

        imgClose = (ImageView) view.findViewById(R.id.img_kuaijie_close);
        imgClose.setOnClickListener(this);

        // getKJList returns null when nothing is stored, when the stored array is empty, or when
        // parsing fails. It returns an empty list when the array has no visible shortcut entries.
        kjEntityList = getKJList();
        KJDataAdapter kjDataAdapter = new KJDataAdapter(getActivity(), kjEntityList);
        gvContent.setAdapter(kjDataAdapter);

        builder.setView(view);

        gvContent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The appID decides the action. For example, if only scanner and createMeeting are
                // enabled, position 0 holds the scan tile (appID 3) and position 1 holds the
                // meeting tile (appID 6).
                KjEntity kjEntity = kjEntityList.get(position);
                //扫码
                if (kjEntity.getAppID() == 3) {
                    String loadUrl = kjEntity.getUrl();
                    // The scan page URL and a type extra of 1024 + 1 are passed to the scanner
                    // activity.
                    Intent intent = new Intent(getActivity(), BarcodeScanActivity2.class);
                    intent.putExtra("url", loadUrl);
                    int type = 1024 + 1;
                    intent.putExtra("type", type);
                    getActivity().startActivity(intent);
                    // A transition of (0, 0) turns off the activity switch animation. The same is
                    // done in the web view branch.
                    getActivity().overridePendingTransition(0, 0);
                    dismiss();
                } else {
                    if (kjEntity.getAppID() == 4) {
                        // The tile with appID 4 opens only when ZhixinUtile.checkUcCanUse agrees.
                        // Otherwise the method returns before dismiss, so the dialog stays open.
                        boolean canUse = ZhixinUtile.checkUcCanUse(getActivity());
                        if (!canUse) {
                            return;
                        }
                    }
                    //正常打开界面
                    if (kjEntity.getUrl() != null) {
                        String loadUrl = kjEntity.getUrl();
                        Intent intent = new Intent(getActivity(), WebViewActivity.class);
                        intent.putExtra("url", loadUrl);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(0, 0);
                    }
                    dismiss();
                }
            }
        });

        // Four taps within two seconds show the push diagnostics
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // count is reset only on the fourth tap, whether or not that tap came in time.
                // Taps at 0, 500, 1200 and 1900 ms give 1900 ≤ 2000, so the info dialog shows. If
                // the fourth tap comes at 2500 ms, nothing shows, and the next tap starts a new
                // window.
                count++;
                if (count == 1) {
                    // The two-second window is timed from the first tap of each group of four.
                    lstLong = System.currentTimeMillis();
                } else if (count >= 4) {
                    count = 0;
                    long now = System.currentTimeMillis();
                    if (now - lstLong <= 2000) {
                        lstLong = 0;
                        showPushInfo();
                    }
                }
            }
        });

        Dialog dialog = builder.create();
        // Window features can only be requested before the content is added, which happens when
        // the dialog is first shown.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    /**
     * lstLong and count hold the tap-counter state for the root view listener. They last across
     * taps for as long as this fragment instance exists.
     */
    private long lstLong = 0;
    private int count = 0;

    @Override
    public void onStart() {
        super.onStart();
        // The window gets an opaque white background. A layout of -1 by -1 is MATCH_PARENT in both
        // directions, so the dialog fills the screen. This runs in onStart because the dialog's
        // window is set up by then.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
        getDialog().getWindow().setLayout(-1, -1);
    }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.img_kuaijie_close:
                    dismiss();
                    break;
            }

        }

        /**
         * Reads the stored app list under "applist_key" and keeps entries whose appType is
         * "integration_shortcut" and whose isShow is the string "1". Each known bundleName sets
         * one flag, and unknown names are ignored. Duplicate entries set the same flag again, so
         * each shortcut appears at most once.
         */
        private List<KjEntity> getKJList() {
            String allList = LocalDataUtile.getDataForKey("applist_key", true);
            if (allList == null) {
                return null;
            } else {
                boolean createMeeting = false;
                boolean createTask = false;
                boolean sendmessage = false;
                boolean scanner = false;
                boolean newpage = false;
                boolean newcoll = false;
                try {
                    JSONArray jsonArray = new JSONArray(allList);
                    if (jsonArray == null || jsonArray.length() == 0) {
                        return null;
                    } else {
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // getJSONObject and getString throw on a non-object element or a value
                            // of the wrong type. The catch below then turns the whole result into
                            // null, not a partial list.
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            if (!jsonObject.has("appType") || !"integration_shortcut".equals(jsonObject.getString("appType"))) {
                                continue;
                            }
                            if (jsonObject.has("isShow") && "1".equals(jsonObject.getString("isShow"))){
                                if (jsonObject.has("bundleName")){
                                    String bundleName = jsonObject.getString("bundleName");
                                    if ("createMeeting".equals(bundleName)) {
                                        createMeeting = true;
                                        continue;
                                    }
                                    if ("createTask".equals(bundleName)) {
                                        createTask = true;
                                        continue;
                                    }
                                    if ("sendmessage".equals(bundleName)) {
                                        sendmessage = true;
                                        continue;
                                    }
                                    if ("scanner".equals(bundleName)) {
                                        scanner = true;
                                        continue;
                                    }
                                    if ("newpage".equals(bundleName)) {
                                        newpage = true;
                                        continue;
                                    }
                                    if ("newcoll".equals(bundleName)) {
                                        newcoll = true;
                                        continue;
                                    }
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    return null;
                }
                // The tiles are built in a fixed order: collaboration, form, scan, chat, task,
                // meeting. Their ids, appIDs and sort values run from 1 to 6 in that order,
                // whatever order the stored entries had.
                List<KjEntity> kjEntityList = new ArrayList<>();
                if (newcoll) {
                    KjEntity kjEntityXt = new KjEntity();
                    kjEntityXt.setId(1);
                    kjEntityXt.setAppID(1);
                    kjEntityXt.setIcon(R.drawable.ic_kj_xt);
                    kjEntityXt.setBgColor("#3eb0ff");
                    kjEntityXt.setHasPermiss(true);
                    kjEntityXt.setName(getString(R.string.collaboration));
                    kjEntityXt.setSort(1);
                    kjEntityXt.setUrl("http://collaboration.v5.cmp/v1.0.0/html/newCollaboration.html");
                    kjEntityList.add(kjEntityXt);
                }

                if (newpage) {
                    KjEntity kjEntityTemp = new KjEntity();
                    kjEntityTemp.setId(2);
                    kjEntityTemp.setAppID(2);
                    kjEntityTemp.setIcon(R.drawable.ic_kj_bd);
                    kjEntityTemp.setBgColor("#00dbee");
                    kjEntityTemp.setHasPermiss(true);
                    kjEntityTemp.setName(getString(R.string.form));
                    kjEntityTemp.setSort(2);
                    kjEntityTemp.setUrl("http://collaboration.v5.cmp/v1.0.0/html/templateIndex.html");
                    kjEntityList.add(kjEntityTemp);
                }

                if (scanner) {
                    KjEntity kjEntityScan = new KjEntity();
                    kjEntityScan.setId(3);
                    kjEntityScan.setAppID(3);
                    kjEntityScan.setIcon(R.drawable.ic_kj_scan);
                    kjEntityScan.setBgColor("#ffaf18");
                    kjEntityScan.setHasPermiss(true);
                    kjEntityScan.setName(getString(R.string.scan));
                    kjEntityScan.setSort(3);
                    // Only the scan tile gets its URL at run time, from goScanUrl. The others use
                    // fixed URLs.
                    kjEntityScan.setUrl(goScanUrl());
                    kjEntityList.add(kjEntityScan);
                }

                if (sendmessage) {
                    KjEntity kjEntityUC = new KjEntity();
                    kjEntityUC.setId(4);
                    kjEntityUC.setAppID(4);
                    kjEntityUC.setIcon(R.drawable.ic_kj_uc);
                    kjEntityUC.setBgColor("#27e0b8");
                    kjEntityUC.setHasPermiss(true);
                    kjEntityUC.setSort(4);
                    // The user's UC type picks the chat tile's label and page. "local" gives the
                    // group chat list, and any other value, including null, gives the start-chat
                    // page.
                    String ucType = CMPUserInfoManager.getUcType();
                    if ("local".equals(ucType)) {
                        kjEntityUC.setName(getString(R.string.groupchat));
                        kjEntityUC.setUrl("http://uc.v5.cmp/v1.0.0/html/ucGroupList.html");
                    } else {
                        kjEntityUC.setName(getString(R.string.chat));
                        kjEntityUC.setUrl("http://uc.v5.cmp/v1.0.0/html/ucStartChatPage.html");
                    }
                    kjEntityList.add(kjEntityUC);
                }

                if (createTask) {
                    KjEntity kjEntityTask = new KjEntity();
                    kjEntityTask.setId(5);
                    kjEntityTask.setAppID(5);
                    kjEntityTask.setIcon(R.drawable.ic_kj_task);
                    kjEntityTask.setBgColor("#9979e6");
                    kjEntityTask.setHasPermiss(true);
                    kjEntityTask.setName(getString(R.string.newtask));
                    kjEntityTask.setSort(5);
                    kjEntityTask.setUrl("http://taskmanage.v5.cmp/v/html/taskEditor.html");
                    kjEntityList.add(kjEntityTask);
                }

                if (createMeeting) {
                    KjEntity kjEntityMeeting = new KjEntity();
                    kjEntityMeeting.setId(6);
                    kjEntityMeeting.setAppID(6);
                    kjEntityMeeting.setIcon(R.drawable.ic_kj_meet);
                    kjEntityMeeting.setBgColor("#0ab9f5");
                    kjEntityMeeting.setHasPermiss(true);
                    kjEntityMeeting.setName(getString(R.string.newmeeting));
                    kjEntityMeeting.setSort(6);
                    kjEntityMeeting.setUrl("http://meeting.v5.cmp/v1.0.0/html/meetingCreate.html");
                    kjEntityList.add(kjEntityMeeting);
                }
                return kjEntityList;
            }
        }

        private String goScanUrl() {
            String url = "http://commons.m3.cmp/v1.0.0/m3-scan-page.html";            //对url进行加工
            if (UrlInterceptParserUtil.shouldRepalceLoadUrl(url)) {
                try {
                    url = UrlInterceptParserUtil.ReplaceLoadUrl(url);
                    String filePath = url.substring("file://".length());
                    File file = new File(filePath);
                    if (file == null || !file.exists()) {
                        url = "file:///android_asset/m3-scan-page.html";
                    }
                } catch (Exception e) {
                    url = "file:///android_asset/m3-scan-page.html";
                }
            }
            return url;
        }

    /**
     * Gathers the device brand, each push token field or an error line when no token is stored,
     * and the stored registration result under "push_result", then shows them in an alert.
     */
    private void showPushInfo(){

        // sb is final so the copy button's listener can read it. The text copied is exactly the
        // text shown.
        final StringBuffer sb = new StringBuffer();
        PushToken pt = PushUtile.getPushToken();
        sb.append("手机平台:" +DeviceUtils.getBrand() + "\n");
        if (pt != null){
            sb.append("baidu:"+pt.getBaidu()+"\n");
            sb.append("huawei:"+pt.getHuawei()+"\n");
            sb.append("xiaomi:"+pt.getXiaomi()+"\n");
        }else {
            sb.append("获取token错误" + "\n");
        }

        // The stored value is appended as it is, so a missing result shows up in the text as
        // "null".
        String ss = LocalDataUtile.getDataForKey("push_result",false);
        sb.append("使用M3的注册结果:" + ss + "\n");

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage(sb.toString()).setPositiveButton("复制", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 得到剪贴板管理器
                        ClipboardManager cm = (ClipboardManager) getActivity().
                                getSystemService(Context.CLIPBOARD_SERVICE);
                        // 创建普通字符型ClipData
                        ClipData mClipData = ClipData.newPlainText("Label", sb.toString());
                        // 将ClipData内容放到系统剪贴板里。
                        cm.setPrimaryClip(mClipData);
                        Toast.makeText(getActivity(), "已经复制到剪贴板", Toast.LENGTH_SHORT).show();
                        // Cancelling the alert after copying closes it. The shortcut dialog
                        // underneath stays open.
                        dialog.cancel();
                    }
                }).show();
    }

    /**
     * One grid tile. getKJList fills it with setters, and onItemClick uses appID and url to decide
     * what to open. In this file hasPermiss is set to true on every tile built.
     */
    public class KjEntity {
        private int id;
        /**
         * appID picks the click action: 3 opens the scanner, 4 needs the UC check, and the rest
         * open a web view.
         */
        private int appID;
        private String name;
        private String bgColor;
        /**
         * icon holds a drawable resource id, not an image.
         */
        private int icon;
        /**
         * sort mirrors the fixed position set in getKJList.
         */
        private int sort;
        private boolean hasPermiss;

        /**
         * url may be a remote page address or, for the scan tile, a file URL from goScanUrl.
         */
        private String url;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getBgColor() {
            return bgColor;
        }

        public void setBgColor(String bgColor) {
            this.bgColor = bgColor;
        }

        public int getIcon() {
            return icon;
        }

        public void setIcon(int icon) {
            this.icon = icon;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }

        public boolean isHasPermiss() {
            return hasPermiss;
        }

        public void setHasPermiss(boolean hasPermiss) {
            this.hasPermiss = hasPermiss;
        }

        public int getAppID() {
            return appID;
        }

        public void setAppID(int appID) {
            this.appID = appID;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
