/*
 * Swaps SuperToast's view for the app's supertoast layout and can re-align the message text just
 * before showing. The alignment is set by setTextViewGravity and read in onPrepareShow, so it must
 * be set before show.
 */
package gov.rentedex.cmp.utiles.toast;

import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperToast;

import gov.rentedex.cmp.R;

public class CMPSuperToast extends SuperToast {
	/**
	 * Gravity.LEFT means leave the layout alone: onPrepareShow changes the message view only when
	 * this differs from it.
	 */
	private int gravity = Gravity.LEFT;//左对齐

	public CMPSuperToast(@NonNull Context context) {
		super(context);
	}

	protected CMPSuperToast(@NonNull Context context, int type) {
		super(context, type);
	}

	public CMPSuperToast(@NonNull Context context, @NonNull Style style) {
		super(context, style);
	}

	protected CMPSuperToast(@NonNull Context context, @NonNull Style style, int type) {
		super(context, style, type);
	}

	protected CMPSuperToast(@NonNull Context context, @NonNull Style style, int type, @IdRes int viewGroupID) {
		super(context, style, type, viewGroupID);
	}

	@Override
	protected View onCreateView(Context context, LayoutInflater inflater, int type) {
		return inflater.inflate(R.layout.supertoast, null);
	}

	@Override
	protected void onPrepareShow() {
		super.onPrepareShow();
		try {
			// Any other gravity also stretches the message to MATCH_PARENT both ways so the
			// alignment has room to act; with CENTER, for example, the text is centred across the
			// whole toast. Any exception, such as no view with the message id, is swallowed and
			// the default layout stays.
			if (gravity != Gravity.LEFT) {
				TextView textView = (TextView) getView().findViewById(R.id.message);
				LinearLayout.LayoutParams textviewLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
				textView.setLayoutParams(textviewLayoutParams);
				textView.setGravity(gravity);
			}
		} catch (Exception e) {
		}
	}

	public void setTextViewGravity(int gravity) {
		this.gravity = gravity;
	}
}
