/*
 * Reports whether any network listed by the system ConnectivityManager is in the CONNECTED state,
 * reached through the given activity's application context.
 */
package cn.veltanix.mobile.key.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils2
{
  /**
   * Returns false when the service is unavailable or the list is null or empty, and true at the
   * first CONNECTED entry.
   */
  public static boolean isNetworkConnected(Activity act)
  {
    boolean hasNetwork = false;
    ConnectivityManager connectivityManager = (ConnectivityManager)
            act.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    if (connectivityManager != null)
    {
      NetworkInfo[] allNetworkInfo = connectivityManager.getAllNetworkInfo();
      NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
      if ((allNetworkInfo != null) && (allNetworkInfo.length > 0))
      {
        for (int i = 0; i < allNetworkInfo.length; i++)
        {
          if (allNetworkInfo[i].getState() == NetworkInfo.State.CONNECTED)
          {
            hasNetwork = true;
            break;
          }
        }
      }
    }
    return hasNetwork;
  }
}
