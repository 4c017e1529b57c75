/*
 * A button with a transparent background and black text, showing a drawable above its label, both
 * given as resource IDs.
 */
package gov.rentedex.cmp.plugins.file.pdf;

import android.content.Context;
import android.graphics.Color;
import android.widget.Button;

public class MyButton extends Button {
	@SuppressWarnings("unused")
	private static final String TAG = "MyButton";

	@SuppressWarnings("deprecation")
	public MyButton(Context context, int imageRid, int textRid) {
		super(context);
		this.setCompoundDrawablesWithIntrinsicBounds(null,
				getResources().getDrawable(imageRid), null, null);
		this.setBackgroundResource(android.R.color.transparent);
		this.setTextColor(Color.BLACK);		
		this.setText(context.getString(textRid));
		// The tag holds the label's resource ID, not its text, so getTag() yields that Integer.
		this.setTag(textRid);
		this.setPadding(8, 8, 8, 8);
	}
}
