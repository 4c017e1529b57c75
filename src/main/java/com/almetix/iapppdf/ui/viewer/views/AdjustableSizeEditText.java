/*
 * Shrinks the text of a single-line, centred, black-text field until it fits the width the field
 * is given. init() must run first, after any setWidth/setHeight calls, because it applies the
 * layout size, copies the paint and records the starting text size. After that, both onMeasure and
 * onTextChanged rerun a bisection on text size that is capped at that starting size.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;

import com.almetix.iapppdf.emdev.ui.AbstractActionActivity;

public class AdjustableSizeEditText extends EditText {

    /**
     * Recorded once in init() and used as the upper bound of every search, so the fitted size can
     * shrink below it but never grow past it.
     */
    private float originalTextSize;
    private Paint paint;
    /**
     * Read only by init(); setWidth/setHeight just store new values here, which take effect the
     * next time init() runs.
     */
    private int layoutWidth = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;
    private int layoutHeight = android.widget.LinearLayout.LayoutParams.WRAP_CONTENT;

    public AdjustableSizeEditText(Context context) {
        super(context);
    }

    public AdjustableSizeEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdjustableSizeEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * 控件初始化
     */
    public void init() {
        android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(layoutWidth, layoutHeight);
        this.setLayoutParams(params);

        paint = new Paint();
        // 在原有绘画模式上使用新的绘画模式
        paint.set(getPaint());
        originalTextSize = this.getTextSize();

        // The background is looked up by name through the activity's static context, so that
        // context must already be set.
        Resources res = AbstractActionActivity.context.getResources();
        String packageName=AbstractActionActivity.context.getPackageName();
        int resId = res.getIdentifier("edit_text_bg", "xml", packageName);
        this.setBackgroundResource(resId);
        // 输入文本颜色
        this.setTextColor(Color.BLACK);
        // 单行显示
        this.setSingleLine(true);
        // 居中对齐
        this.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
    }

    /**
     * 根据控件的宽度调整文本大小
     */
    private void fitTextToWidth(String text, int widthPx) {
        // A width of 0, as before the first layout, skips fitting and leaves the text size as it
        // is.
        if (widthPx > 0) {
            // 文本区域的大小
            int availableWidth = widthPx - this.getTotalPaddingLeft() - this.getTotalPaddingRight();
            // 文本的大小上限
            float textSizeUpper = originalTextSize;
            // 文本的大小下限
            float textSizeLower = originalTextSize / 10;

            // 在原有绘画模式上使用新的绘画模式
            paint.set(getPaint());

            // 文本大小只有到达0.5的精确度之后，才会停止该循环
            while ((textSizeUpper - textSizeLower) > 0.5f) {
                // Every size at or above the upper bound measured too wide. For example, starting
                // at 40px the range 4 to 40 halves seven times before it is under 0.5px wide.
                float testTextSize = (textSizeUpper + textSizeLower) / 2f;
                paint.setTextSize(testTextSize);
                if (paint.measureText(text) >= availableWidth) {
                    // 超出宽度降低文本上限，即缩小文本
                    textSizeUpper = testTextSize;
                } else {
                    // 没有超出宽度提高文本下限，即放大文本
                    textSizeLower = testTextSize;
                }
            }
            // The lower bound is applied, so the text ends just under the available width; if even
            // original/10 is too wide, the lower bound never moves and that floor is used.
            this.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeLower);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        final int availableWidth = MeasureSpec.getSize(widthMeasureSpec);
        String text = this.getText().toString();
        fitTextToWidth(text, availableWidth);
        // The spec's size replaces the width super measured, whatever the spec mode; the height
        // from super is kept.
        setMeasuredDimension(availableWidth, getMeasuredHeight());
    }

    @Override
    protected void onTextChanged(final CharSequence text, final int start, int before, int after) {
        String textString = text.toString();
        fitTextToWidth(textString, this.getWidth());
    }

    @Override
    public void setWidth(int vW){
        layoutWidth=vW;
    }

    @Override
    public void setHeight(int vH){
        layoutHeight=vH;
    }
}
