/*
 * Shows the signed-in user's offline contacts from Realm as a list grouped by letter, with a
 * letter index bar, a search overlay, and shortcut entries that open pages in WebViewActivity.
 * onCreateView inflates and wires the views, registers a broadcast receiver and opens a Realm
 * instance. onViewCreated then runs loadDate, which starts an async query; the query's change
 * listener refreshes the adapter and rebuilds the index letters. Typing in the search box posts a
 * message to the handler, which queries Realm by name or mobile phone for the same server and
 * user. The Realm instance and pending handler messages are released in onDestroyView, and the
 * receiver is released in onDestroy.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import gov.rentedex.cmp.plugins.offlinecontacts.service.OffContactService;
import gov.rentedex.cmp.plugins.xunfei.broadcastReceiver.SpeechRobotBReceiver;
import gov.rentedex.cmp.plugins.xunfei.entity.SpeechRobotSettingEntity;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.utiles.ZhixinUtile;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also serves as the receiver's listener, but only offContactsComplie reacts; the login, logout
 * and setting callbacks have empty bodies.
 */
public class ContactFragment extends Fragment implements View.OnClickListener, SpeechRobotBReceiver.OnSpeechRobotSettingListener {
    public static final String download_action = "download_action";
    private Realm realm;
    private TextView searchCancel;
    private EditText etSearch;
    private TextView contact_loading;
    private View contentView;
    private ListView myListView;
    private LinearLayout linearLayoutSearch;
    private ListView listSearchView;
    private String userID;
    private String serverID;
    private OffUserListAdapter baseAdapter;
    private ImageView imgHander;
    /**
     * Registered on the host activity in onCreateView and unregistered from it in onDestroy.
     */
    SpeechRobotBReceiver offBrodcast;
    /**
     * Results of the latest search. The search list's click listener reads from it by position, so
     * it is replaced at the same time as the search adapter.
     */
    private RealmResults<OffUserRealmObj> searchlistResults;
    private ImageView imgSearchDel;
    /**
     * Async results for every contact of this server and user. The main list adapter, the index
     * bar, the letter jump and the row click all index into it.
     */
    private RealmResults<OffUserRealmObj> listResults;
    private ContactRightView contactRightView;
    private View emptyView;

    /**
     * Views are built here, but the contact data is loaded later in onViewCreated, after every
     * view that loadDate touches has been bound.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentView = inflater.inflate(R.layout.content_main,null);
        emptyView = inflater.inflate(R.layout.view_empty, null);
        emptyView.setOnClickListener(this);

        // Broadcasts with the action "CMP.SpeechRobotBReceiver" reach this fragment through the
        // listener methods further down.
        offBrodcast = new SpeechRobotBReceiver();
        offBrodcast.setOnSpeechRobotSettingListener(this);
        IntentFilter offFilter = new IntentFilter();
        offFilter.addAction("CMP.SpeechRobotBReceiver");
        getActivity().registerReceiver(offBrodcast, offFilter);
        // Default Realm instance owned by this fragment. It must stay open while listResults and
        // searchlistResults are in use, and it is closed in onDestroyView.
        realm = Realm.getDefaultInstance();

        imgHander = (ImageView) contentView.findViewById(R.id.img_contact_header);
        myListView = (ListView) contentView.findViewById(R.id.list_view);
        listSearchView = (ListView) contentView.findViewById(R.id.list_search_view);

        contact_loading = (TextView) contentView.findViewById(R.id.contact_loading);
        searchCancel = (TextView) contentView.findViewById(R.id.tv_search_cancel);
        etSearch = (EditText) contentView.findViewById(R.id.et_search_input);
        imgSearchDel = (ImageView) contentView.findViewById(R.id.img_search_del);
        ((ViewGroup)listSearchView.getParent()).addView(emptyView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        listSearchView.setEmptyView(emptyView);
        emptyView.setVisibility(View.GONE);

        // Starts hidden; loadDate then shows it if a download is running or has failed.
        contact_loading.setVisibility(View.GONE);

        linearLayoutSearch = (LinearLayout) contentView.findViewById(R.id.linear_layout_search);
        linearLayoutSearch.setOnClickListener(this);
        final View listHead = inflater.inflate(R.layout.list_head, null);
        // The header becomes position 0 of myListView, so every contact row is offset by one in
        // click and selection handling.
        myListView.addHeaderView(listHead);
        myListView.requestFocus();
        // 企业
        TextView construct = (TextView) listHead.findViewById(R.id.construct);
        construct.setOnClickListener(this);
        // 项目
        TextView project = (TextView)listHead.findViewById(R.id.project);
        project.setOnClickListener(this);
        // 群聊
        TextView groupChat = (TextView)listHead.findViewById(R.id.group_chat);
        ImageView imgGroupChat = (ImageView) listHead.findViewById(R.id.img_group_chat);
        // The group chat entry is hidden unless the stored app list grants the "uc" bundle. The
        // click listener is still attached, and onClick checks again before opening anything.
        if (!hasUcPromession()) {
            groupChat.setVisibility(View.GONE);
            imgGroupChat.setVisibility(View.GONE);
        }
        groupChat.setOnClickListener(this);
        // 常用联系人
        TextView favoriteContacts = (TextView)listHead.findViewById(R.id.favorite_contacts);
        favoriteContacts.setOnClickListener(this);
        // 删除按钮
        imgSearchDel.setOnClickListener(this);

        ServerInfo serverInfo = ServerInfoManager.getServerInfo();
        // Falls back to "def" when no server is configured. The same serverID and userID pair
        // filters both the main list query and the search query.
        serverID = "def";
        if (serverInfo != null) {
            serverID = serverInfo.getServerID();
        }
        // getUserInfo is used without a null check, so a signed-in user is a precondition for
        // creating this view.
        UserInfo userInfo = CMPUserInfoManager.getUserInfo();
        userID = userInfo.getUserID();
        loadAvatar();

        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the header, so position p maps to listResults index p-1. For
                // example, with 5 contacts positions 1 to 5 open a person, while position 0 is
                // ignored.
                if (listResults.size() >= position && position > 0) {
                    hideKeyBord();
                    linearLayoutSearch.setVisibility(View.GONE);
                    toPerson(listResults.get(position - 1));
                }
            }
        });
        searchCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing search clears the adapter and the text. Clearing the text also fires
                // afterTextChanged, whose delayed message then hides the delete icon and the empty
                // view.
                hideKeyBord();
                linearLayoutSearch.setVisibility(View.GONE);
                listSearchView.setAdapter(null);
                etSearch.setText("");
            }
        });
        LinearLayout searchBtn = (LinearLayout) listHead.findViewById(R.id.ll_search_btn);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                linearLayoutSearch.setVisibility(View.VISIBLE);
                etSearch.requestFocus();
                showKeyBork(etSearch);
            }
        });

        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Each edit schedules its own message 300 ms later. The handler reads the text as
                // it is when the message runs, so fast typing triggers several searches that all
                // use the latest key.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        handler.sendEmptyMessage(0);
                    }
                }, 300);
            }
        });
        contactRightView = (ContactRightView) contentView.findViewById(R.id.contact_right_view);
        contactRightView.setUpdateListView(new ContactRightView.UpdateListView() {
            @Override
            public void updateListView(String letter) {
                if (letter != null && !"".equals(letter)) {
                    long currTime = System.currentTimeMillis();
                    // Jumps requested less than 100 ms after the last accepted one are dropped.
                    // For example, after a jump at t=1000, a call at t=1050 returns early and a
                    // call at t=1100 goes through.
                    if (currTime - listScorllTime < 100) {
                        return;
                    }
                    listScorllTime = currTime;
                    // The bar labels the "ZZ" group as "#", so the label is mapped back to the
                    // stored key before querying.
                    if ("#".equals(letter)) {
                        letter = "ZZ";
                    }
                    // Finds the contacts with this key inside listResults. The first one in
                    // listResults order gives the row to scroll to, and the header adds one to its
                    // index.
                    RealmResults<OffUserRealmObj> listCur = listResults.where().equalTo("nameFpell", letter).findAll();
                    // A letter with no contacts leaves the scroll position unchanged.
                    if (listCur == null || listCur.size() == 0) {
                        return;
                    } else {
                        OffUserRealmObj obj = listCur.first();
                        int index = listResults.indexOf(obj);
                        // +1 skips the list header
                        myListView.setSelection(index + 1);
                    }
                } else {
                    // 选中框重置
                    myListView.setSelection(0);
                }
            }
        });
        return contentView;
    }

    /**
     * Time of the last letter jump that was accepted, used for the 100 ms throttle above.
     */
    private long listScorllTime = 0;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        loadDate();
    }

    /**
     * Re-reads only the avatar setting; the contact list updates itself through the Realm change
     * listener.
     */
    public void refresh() {
        loadAvatar();
    }

    @Override
    public void onDestroyView() {
        // Drops pending search messages so that none of them runs a query on the Realm closed
        // below.
        handler.removeCallbacksAndMessages(null);
        if (realm != null) {
            // After this close, listResults and searchlistResults can no longer be read.
            realm.close();
        }
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (offBrodcast != null) {
            getActivity().unregisterReceiver(offBrodcast);
        }
    }


    @Override
    public void onClick(View v) {
        // Each shortcut opens WebViewActivity with isH5 set and a fixed page url. The search
        // overlay is not one of these cases and is handled after the switch.
        switch (v.getId()) {
            case R.id.project:
                Intent intent = new Intent();
                intent.setClass(getActivity(), WebViewActivity.class);
                intent.putExtra("isH5", true);
                intent.putExtra("url", "http://search.m3.cmp/v1.0.0/layout/project-team.html");
                startActivity(intent);
                break;
            case R.id.construct:
                Intent intent3 = new Intent();
                intent3.setClass(getActivity(), WebViewActivity.class);
                intent3.putExtra("isH5", true);
                intent3.putExtra("url","http://search.m3.cmp/v1.0.0/layout/organization.html");
                startActivity(intent3);
                break;
            case R.id.img_contact_header:
                Intent intent5 = new Intent();
                intent5.setClass(getActivity(), WebViewActivity.class);
                intent5.putExtra("isH5", true);
                intent5.putExtra("url", "http://my.m3.cmp/v/layout/my-index.html");
                startActivity(intent5);
                break;
            case R.id.img_search_del:
                etSearch.setText("");
                break;
            case R.id.favorite_contacts:
                Intent intent4 = new Intent();
                intent4.setClass(getActivity(), WebViewActivity.class);
                intent4.putExtra("isH5", true);
                intent4.putExtra("url","http://search.m3.cmp/v1.0.0/layout/frequent-contacts.html");
                startActivity(intent4);
                break;
            case R.id.group_chat:
                // Even when the entry is visible, the page opens only if ZhixinUtile reports that
                // UC can be used; otherwise the tap does nothing.
                boolean canUse = ZhixinUtile.checkUcCanUse(getActivity());
                if (canUse) {
                    Intent intent2 = new Intent();
                    intent2.setClass(getActivity(), WebViewActivity.class);
                    intent2.putExtra("isH5", true);
                    String ucType = CMPUserInfoManager.getUcType();
                    // The user's UC type selects the group list page: "local" gets one page and
                    // any other value, including null, gets the other.
                    if ("local".equals(ucType)) {
                        intent2.putExtra("url", "http://uc.v5.cmp/v/html/ucGroupList.html");
                    } else {
                        intent2.putExtra("url", "http://uc.v5.cmp/v/html/ucGroupListPage.html");
                    }
                    startActivity(intent2);
                }
                break;
        }
        // Tapping the overlay background closes search in the same way as the cancel button.
        if (v == linearLayoutSearch) {
            hideKeyBord();
            linearLayoutSearch.setVisibility(View.GONE);
            listSearchView.setAdapter(null);
            etSearch.setText("");
        }
    }

    /**
     * 加载头像
     */
    private void loadAvatar() {
        // The avatar is shown only when the stored "show_hander" value is exactly "true"; any
        // other value, or no value, hides it.
        String showHandler =  LocalDataUtile.getDataForKey("show_hander", true);
        if ("true".equals(showHandler)) {
            imgHander.setVisibility(View.VISIBLE);
            PicassoUtils.loadHandler(getActivity(), userID, imgHander, false);
            imgHander.setOnClickListener(this);
        } else{
            imgHander.setVisibility(View.GONE);
            // Removing the listener keeps the hidden avatar from opening the profile page.
            imgHander.setOnClickListener(null);
        }
    }

    /**
     * Builds the profile page url from the contact id and opens it. The keyboard is hidden first
     * because this is also reached from the search results.
     */
    private void toPerson(OffUserRealmObj offUserRealmObj) {
        hideKeyBord();
        String personID = offUserRealmObj.getId();
        Intent intent = new Intent();
        intent.setClass(getActivity(), WebViewActivity.class);
        intent.putExtra("isH5", true);
        intent.putExtra("url", "http://my.m3.cmp/v/layout/my-person.html?page=search-next&id=" + personID + "&from=contacts&enableChat=true");
        startActivity(intent);
    }

    private void hideKeyBord() {
        // Focus moves to the overlay so the search field gives it up, and the keyboard is then
        // dismissed through the overlay's window token.
        linearLayoutSearch.requestFocus();
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(linearLayoutSearch.getWindowToken(), 0);
    }


    private void showKeyBork(EditText fEtSearch) {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_FORCED opens the keyboard right after the search field takes focus, without waiting
        // for the user to tap the field.
        imm.showSoftInput(fEtSearch, InputMethodManager.SHOW_FORCED);
    }

    @Override
    public void loginIn() {

    }

    /**
     * Called through the receiver when the offline download ends. It shows the error text if
     * OffContactService.isError is set and otherwise hides the loading label; the null checks
     * guard against a call before the label is bound.
     */
    @Override
    public void offContactsComplie() {
        if (OffContactService.isError.get() == true) {
            if (contact_loading != null) {
                contact_loading.setVisibility(View.VISIBLE);
                contact_loading.setText(getString(R.string.contacts_download_error2));
            }
        } else {
            if (contact_loading != null) {
                contact_loading.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onSettingChange(SpeechRobotSettingEntity speechRobotSettingEntity) {

    }

    @Override
    public void loginOut() {

    }

    /**
     * Runs the search on the main thread. Message 0 is the only one it handles, and only the text
     * watcher sends it.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 0) {
                String searchKey = etSearch.getText().toString();
                // An empty key hides the delete icon and the empty view and removes the search
                // adapter.
                if (searchKey == null || "".equals(searchKey)) {
                    imgSearchDel.setVisibility(View.GONE);
                    emptyView.setVisibility(View.GONE);
                    listSearchView.setAdapter(null);
                } else {
                    imgSearchDel.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    // Matches this server and user, with the key found in either the name or the
                    // mobile phone. The group keeps the OR limited to these two fields.
                    searchlistResults = realm.where(OffUserRealmObj.class)
                            .equalTo("serverID", serverID)
                            .equalTo("userID", userID)
                            .beginGroup()
                            .contains("name", searchKey).or()
                            .contains("mobilePhone", searchKey)
                            .endGroup()
                            .findAll();
                    // Passing false turns off section titles and gives every row the same divider.
                    userListAdapter = new OffUserListAdapter(ContactFragment.this.getActivity(), searchlistResults, false);
                    listSearchView.setAdapter(userListAdapter);
                    listSearchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                            // The search list has no header, so positions map directly to indexes
                            // in searchlistResults.
                            if (searchlistResults.size() > position && position >= 0) {
                                toPerson(searchlistResults.get(position));
                            }
                        }
                    });
                }
            }
            super.handleMessage(msg);
        }
    };
    private OffUserListAdapter userListAdapter = null;

    /**
     * The uploading flag decides whether the loading label shows; an error flag then forces it
     * visible with the error text, even while an upload is still running.
     */
    private void loadDate() {
        if (OffContactService.isUploading.get()) {
            contact_loading.setVisibility(View.VISIBLE);
        } else {
            contact_loading.setVisibility(View.GONE);
        }
        if (OffContactService.isError.get() == true) {
            contact_loading.setVisibility(View.VISIBLE);
            contact_loading.setText(getString(R.string.contacts_download_error2));
        }
        // findAllAsync returns right away, and the results are filled in the background, so their
        // size can still be 0 in the checks below.
        listResults = realm.where(OffUserRealmObj.class)
                .equalTo("serverID", serverID)
                .equalTo("userID", userID)
                .findAllAsync();
        // Fires when the async query completes and on every later change to matching contacts. It
        // is delivered on a later pass of this thread's looper, after baseAdapter has been
        // assigned further down.
        listResults.addChangeListener(new RealmChangeListener<RealmResults<OffUserRealmObj>>() {
            @Override
            public void onChange(RealmResults<OffUserRealmObj> element) {
                baseAdapter.notifyDataSetChanged();
                if (element != null) {
                    // With no contacts the index bar is hidden; otherwise its letters are rebuilt
                    // from the current results.
                    if (element.size() < 1) {
                        contactRightView.setVisibility(View.GONE);
                    } else {
                        String[] latter = initRightBarData();
                        contactRightView.setLetters(latter);
                        contactRightView.setVisibility(View.VISIBLE);
                    }
                }
            }
        });
        // Runs before the async load has finished. The listener above sets the bar's final
        // visibility once the results arrive.
        if (listResults == null || listResults.size() == 0) {
            contactRightView.setVisibility(View.VISIBLE);
            listSearchView.setEmptyView(emptyView);
            emptyView.setVisibility(View.GONE);
        }
        // Passing true turns on letter section titles for the main list.
        baseAdapter = new OffUserListAdapter(getActivity(), listResults, true);
        myListView.setAdapter(baseAdapter);
    }

    /**
     * Candidate group keys, in the order they appear on the bar. "ZZ" comes last, so its "#" label
     * always ends the bar.
     */
    private String[] letters = {"", "A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "ZZ"};

    /**
     * 右边联系人数据初始化
     */
    private String[] initRightBarData() {
        // Runs one query per entry of letters against listResults and keeps, in that order, each
        // key that has at least one contact, after a leading empty entry; "ZZ" is labelled "#".
        // For example, contacts keyed only A and ZZ give {"", "A", "#"}. If listResults is null,
        // the method returns null.
        String[] ss = null;
        if (listResults != null) {
            List<String> letList = new ArrayList<>();
            letList.add("");
            RealmResults<OffUserRealmObj> tItem;
            for (String item : letters) {
                tItem = listResults.where().equalTo("nameFpell", item).findAll();
                if (tItem != null && tItem.size() > 0) {
                    if ("ZZ".equals(item)) {
                        letList.add("#");
                    } else {
                        letList.add(item);
                    }
                }
            }
            ss = letList.toArray(new String[letList.size()]);
        }
        return ss;
    }

    /**
     * 是否存在群聊权限
     */
    private boolean hasUcPromession() {
        // Reads the stored app list as a JSON array and returns true at the first entry whose
        // isShow is the string "1" and whose bundleName is "uc". A missing value, an empty array
        // or a parse error all return false.
        String allList = LocalDataUtile.getDataForKey("applist_key", true);
        if (allList != null) {
            try {
                JSONArray jsonArray = new JSONArray(allList);
                if (jsonArray != null && jsonArray.length() != 0) {
                    JSONObject jsonObject;
                    for (int i = 0; i < jsonArray.length(); i++) {
                        jsonObject = jsonArray.getJSONObject(i);
                        if (jsonObject.has("isShow") && "1".equals(jsonObject.getString("isShow")) && jsonObject.has("bundleName")) {
                            String bundleName = jsonObject.getString("bundleName");
                            if ("uc".equals(bundleName)) {
                                return true;
                            }
                        }
                    }
                }
            } catch (Exception e) {

            }
        }
        return false;
    }
}
