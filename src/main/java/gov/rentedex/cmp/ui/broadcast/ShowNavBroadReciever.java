/*
 * Dispatches tab-bar and start-page commands, named by the "type" extra, to the one NavBarLinserer
 * that a screen has set. Each command receives the extras it needs: hideIds, appID, show or color.
 * Nothing happens before a listener is set, or when the type is missing or unknown.
 */
package gov.rentedex.cmp.ui.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the "CMP.ShowNavBroadReciever" broadcasts that the pages' plugins send about the tab bar
 * and the start page, and hands each to the screen that shows them.
 */
public class ShowNavBroadReciever extends BroadcastReceiver {
    /**
     * These are the values of the "type" extra, and each one selects a single listener call in
     * onReceive.
     */
    public static final String C_sShowNavBroadReciever_Type_Show = "CMP.ShowNavBroadReciever_show";
    public static final String C_sShowNavBroadReciever_Type_CloseStart = "CMP.ShowNavBroadReciever_closeStart";
    public static final String C_sShowNavBroadReciever_Type_ShowStart = "CMP.ShowNavBroadReciever_showStart";
    public static final String C_sShowNavBroadReciever_Type_LoadPic = "CMP.ShowNavBroadReciever_loadPic";
    public static final String C_sShowNavBroadReciever_Type_DefaulIndex = "CMP.ShowNavBroadReciever_defaultIndex";
    public static final String C_sShowNavBroadReciever_Type_Badge = "CMP.ShowNavBroadReciever_badge";
    public static final String C_sShowNavBroadReciever_Type_AddMask = "CMP.ShowNavBroadReciever_addMask";
    public static final String C_sShowNavBroadReciever_Type_RemoveMask = "CMP.ShowNavBroadReciever_removeMask";

    private NavBarLinserer navBarLinserer;

    public void setNavBarLinserer(NavBarLinserer navBarLinserer) {
        this.navBarLinserer = navBarLinserer;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String type = intent.getStringExtra("type");
        // A broadcast that arrives before the screen registers its listener is lost, not queued.
        if (navBarLinserer == null || type == null) {
            return;
        }
        switch (type) {
            case C_sShowNavBroadReciever_Type_Show:
                // hideIds is passed on as the raw string, and the listener decides how to read it.
                navBarLinserer.showButtonNavBar(intent.getStringExtra("hideIds"));
                break;
            case C_sShowNavBroadReciever_Type_CloseStart:
                navBarLinserer.closeStart();
                break;
            // Showing the start page and loading its picture lead to the same call.
            case C_sShowNavBroadReciever_Type_ShowStart:
            case C_sShowNavBroadReciever_Type_LoadPic:
                navBarLinserer.loadStartPic();
                break;
            case C_sShowNavBroadReciever_Type_DefaulIndex:
                // A missing appID reaches the listener as null.
                navBarLinserer.setDefaultIndex(intent.getStringExtra("appID"));
                break;
            case C_sShowNavBroadReciever_Type_Badge:
                // A missing "show" extra counts as false, which hides the badge.
                navBarLinserer.setBadge(intent.getStringExtra("appID"), intent.getBooleanExtra("show", false));
                break;
            case C_sShowNavBroadReciever_Type_AddMask:
                // The color is passed on as the text that was sent; the listener parses it.
                navBarLinserer.addMask(intent.getStringExtra("color"));
                break;
            case C_sShowNavBroadReciever_Type_RemoveMask:
                navBarLinserer.removeMask();
                break;
            default:
                break;
        }
    }

    /**
     * Implemented by the screen that owns the tab bar; each method matches one broadcast type
     * above.
     */
    public interface NavBarLinserer {
        void showButtonNavBar(String hideIds);

        void closeButtonNavBar();

        void setBadge(String appID, boolean isShow);

        void closeStart();

        void loadStartPic();

        void setDefaultIndex(String appID);

        void addMask(String color);

        void removeMask();
    }
}
