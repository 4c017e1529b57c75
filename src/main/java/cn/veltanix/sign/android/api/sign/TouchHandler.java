/*
 * Handles touches for the dialog's three buttons. It swaps each button to its pressed drawable on
 * press and back on release, and acts only on release: confirm, clear the canvas or cancel.
 */
package cn.veltanix.sign.android.api.sign;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.veltanix.sign.android.api.display.DisplayResources;

final class TouchHandler implements View.OnTouchListener {
	private SignDialog owner;
	private final ImageButton confirmButton;
	private final DisplayResources theme;
	private final Context context;
	private final ImageButton clearButton;
	private final ImageButton cancelButton;

	TouchHandler(SignDialog owner, ImageButton confirmButton, DisplayResources theme, Context context, ImageButton clearButton, ImageButton cancelButton) {
		this.owner = owner;
		this.confirmButton = confirmButton;
		this.theme = theme;
		this.context = context;
		this.clearButton = clearButton;
		this.cancelButton = cancelButton;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (v.equals(confirmButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(theme.getOkButtonPressed());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(theme.getOkButton());
				// No view means the dialog was already torn down, so the tap is ignored.
				if (owner.signatureView == null) {
					return false;
				}
				// An empty canvas shows a centred prompt instead of confirming.
				if (owner.signatureView.isEmpty()) {
					Toast toast = Toast.makeText(context, "请输入签名信息", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
					return false;
				}
				owner.confirm();
				return false;
			}
			// Consuming the press keeps the release arriving here, since Android sends later
			// events of a gesture only to a view that took the press.
			return true;
		} else if (v.equals(clearButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(theme.getClearButtonPressed());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(theme.getClearButton());
				owner.signatureView.clear();
			}
			return true;
		} else if (v.equals(cancelButton)) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				v.setBackgroundDrawable(theme.getCancelButtonPressed());
			} else if (event.getAction() == MotionEvent.ACTION_UP) {
				v.setBackgroundDrawable(theme.getCancelButton());
				owner.cancel();
			}
			return true;
		}
		// Views other than the three buttons are left unhandled.
		return false;
	}
}
