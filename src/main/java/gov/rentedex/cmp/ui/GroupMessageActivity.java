/*
 * A screen listing group notification records from a Realm database in a RecyclerView, oldest
 * receiveTime first, through GroupMessageAdapter. The query result is live. A change listener
 * refreshes the adapter and toggles the empty view whenever the stored data changes, so the delete
 * button needs no manual refresh. The Realm instance opened in onCreate stays open for the
 * activity's life and is closed in onDestroy after the listener is removed. The refresh and
 * load-more callbacks are empty.
 */
package gov.rentedex.cmp.ui;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.ui.adapter.GroupMessageAdapter;
import gov.rentedex.cmp.ui.fragment.main.utile.MsgDataUtile;
import gov.rentedex.cmp.ui.service.CMPBaseActivity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogEntity;
import gov.rentedex.cmp.utiles.dialog.CMPDialogUtile;
import gov.rentedex.cmp.view.SpringView;
import gov.rentedex.rongyun.data.GroupNotifacationRealm;
import gov.rentedex.rongyun.utile.RongUtile;
import gov.rentedex.uc.AppContext;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;
import io.realm.Sort;

import java.util.ArrayList;
import java.util.List;

public class GroupMessageActivity extends CMPBaseActivity implements View.OnClickListener,
        SpringView.OnFreshListener{


    private LinearLayout llBack;

    private TextView tvTitle;

    private View emptView;

    private ImageView imgDelete;


    private RecyclerView mRecyclerView;

    private SpringView springViewRefreshLayout;

    private GroupMessageAdapter groupMessageAdapter;

    private RealmResults<GroupNotifacationRealm> listResults;

    private Realm realm;

    private RealmChangeListener<RealmResults<GroupNotifacationRealm>> listChangeListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opened before setContentView and before the query, because listResults is bound to this
        // instance. It must stay open until onDestroy.
        realm  = Realm.getInstance(MsgDataUtile.getConversationRealmConfiguration());
        setContentView(R.layout.activity_groupmessage);
        emptView = (View)findViewById(R.id.view_empty);
        llBack = (LinearLayout) findViewById(R.id.ll_groupm_back);
        tvTitle = (TextView) findViewById(R.id.tv_groupm_title);
        imgDelete = (ImageView) findViewById(R.id.img_groupm_delete);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        springViewRefreshLayout = (SpringView) findViewById(R.id.swipe_refresh_layout);

        listResults = realm.where(GroupNotifacationRealm.class).findAllSorted("receiveTime", Sort.ASCENDING);

        llBack.setOnClickListener(this);
        imgDelete.setOnClickListener(this);

        springViewRefreshLayout.setEnabled(true);
        springViewRefreshLayout.setGive(SpringView.Give.NONE);



        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(AppContext.getInstance());
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setHasFixedSize(true);



        listChangeListener = new RealmChangeListener<RealmResults<GroupNotifacationRealm>>() {
            @Override
            public void onChange(RealmResults<GroupNotifacationRealm> element) {
                if(groupMessageAdapter != null){
                    groupMessageAdapter.notifyDataSetChanged();
                }

                if(element == null || element.size() == 0){
                    emptView.setVisibility(View.VISIBLE);
                }else {
                    emptView.setVisibility(View.GONE);
                }
            }
        };
        listResults.addChangeListener(listChangeListener);




        // Sets the initial empty state, since the listener reports only changes made after
        // registration.
        if(listResults == null || listResults.size() == 0){
            emptView.setVisibility(View.VISIBLE);
        }else {
            emptView.setVisibility(View.GONE);
        }

        groupMessageAdapter = new GroupMessageAdapter(this,listResults);
        mRecyclerView.setAdapter(groupMessageAdapter);


        // Shows the last item, the one with the latest receiveTime. The position is computed from
        // the live result size at creation.
        mRecyclerView.scrollToPosition(listResults.size()-1);

    }

    @Override
    public void onClick(View v) {
        if(v == llBack){
            finish();
        }else if( v== imgDelete){

            CMPDialogEntity dialogEntity = new CMPDialogEntity();

            List<String> buttons = new ArrayList<>();
            buttons.add(getString(R.string.common_cancel));
            buttons.add(getString(R.string.common_sure));

            dialogEntity.setButtonTitles(buttons);
            dialogEntity.setMessage(getString(R.string.msg_clear_g_message));


            CMPDialogUtile.showAlertView(this, dialogEntity, new CMPDialogUtile.DilagOnClickButton() {
                @Override
                public void buttonOnClick(int index) {
                    // Index 0 is the first button, cancel, which does nothing. Any other index is
                    // confirm.
                    if (index == 0) {


                    } else {
                        // Deletes the group notifications and clears the content for conversation
                        // id "-2". The list updates through the change listener, not here.
                        RongUtile.deleteGroupNotifacation();

                        String cID = "-2";

                        MsgDataUtile.clearContent(cID);
                    }
                }
            });
        }
    }



    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadmore() {

    }

    @Override
    public void onDestroy() {
        // The listener is removed before the Realm closes, so it is not left attached to results
        // of a closed instance. The isClosed check avoids closing twice.
        if (listResults != null && listChangeListener != null) {
            listResults.removeChangeListener(listChangeListener);
        }
        if (realm != null && !realm.isClosed()) {
            realm.close();
        }
        super.onDestroy();
    }

}
