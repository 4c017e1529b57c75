/*
 * Supplies a ViewPager with fragment pages. A subclass creates each page once through getItem, and
 * after that the page is only detached and attached again, never removed. Between startUpdate and
 * finishUpdate, instantiateItem and destroyItem queue their adds, attaches and detaches on one
 * shared pending transaction. finishUpdate commits that transaction at once and drops it.
 * setPrimaryItem tracks the page in front, so only that page has its menu and user-visible hint
 * turned on.
 */
package gov.rentedex.cmp.ui.adapter;

import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

/**
 * Pages that are fragments, kept alive once made (detached when out of reach, attached again when
 * shown). Each page's fragment is tagged "android:switcher:<pager id>:<item id>", so a page already
 * made is found again by that tag.
 */
public abstract class CMPFragmentPagerAdapter extends PagerAdapter {
    protected final FragmentManager mFragmentManager;
    /**
     * The open transaction shared by every call in one update pass; null between passes.
     */
    private FragmentTransaction mCurTransaction;
    private Fragment mCurrentPrimaryItem;

    public CMPFragmentPagerAdapter(FragmentManager fm) {
        mFragmentManager = fm;
    }

    /**
     * The fragment of a page that is not made yet.
     */
    protected abstract Fragment getItem(int position);

    /**
     * Goes into each page's fragment tag, so a page keeps its fragment for as long as this id
     * stays the same.
     */
    public long getItemId(int position) {
        return position;
    }

    @Override
    public void startUpdate(ViewGroup container) {
        // Fragments are added to the container's id and tagged with it, so a pager without an id
        // cannot hold pages.
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this + " requires a view id");
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        String name = "android:switcher:" + container.getId() + ":" + getItemId(position);
        // A page that went out of reach was only detached, so it is still in the manager under its
        // tag. For example, pager id 7 and item 2 find "android:switcher:7:2".
        Fragment fragment = mFragmentManager.findFragmentByTag(name);
        if (fragment != null) {
            mCurTransaction.attach(fragment);
        } else {
            fragment = getItem(position);
            mCurTransaction.add(container.getId(), fragment, name);
        }
        // New and reattached pages stay out of the menu and are hinted invisible until
        // setPrimaryItem picks them.
        if (fragment != mCurrentPrimaryItem) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (mCurTransaction == null) {
            mCurTransaction = mFragmentManager.beginTransaction();
        }
        mCurTransaction.detach((Fragment) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        Fragment fragment = (Fragment) object;
        if (fragment != mCurrentPrimaryItem) {
            if (mCurrentPrimaryItem != null) {
                mCurrentPrimaryItem.setMenuVisibility(false);
                mCurrentPrimaryItem.setUserVisibleHint(false);
            }
            fragment.setMenuVisibility(true);
            fragment.setUserVisibleHint(true);
            mCurrentPrimaryItem = fragment;
        }
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (mCurTransaction != null) {
            // Commits synchronously so the fragments' views exist when the pager checks
            // isViewFromObject. Allowing state loss keeps the commit from throwing after the
            // activity has saved its state.
            mCurTransaction.commitNowAllowingStateLoss();
            mCurTransaction = null;
        }
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override
    public Parcelable saveState() {
        return null;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }
}
