/*
 * Reports from the user's UC type whether the UC can be used: "nothing" shows a short toast and
 * returns false, "rong" defers to RongyunManager's init check, and any other value, including
 * null, returns true.
 */
package gov.rentedex.cmp.utiles;

import android.app.Activity;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.manager.user.CMPUserInfoManager;
import gov.rentedex.rongyun.RongyunManager;

public class ZhixinUtile {

	public static boolean checkUcCanUse (Activity activity) {
		String ucType = CMPUserInfoManager.getUcType();
		boolean canUse = false;		
		if ("nothing".equals(ucType)){
			Toast.makeText(activity, activity.getString(R.string.zhixin_uninit),
					Toast.LENGTH_SHORT).show();
		}else if ("rong".equals(ucType)) {
			canUse = RongyunManager.getInstance().isRongInit(activity);
		}else {
			canUse = true;
		}
		return canUse;
	}
}
