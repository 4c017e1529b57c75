/*
 * Gives two ways to show a short message. sendTopToastBroad sends the content and a type in a
 * notification action broadcast. showTopToast builds a styled CMPSuperToast and shows it at the
 * top of the activity.
 */
package gov.rentedex.cmp.utiles.toast;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.widget.TextView;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.ui.broadcast.NotifacationBroadReciever;

public class ToastUtils {

	public static void sendTopToastBroad(Context context,int notifactionType,String content){
		Intent intent = new Intent();
		intent.setAction("gov.rentedex.cmp.notifacation");
		// The content goes under NotifacationBroadReciever's own key constant, so sender and
		// receiver agree on it.
		intent.putExtra(NotifacationBroadReciever.C_sNotifacationBroad_Content, content);
		intent.putExtra("notifacation_type",notifactionType);
		context.sendBroadcast(intent);
	}

	public static void showTopToast(Activity activity, String text) {

		// A null or finishing activity gets no toast.
		if (activity == null || activity.isFinishing()) {
			return;
		}

		CMPSuperToast superToast = new CMPSuperToast(activity);
		superToast.setText(text);
		try {
			// Centres the text right away, and setTextViewGravity below also widens it at show
			// time; failures here are ignored.
			TextView textView = (TextView) superToast.getView().findViewById(R.id.message);
			textView.setGravity(Gravity.CENTER);
		} catch (Exception e) {

		}
		superToast.setTypefaceStyle(Typeface.BOLD);// 设置字体样式

		superToast.setAnimations(1);

		// An alpha of 155 out of 255 gives black at about 61% opacity.
		superToast.setColor(Color.argb(155, 0, 0, 0)); // 背景颜色，自定义设置半透明的

		superToast.setFrame(3);

		superToast.setPriorityColor(Color.argb(255, 0, 0, 0));

		superToast.setGravity(Gravity.TOP);// toas显示在顶部

		// 2 * 1000 = 2000 milliseconds.
		superToast.setDuration(2 * 1000);//显示时间

		superToast.setTextColor(Color.argb(255, 255, 255, 255));// 文本颜色

		superToast.setTextSize(16);// 文本大小

		superToast.setTextViewGravity(Gravity.CENTER);//设置布局属性

		superToast.show();

	}
}
