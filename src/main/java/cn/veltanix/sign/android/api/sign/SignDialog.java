/*
 * Shows a modal handwriting panel in an Android dialog: a signature canvas, with an optional hint,
 * above a row of cancel, reset and confirm buttons. The constructor sizes the canvas and buttons
 * from the config and screen metrics through initParam, and show builds a fresh dialog and
 * SignatureView each time. A shared TouchHandler routes button taps back to confirm, cancel or the
 * view's clear. Confirm stores the captured script in the config, notifies the single listener,
 * then dismisses. Any dismissal releases the view through reset, so bitmap and script reads must
 * happen before that.
 */
package cn.veltanix.sign.android.api.sign;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnDismissListener;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.veltanix.sign.android.api.display.DisplayResources;
import cn.veltanix.sign.android.api.sign.internal.contract.SignCallback;
import cn.veltanix.sign.android.api.sign.internal.contract.SignController;
import cn.veltanix.sign.android.api.sign.internal.contract.SignExecutor;
import cn.veltanix.sign.android.api.sign.internal.widget.SignatureView;
import cn.veltanix.sign.android.api.sign.bean.signature.Snapshot;

public class SignDialog implements SignExecutor, SignController, cn.veltanix.sign.android.api.sign.view.core.SignExecutor {
	private static final int MIN_ROW_HEIGHT = 100;
	private static final int BUTTON_WIDTH = 150;
	private static final int BUTTON_HEIGHT = 45;
	private UserSignConfig config;
	private int themeStyle;
	private Context context;
	private SignCallback listener;
	private Dialog dialog;

	private int buttonWidth;
	private int buttonHeight;
	private int canvasWidth;
	private int canvasHeight;
	private int buttonRowHeight;
	/**
	 * Set to 1 in the constructor and not changed in this class; getScale reports it.
	 */
	private float scale;
	private boolean started;
	private DisplayResources theme;
	/**
	 * Package-private so TouchHandler can check and clear it; null before show and after reset.
	 */
	SignatureView signatureView;

	private int screenWidth;// 屏幕宽度
	private int screenHeight;// 屏幕高度
	private float configWidth;
	private float configHeight;
	/**
	 * Two-element width/height pair written by getScaledBitmap and returned as-is by getSize, so
	 * each scaling call overwrites the values earlier callers hold.
	 */
	private float[] size;

	/**
	 * 空构造方法
	 */
	public SignDialog() {
	}

	/**
	 * 构造方法
	 *
	 * @param context
	 *            ： 上下文Context
	 * @param handwriteBean
	 *            : 手写类
	 * @param theme
	 *            ： 主题
	 */
	public SignDialog(Context context, UserSignConfig handwriteBean,
			DisplayResources theme) {
		this.size = new float[2];
		this.scale = 1;
		this.context = context;
		this.theme = theme;
		this.config = handwriteBean;
		// Called before initParam, which reads screen metrics, status bar height and pixel
		// conversions from the theme.
		theme.refreshIfNeeded();
		initParam(theme);
	}

	/**
	 * 字节数组转成Hex值
	 *
	 * @param bytes
	 *            ： 字节数组
	 * @return 对应的Hex值
	 */
	public static String bytesToHex(byte[] bytes) {
		StringBuilder md5str = new StringBuilder("");
		// Null or empty input gives null rather than an empty string; otherwise each byte becomes
		// two uppercase hex digits.
		if (bytes != null && bytes.length > 0) {
			for (int i = 0; i < bytes.length; i++) {
				int digital = bytes[i];
				// Java bytes are signed, so -1 becomes 255 and prints as FF; values under 16 get a
				// leading zero, so 10 prints as 0A.
				if (digital < 0) {
					digital += 256;
				}
				if (digital < 16) {
					md5str.append("0");
				}
				md5str.append(Integer.toHexString(digital));
			}
			return md5str.toString().toUpperCase();
		} else {
			return null;
		}
	}

	/**
	 * 字节数组转成整型值
	 *
	 * @param bytes
	 *            ： 字节数组
	 * @return 对应的整型值
	 */
	private static int bytesToInt(byte[] bytes) {
		int addr = bytes[1] << 4 | bytes[0];
		return addr;
	}

	/**
	 * 一个int类型的hex值
	 */
	private static String intToHex(int value) {
		String strHex = Integer.toHexString(value);
		return strHex;
	}

	/**
	 * 获得int类型的字节数组
	 *
	 * @param times
	 *            ： 整型值
	 * @return 对应的字节数组
	 */
	private static byte[] intToBytes(int times) {
		byte[] byteData = { (byte) times, (byte) (times >> 4) };
		return byteData;
	}

	/**
	 * Needs the signature view, so it works only between show and dismissal, for example inside
	 * the listener's onConfirm, which runs before confirm dismisses.
	 */
	@Override
	public Bitmap getScaledBitmap(float scale) {
		// 获取手写板的位图
		final Bitmap signBitmap = signatureView.getBitmap();
		// 手写板长度
		final float bitmapWidth = signBitmap.getWidth();
		final float bitmapHeight = signBitmap.getHeight();

		final android.graphics.Matrix matrix = new android.graphics.Matrix();
		float ratio = 1f;
		final float scaleWidth = configWidth * scale;
		final float scaleHeight = configHeight * scale;
		Bitmap newBitmap = signBitmap;
		// Compares the aspect ratios of the target box and the bitmap to find the limiting side;
		// e.g. config 300x100, scale 1, bitmap 600x400: 3 > 1.5, so height limits, ratio 100/400 =
		// 0.25, giving 150x100.
		if (scaleWidth / scaleHeight > bitmapWidth / bitmapHeight) {
			// Only shrinks: a bitmap already smaller than the target on the limiting side keeps
			// its own size.
			if (!(bitmapHeight < scaleHeight)) {
				ratio = scaleHeight / bitmapHeight;
				matrix.postScale(ratio, ratio);
				newBitmap = Bitmap.createBitmap(signBitmap, 0, 0,
						(int) bitmapWidth, (int) bitmapHeight, matrix, true);
			}
		} else if (!(bitmapWidth < scaleWidth)) {
			ratio = scaleWidth / bitmapWidth;
			matrix.postScale(ratio, ratio);
			newBitmap = Bitmap.createBitmap(signBitmap, 0, 0,
					(int) bitmapWidth, (int) bitmapHeight, matrix, true);
		}

		final float newWidth = newBitmap.getWidth();
		final float newHeight = newBitmap.getHeight();
		this.size[0] = this.configWidth;
		this.size[1] = this.configHeight;
		// If the result fits inside the unscaled config box, the bitmap's own size becomes the
		// display size.
		if (newWidth <= this.configWidth && newHeight <= this.configHeight) {
			// 都没有超出范围，说明绰绰有余
			this.size[0] = newWidth;
			this.size[1] = newHeight;
			return newBitmap;
		}

		// Otherwise the display size keeps the bitmap's aspect inside the config box: with scale 2
		// the example above yields 300x200; 0.667 > 0.333, so width becomes 300*100/200 = 150 and
		// height stays 100, while the returned bitmap stays 300x200.
		if (newHeight / newWidth > this.configHeight / this.configWidth) {
			this.size[0] = newWidth * this.configHeight / newHeight;
		} else {
			this.size[1] = newHeight * this.configWidth / newWidth;
		}
		return newBitmap;
	}

	@Override
	public void reset() {
		// Runs twice on a normal close, once from dismissDialog and once from the dismiss
		// listener; the null check makes the second call do nothing.
		if (this.signatureView != null) {
			this.signatureView.release();
			this.signatureView = null;
		}
	}

	private void dismissDialog() {
		dialog.dismiss();
		reset();
	}

	/**
	 * 构建手写板的弹出层 ：上面是：画板，下面是按钮，（取消，重置，确认）
	 */
	private void buildDialog() {
		// The panel is built first, so signatureView exists before the dialog appears.
		LinearLayout layoutParent = buildPanel(theme, config, context, canvasWidth, canvasHeight);
		// ------------------------------------------------------------
		// 使用当前主题显示为对话框
		if (themeStyle != 0) {
			this.dialog = new Dialog(context, themeStyle);
		} else {
			this.dialog = new Dialog(context);
		}
		this.dialog.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialogInterface) {
				reset();
			}
		});
		// 隐去标题栏
		this.dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置为不可取消
		this.dialog.setCanceledOnTouchOutside(false);
		// The back key and outside taps cannot close the dialog, so only the cancel and confirm
		// buttons end the session.
		this.dialog.setCancelable(false);
		//Dialog背景色
		this.dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		//Dialog窗口属性
		WindowManager.LayoutParams lp = this.dialog.getWindow().getAttributes();
		this.dialog.onWindowAttributesChanged(lp);

		// Content is attached only after show; the no-title feature was requested before any
		// content was added, as Android requires.
		this.dialog.show();
		// 获取当前对话框的Window对象
		final Window window = this.dialog.getWindow();
		window.setContentView(layoutParent);
	}

	private LinearLayout buildPanel(final DisplayResources theme,
			final UserSignConfig config, final Context context,
			int canvasWidth, int canvasHeight) {
		final LinearLayout layoutParent = new LinearLayout(context);
		layoutParent.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		layoutParent.setGravity(Gravity.CENTER_HORIZONTAL);
		layoutParent.setOrientation(LinearLayout.VERTICAL);
		layoutParent.setBackgroundDrawable(theme.getViewBackground());

		// Subtracts the button row so that canvas plus row together equal the panel height from
		// initParam.
		canvasHeight = canvasHeight - this.buttonRowHeight;
		// ---------------------------------------------------------
		// 上半部分显示提示文字和手写板
		final FrameLayout layout = new FrameLayout(context);
		layout.setLayoutParams(new FrameLayout.LayoutParams(canvasWidth,
				canvasHeight));
		if (config.getHintText() != null) {
			TextView tv = new TextView(context);
			tv.setPadding(theme.toPixels(40), theme.toPixels(20), theme.toPixels(40), 0);
			tv.setTextScaleX(1.1f);
			tv.setLayoutParams(new ViewGroup.LayoutParams(this.canvasWidth,
					ViewGroup.LayoutParams.WRAP_CONTENT));
			tv.setGravity(Gravity.CENTER);
			tv.setTextColor(Color.GRAY);
			tv.setText(config.getHintText());
			layout.addView(tv);
		}
		try {
			// 创建手写板对象
			final SignatureView signatureView = new SignatureView(context, theme,
					canvasWidth, canvasHeight, true);
			this.signatureView = signatureView;
		} catch (final Throwable e) {
			throw e;
		}

		// 显示笔锋效果
		this.signatureView.setPenEffect(config.getPenEffect());
		// Pen width range and style are fixed here; only the pen effect comes from the config.
		this.signatureView.setPenWidthRange(12.0f, 15.0f);
		// 背景设置为透明
		this.signatureView.setBackgroundColor(0x0);
		this.signatureView.setPenStyle(2);
		layout.addView(this.signatureView);

		// ---------------------------------------------------------
		// 显示按钮，取消，重置，确定
		final LinearLayout layoutButton = new LinearLayout(context);
		final LinearLayout.LayoutParams buttonGroupLayoutParams = new LinearLayout.LayoutParams(
				this.canvasWidth, this.buttonRowHeight);
		layoutButton.setPadding(5, 2, 5, 2);
		layoutButton.setLayoutParams(buttonGroupLayoutParams);
		layoutButton.setGravity(Gravity.CENTER);
		layoutButton.setOrientation(LinearLayout.HORIZONTAL);
		layoutButton.setBackgroundDrawable(theme.getBottomBackground());
		// 设置按钮对齐
		final LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
				this.buttonWidth, this.buttonHeight);
		// ---------------------------------------------------------
		// 按钮，确定，取消，重置
		final ImageButton btnConfirm = new ImageButton(context);
		btnConfirm.setLayoutParams(buttonLayoutParams);
		btnConfirm.setBackgroundDrawable(theme.getOkButton());
		final ImageButton btnCancel = new ImageButton(context);
		btnCancel.setLayoutParams(buttonLayoutParams);
		btnCancel.setBackgroundDrawable(theme.getCancelButton());
		final ImageButton btnReset = new ImageButton(context);
		btnReset.setLayoutParams(buttonLayoutParams);
		btnReset.setBackgroundDrawable(theme.getClearButton());

		// One listener serves all three buttons and tells them apart by view identity.
		final OnTouchListener listener = new TouchHandler(this, btnConfirm, theme, context, btnReset, btnCancel);
		btnConfirm.setOnTouchListener(listener);
		btnReset.setOnTouchListener(listener);
		btnCancel.setOnTouchListener(listener);

		// ---------------------------------------------------------
		// 水平布局器：取消，重置，确定
		final LinearLayout.LayoutParams btnSignParams = new LinearLayout.LayoutParams(
				this.canvasWidth / 3, this.buttonRowHeight);
		// Each button sits centred in a third of the canvas width, ordered cancel, reset, confirm
		// from left to right.
		btnSignParams.setMargins(0, 0, 2, 0);
		final LinearLayout layoutSign = new LinearLayout(context);
		layoutSign.setLayoutParams(btnSignParams);
		layoutSign.setGravity(Gravity.CENTER);
		layoutSign.addView(btnCancel);
		final LinearLayout.LayoutParams btnResetParams = new LinearLayout.LayoutParams(
				this.canvasWidth / 3, this.buttonRowHeight);
		btnResetParams.setMargins(2, 0, 2, 0);
		final LinearLayout layoutReset = new LinearLayout(context);
		layoutReset.setLayoutParams(btnResetParams);
		layoutReset.setGravity(Gravity.CENTER);
		layoutReset.addView(btnReset);

		final LinearLayout.LayoutParams btnConfirmParams = new LinearLayout.LayoutParams(
				this.canvasWidth / 3, this.buttonRowHeight);
		btnConfirmParams.setMargins(2, 0, 0, 0);
		final LinearLayout layoutConfirm = new LinearLayout(context);
		layoutConfirm.setLayoutParams(btnConfirmParams);
		layoutConfirm.setGravity(Gravity.CENTER);
		layoutConfirm.addView(btnConfirm);

		layoutButton.addView(layoutSign);
		layoutButton.addView(layoutReset);
		layoutButton.addView(layoutConfirm);
		layoutParent.addView(layout);
		layoutParent.addView(layoutButton);
		return layoutParent;
	}

	/**
	 * Derives pixel sizes from the config and theme; updateSize reruns it, and the results take
	 * effect only when the next show builds the panel.
	 */
	private void initParam(DisplayResources theme) {
		// 手写板长度、高度
		this.configWidth = this.config.getSignWidth();
		this.configHeight = this.config.getSignHeight();

		this.screenWidth = theme.getScreenWidth();
		this.screenHeight = theme.getScreenHeight();
		// 按钮的长宽
		this.buttonWidth = theme.toPixels(150);
		this.buttonHeight = theme.toPixels(45);

		// 如果手写板宽度大于屏幕宽度、高度大于（屏幕高度-标题栏）
		int panelWidth = this.config.getPanelWidth();
		int panelHeight = this.config.getPanelHeight();
		// Panel width is clipped to the screen; height is capped at screen height minus the status
		// bar.
		int width = Math.min(screenWidth, panelWidth);
		int availableHeight = screenHeight - theme.getStatusBarHeight();
		if (panelHeight >= availableHeight) {
			panelHeight = availableHeight;
		}
		int minRowHeight = theme.toPixels(MIN_ROW_HEIGHT);
		// If the available height cannot hold even the minimum row height, panel height is set to
		// that minimum.
		if (availableHeight < minRowHeight) {
			panelHeight = minRowHeight;
		}

		this.canvasWidth = width;
		this.canvasHeight = panelHeight;

		// 计算按钮行高
		int buttonRowHeight;
		// Uses an eighth of the panel height when it lies strictly between the button height and
		// the minimum row height, else the minimum; if toPixels gives 200 and 90, a 1200 panel
		// yields 150, while 2000 (250) and 600 (75) both fall back to 200.
		if (minRowHeight > canvasHeight / 8 && canvasHeight / 8 > buttonHeight) {
			buttonRowHeight = canvasHeight / 8;
		} else {
			buttonRowHeight = minRowHeight;
		}
		this.buttonRowHeight = buttonRowHeight;
	}

	//----------供外部调用------

	@Override
	public void setStyle(int themeStyle) {
		this.themeStyle = themeStyle;
	}

	/**
	 * Holds a single listener; setSignCallback and setCallback both replace it, so the last call
	 * wins.
	 */
	@Override
	public void setListener(SignCallback listener) {
		this.listener = listener;
	}

	@Override
	public Bitmap getBitmap() {
		return signatureView.getBitmap();
	}

	@Override
	public float getScale() {
		return scale;
	}

	@Override
	public void clear() {
		if (this.signatureView != null) {
			this.signatureView.clear();
		}
	}

	/**
	 * False whenever no view exists, including after dismissal.
	 */
	@Override
	public boolean hasContent() {
		return signatureView != null && !signatureView.isEmpty();
	}

	/**
	 * Reads the script before finishScript in both branches; with no config, script handling is
	 * skipped but the listener and dismissal still run.
	 */
	@Override
	public void confirm() {
		if (config != null) {
			// A snapshot in the config receives the encoded script; otherwise HandwriteCallback
			// stores the script on the config.
			if (config.getSnapshot() != null) {
				final Snapshot snapshot = config.getSnapshot();
				final String script = signatureView.getScript();
				signatureView.finishScript();
				snapshot.Script = HandwriteCallback
						.encodeScript(script);
			} else {
				final String script = signatureView.getScript();
				signatureView.finishScript();
				HandwriteCallback.setScript(config, script);
			}
			// The raw script is read after finishScript has already been called.
			if (config.isSaveRawScript()) {
				this.config.setRawScript(signatureView.getScript());
			}
		}

		// The listener runs before dismissal so it can still read the bitmap or the scaled bitmap.
		if (listener != null) {
			listener.onConfirm();
		}
		dismissDialog();
	}

	/**
	 * Dismisses before notifying, so inside onCancel the signature view has already been released.
	 */
	@Override
	public void cancel() {
		dismissDialog();
		if (listener != null) {
			listener.onCancel();
		}
	}

	/**
	 * Returns null; the panel exists only inside the dialog built by show.
	 */
	@Override
	public View getView() {
		return null;
	}

	@Override
	public void updateSize() {
		initParam(theme);
	}

	/**
	 * Each call builds a new dialog and signature view from the current sizes.
	 */
	@Override
	public void show() {
		// 实例化提交弹出层
		buildDialog();
	}

	@Override
	public float[] getSize() {
		return this.size;
	}

	/**
	 * SignController's callback: confirming completes the signature, cancelling cancels it.
	 */
	@Override
	public void setSignCallback(final cn.veltanix.sign.android.api.sign.process.core.SignCallback callback) {
		setListener(new SignCallback() {
			@Override
			public void onConfirm() {
				callback.onSignComplete();
			}

			@Override
			public void onCancel() {
				callback.onSignCancel();
			}
		});
	}

	/**
	 * DataSignApi's callback: confirming signs, cancelling cancels.
	 */
	@Override
	public void setCallback(final cn.veltanix.sign.android.api.sign.view.core.SignCallback callback) {
		setListener(new SignCallback() {
			@Override
			public void onConfirm() {
				callback.onSign();
			}

			@Override
			public void onCancel() {
				callback.onCancel();
			}
		});
	}

	/**
	 * Same as getScaledBitmap, with its preconditions and its update of size.
	 */
	@Override
	public Bitmap getSignBitmap(float scale) {
		return getScaledBitmap(scale);
	}
}
