/*
 * Lists one directory of device storage and lets the user browse into subfolders, open files or
 * pick some of them, then hands the picked paths back to the caller. Each listing is rebuilt by
 * getData into mData, a list of row maps keyed title, info, type, size and createDate. The adapter
 * draws mData, and every move to another folder replaces mData and installs a new adapter. mDir,
 * prentPath and isTop are shared between getData and the back, home and row-click handlers. In
 * select mode, selectMap holds the picked rows, limited by max count and max size, and the ensure
 * button returns their paths as a result extra.
 */
package gov.rentedex.cmp.plugins.file.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.utiles.FilePathUtils;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 文件选择（Selector）Activity
 */
public class FileSelectActivity extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * 文件选择类型（1:查看；2:选择）
     */
    public static String C_sFileSelect_Type = "type";
    /**
     * Mode values for the type extra: in view mode a file tap opens it externally and checkboxes
     * are hidden; in select mode checkboxes and the ensure button are shown.
     */
    public static int    C_iFileSelect_Type_View = 1;
    public static int    C_iFileSelect_Type_Select = 2;

    /**
     * Extra key for the toolbar title; when the extra is absent, initToolBar falls back to the
     * select_file string.
     */
    public static String C_sFileSelect_Title = "explorer_title";

    /**
     * Extra key for a size limit in bytes, compared with File.length() on each pick; the default 0
     * (or any value at or below 0) turns the check off.
     */
    public static String C_sFileSelect_MaxSize = "max_size";
    /**
     * Extra key for how many files may be picked; with the default of 1, a new pick replaces the
     * previous one instead of being refused.
     */
    public static String C_sFileSelect_Max = "max";
    private int max = 1;
    private int type = C_iFileSelect_Type_View;
    private long defMaxLlength = 0;

    /**
     * Directory that getData lists; instance initializers can read C_sBasePath because static
     * fields are set before any instance exists.
     */
    private String mDir = C_sBasePath;
    private String homeDir = C_sBasePath;
    /**
     * Set by getData only when mDir is not the base path, so the back button always goes to the
     * parent of the last non-top listing.
     */
    private String prentPath = C_sBasePath;
    private Uri uri;
    /**
     * True when mDir equals the base path as a string; the back button then only shows a toast.
     */
    private boolean isTop = true;

    /**
     * Replaced as a whole on each navigation; the adapter reads this field live, so it must be
     * reassigned before the new adapter is installed.
     */
    private List<Map<String, Object>> mData;    //这就是存放files绑定的数据
    private ListView lvFileList;    // 文件列表
    private TextView tvFilePath;    /* 显示文件路径 */
    private ImageView imgBackUp;    /* 返回上一层目录 */
    /**
     * 已选文件
     */
    private Map<String, Map<String, Object>> selectMap;

    /**
     * Result extra key; its value is an ArrayList of the info paths of the picked rows.
     */
    public static String C_sFileSelect_RESULT_Paths = "paths";        // 选择的文件列表 中的key

    private TextView ensure;

    /**
     * External storage root: it marks the top for the back button and is where the home menu item
     * goes.
     */
    private static String C_sBasePath =
            Environment.getExternalStorageDirectory().getPath();

    private Toolbar myToolbar;

    /**
     * Init
     */
    protected void onCreate(Bundle
                                    savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, so this call has to stay above
        // it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        //去掉actionbar
        setContentView(R.layout.selectfile_activity);                //因为我们需要一个空窗口，这就是具体窗口显示用的布局文件
        Intent intent = getIntent();
        String title = intent.getStringExtra(C_sFileSelect_Title);
        defMaxLlength = intent.getLongExtra(C_sFileSelect_MaxSize, 0);
        max = intent.getIntExtra(C_sFileSelect_Max, 1);
        type = intent.getIntExtra(C_sFileSelect_Type, C_iFileSelect_Type_View);
        // Runs before getData because it sets mDir, the folder shown first.
        getLocalPath(intent);
        initToolBar(title);
        lvFileList = (ListView) findViewById(R.id.lv_selectfile_list);            //这是具体窗口内的listview
        tvFilePath = (TextView) findViewById(R.id.tv_selectfile_path);

        // Must follow the tvFilePath lookup and setContentView, since getData writes the path text
        // and toggles the empty view.
        mData = getData();

        // Created before the adapter is attached, because getView checks selectMap for every row
        // it binds.
        selectMap = new HashMap<String, Map<String, Object>>();

        //这一步是该类对应的listview所对应的Adapter，这个地方要写的具体根据实际的listitem来写
        MyAdapter adapter = new MyAdapter(this);        //this代表该窗口对应的
        lvFileList.setAdapter(adapter);

        imgBackUp = (ImageView) findViewById(R.id.img_selectfile_back);
        ensure = (TextView) findViewById(R.id.ensure);
        // Mode decides whether the ensure button is shown; finishWithResult behind it refuses to
        // close while nothing is picked.
        if (type == C_iFileSelect_Type_Select) {
            ensure.setVisibility(View.VISIBLE);
        } else {
            ensure.setVisibility(View.GONE);
        }
        if (ensure != null) {
            ensure.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    finishWithResult();
                }
            });
        }
        imgBackUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isTop) {
                    Toast.makeText(FileSelectActivity.this, SpeechApp.getInstance().getString(R.string.top_dir), Toast.LENGTH_SHORT).show();
                } else {
                    // Goes up one level using the parent recorded by the last getData, then
                    // relists.
                    mDir = prentPath;
                    mData = getData();
                    MyAdapter ad = new MyAdapter(FileSelectActivity.this);
                    lvFileList.setAdapter(ad);
                }
            }
        });

    }

    /**
     * When the intent carries a URI whose path is an existing directory, that path becomes
     * homeDir; otherwise homeDir is reset to the current mDir. In both cases mDir is then set to
     * the Download directory, so the first listing is always that folder. E.g. a URI path /x that
     * does not exist leaves homeDir equal to the base path.
     */
    private void getLocalPath(Intent intent) {
        uri = intent.getData();

        if (uri != null) {
            String path = uri.getPath();
            homeDir = path;
            File hfile = new File(homeDir);
            if (hfile.exists() && hfile.isDirectory()) {
                mDir = homeDir;
            } else {
                homeDir = mDir;
            }
        }
        File file = FilePathUtils.getDownload(SpeechApp.getInstance());
        mDir = file.getAbsolutePath();
    }

    private void initToolBar(String title) {
        myToolbar = (Toolbar) findViewById(R.id.toolBar);
        TextView tvTitle = (TextView) findViewById(R.id.toolbar_title);
        if (title == null) {
            tvTitle.setText(SpeechApp.getInstance().getString(R.string.select_file));
        } else {
            tvTitle.setText(title);
        }
        // The navigation icon closes the activity without setting a result.
        myToolbar.setNavigationIcon(R.drawable.selectfile_banner_return_def);
        myToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        myToolbar.inflateMenu(R.menu.selectfile_toolbar_menu);
        // Only the home item has an action, but true is returned for every item, so each menu
        // click counts as handled.
        myToolbar.setOnMenuItemClickListener(new Toolbar.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                int id = item.getItemId();
                switch (id) {
                    case R.id.home:
                        goHome();
                        break;
                }
                return true;
            }
        });
    }

    /**
     * Jumps to the storage root, not to homeDir; homeDir only decides whether the jump happens
     * (non-null and non-empty).
     */
    private void goHome() {
        if (homeDir != null && !homeDir.equals("")) {
            mDir = C_sBasePath;
            mData = getData();
            MyAdapter adapter = new MyAdapter(this);
            lvFileList.setAdapter(adapter);
        }
    }

    /**
     * 遍历本地文件目录，获取用于listview用的ArrayList数据结构
     *
     * @return 文件路径列表
     */
    public List<Map<String, Object>> getData() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        File f = new File(mDir);
        // listFiles returns null when mDir is not a readable directory; the list then stays empty
        // and the empty view is shown.
        File[] files = f.listFiles();// 列出所有文件

        // Plain string comparison, so a path that names the root in another form, such as with a
        // trailing slash, counts as below the top.
        if (!mDir.equals(C_sBasePath)) {
            prentPath = f.getParent();
            isTop = false;
        } else {
            isTop = true;
        }
        tvFilePath.setText(mDir);
        if (files != null) {
            //遍历所有文件,将数据装入list当中，
            for (int i = 0; i < files.length; i++) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("title", files[i].getName());
                map.put("info", files[i].getPath());

                if (files[i].isDirectory()) {
                    // Row type holds the localized dir or file string; the adapter matches rows by
                    // comparing against the same strings.
                    map.put("type", SpeechApp.getInstance().getString(R.string.dir));
                } else {
                    map.put("type", SpeechApp.getInstance().getString(R.string.file));
                }

                // Size and lastModified are stored as Long; getView casts them back to Long, so
                // other types here would fail there.
                map.put("size", files[i].length());
                map.put("createDate", files[i].lastModified());
                list.add(map);
            }
        }
        // Sorted before the emptiness check; sorting keeps the count, so the result is the same
        // either way.
        list = sortData(list);
        if (list.size() == 0) {
            findViewById(R.id.ic_fileselect_empty).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.ic_fileselect_empty).setVisibility(View.GONE);
        }
        return list;
    }

    /**
     * 对数据按最后修改时间（字符串形式）进行排序
     *
     * @return 排序后的文件路径列表
     */
    private List<Map<String, Object>> sortData(
            List<Map<String, Object>> list) {

        if (list != null) {
            Comparator<Map<String, Object>> mapConparator = new Comparator<Map<String, Object>>() {
                @Override
                public int compare(Map<String, Object> lhs, Map<String, Object> rhs) {
                    // Compares the decimal text of the Long lastModified values, so the order is
                    // ascending by that text.
                    return lhs.get("createDate").toString().compareTo(rhs.get("createDate").toString());
                }

            };

            Collections.sort(list, mapConparator);

        }
        return list;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {

    }

    /**
     * Collects the info path of every picked row in HashMap key order, which is not the order of
     * picking; with nothing picked it only shows a toast and the activity stays open.
     */
    private void finishWithResult() {
        if (selectMap != null && selectMap.size() >= 1) {
            ArrayList<String> listFile = new ArrayList<String>();
            for (String keyItem : selectMap.keySet()) {
                String tPath = (String) selectMap.get(keyItem).get("info");
                listFile.add(tPath);
            }
            Intent intent = new Intent();
            intent.putStringArrayListExtra(C_sFileSelect_RESULT_Paths, listFile);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            Toast.makeText(this, SpeechApp.getInstance().getString(R.string.no_data), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 删除文件
     *
     * @param path 删除文件的Path
     * @return 是否删除成功(true成功，false失败)
     */
    public boolean delete(String path) {
        boolean result = false;
        File file = new File(path);
        // Only an existing regular file is deleted; directories and missing paths return false
        // without touching anything.
        if (file != null && file.exists() && !file.isDirectory()) {    //是否是文件夹
            result = file.delete();            //删除文件
        }
        return result;
    }

    /**
     * 格式化文件大小
     *
     * @param fileS 文件大小（B）
     * @return 格式化后的文件大小（xxbyte,xx.xxK,xx.xxM,xx.xxG）
     */
    private String formetFileSize(long fileS) {
        // Switches unit at each power of 1024 and keeps two decimals, e.g. 1536 bytes gives
        // 1536/1024 = 1.5 and the text "1.50K", and 2097152 gives "2.00M"; values under 1024 stay
        // whole, as in "512byte".
        DecimalFormat df = new DecimalFormat("#.00");
        String fileSizeString = "";
        if (fileS < 1024) {
            fileSizeString = fileS + "byte";
        } else if (fileS < 1048576) {
            fileSizeString = df.format((double) fileS / 1024) + "K";
        } else if (fileS < 1073741824) {
            fileSizeString = df.format((double) fileS / 1048576) + "M";
        } else {
            fileSizeString = df.format((double) fileS / 1073741824) + "G";
        }
        return fileSizeString;
    }

    /**
     * 长按对文件进行删除操作
     */
    private class MyLongClickListener implements View.OnLongClickListener {

        /**
         * Row index fixed at bind time; the path is looked up in mData only when the long press
         * happens.
         */
        private int position;

        public MyLongClickListener(int position) {
            this.position = position;
        }

        @Override
        public boolean onLongClick(View v) {
            final String path = (String) mData.get(position).get("info");
            File file = new File(path);
            // Folders get no dialog, yet the press is still consumed by the return below.
            if (file != null && file.exists() && !file.isDirectory()) {
                AlertDialog.Builder builder = new AlertDialog.Builder(FileSelectActivity.this);
                builder.setMessage(SpeechApp.getInstance().getString(R.string.delete_tip));
                builder.setPositiveButton(SpeechApp.getInstance().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (delete(path)) {    //调用删除方法进行删除
                            Toast.makeText(FileSelectActivity.this, SpeechApp.getInstance().getString(R.string.delete_success), Toast.LENGTH_SHORT).show();
                            // After a successful delete the current folder is relisted and a fresh
                            // adapter installed, so the removed row disappears.
                            mData = getData();
                            MyAdapter adapter = new MyAdapter(FileSelectActivity.this);
                            lvFileList.setAdapter(adapter);
                            adapter.notifyDataSetChanged();
                        } else {
                            Toast.makeText(FileSelectActivity.this, SpeechApp.getInstance().getString(R.string.delete_fail), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                builder.setNegativeButton(SpeechApp.getInstance().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
            // Returning true consumes the long press, so the normal click handling does not
            // also fire after it.
            return true;
        }

    }

    /**
     * 文件列表适配器
     */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(Context context) {
            this.mInflater = LayoutInflater.from(context);
        }

        public int getCount() {
            // Reads mData live, so the count always matches the list the row handlers index into.
            return mData.size();    //返回数组的长度
        }

        public Object getItem(int position) {
            // getItem and getItemId return placeholders; rows and handlers read mData by position
            // directly.
            return null;
        }

        public long getItemId(int position) {
            return 0;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // Views are recycled through the holder, so every branch below must set each
            // visibility it uses, or a recycled row keeps its old state.
            if (convertView == null) {
                holder = new ViewHolder();
                //获得布局文件selectfile_view_listitem视图
                convertView = mInflater.inflate(R.layout.selectfile_view_listitem, null);
                holder.parentView = convertView;
                holder.title = (TextView) convertView.findViewById(R.id.tv_archive_listitem_line1_title);
                holder.img = (ImageView) convertView.findViewById(R.id.iv_archive_listitem_icon);

                holder.view = (RelativeLayout) convertView.findViewById(R.id.rl_archive_listitem_detail);
                holder.view.setVisibility(View.VISIBLE);

                holder.fileInfo = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_file);
                holder.fileInfo.setVisibility(View.VISIBLE);

                holder.sizeInfo = (TextView) convertView.findViewById(R.id.tv_archive_listitem_size);
                holder.checkBoxLinearLayout = (LinearLayout) convertView.findViewById(R.id.ll_archive_listitem_check);
                holder.checkBox = (CheckBox) convertView.findViewById(R.id.cb_archive_listitem_check);
                holder.imgGo = (ImageView) convertView.findViewById(R.id.iv_archive_listitem_detail);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.imgGo.setVisibility(View.VISIBLE);
            final String name = (String) mData.get(position).get("title");
            final String path = (String) mData.get(position).get("info");

            holder.title.setText(name);
            // A row is a folder, a file or neither only by matching the stored type text; the
            // third branch gives the unknown icon and hides detail and checkbox.
            if (SpeechApp.getInstance().getString(R.string.dir).equals((String) mData.get(position).get("type"))) {
                holder.img.setImageResource(R.drawable.common_suffix_forder_48);
                holder.sizeInfo.setVisibility(View.GONE);
                holder.checkBoxLinearLayout.setVisibility(View.GONE);
                holder.imgGo.setVisibility(View.VISIBLE);
            } else if (SpeechApp.getInstance().getString(R.string.file).equals((String) mData.get(position).get("type"))) {
                holder.sizeInfo.setVisibility(View.VISIBLE);
                holder.sizeInfo.setText(CommonUtils.handleSize((Long) mData.get(position).get("size")) + "    " + CommonUtils.getDaysBeforeNow(new Date((Long) mData.get(position).get("createDate")), FileSelectActivity.this));
                // lastIndexOf returns -1 when there is no dot, so +1 gives 0 and the whole name is
                // used: "notes" gives "notes", "a.tar.gz" gives "gz".
                String suffix = name.substring(name.lastIndexOf(".") + 1);
                int id = CommonUtils.matchAttIcon(suffix);
                holder.img.setImageResource(id);

                holder.view.setVisibility(View.VISIBLE);
                holder.checkBoxLinearLayout.setVisibility(View.VISIBLE);
                holder.imgGo.setVisibility(View.GONE);

            } else {
                holder.img.setImageResource(R.drawable.common_suffix_unkown_40);
                holder.view.setVisibility(View.GONE);
                holder.checkBoxLinearLayout.setVisibility(View.GONE);
            }
            // Checkbox shows only outside view mode; its checked state comes from selectMap on
            // every bind.
            if (type == C_iFileSelect_Type_View) {
                holder.checkBox.setVisibility(View.GONE);
            } else {
                holder.checkBox.setVisibility(View.VISIBLE);
            }
            // selectMap is keyed by getStringMD5 of the path, so the same path maps to the same
            // entry across relistings and folders.
            final String pathMd5 = Md5Utility.getStringMD5(path);
            if (selectMap.containsKey(pathMd5)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

            holder.parentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Re-reads the row at click time from mData rather than using the values
                    // captured at bind time.
                    String path = (String) mData.get(position).get("info");
                    String pathMd5 = Md5Utility.getStringMD5(path);
                    if (SpeechApp.getInstance().getString(R.string.dir).equals((String) mData.get(position).get("type"))) {
                        mDir = path;
                        mData = getData();
                        MyAdapter adapter = new MyAdapter(FileSelectActivity.this);        //this代表该窗口对应的
                        lvFileList.setAdapter(adapter);
                    } else if (SpeechApp.getInstance().getString(R.string.file).equals((String) mData.get(position).get("type"))) {

                        String name = (String) mData.get(position).get("title");
                        String suffix = name.substring(name.lastIndexOf(".") + 1);
                        if (type == C_iFileSelect_Type_View) {
                            CommonUtils.displayByThirdPartySoftware(FileSelectActivity.this, suffix, path);
                        } else {
                            // Size limit is checked before the toggle, so an oversized file is
                            // refused with a toast naming the limit in formetFileSize form.
                            if (defMaxLlength > 0) {
                                File tFile = new File(path);
                                if (tFile != null && tFile.exists() && tFile.length() > defMaxLlength) {
                                    String st = formetFileSize(defMaxLlength);
                                    Toast.makeText(FileSelectActivity.this, "请您上传小于" + st + "的文件", Toast.LENGTH_SHORT).show();
                                    return;
                                }
                            }
                            // A second tap on a picked file unpicks it and updates the count on
                            // the ensure button, dropping the count when none remain.
                            if (selectMap.containsKey(pathMd5)) {
                                holder.checkBox.setChecked(false);
                                selectMap.remove(pathMd5);
                                if (selectMap.size() == 0) {
                                    ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure));
                                } else {
                                    ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure) + "(" + selectMap.size() + ")");
                                }

                            } else {
                                // With max 1, clearing first makes the size check below pass, so a
                                // new pick replaces the old one.
                                if (max == 1) {
                                    selectMap.clear();
                                }
                                // With max 3 and three files already picked, a fourth tap only
                                // shows the limit toast.
                                if (selectMap != null && selectMap.size() >= max) {
                                    Toast.makeText(getApplicationContext(), "最多能选择" + max + "个文件", Toast.LENGTH_SHORT).show();

                                } else {
                                    holder.checkBox.setChecked(true);
                                    // The whole row map is stored; finishWithResult later reads
                                    // its info path, even if the row's folder is no longer shown.
                                    selectMap.put(pathMd5, mData.get(position));
                                    ensure.setText(SpeechApp.getInstance().getString(R.string.common_sure) + "(" + selectMap.size() + ")");
                                    // Rebinds all rows so a checkbox cleared by the replace step
                                    // above also shows as unchecked.
                                    notifyDataSetChanged();
                                }
                            }
                        }
                    }
                }
            });
            // Long press on any row goes to the delete flow, which acts only on files.
            holder.parentView.setOnLongClickListener(new MyLongClickListener(position));
            return convertView;
        }

    }

    /**
     * 控件封装类
     */
    public final class ViewHolder {
        /* 项视图 */
        public View parentView;
        /* 标题 */
        public TextView title;
        public ImageView img;
        /**
         * Detail area, hidden for rows of unknown type and shown for files.
         */
        public RelativeLayout view;
        public ImageView imgGo;
        /* 文件信息 */
        public LinearLayout fileInfo;
        public TextView sizeInfo;
        /* 选择框 */
        public LinearLayout checkBoxLinearLayout;
        /**
         * Checked state mirrors selectMap; the row click, not the box, changes the selection.
         */
        public CheckBox checkBox;
    }

}
