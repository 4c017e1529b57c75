/*
 * Shows a password dialog for the gesture lock and keeps a per-user count of failed entries in
 * shared preferences. The expected password and the user name arrive as fragment arguments, and
 * onCreate reloads the stored failure count, so failures from earlier dialogs carry over. A match
 * shows a toast, resets the count and passes the password to GestureLockPlugin.setResultFormVerify
 * one second later. A mismatch adds to the count. At five failures the dialog hides the keyboard,
 * sets result code 2 on the host activity and finishes that activity.
 */
package gov.rentedex.cmp.ui.fragment;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.plugins.gesture.GestureLockPlugin;
import gov.rentedex.cmp.utiles.SharedPreferencesUtils;

/**
 * Build it through newInstance, because onCreate reads both values straight from the arguments
 * bundle.
 */
public class GestureDialogFragment extends DialogFragment {
	
	private static final String PASSWORD_KEY = "userPassword";
	
	private static final String USERNAME_KEY = "userName";

	public static final String RESULT_INTENT_KEY = "gesture_edit_result";

	private String userPassword;

	private String userName;
	
	/**
	 * Holds the stored value read in onCreate, not zero, so the limit of five counts across dialog
	 * instances.
	 */
	private int errorCount = 0;

	private Handler mHandler;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        userPassword = getArguments().getString(PASSWORD_KEY);
        userName = getArguments().getString(USERNAME_KEY);
        errorCount=getErrorEnterPasswordCount(userName,getActivity());
        // The Handler is created on the thread that runs onCreate, and the delayed verify callback
        // posted below runs on that thread.
        mHandler = new Handler();
    }
	public static GestureDialogFragment newInstance(String password,String userName) {
		GestureDialogFragment myFragment = new GestureDialogFragment();
		Bundle args = new Bundle();
		args.putString(PASSWORD_KEY, password);
		args.putString(USERNAME_KEY, userName);
		myFragment.setArguments(args);
		return myFragment;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity()); // 先得到构造器

		final View view = getActivity().getLayoutInflater().inflate(R.layout.fragment_gesture_dialog, null);

		builder.setView(view).setPositiveButton(SpeechApp.getInstance().getString(R.string.common_sure), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				EditText editText = (EditText) view.findViewById(R.id.edit_password);
				final String password = editText.getText().toString();
				if (password.equals(userPassword)) {
					Toast.makeText(getActivity(),  SpeechApp.getInstance().getString(R.string.password_verify_success), Toast.LENGTH_SHORT).show();
					// The plugin gets the password 1000 ms after the success toast, while the
					// stored count is reset at once.
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							GestureLockPlugin.setResultFormVerify(password);
						}
					}, 1000);
					setErrorEnterPasswordCount(userName,0,getActivity());
				}else{
					errorCount++;
					setErrorEnterPasswordCount(userName,errorCount,getActivity());
					// Example: on the third failure errorCount is 3, so the toast reports 5 - 3 =
					// 2 tries left. The fifth failure shows no toast and goes straight to the
					// lockout branch.
					if(errorCount!=5){
						Toast.makeText(getActivity(), "密码输入错误,你还可以输入"+(5-errorCount)+"次", Toast.LENGTH_LONG).show();
					}
					if(errorCount>=5){
						hideSoftInput(editText);
						Intent intent = new Intent();
						intent.putExtra(GestureDialogFragment.RESULT_INTENT_KEY, 2);
						// -1 is Activity.RESULT_OK, and the extra value 2 under RESULT_INTENT_KEY
						// marks the lockout for the caller.
						getActivity().setResult(-1, intent);
						getActivity().finish();
					}
				}
			}
		}).setNegativeButton(SpeechApp.getInstance().getString(R.string.common_cancel), new DialogInterface.OnClickListener() {
			// Cancelling only dismisses the dialog and leaves the stored failure count unchanged.
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		final AlertDialog dialog = builder.create();
		
		// AlertDialog buttons exist only once the dialog is shown, so both buttons are recoloured
		// in the show listener.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(Color.rgb(3,122,255));
				dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(Color.rgb(3,122,255));
			}
		});
		return  dialog; // 生成dialog
	}

	private void hideSoftInput(EditText editText) {
		InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if (inputManager.isActive() && editText != null) {
			// 隐藏软键盘的显示
			inputManager.hideSoftInputFromWindow(editText.getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}

	}
	
	private static final String C_sPreferenceKey_M3_P="m3_p";


	/**
	 * Writes to the preference file named by C_sPreferenceKey_M3_P under the key userName +
	 * "count", for example "u1count" for user "u1". It always returns true.
	 */
	public static boolean setErrorEnterPasswordCount(String userName,int count,Context context){
		SharedPreferencesUtils sharedPreferencesUtils=new SharedPreferencesUtils(context,C_sPreferenceKey_M3_P);
		sharedPreferencesUtils.putIntValue(userName+"count",count);
		return true;
	}

	/**
	 * Returns 0 when no failure has been stored for this user.
	 */
	public static int getErrorEnterPasswordCount(String userName,Context context){
		SharedPreferencesUtils sharedPreferencesUtils=new SharedPreferencesUtils(context,C_sPreferenceKey_M3_P);
		return sharedPreferencesUtils.getIntValue(userName+"count", 0);
	}

}
