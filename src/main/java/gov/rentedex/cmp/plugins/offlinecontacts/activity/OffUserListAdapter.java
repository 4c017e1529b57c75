/*
 * Binds Realm contact objects to list rows and can group them under letter titles taken from each
 * contact's nameFpell. getView reuses rows through ViewHolder, loads the avatar with PicassoUtils,
 * and compares the keys of neighbouring items to decide whether to show a section title and which
 * divider line to show. With grouping off, as for search results, rows get no titles and always
 * use the second divider.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.activity;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.manager.service.ServerInfoManager;
import gov.rentedex.cmp.plugins.offlinecontacts.db.entity.OffUserRealmObj;
import gov.rentedex.cmp.utiles.picasso.PicassoUtils;

import io.realm.OrderedRealmCollection;
import io.realm.RealmBaseAdapter;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OffUserListAdapter extends RealmBaseAdapter<OffUserRealmObj> implements ListAdapter{

    /**
     * True turns on section titles and the grouped divider rule. ContactFragment passes true for
     * the main list and false for search results.
     */
    boolean isShowS = false;
    private Context context;
    private String serverUrl;
    public OffUserListAdapter(@NonNull Context context, @Nullable OrderedRealmCollection data, boolean fShowS) {
        super(data);
        this.context = context;
        this.isShowS = fShowS;
        // Server info is read once, at construction, and must not be null at that point.
        this.serverUrl = ServerInfoManager.getServerInfo().getServerurl();
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        if (view == null) {
            holder = new ViewHolder();
            view = LayoutInflater.from(context).inflate(R.layout.item,parent,false);
            holder.llGroup = view.findViewById(R.id.ll_contact_item_title);
            holder.groupTitle = (TextView) view.findViewById(R.id.group_title);
            holder.imgHander = (ImageView)view.findViewById(R.id.img_contact_header);
            holder.name = (TextView) view.findViewById(R.id.name);
            holder.postion = (TextView) view.findViewById(R.id.position);
            holder.tvLine1 = (TextView) view.findViewById(R.id.tv_contact_item_line_1);
            holder.tvLine2 = (TextView) view.findViewById(R.id.tv_contact_item_line_2);
            view.setTag(holder);
        } else {
            holder = (ViewHolder)view.getTag();
        }
        // adapterData is the Realm collection passed to the constructor, so positions index
        // straight into it.
        OffUserRealmObj member = adapterData.get(position);
        String s = serverUrl+"/rentedex/rest/orgMember/avatar/"+member.getId()+"?maxWidth=100";
        PicassoUtils.loadHandler(context, member.getId(),holder.imgHander, true);

        String name = member.getName();
        holder.name.setText(name);
        holder.postion.setText(member.getPostName());
        String cS = member.getNameFpell();
        boolean isShowTitle = false;
        // A title shows on the first row and wherever nameFpell differs from the previous row. For
        // example, keys A, A, B give titles on rows 0 and 2. Groups come out right only if equal
        // keys sit next to each other, and nameFpell must not be null.
        if(position == 0){
            isShowTitle = true;
        }else {
            String bS = adapterData.get(position - 1).getNameFpell();
            if (!cS.equals(bS)) {
                isShowTitle = true;
            }
        }
        if(isShowTitle && isShowS){
            holder.llGroup.setVisibility(View.VISIBLE);
            String firstLetter = member.getNameFpell();
            // The "ZZ" key is shown as "#", matching the index bar.
            if(firstLetter.equals("ZZ")){
                holder.groupTitle.setText("#");
            }else{
                holder.groupTitle.setText(firstLetter);
            }
        }else{
            holder.llGroup.setVisibility(View.GONE);
        }
        // A row ends its group when it is the last row or the next row has a different key, and
        // then tvLine1 is hidden. Inside a group tvLine1 shows and tvLine2 is hidden. With keys A,
        // A, B, row 0 shows tvLine1 and row 1 hides it.
        if(position == (adapterData.size() - 1)){
            holder.tvLine2.setVisibility(View.VISIBLE);
            holder.tvLine1.setVisibility(View.INVISIBLE);
        }else{
            String nF = adapterData.get(position + 1).getNameFpell();
            if(!nF.equals(cS)){
                holder.tvLine1.setVisibility(View.INVISIBLE);
            }else{
                holder.tvLine2.setVisibility(View.INVISIBLE);
                holder.tvLine1.setVisibility(View.VISIBLE);
            }
        }
        // In search mode this overrides the rule above, so every row uses tvLine2.
        if(!isShowS){
            holder.tvLine2.setVisibility(View.VISIBLE);
            holder.tvLine1.setVisibility(View.INVISIBLE);
        }
        return view;
    }
    static class ViewHolder {
        View llGroup;
        TextView groupTitle;
        ImageView imgHander;
        TextView name;
        TextView postion;
        TextView tvLine1;
        TextView tvLine2;
    }

    /**
     * Returns true if any character falls in U+4E00 to U+9FA5, the main CJK Unified Ideographs
     * block. The pattern is compiled again on every call.
     */
    public static  boolean isContainChinese(String str) {
        Pattern p = Pattern.compile("[\u4e00-\u9fa5]");
        Matcher m = p.matcher(str);
        if (m.find()) {
            return true;
        }
        return false;
    }
}
