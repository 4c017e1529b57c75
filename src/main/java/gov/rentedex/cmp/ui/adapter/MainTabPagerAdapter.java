/*
 * Drives the main screen's tabs and their pages from a list of BarInfo entries. addFragment
 * appends entries, getItem creates a fragment for each entry by app id, and getTabView inflates
 * each tab's view. setTabSetting must come before getTabView, because the tab colours are read
 * from it. getTabView records each tab's views in parallel lists, which setTabSelected,
 * setTabUnSelected and setDotVisibility later index by position. clearAllData empties the entries
 * and all of those lists together.
 */
package gov.rentedex.cmp.ui.adapter;

import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.plugins.apps.entity.BarInfo;
import gov.rentedex.cmp.plugins.apps.entity.TabSetting;
import gov.rentedex.cmp.plugins.offlinecontacts.activity.ContactFragment;
import gov.rentedex.cmp.ui.fragment.main.FragmentMsg;
import gov.rentedex.cmp.ui.fragment.main.FragmentWeb;
import gov.rentedex.uc.AppContext;
import gov.rentedex.uc.utils.CMPLog;

import java.util.ArrayList;
import java.util.List;

public class MainTabPagerAdapter extends CMPFragmentPagerAdapter {

    private TabSetting commonTabSetting;
    private Typeface fontFace;
    private final List<TextView> mListIcon = new ArrayList<>();
    private final List<ImageView> mListImgIcon = new ArrayList<>();
    private final List<TextView> mListName = new ArrayList<>();
    private final List<TextView> mListDot = new ArrayList<>();
    private final List<BarInfo> barInfos = new ArrayList<>();
    /**
     * App id whose web page is flagged as first; it is "58" unless setDefAppID replaces it.
     */
    private String defAppID = "58";
    private FragmentManager mFragmentManager;


    public MainTabPagerAdapter(FragmentManager fm) {
        super(fm);
        this.mFragmentManager = fm;
    }

    /**
     * A null path keeps the previous typeface. A file that fails to load is only logged and leaves
     * fontFace unchanged, so tab glyphs keep the default font.
     */
    public void setTypeface(String ttfPath) {
        if (ttfPath != null) {
            try {
                fontFace = Typeface.createFromFile(ttfPath);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addFragment(BarInfo mBarInfo) {
        barInfos.add(mBarInfo);
    }

    public void setDefAppID(String defAppID) {
        this.defAppID = defAppID;
    }

    /**
     * Removes every fragment the manager holds, using one transaction per fragment and committing
     * each one asynchronously.
     */
    public void removeFragment() {
        List<Fragment> fragmentList = mFragmentManager.getFragments();
        if (fragmentList != null) {
            for (Fragment ft : fragmentList) {
                mFragmentManager.beginTransaction().remove(ft).commit();
            }
        }
    }

    public void clearAllData() {
        mListImgIcon.clear();
        mListIcon.clear();
        mListName.clear();
        mListDot.clear();
        barInfos.clear();
    }

    /**
     * Looks up an already-added fragment by the tag that makeFragmentName builds from the view id
     * and item id. Returns null if no fragment with that tag exists.
     */
    public Fragment getItem(int viewId, int position) {
        long itemId = getItemId(position);
        String name = makeFragmentName(viewId, itemId);
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        return fragment;
    }

    @Override
    protected Fragment getItem(int position) {
        CMPLog.i("加载第几个页面" + position);
        Fragment fragment;
        // Positions past the end of the entry list yield null. App id "62" gets a ContactFragment
        // and "55" a FragmentMsg. Any other id gets a FragmentWeb for the entry's URL, and only
        // the entry matching defAppID is flagged as first.
        if (barInfos.size() > position) {
            BarInfo barInfo = barInfos.get(position);
            if (barInfo.getAppId().equals("62")) {
                fragment = new ContactFragment();
            } else if (barInfo.getAppId().equals("55")) {
                FragmentMsg fragmentMsg = new FragmentMsg();
                fragment = fragmentMsg;
            } else {
                FragmentWeb fragmentWeb = new FragmentWeb().setUrl(barInfo.getUrl());
                if (barInfo.getAppId().equals(defAppID)) {
                    fragmentWeb.setFirst(true);
                }
                fragment = fragmentWeb;
            }

        } else {
            fragment = null;
        }
        return fragment;
    }


    /**
     * A negative or too-large position returns null instead of throwing.
     */
    public BarInfo getItemBarInfo(int position) {
        if (position >= 0 && barInfos != null && position < barInfos.size()) {
            return barInfos.get(position);
        }
        return null;
    }


    @Override
    public int getCount() {
        return barInfos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Unlike getItemBarInfo, this indexes directly and throws for a position outside the list.
        return barInfos.get(position).getLocatTitle();
    }

    public View getTabView(int position) {
        View view = View.inflate(AppContext.getInstance(), R.layout.activity_main_tab_item, null);
        TextView tv_icon = (TextView) view.findViewById(R.id.main_tab_tv_icon);
        ImageView img_icon = (ImageView) view.findViewById(R.id.main_tab_img_icon);
        TextView tv_name = (TextView) view.findViewById(R.id.main_tab_tv_name);
        TextView tv_dot = (TextView) view.findViewById(R.id.main_tab_tv_dot);
        tv_name.setText(getPageTitle(position));

        // Colours come from commonTabSetting, so a setting that is still null or a colour string
        // that cannot be parsed throws here.
        tv_name.setTextColor(Color.parseColor(commonTabSetting.getTitleColor()));
        tv_icon.setTextColor(Color.parseColor(commonTabSetting.getIconNormalColor()));
        if (fontFace != null) {
            tv_icon.setTypeface(fontFace);
        }
        Drawable image = Drawable.createFromPath(barInfos.get(position).getNormalImageUrl());

        tv_icon.setBackground(image);

        String normalImage = barInfos.get(position).getNormalImageUrl();
        // An empty normal image URL shows the text glyph from getNormalImage, in the loaded
        // typeface when there is one. Otherwise the image view shows that URL, loaded with Glide.
        if (TextUtils.isEmpty(normalImage)) {
            tv_icon.setVisibility(View.VISIBLE);
            img_icon.setVisibility(View.GONE);
            tv_icon.setText(barInfos.get(position).getNormalImage());
        } else {
            tv_icon.setVisibility(View.GONE);
            img_icon.setVisibility(View.VISIBLE);
            Glide.with(AppContext.getInstance()).load(normalImage).into(img_icon);
        }
        // Views are appended, so a list index matches the tab position only when getTabView is
        // called once per position, in order, after any clearAllData.
        mListImgIcon.add(img_icon);
        mListIcon.add(tv_icon);
        mListName.add(tv_name);
        mListDot.add(tv_dot);
        return view;
    }

    public void setTabSetting(TabSetting tabSetting) {
        this.commonTabSetting = tabSetting;
    }

    /**
     * Applies the selected colours and switches to the selected image URL; setTabUnSelected
     * restores the normal colours and image.
     */
    public void setTabSelected(int postion) {
        mListName.get(postion).setTextColor(Color.parseColor(commonTabSetting.getTitleSelectedColor()));
        mListIcon.get(postion).setTextColor(Color.parseColor(commonTabSetting.getIconSelectedColor()));
        setItemIcon(postion, true);
    }

    public void setTabUnSelected(int postion) {
        mListName.get(postion).setTextColor(Color.parseColor(commonTabSetting.getTitleColor()));
        mListIcon.get(postion).setTextColor(Color.parseColor(commonTabSetting.getIconNormalColor()));
        setItemIcon(postion, false);
    }

    public void setDotVisibility(int postion, int visibility) {
        mListDot.get(postion).setVisibility(visibility);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        super.destroyItem(container, position, object);
    }

    /**
     * Joins the parts with colons, so view id 7 and item id 2 give "android:switcher:7:2".
     */
    private static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    /**
     * Uses the selected or the normal image URL. When the chosen URL is empty, the text glyph from
     * getNormalImage shows instead, so a tab with only a normal image URL falls back to the glyph
     * when selected.
     */
    private void setItemIcon(int postion, boolean isSelect) {
        BarInfo barInfo = barInfos.get(postion);
        if (barInfo != null) {
            String iconImage = barInfo.getNormalImageUrl();
            if (isSelect) {
                iconImage = barInfo.getSelectedImageUrl();
            }
            TextView tvIcon = mListIcon.get(postion);
            ImageView imgIcon = mListImgIcon.get(postion);

            if (TextUtils.isEmpty(iconImage)) {
                tvIcon.setVisibility(View.VISIBLE);
                imgIcon.setVisibility(View.GONE);
                tvIcon.setText(barInfos.get(postion).getNormalImage());
            } else {
                tvIcon.setVisibility(View.GONE);
                imgIcon.setVisibility(View.VISIBLE);
                Glide.with(AppContext.getInstance()).load(iconImage).into(imgIcon);
            }

        }
    }

}
