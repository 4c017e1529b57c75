/*
 * Backs a list or grid of shortcut cells built from PopKJDialogFragment.KjEntity objects, each
 * showing the entity's icon and name over an oval filled with the entity's colour. Views are
 * recycled through a ViewHolder kept in the view's tag, so findViewById runs only when a new cell
 * is inflated.
 */
package gov.rentedex.cmp.ui.fragment.main.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.ui.fragment.main.PopKJDialogFragment;

import java.util.List;

public class KJDataAdapter extends BaseAdapter {


    private List<PopKJDialogFragment.KjEntity> kjEntityList = null;
    private Context context = null;
    private LayoutInflater factory = null;

    /**
     * The list is kept by reference, so later changes to it show only after the owner calls
     * notifyDataSetChanged.
     */
    public KJDataAdapter(Context fcontext, List<PopKJDialogFragment.KjEntity> fKjList) {
        this.context = fcontext;
        this.kjEntityList =fKjList;
        this.factory = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so no cells are drawn and nothing fails.
        return kjEntityList == null ? 0 : kjEntityList.size();
    }

    @Override
    public Object getItem(int position) {
        return kjEntityList == null ? null : kjEntityList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids come from the entity itself rather than the position; 0 is returned when no list is
        // set.
        return kjEntityList == null ? 0 : kjEntityList.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        if(convertView == null){
            convertView = factory.inflate(R.layout.view_kj_item,null);
            viewHolder = new ViewHolder();
            viewHolder.imageView = (ImageView)convertView.findViewById(R.id.img_kj_menu_tp);
            viewHolder.imageViewBg = (ImageView)convertView.findViewById(R.id.img_kj_menu_bg);
            viewHolder.tvName = (TextView)convertView.findViewById(R.id.tv_kj_menu_wz);
            convertView.setTag(viewHolder);
        }else{
            // A recycled view already carries the holder set when it was inflated, so its child
            // views are reused as they are.
            viewHolder = (ViewHolder)convertView.getTag();
        }
        if(kjEntityList != null){
            PopKJDialogFragment.KjEntity kjEntity =  kjEntityList.get(position);
            viewHolder.imageView.setImageResource(kjEntity.getIcon());
            viewHolder.tvName.setText(kjEntity.getName());

            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so
            // each entity needs a valid colour string such as one starting with '#'.
            int fillColor = Color.parseColor(kjEntity.getBgColor());//内部填充颜色
            // A new drawable for each bind keeps recycled cells from sharing one background
            // object.
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            gd.setShape(GradientDrawable.OVAL);//圆形
            viewHolder.imageViewBg.setImageDrawable(gd);

        }
        return convertView;
    }

    private class ViewHolder{
        public ImageView imageView;
        public ImageView imageViewBg;
        public TextView tvName;
    }
}
