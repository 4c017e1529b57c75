/*
 * Keeps a locate rectangle in unmapped coordinates (locateRectF) and a screen copy of it
 * (boundsRect) produced through a matrix taken from the host view at construction. A touch goes
 * through onTouchEvent to hitTestEdge, which picks an edge or the interior. Each move then goes to
 * resizeByDrag, which turns the screen delta back into rectangle units and calls moveBy or
 * resizeBy. Both clamp to a 0..width by 0..height area, refresh boundsRect and invalidate, so
 * onDraw repaints the frame and, when all four are set, the edge handles. The listener receives
 * the rectangle after every touch event.
 */
package com.almetix.iapppdf.ui.viewer.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Draws a locate rectangle over the page view and lets the user move it or
 * resize it by dragging its edges. The rectangle is mapped through the parent
 * view's matrix for display and kept inside the given width and height.
 */
public class LocateSignatureView extends View {
	private ILocatePosition positionListener;
	/**
	 * Bounding area for locateRectF in its own unmapped units, created lazily by getScreenRect.
	 */
	private RectF screenRect;
	/**
	 * Screen-space copy of locateRectF, drawn by onDraw and refreshed after every position change.
	 */
	private Rect boundsRect=new Rect();
	private RectF locateRectF = new RectF();
	private Drawable leftDrawable;
	private Drawable topDrawable;
	private Drawable rightDrawable;
	private Drawable bottomDrawable;
	private Paint paint=new Paint();
	private Matrix viewMatrix;
	/**
	 * NONE, MOVE or GROW; onDraw reads it to choose the frame color.
	 */
	private DragMode mode = DragMode.NONE;
	/**
	 * Edge picked at touch-down; EDGE_NONE means moves are ignored until the next hit.
	 */
	private int activeEdge = EDGE_NONE;
	private float touchDownX;
	private float touchDownY;
	/**
	 * Width and height of the clamping area; if either is zero, no screenRect is built.
	 */
	private float viewWidth;
	private float viewHeight;
	private int normalColor;
	private int growColor;
	/**
	 * Distinct bit values, so resizeByDrag can test an edge with a bitwise and.
	 */
	private static final int EDGE_NONE = 1;
	private static final int EDGE_LEFT = 2;
	private static final int EDGE_RIGHT = 4;
	private static final int EDGE_TOP = 8;
	private static final int EDGE_BOTTOM = 16;
	private static final int EDGE_MOVE = 32;

	enum DragMode {
		NONE, MOVE, GROW
	}
	
	public static interface ILocatePosition {
		/**
		 * 定位框位置回调
		 * @param locatePostion 笔迹框位置
		 * @param action 二维手势类型
		 */
		public void setLocatePosition(RectF locatePostion,int action);
	}
	
	public LocateSignatureView(Context context, View view, int width, int height, RectF initPosRect) {
		super(context);
		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3f);
		this.viewWidth = width;
		this.viewHeight = height;
		// Must run before applyPosition, because getMappedRect reads viewMatrix.
		captureMatrix(view);
		applyPosition(initPosRect);
	}
	
	
	private void applyPosition(RectF rectF){
		normalColor=Color.parseColor("#7B68EE");//边框颜色
		growColor= Color.parseColor("#87CEEB");//放大时颜色
		locateRectF.set(rectF);
		boundsRect = getMappedRect();//转换定位框
		invalidate();
	}
	/**
	 * Set the bitmaps for the drag borders
	 */
	
	public void setResizeDrawable(Drawable leftDrawable,Drawable topDrawable,Drawable rightDrawable,Drawable bottomDrawable){
		this.leftDrawable = leftDrawable;
		this.topDrawable = topDrawable;
		this.rightDrawable = rightDrawable;
		this.bottomDrawable = bottomDrawable;
	}
	
	/**
	 * A zero in either field makes onDraw fall back to half the drawable's intrinsic size.
	 */
	int resizeDrawableWidth,resizeDrawableHeight;
	/**
	 * 设置四周点拖出图标大小
	 * @param width
	 * @param height
	 */
	public void setResizeDrawableSize(int width,int height){
		this.resizeDrawableWidth = width;
		this.resizeDrawableHeight = height;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		//=========绘制定位框
		if(mode != DragMode.GROW){
			paint.setColor(normalColor);
		}else{
			if((leftDrawable == null)&&(topDrawable == null)&&(rightDrawable == null)&&(bottomDrawable == null)){
				//===无图情况下，拖动高亮显示
				paint.setColor(growColor);
			}
		}
		//绘制定位框
		canvas.drawRect(boundsRect, paint);
		//同时拖拽点存在情况下做绘制
		if((leftDrawable != null)&&(topDrawable != null)&&(rightDrawable != null)&&(bottomDrawable != null)){
			int lftx = boundsRect.left+1;
			int rgtx = boundsRect.right+1;
			int topy = boundsRect.top+4;
			int btmy = boundsRect.bottom+3;
			int midx = boundsRect.left + (boundsRect.right-boundsRect.left)/2;
			int midy = boundsRect.top +  (boundsRect.bottom-boundsRect.top)/2;
			int iconWidht,iconHeight;
			// 左侧拖拽图标
			if (resizeDrawableWidth == 0||resizeDrawableHeight == 0) {
				iconWidht = leftDrawable.getIntrinsicWidth() / 2;
				iconHeight = leftDrawable.getIntrinsicHeight() / 2;
			} else {
				iconWidht = resizeDrawableWidth / 2;
				iconHeight = resizeDrawableHeight / 2;
			}
			// Each handle is centered on an edge midpoint; with a 40x40 size set, half is 20, so
			// the left handle spans lftx-20..lftx+20 and midy-20..midy+20.
			leftDrawable.setBounds(lftx - iconWidht, midy - iconHeight, lftx+ iconWidht, midy + iconHeight);
			leftDrawable.draw(canvas);
			
			// 上侧拖拽图标
			if (resizeDrawableWidth == 0||resizeDrawableHeight == 0) {
				iconWidht = topDrawable.getIntrinsicWidth() / 2;
				iconHeight = topDrawable.getIntrinsicHeight() / 2;
			} else {
				iconWidht = resizeDrawableWidth / 2;
				iconHeight = resizeDrawableHeight / 2;
			}
			topDrawable.setBounds(midx - iconWidht, topy-iconHeight, midx + iconWidht, topy + iconHeight);
			topDrawable.draw(canvas);
			
			// 右侧拖拽图标
			if (resizeDrawableWidth == 0||resizeDrawableHeight == 0) {
				iconWidht = rightDrawable.getIntrinsicWidth() / 2;
				iconHeight = rightDrawable.getIntrinsicHeight() / 2;
			} else {
				iconWidht = resizeDrawableWidth / 2;
				iconHeight = resizeDrawableHeight / 2;
			}
			rightDrawable.setBounds(rgtx - iconWidht, midy - iconHeight, rgtx + iconWidht, midy + iconHeight);
			rightDrawable.draw(canvas);
			
			// 下侧拖拽图标
			if (resizeDrawableWidth == 0||resizeDrawableHeight == 0) {
				iconWidht = bottomDrawable.getIntrinsicWidth() / 2;
				iconHeight = bottomDrawable.getIntrinsicHeight() / 2;
			} else {
				iconWidht = resizeDrawableWidth / 2;
				iconHeight = resizeDrawableHeight / 2;
			}
			bottomDrawable.setBounds(midx - iconWidht, btmy-iconHeight, midx + iconWidht, btmy + iconHeight);
			bottomDrawable.draw(canvas);
		}
		super.onDraw(canvas);
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch outside the rectangle and its margin leaves activeEdge at EDGE_NONE, so the
			// moves that follow change nothing.
			int edge = hitTestEdge(event.getX(), event.getY());
			if (edge != EDGE_NONE) {
				activeEdge = edge;
				touchDownX = event.getX();
				touchDownY = event.getY();
				this.setMode(edge == EDGE_MOVE ? DragMode.MOVE: DragMode.GROW);
			}
			break;
		case MotionEvent.ACTION_UP:
			activeEdge = EDGE_NONE;
			this.setMode(DragMode.NONE);
			break;
		case MotionEvent.ACTION_MOVE:
			if (activeEdge != EDGE_NONE) {
				resizeByDrag(activeEdge, event.getX() - touchDownX, event.getY() - touchDownY);
				// The touch point is reset after each move, so the next move passes only the
				// distance since the previous event.
				touchDownX = event.getX();
				touchDownY = event.getY();
			}
			break;
		}
		//获取二维坐标
		if(positionListener !=null){
			// The listener gets locateRectF itself rather than a copy, on every action, including
			// touches that hit nothing.
			positionListener.setLocatePosition(locateRectF,event.getAction());
		}
		// Returning true for every event keeps the whole gesture on this view.
		return true;
	}

	@TargetApi(android.os.Build.VERSION_CODES.HONEYCOMB)
	private void captureMatrix(View view) {
		if (android.os.Build.VERSION_CODES.HONEYCOMB <= android.os.Build.VERSION.SDK_INT) {
			// The matrix is copied once, so later transforms of the host view are not followed;
			// below Honeycomb viewMatrix stays null and rectangles are drawn unmapped.
			viewMatrix = new Matrix(view.getMatrix());
		}
	}

	private void setMode(DragMode mode) {
		// Redraws only when the mode really changes, since the mode affects the frame color.
		if (mode != this.mode) {
			this.mode = mode;
			invalidate();
		}
	}

	private int hitTestEdge(float x, float y) {
		Rect r = getMappedRect();
		// The margin is half the custom handle width, or half the left drawable's intrinsic width
		// when that is zero, or 15 pixels when any drawable is missing.
		float hysteresis = leftDrawable != null && topDrawable != null && rightDrawable != null && bottomDrawable != null ? 
						(resizeDrawableWidth == 0 ? leftDrawable.getIntrinsicWidth() / 2 : resizeDrawableWidth / 2) : 15F;
		int retval = EDGE_NONE;
		boolean verticalCheck = (y >= (r.top - hysteresis) && y < (r.bottom + hysteresis));
		boolean horizontalCheck = (x >= (r.left - hysteresis) && x < (r.right + hysteresis));
		// The checks run in order and each match overwrites the last, so near a corner top or
		// bottom wins over left or right, and bottom wins over top.
		if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
			retval = EDGE_LEFT;
		}
		if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
			retval = EDGE_RIGHT;
		}
		if ((Math.abs(r.top - y) < hysteresis) && horizontalCheck) {
			retval = EDGE_TOP;
		}
		if ((Math.abs(r.bottom - y) < hysteresis) && horizontalCheck) {
			retval = EDGE_BOTTOM;
		}
		// Move is chosen only for a point inside the rectangle that is not near any edge.
		if ((retval == EDGE_NONE) && r.contains((int) x, (int) y)) {
			retval = EDGE_MOVE;
		}
		return retval;
	}

	private void resizeByDrag(int edge, float dx, float dy) {
		Rect r = getMappedRect();
		if (edge != EDGE_NONE) {
			if (edge == EDGE_MOVE) {
				// The screen delta is scaled by the ratio of unmapped size to mapped size; with a
				// locate width of 100 drawn as 200, a 10 pixel drag moves it by 5.
				moveBy(locateRectF.width() / r.width() * dx, locateRectF.height() / r.height() * dy);
			} else {
				float deltaX = dx * (locateRectF.width() / r.width());
				float deltaY = dy * (locateRectF.height() / r.height());
				if (deltaX != 0 || deltaY != 0) {
					// Both arguments get the same value, so dragging any edge grows or shrinks
					// both axes around the center; dragging the right edge 10 units gives
					// resizeBy(10,10), which adds 20 to both width and height.
					if (edge == EDGE_BOTTOM || edge == EDGE_TOP) {
						resizeBy(((edge & EDGE_TOP) != 0 ? -1 : 1) * deltaY, ((edge & EDGE_TOP) == 0 ? 1 : -1) * deltaY);
					} else {
						resizeBy(((edge & EDGE_LEFT) != 0 ? -1 : 1) * deltaX, ((edge & EDGE_LEFT) == 0 ? 1 : -1) * deltaX);
					}
				}
			}
		}
	}

	/**
	 * Works on a copy so mapRect leaves locateRectF unchanged; the corners are rounded to whole
	 * pixels.
	 */
	private Rect getMappedRect() {
		RectF r = new RectF(locateRectF.left,locateRectF.top,locateRectF.right,locateRectF.bottom);
		if (viewMatrix != null) {
			viewMatrix.mapRect(r);
		}
		return new Rect(Math.round(r.left), Math.round(r.top),Math.round(r.right), Math.round(r.bottom));
	}

	private void moveBy(float dx, float dy) {
		Rect oldR = new Rect(boundsRect);
		getScreenRect();
		locateRectF.offset(dx, dy);
		// After the shift, the rectangle is pushed back inside; a left of -8 with screenRect.left
		// 0 gives an offset of +8, and the next line does the same for right and bottom.
		locateRectF.offset(Math.max(0, screenRect.left - locateRectF.left),Math.max(0, screenRect.top - locateRectF.top));
		locateRectF.offset(Math.min(0, screenRect.right - locateRectF.right),Math.min(0, screenRect.bottom - locateRectF.bottom));
		boundsRect = getMappedRect();
		invalidate();
	}

	private void resizeBy(float dx, float dy) {
		RectF r = new RectF(locateRectF);
		getScreenRect();
		// Growth is capped so the rectangle fits; for a width of 480 in 500 with dx 20, 480+40
		// exceeds 500, so dx becomes 10.
		if (dx > 0 && r.width() + (2 * dx) > screenRect.width()) {
			dx = (screenRect.width() - r.width()) / 2;
		}
		if (dy > 0 && r.height() + (2 * dy) > screenRect.height()) {
			dy = (screenRect.height() - r.height()) / 2;
		}
		r.inset(-dx, -dy);
		// set a minimum size
		if (r.width() < 25) {
			r.inset(-(25 - r.width()) / 2, 0);
		}
		if (r.height() < 25) {
			r.inset(0, -(25 - r.height()) / 2);
		}
		// Make sure our rectangle doesn't go off the edges
		if (r.left < screenRect.left) {
			r.offset(screenRect.left - r.left, 0);
		} else if (r.right > screenRect.right) {
			r.offset(-(r.right - screenRect.right), 0);
		}
		if (r.top < screenRect.top) {
			r.offset(0, screenRect.top - r.top);
		} else if (r.bottom > screenRect.bottom) {
			r.offset(0, -(r.bottom - screenRect.bottom));
		}
		locateRectF.set(r);
		boundsRect = getMappedRect();
		this.invalidate();
	}

	private RectF getScreenRect() {
		// Built once, on first use, and only when both sizes are nonzero; otherwise it stays null.
		if (screenRect == null) {
			if((viewWidth!=0)&&(viewHeight!=0)){
				
				screenRect = new RectF(0, 0, viewWidth, viewHeight);
			}
		}
		return screenRect;
	}
	/**
	 * 设置监听器
	 * @param locatePosition	定位监听对象
	 */
	public void setLocatePosition(ILocatePosition locatePosition) {
		this.positionListener = locatePosition;
	}
}
