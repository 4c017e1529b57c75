/*
 * Draws an EditText's left compound icon at a fixed square size and shifts the whole drawing so
 * the icon and the hint text sit centred together. Without a left icon it draws like a plain
 * EditText.
 */
package gov.rentedex.cmp.plugins.offlinecontacts.activity;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.widget.EditText;

import gov.rentedex.cmp.R;

public class EditTextCenterIcon extends EditText{
    public EditTextCenterIcon(Context context) {
        super(context);
    }

    public EditTextCenterIcon(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextCenterIcon(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    public @NonNull Drawable[] getCompoundDrawables() {
        Drawable[] drawables = super.getCompoundDrawables();
        Drawable drawableLeft;
        if (drawables != null && (drawableLeft = drawables[0]) != null) {
            float drawableSize = getResources().getDimension(R.dimen.search_icon_height);
            drawableLeft.setBounds(0, 0, (int) drawableSize, (int) drawableSize);
        }
        return drawables;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable[] drawables = getCompoundDrawables();
        Drawable drawableLeft;
        if (drawables != null && (drawableLeft = drawables[0]) != null) {
            float textWidth = this.getPaint().measureText(getHint().toString());
            int drawablePadding = getCompoundDrawablePadding();
            int drawableWidth = drawableLeft.getIntrinsicWidth();
            // For example, a width of 400, left and right paddings of 20 and a body of 160 give a
            // shift of (400-160-40)/2 = 100 px. The body width is measured from the hint, so a
            // hint must be set whenever a left icon is present.
            float bodyWidth = textWidth + drawableWidth + drawablePadding;
            // centre the left icon together with the hint text
            canvas.translate((this.getWidth() - bodyWidth - getPaddingLeft() - getPaddingRight()) / 2, 0);
        }
        super.onDraw(canvas);
    }
}
