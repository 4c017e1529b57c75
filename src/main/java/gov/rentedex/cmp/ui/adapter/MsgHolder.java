/*
 * Holds the views of one conversation row, looked up once when ConversationAdapter creates the
 * holder and reused on later binds. Three image views cover two avatar styles: msg_iv_head shows a
 * loaded avatar, and msg_iv_bg with msg_img_head shows a coloured circle with an icon on top.
 */
package gov.rentedex.cmp.ui.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;

class MsgHolder extends RecyclerView.ViewHolder {
    View itemView;
    ImageView msg_iv_head; //img_head
    ImageView msg_iv_bg;
    ImageView msg_img_head;

    TextView msg_tv_name; //昵称
    TextView msg_tv_time; //来信时间
    TextView msg_tv_content;//显示末尾消息
    TextView msg_tv_unreadcount;//未读消息数
    TextView mst_tv_mention;//@了我的消息数

    public MsgHolder(View fitemView) {
        super(fitemView);
        itemView = fitemView;
        msg_iv_head = (ImageView) itemView.findViewById(R.id.msg_iv_head);
        msg_iv_bg =  ( ImageView)  itemView.findViewById(R.id.msg_iv_bg);
        msg_img_head =  ( ImageView)  itemView.findViewById(R.id.msg_img_head);
        msg_tv_name = (TextView) itemView.findViewById(R.id.msg_tv_name);
        msg_tv_time = (TextView) itemView.findViewById(R.id.msg_tv_time);
        msg_tv_content = (TextView) itemView.findViewById(R.id.msg_tv_content);
        msg_tv_unreadcount = (TextView) itemView.findViewById(R.id.msg_tv_unreadcount);
        mst_tv_mention = (TextView) itemView.findViewById(R.id.mst_tv_mention);
    }
}
