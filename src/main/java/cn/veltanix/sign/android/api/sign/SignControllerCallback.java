/*
 * Receives the executor's events for the single session that startSign opened for signIndex, and
 * writes into the owning controller's package-visible fields. Abort, cancel and completion each
 * clear signProcessor and signing, so startSign can open the next session. Completion encodes the
 * signed bitmap as PNG and stores it on the config as both the image and handwriting evidence. It
 * then refreshes the rule's display image and reports the result to the listener if one is set.
 */
package cn.veltanix.sign.android.api.sign;

import android.graphics.Bitmap;

import cn.veltanix.sign.android.api.display.DisplayResources;
import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.domain.SignatureType;
import cn.veltanix.sign.android.api.exceptions.TLogUtils;
import cn.veltanix.sign.android.api.sign.process.core.SignCallback;
import cn.veltanix.sign.android.api.sign.security.util.CryptoUtil;

/**
 * 内部用的SignCallback实现类
 */
final class SignControllerCallback implements SignCallback {

	private SignController owner;// 所属的签名控制器
	/**
	 * The index captured by startSign, copied into every result and cancel report.
	 */
	private final int signIndex;

	SignControllerCallback(SignController signController, int signIndex) {
		owner = signController;
		this.signIndex = signIndex;
	}

	@Override
	public final void onSignAborted() {
		// Unlike cancel, an abort clears the session without notifying the listener.
		owner.signProcessor = null;
		owner.signing = false;
	}

	@Override
	public final void onEvidencePicture(byte[] picture) {
		// Stored on the session's result and delivered with the next onSignResult.
		owner.signResult.setEviPic(picture);
	}

	@Override
	public final void onSignComplete() {
		// If the session has already been cleared, a late completion is ignored.
		if (owner.signProcessor != null) {
			UserSignConfig config = owner.currentConfig;
			DisplayResources permissionManager = owner.permissionManager;
			// 捕获所有异常
			try {
				Bitmap bitmap = owner.signProcessor.getSignBitmap(config.getOutputSetting());// 获取签名后的Bitmap
				byte[] png = SignController.compressToPng(bitmap);
				// This Base64 image is what checkSignState's image check looks for.
				config.setImage(png);
				CryptoUtil.initialize();
				// Evidence key -2 marks the handwriting image, separate from the key 0 used by
				// submitEvidence.
				config.addEvidence(-2,
						CryptoUtil.encode(png), EvidenceType.TYPE_HANDWRITE);
				
				//将签名图片更新到显示图片中
				config.getSignRule().setKWImageIfExists(
						permissionManager,
						(int) config.getImageWidth(),
						(int) config.getImageHeight());

				// 将结果写入结果回调类中
				if (owner.resultListener != null) {
					owner.signResult.setSignIndex(signIndex);
					owner.signResult
							.setSignType(SignatureType.SIGN_TYPE_SIGN);
					owner.signResult.setResultCode(0);
					owner.signResult.setSignPic(png);
					// The point track is attached only when the config asks for it.
					if (config.isSavePointStack()) {
						owner.signResult.setPointStack(config.getTrackData());
					}
					owner.resultListener.onSignResult(owner.signResult);
				}

				// Cleared after delivery, so the next session on this config starts with no track.
				config.setTrackData((String) null); // 清空涂抹痕迹数据

				// 资源回收管理
				bitmap.recycle();
				// 变量状态初始化
				owner.signProcessor = null;
				owner.signing = false;
			} catch (Throwable th) {
				String msg = th.getMessage();
				if (msg != null) {
					TLogUtils.e("TrustSign", msg);
				}
				// 捕获OutOfMemoryError
				if (th instanceof OutOfMemoryError) {
					if (owner.resultListener != null) {
						owner.signResult.setSignIndex(signIndex);
						owner.signResult
								.setSignType(SignatureType.SIGN_TYPE_SIGN);
						owner.signResult
								.setResultCode(120404);
						owner.resultListener.onSignResult(owner.signResult);
					}
				}
				// 变量状态初始化
				owner.signProcessor = null;
				owner.signing = false;
			}
		}
	}

	@Override
	public final void onSignCancel() {
		// 变量状态初始化
		owner.signProcessor = null;
		owner.signing = false;
		// The flags are cleared before the listener runs, so onCancel can start a new session
		// right away.
		if (owner.resultListener != null) {
			owner.resultListener.onCancel(signIndex,
					SignatureType.SIGN_TYPE_SIGN);
		}
	}
}
