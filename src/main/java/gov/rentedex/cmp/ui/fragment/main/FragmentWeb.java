/*
 * Cordova fragment that places its web view in a LinearLayout and loads its URL lazily. Callers
 * set the URL and the first-page flag through chained setters. A first page loads at once when its
 * view is created, and any other page waits for load(). The inflated view is kept and reused when
 * the view is created again, and isLoad, reset only on a fresh inflate, stops a reused view from
 * loading its page again. The URL and flag are saved in instance state and restored in
 * onViewCreated.
 */
package gov.rentedex.cmp.ui.fragment.main;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import gov.rentedex.cmp.R;

import org.apache.cordova.BaseFragment;

public class FragmentWeb extends BaseFragment {
    private String loadUrl;
    /**
     * Set once the real URL has been requested, and reset to false only when a new view is
     * inflated.
     */
    private boolean isLoad = false;
    private boolean isFirstPage = false;
    private LinearLayout linearLayout;

    private View view = null;

    /**
     * Returns this so calls can be chained, and should run before the fragment's view is created,
     * since onViewCreated reads the value.
     */
    public FragmentWeb setUrl(String url) {
        loadUrl = url;
        return this;
    }

    public FragmentWeb setFirst(boolean isFirstPage) {
        this.isFirstPage = isFirstPage;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A View can have only one parent, so the reused view is detached from its old container
        // before being returned for the new one.
        if (view != null) {
            ViewParent vp = view.getParent();
            if (vp != null) {
                ViewGroup parent = (ViewGroup) vp;
                parent.removeView(view);
            }
        } else {
            view = inflater.inflate(R.layout.fragmentweb, container, false);
            linearLayout = (LinearLayout) view.findViewById(R.id.fragmentWebview);
            view.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            isLoad = false;
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Saved values replace whatever the setters set, so a restored fragment keeps the same URL
        // and page role.
        if (savedInstanceState != null) {
            if (savedInstanceState.containsKey("url")) {
                loadUrl = savedInstanceState.getString("url");
            }
            if (savedInstanceState.containsKey("isFirstPage")) {
                isFirstPage = savedInstanceState.getBoolean("isFirstPage");
            }
        }
        // A blank page is loaded first unless the reused view already holds its page; only the
        // first page goes on to the real URL right away.
        if (!isLoad) {
            loadUrl("about:blank");
            if (isFirstPage) {
                loadUrl(loadUrl);
                isLoad = true;
            }
        }
    }

    @Override
    protected void createViews() {
        // Sets a white background on the Cordova web view, which then replaces any earlier child
        // of the container so only one web view is shown.
        appView.getView().setBackgroundColor(Color.parseColor("#ffffff"));
        linearLayout.removeAllViews();
        linearLayout.addView(appView.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    public void setSurfaceViewVisible() {
        if (appView != null && appView.getView() != null) {
            appView.getView().setVisibility(View.VISIBLE);
        }
    }

    @Override
    public Object onMessage(String id, Object data) {
        return super.onMessage(id, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Calling it again after a successful load does nothing, and a null URL leaves isLoad false so
     * a later call can still load.
     */
    public void load() {
        if (!isLoad && loadUrl != null) {
            loadUrl(loadUrl);
            isLoad = true;
        }
    }

    public void refreshPageData() {
        if (appView != null && appView.getView() != null) {
            // Fires the named cmp.event on the current page through a javascript: URL, and only
            // when the web view exists.
            appView.loadUrl("javascript:cmp.event.trigger('gov.rentedex.m3.phone.webBaseVC.didAppear',document,{})");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Uses the same keys that onViewCreated reads back.
        outState.putString("url", loadUrl);
        outState.putBoolean("isFirstPage", isFirstPage);
    }

}
