/*
 * Conversation list screen backed by a live Realm query. onCreateView opens Realm, queries the
 * visible ConversationInfo rows with pinned ones first and newest first, and binds those live
 * results to a ConversationAdapter wrapped in a HeaderViewRecyclerAdapter. Realm changes do not
 * redraw the list directly. They set the hasMessage flag, and a one-second Timer task clears that
 * flag and posts a single notifyDataSetChanged to the UI thread, so bursts of changes cause at
 * most one redraw per tick. Pull-to-refresh goes through MsgDataManager, which reports back
 * through success and error. Clicks open web pages or chats chosen by conversation type, and long
 * clicks open a menu built by getMenuItem.
 */
package gov.rentedex.cmp.ui.fragment.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.database.ConversationInfo;
import gov.rentedex.cmp.database.Msg;
import gov.rentedex.cmp.entity.ConversationApp;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.entity.UserInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.cmp.ui.GroupMessageActivity;
import gov.rentedex.cmp.ui.WebViewActivity;
import gov.rentedex.cmp.ui.adapter.ConversationAdapter;
import gov.rentedex.cmp.ui.adapter.swiperefreshendless.HeaderViewRecyclerAdapter;
import gov.rentedex.cmp.ui.fragment.main.manager.MsgDataManager;
import gov.rentedex.cmp.ui.fragment.main.utile.ConversationAppUtils;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;
import gov.rentedex.cmp.utiles.toast.ToastUtils;
import gov.rentedex.cmp.view.DefaultHeader;
import gov.rentedex.cmp.view.SpringView;
import gov.rentedex.rongyun.RongyunManager;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;
import io.rong.imlib.model.Conversation;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicBoolean;

import org.crosswalk.engine.MAppManager;

/**
 * The fragment is the click and long-click listener for both the header views and the adapter
 * rows, and onClick tells them apart by view id and tag.
 */
public class FragmentMsg extends Fragment implements SpringView.OnFreshListener, View.OnClickListener, View.OnLongClickListener, MsgDataManager.MsgLoadDataListener {

    private View view = null;
    private SpringView springViewRefreshLayout;
    private RecyclerView mRecyclerView;
    //    adapter
    private ConversationAdapter mConversationAdapter;
    private HeaderViewRecyclerAdapter footerAdapter;
    //    results
    private RealmResults<ConversationInfo> listResults;
    //    消息管理
    private MsgDataManager msgDataManager = null;
    //    view
    private ImageView ivAvatar;
    private TextView tvSearch;
    private TextView tvAdd;
    //    信息
    ServerInfo serverInfo = ServerInfoManager.getServerInfo();
    UserInfo userInfo = CMPUserInfoManager.getUserInfo();

    private Realm realm;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_conversation, container, false);
        // The results queried below stay live only while this Realm instance is open.
        realm=Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());

//        加载view
        springViewRefreshLayout = (SpringView) view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        view.findViewById(R.id.swipe_refresh_layout).setEnabled(false);

        ((TextView) view.findViewById(R.id.toolbar_title)).setText(R.string.app_string_msgTitle);
        ivAvatar = (ImageView) view.findViewById(R.id.msg_iv_avatar);
        tvSearch = (TextView) view.findViewById(R.id.msg_tv_search);
        tvAdd = (TextView) view.findViewById(R.id.msg_tv_add);
        tvSearch.setTypeface(ConversationAppUtils.getTypeface());
        tvAdd.setTypeface(ConversationAppUtils.getTypeface());

        // Both views use the typeface set just above, and their text is the character that
        // parse2UnicodeStr builds from each code string.
        tvSearch.setText(ConversationAppUtils.parse2UnicodeStr("e625"));
        tvAdd.setText(ConversationAppUtils.parse2UnicodeStr("e60b"));
        tvSearch.setOnClickListener(this);
        tvAdd.setOnClickListener(this);

//        加头像
        loadAvatar();
//        加listView
        springViewRefreshLayout.setEnable(true);
        springViewRefreshLayout.setListener(this);
        springViewRefreshLayout.setHeader(new DefaultHeader(getActivity()));

        //创建布局管理
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContext.getInstance());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);

        msgDataManager = new MsgDataManager(getActivity());
        msgDataManager.init();
        //初始化results
        listResults = realm.where(ConversationInfo.class).equalTo("isvisible", true).findAllSorted("topSort", Sort.DESCENDING, "timestamp", Sort.DESCENDING);

        // Sets the initial empty state, and the change listener below repeats the same check after
        // every Realm change.
        if(listResults!=null&&listResults.size()!=0){
            view.findViewById(R.id.view_empty).setVisibility(View.GONE);
            mRecyclerView.setVisibility(View.VISIBLE);
        }else {
            view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
            mRecyclerView.setVisibility(View.INVISIBLE);
        }

        listResults.addChangeListener(new RealmChangeListener<RealmResults<ConversationInfo>>() {
            @Override
            public void onChange(RealmResults<ConversationInfo> element) {
                if(element!=null&&element.size()!=0){
                    view.findViewById(R.id.view_empty).setVisibility(View.GONE);
                    mRecyclerView.setVisibility(View.VISIBLE);
                }else {
                    view.findViewById(R.id.view_empty).setVisibility(View.VISIBLE);
                    mRecyclerView.setVisibility(View.INVISIBLE);
                }
                // Only marks a pending redraw. The timer task performs the redraw and clears the
                // flag, and a flag that is already set stays set.
                hasMessage.compareAndSet(false,true);
            }
        });


        mConversationAdapter = new ConversationAdapter(getActivity(),listResults);
        mConversationAdapter.setOnItemClickListener(this);
        mConversationAdapter.setOnItemLongClickListener(this);

        // The RecyclerView gets this wrapper, not the conversation adapter, so redraws are
        // notified on footerAdapter.
        footerAdapter = new HeaderViewRecyclerAdapter(getActivity(), mRecyclerView, mConversationAdapter);

        mRecyclerView.setAdapter(footerAdapter);
        RongUtile.getAllConversationNStatus();
        // Scheduling the same TimerTask twice makes Timer.schedule throw IllegalStateException, so
        // the flag limits scheduling to once per fragment instance even if the view is created
        // again.
        if (!timerScheduled) {
            timerScheduled = true;
            // The task runs at once and then every 1000 ms on the Timer's own background thread.
            timer.schedule(mTimerTask,0,1000);
        }

        return view;
    }



    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Starts a first refresh once the view exists, and its outcome arrives through success or
        // error.
        msgDataManager.onRefresh(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
    }

    /**
     * Refreshing the page only reloads the avatar; the list updates itself through Realm.
     */
    public void refreshPageData() {
        loadAvatar();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The timer is cancelled and the manager is released only when onCreateView has created
        // msgDataManager.
        if(msgDataManager!=null){
            if(timer!=null){
                timer.cancel();
            }
            msgDataManager.onDestroy();
        }
    }

    @Override
    public void onRefresh() {
        CMPLog.i("开始刷新");
        msgDataManager.onRefresh(this);
    }

    @Override
    public void onLoadmore() {
    }

    //    加载头像
    private void loadAvatar() {
        // The avatar is shown only when the stored value is exactly "true". Any other value,
        // including a missing one, hides it and removes its click listener.
        String showHandler = LocalDataUtile.getDataForKey("show_hander", true);
//        是否显示头像
        if ("true".equals(showHandler)) {
            String memberID = userInfo.getUserID();
            String s = serverInfo.getServerurl() + "/rentedex/rest/orgMember/avatar/" + memberID + "?maxWidth=100";
            PicassoUtils.loadHandler(getActivity(), memberID, ivAvatar, true);
            ivAvatar.setOnClickListener(this);
        } else {
//            隐藏头像
            ivAvatar.setVisibility(View.GONE);
            ivAvatar.setOnClickListener(null);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    //    设置点击事件
    @Override
    public void onClick(View v) {
        // The intent is built up front but used only by the avatar and search cases.
        Intent intent = new Intent(getActivity(), WebViewActivity.class);
        switch (v.getId()) {
            case R.id.msg_iv_avatar:
                //                加载MY站点
                //                跳转到MY页面
                intent.putExtra("url", "http://my.m3.cmp/v1.0.0/layout/my-index.html");
                getActivity().startActivity(intent);
                break;
            case R.id.msg_tv_search:
                //                跳转到搜索页面
                intent.putExtra("url", "http://todo.m3.cmp/v1.0.0/layout/all-search.html");
                getActivity().startActivity(intent);
                break;
            case R.id.msg_tv_add:
                //                加载ADD对话框
                PopKJDialogFragment popKJDialogFragment = new PopKJDialogFragment();
                popKJDialogFragment.show(getActivity().getSupportFragmentManager(), "kj_diloag");
                break;
            // Conversation rows carry their ConversationInfo as the view tag, and that tag routes
            // them to onItemClick.
            default:
                Object object = v.getTag();
                if (object instanceof ConversationInfo) {
                    onItemClick(v, (ConversationInfo) object);
                }
                break;
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // The view tag must be a ConversationInfo; any other tag type makes this cast throw
        // ClassCastException.
        final ConversationInfo ci = (ConversationInfo) v.getTag();
        final String[] items = getMenuItem(ci);
        CMPDialogUtile.showNoTitleList(getActivity(), new CMPDialogUtile.DilagOnClickButton() {
            @Override
            public void buttonOnClick(int index) {
                // Index 0 is always pin or unpin. Indices 1 and 2 are matched by text because
                // where delete sits depends on the unread count. With 3 unread messages the menu
                // is [pin, read, delete]; with none it is [pin, delete], so index 1 means delete.
                switch (index) {
                    case 0:
                        MsgDataUtile.setTop(ci.getcId());
                        break;
                    case 1:
                    case 2:
                        String itemt = items[index];
                        if (getString(R.string.read).equals(itemt)) {
                            //清空本地数据库
                            if (msgDataManager != null) {
                                msgDataManager.clearUpdataUnRead(ci.getcId(), true, ci.getType());
                                // Conversations of type 2 also get a read notice through
                                // RongyunManager, using the app type of the latest message.
                                if (ci.getType() == 2) {
                                    Msg msgContent = ci.getLastestMsg();
                                    String cId = ci.getcId();
                                    String covType = msgContent.getAppType();
                                    RongyunManager.sendCMPReadedMessage(cId,covType);
                                }
                            }
                            break;
                        } else if (getString(R.string.delete).equals(itemt)) {
                            //清空本地数据库
                            if (msgDataManager != null) {
                                msgDataManager.deleltMessageByID(ci.getcId(), true, ci.getType());
                                if (ci.getType() == 2) {
                                    Msg msgContent = ci.getLastestMsg();
                                    String cId = ci.getcId();
                                    String covType = msgContent.getAppType();
                                    RongyunManager.sendCMPReadedMessage(cId,covType);
                                }
                            }
                            break;
                        }
                        break;
                }
            }
        }, items);
        return true;
    }

    @Override
    public void success() {
        // The layout can be null when a refresh result arrives, and then nothing needs to be
        // stopped.
        if (springViewRefreshLayout != null) {
            springViewRefreshLayout.onFinishFreshAndLoad();
            CMPLog.i("刷新结束");
        }
    }

    @Override
    public void error(String errorMessage) {
        CMPLog.i("刷新结束");
        if (springViewRefreshLayout != null) {
            springViewRefreshLayout.onFinishFreshAndLoad();
        }
        // Shows the manager's error text after stopping the refresh animation.
        ToastUtils.showTopToast(getActivity(),errorMessage);
    }

    private void onItemClick(View view, ConversationInfo msg) {
        //跳转到指定的URL
        Intent intent = new Intent(getActivity(), WebViewActivity.class);

        // Types 0 and 1 open the message detail page with the conversation id and a title. The
        // title comes from the adapter's ConversationApp name resource, or a fixed fallback text
        // when that app is not found.
        if (msg.getType() == 0 || msg.getType() == 1) {
            String title = "";
            String cID = msg.getcId();
            if (mConversationAdapter != null) {
                ConversationApp conversationApp = mConversationAdapter.getConversationAppByID(cID);
                if (conversationApp != null) {
                    title = getString(conversationApp.getName());
                } else {
                    title = "未知";
                }
            }
            String url = "http://message.m3.cmp/v1.0.0/layout/message-detail.html?appId=" + cID + "&messageTitle=" + title;
            intent.putExtra("setLocalStorage", true);
            intent.putExtra("url", url);
            getActivity().startActivity(intent);
        } else if (msg.getType() == 3) {
            // Type 3 takes its page address from MAppManager by the sender id of the latest
            // message. With no address, the method returns before the unread count is cleared.
            String url = MAppManager.getAppUrl(msg.getLastestMsg().getFromId());
            if (url == null || "".equals(url)) {
                // 没有应用地址时不处理,也不清空未读数量
                return;
            } else {
                intent.putExtra("url", url);
                getActivity().startActivity(intent);
            }
        } else if (msg.getType() == 2) {
            Msg msgContent = msg.getLastestMsg();
            String name = msgContent.getSenderName();
            String cId = msg.getcId();
            // Type 2 opens a private, group or discussion chat by the latest message's app type,
            // and "groupMessage" opens GroupMessageActivity. A read notice is sent for every type
            // 2 conversation, including app types that match none of these.
            if (Conversation.ConversationType.PRIVATE.getName().equals(msgContent.getAppType())) {
                RongyunManager.getInstance().startPrivateChat(getContext(), cId, name);
            } else if (Conversation.ConversationType.GROUP.getName().equals(msgContent.getAppType())) {
                RongyunManager.getInstance().startGroupChat(getContext(), cId, name);
            } else if (Conversation.ConversationType.DISCUSSION.getName().equals(msgContent.getAppType())) {
                RongyunManager.getInstance().startDiscussionChat(getContext(), cId, name);
            } else if ("groupMessage".equals(msgContent.getAppType())) {
                Intent intent1 = new Intent(getActivity(), GroupMessageActivity.class);
                startActivity(intent1);
            }
            RongyunManager.sendCMPReadedMessage(cId,msgContent.getAppType());
        }

        //清空未读数量
        if (msgDataManager != null) {
            // Clears the unread count with false as the second argument, while the long-press menu
            // passes true.
            msgDataManager.clearUpdataUnRead(msg.getcId(), false, msg.getType());
        }
    }

    private String[] getMenuItem(ConversationInfo ci) {
        ArrayList<String> menuList = new ArrayList<String>();
        if (ci.getTopSort() > 0) {
            menuList.add(getString(R.string.unstick));
        } else {
            menuList.add(getString(R.string.stickied));
        }
        int unConut = ci.getUnreadCount();
        // The "uc" conversation only ever gets delete after the pin item, whatever its unread
        // count.
        if ("uc".equals(ci.getcId())) {
            menuList.add(getString(R.string.delete));
        } else {
            if (unConut > 0) {
                menuList.add(getString(R.string.read));
                menuList.add(getString(R.string.delete));
            } else {
                menuList.add(getString(R.string.delete));
            }
        }
        String[] menu = menuList.toArray(new String[menuList.size()]);
        return menu;
    }

    /**
     * 有新消息的标识
     */
    private AtomicBoolean hasMessage = new AtomicBoolean(true);

    /**
     * 后台刷新线程
     */
    private final Timer timer = new Timer();

    /**
     * Kept per instance and set only in onCreateView, next to the single schedule call.
     */
    private boolean timerScheduled = false;

    /**
     * compareAndSet(true, false) clears the flag atomically before the redraw is posted, so a
     * Realm change that arrives during the redraw sets it again for the next tick.
     */
    private TimerTask mTimerTask = new TimerTask() {
        @Override
        public void run() {
            if (hasMessage.compareAndSet(true, false)) {
                if (footerAdapter != null && getActivity() != null) {
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the UI thread because this Runnable runs later than
                            // the background check.
                            if (footerAdapter != null) {
                                footerAdapter.notifyDataSetChanged();
                                CMPLog.i("刷新消息页面~~~");
                            }
                        }
                    });
                }
            }

        }
    };

}
