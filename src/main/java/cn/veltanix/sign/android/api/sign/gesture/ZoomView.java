/*
 * Draws a zoom and offset readout and turns one- and two-finger touches into panning and
 * pinch-zoom on a SignatureView set through setTransform. On the first move of a gesture it
 * records the view's matrix, its translation, the finger spacing, and the finger midpoint mapped
 * into content coordinates. Each later move scales the recorded matrix by the change in spacing
 * about that point. It also offsets the recorded translation by how far the midpoint has moved.
 * Down, pointer-down and pointer-up events clear the recorded start, so the next move begins
 * afresh.
 */
package cn.veltanix.sign.android.api.sign.gesture;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

public final class ZoomView extends View {

	private SignatureView transform;
	private float[] downPoint = new float[2];
	private float[] mappedPoint = new float[2];
	private double initialDistance = 1.0;
	private float[] startTranslate = new float[2];
	private Matrix startMatrix = new Matrix();
	private Paint textPaint = new Paint();
	private long lastTapTime;

	private ZoomView(Context context) {
		this(context, null);
	}

	private ZoomView(Context context, AttributeSet attrs) {
		this(context, null, 0);
	}

	private ZoomView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, 0);
		textPaint.setTextSize(25F);
	}

	/**
	 * Distance between the first two pointers, or 0 with fewer than two pointers, which turns
	 * zooming off for a one-finger drag.
	 */
	private static double spacing(MotionEvent motionevent) {
		double distance = 0.0;
		if (motionevent.getPointerCount() >= 2) {
			double distX = (double) motionevent.getX(0)
					- (double) motionevent.getX(1);
			double distY = (double) motionevent.getY(0)
					- (double) motionevent.getY(1);
			distance = Math.hypot(distX, distY);
		}
		return distance;
	}

	/**
	 * Scratch array shared by all calls to getMatrixScale.
	 */
	private static final float[] MATRIX_VALUES = new float[9];
	private static String TAG = "TrustSign";
	private static boolean sLogEnabled;
	private static boolean sDebugEnabled;
	private static final boolean DEBUG = false;
	private static float sDefaultScale = 4.0F;

	private static float getMatrixScale(Matrix matrix) {
		matrix.getValues(MATRIX_VALUES);
		return MATRIX_VALUES[Matrix.MSCALE_X];
	}

	private static void noop() {
	}

	@Override
	public final void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (isEnabled()) {
			Matrix matrix = transform.getDisplayMatrix();
			// Shows the scale as a percentage and the offset with signs, e.g. scale 1.5 and offset
			// 12,-3 give "150% +12,-3".
			String info = String.format("%d%% %+d,%+d",
					new Object[] {
							Integer.valueOf((int) (getMatrixScale(matrix) * 100F)),
							Integer.valueOf((int) transform.getTranslateX()),
							Integer.valueOf((int) transform.getTranslateY()) });
			canvas.drawText(info, canvas.getWidth() - 200,
					canvas.getHeight() - 20, textPaint);
		}
	}
	
	private void setTransform(SignatureView signatureview) {
		transform = signatureview;
	}

	/**
	 * Averages the positions of all pointers into floats, allocating the array when it is null.
	 */
	private static float[] midPoint(MotionEvent motionevent, float[] floats) {
		int count = motionevent.getPointerCount();

		if (floats == null) {
			floats = new float[2];
		}

		float x = motionevent.getX(0);
		float y = motionevent.getY(0);

		for (int index = 1; index < count; index++) {
			x += motionevent.getX(index);
			y += motionevent.getY(index);
		}

		floats[0] = (x / (float) count);
		floats[1] = (y / (float) count);

		return floats;
	}

	@SuppressLint({ "NewApi" })
	@Override
	public final boolean onTouchEvent(MotionEvent motionevent) {
		int action = motionevent.getActionMasked();
		if (!isEnabled())
			return false;
		ViewConfiguration viewconfiguration = ViewConfiguration
				.get(getContext());
		boolean flag = true;
		// action 1 is ACTION_UP.
		if (action == MotionEvent.ACTION_DOWN
				|| (action == MotionEvent.ACTION_POINTER_DOWN || action == MotionEvent.ACTION_POINTER_UP)
				|| action == 1) {
			// 手势开始或结束：重置起点，并检测双击
			downPoint[0] = downPoint[1] = -1F;
			// A down that arrives within the double-tap timeout of the last recorded tap clears
			// lastTapTime. Otherwise this down becomes the recorded tap.
			if (action == MotionEvent.ACTION_DOWN) {
				long ms = motionevent.getEventTime();
				if (ms - lastTapTime < ViewConfiguration
						.getDoubleTapTimeout()) {
					lastTapTime = (long) 0;
				} else {
					lastTapTime = ms;
				}
			} else if (action == MotionEvent.ACTION_POINTER_DOWN) {
				lastTapTime = (long) 0;
			}
		} else if (action == MotionEvent.ACTION_MOVE) {
			// A value of -1 in downPoint marks that the gesture's start state has not been
			// captured yet.
			if (downPoint[0] < 0.0F) {
				startMatrix.set(transform.getDisplayMatrix());
				transform.getTranslate(startTranslate);

				initialDistance = spacing(motionevent);

				midPoint(motionevent, downPoint);

				// Removes the translation and maps the result through the inverse matrix, which
				// gives the midpoint in content coordinates to use as the pivot for scaling.
				mappedPoint[0] = downPoint[0] - transform.getTranslateX();
				mappedPoint[1] = downPoint[1] - transform.getTranslateY();
				transform.getInverseMatrix().mapPoints(mappedPoint);
			}

			if (initialDistance != 0.0) {
				float sc = (float) (spacing(motionevent) / initialDistance);
				if (sc != 0.0F) {
					Matrix matrix = new Matrix(startMatrix);
					float scaleX = getMatrixScale(matrix);

					// 缩放倍数限制在 0.1 到 20 之间
					scaleX = Math
							.max(Math.min(sc * scaleX, 20.0F), 0.1F)
							/ scaleX;
					// The factor is applied to the start matrix, not the current one. For example,
					// a start scale of 2 and a spacing ratio of 15 ask for 30, which is clamped to
					// 20, so the matrix is prescaled by 10.
					matrix.preScale(scaleX, scaleX, mappedPoint[0],
							mappedPoint[1]);
					transform.setMatrix(matrix);
				}
			}

			float midPoint[] = midPoint(motionevent, null);

			float deltaX = midPoint[0] - downPoint[0];
			float deltaY = midPoint[1] - downPoint[1];

			// Panning is measured from the start midpoint, so the view follows the fingers without
			// drifting between moves.
			transform.setTranslate(startTranslate[0] + deltaX, startTranslate[1]
					+ deltaY);
			double distance = Math.hypot(deltaX, deltaY);
			// Moving past the touch slop cancels any pending tap.
			if (distance > (double) viewconfiguration.getScaledTouchSlop())
				if (lastTapTime != 0L)
					lastTapTime = 0L;
		}

		return flag;
	}
}
