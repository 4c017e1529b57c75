/*
 * Binds group notification records from Realm results to list rows showing a group avatar, the
 * operator's name, the notification content and the receive time. Server info is fetched once in
 * the constructor and used to build each row's avatar URL, and each bound row's view is tagged
 * with its record.
 */
package gov.rentedex.cmp.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.entity.ServerInfo;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;
import gov.rentedex.rongyun.data.GroupNotifacationRealm;
import gov.rentedex.uc.common.TimeUtil;

import io.realm.RealmResults;

public class GroupMessageAdapter extends RecyclerViewBaseAdapter<GroupNotifacationRealm> {


    private Context context;

    /**
     * When this is null, onBindViewHolder skips the avatar load and a reused view keeps its
     * previous image.
     */
    private ServerInfo serverInfo ;
    public GroupMessageAdapter(Context context, RealmResults<GroupNotifacationRealm> datas){
        this.mListObject = datas;
        this.context = context;
        serverInfo =  ServerInfoManager.getServerInfo();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_groupm_item, parent, false);
        GroupMessageHolder viewHolder = new GroupMessageHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        GroupMessageHolder msgHolder = (GroupMessageHolder) holder;
        msgHolder.msg_tv_name.setText("");

        GroupNotifacationRealm gn = mListObject.get(position);
        if(gn != null){
            // Concatenating with "" turns a null content into the text "null" instead of throwing.
            msgHolder.msg_tv_content.setText(""+gn.getContent());
            msgHolder.msg_tv_time.setText(""+ TimeUtil.converCurrTime(context,gn.getReceiveTime()));

            if(serverInfo != null){
                // The record's getLconUrl value is passed as the groupId query parameter of the
                // avatar URL.
                String handlerUrl = serverInfo.getServerurl() +"/rentedex/rest/orgMember/groupavatar?groupId=" +gn.getLconUrl() +"&ucFlag=yes";
                 PicassoUtils.loadWithSession(context,handlerUrl,msgHolder.msg_img_head);
            }
            msgHolder.msg_tv_name.setText("操作人:"+gn.getOperatorUserName());
            msgHolder.itemView.setTag(gn);
        }
    }

    /**
     * Looks up the row's four views once, so each bind does no view lookups.
     */
    class GroupMessageHolder extends RecyclerView.ViewHolder {

        View itemView;
        ImageView msg_img_head;

        TextView msg_tv_name; //操作人
        TextView msg_tv_time; //显示时间
        TextView msg_tv_content; //显示内容

        public GroupMessageHolder(View fitemView) {
            super(fitemView);
            itemView = fitemView;
            msg_img_head = (ImageView) itemView.findViewById(R.id.img_gm_hander);
            msg_tv_name = (TextView) itemView.findViewById(R.id.tv_gm_oper);
            msg_tv_time = (TextView) itemView.findViewById(R.id.tv_gm_time);
            msg_tv_content = (TextView) itemView.findViewById(R.id.tv_gm_content);
        }
    }
}
