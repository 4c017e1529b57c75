/*
 * Keeps the signing setup in a ConfigStore and runs one handwriting-signature session at a time.
 * The Context constructor checks permissions and sets initialized. setKey and setPublicKey set the
 * two loaded flags, and checkSignState needs both of them plus at least one UserSignConfig whose
 * image is not empty. startSign picks the handwriting config for an index and shows an executor.
 * It then attaches a SignControllerCallback, which reads and clears the package-visible fields
 * signing, signProcessor, signResult, currentConfig and resultListener when the session ends.
 * getSignData builds the JSON from the store only after checkSignState returns 0, and the static
 * helpers estimate bitmap memory and encode bitmaps.
 */
package cn.veltanix.sign.android.api.sign;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.display.DisplayResources;
import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;
import cn.veltanix.sign.android.api.exceptions.TLogUtils;
import cn.veltanix.sign.android.api.sign.process.core.SignExecutor;
import cn.veltanix.sign.android.api.sign.security.util.CodecUtil;
import cn.veltanix.sign.android.api.sign.security.util.CryptoUtil;

import java.io.ByteArrayOutputStream;
import java.security.PublicKey;
import java.util.ArrayList;

/**
 * <p>Description: 签名控制器类。<br>
 * 负责签名配置的管理、签名流程的启动以及签名数据的采集。
 */
public class SignController {
	/**
	 * Set to true only at the end of the Context constructor and set back to false by release;
	 * while it is false every guarded method returns 120101.
	 */
	private boolean initialized;// 初始化flag
	private boolean keyLoaded;// 是否已经载入密钥
	private boolean publicKeyLoaded;// 是否已经载入证书公钥
	private Context context;// 上下文
	private ConfigStore configStore;// 签名配置存储器
	private String appKey;// 验证用的APP_KEY
	DisplayResources permissionManager;// 权限检测类
	UserSignConfig currentConfig;// 当前的签名配置
	OnTrustSignResultListener resultListener;// 签名结果回调接口
	SignResult signResult;// 签名结果类
	SignExecutor signProcessor;// 签名处理类
	/**
	 * Becomes true only after the executor's show succeeds in startSign. The callback clears it on
	 * abort, cancel or completion, and while it is true startSign returns 120403.
	 */
	boolean signing;// 是否正在签名的Flag,用于标记是否同时有多个签名对话框在显示
	private int currentSignIndex;// 当前签名所在的域的索引

	/**
	 * This constructor leaves context, configStore and permissionManager null and initialized
	 * false, so every guarded method returns 120101.
	 */
	public SignController() {
		signing = false;
		initialized = false;
		keyLoaded = false;
		publicKeyLoaded = false;
		currentConfig = null;
		signResult = null;
	}

	/**
	 * 初始化签名功能控制类。<br>
	 * <b>注意：该构造函数也将检测权限，并把未获取的权限写入日志和控制台中。</b>
	 * 
	 * @param context
	 *            上下文
	 */
	protected SignController(Context context) {
		signing = false;
		initialized = false;
		keyLoaded = false;
		publicKeyLoaded = false;
		currentConfig = null;
		signResult = null;
		this.context = context;
		configStore = new ConfigStore();
		// The permission manager is created before the scan so that its caches can be cleared and
		// the missing permissions read fresh.
		permissionManager = DisplayResources.initialize(context);
		permissionManager.clearCaches(); // 刷新缓存
		ArrayList<String> permissionList = permissionManager
				.findMissingPermissions();
		// The warning box is logged only when the list is non-null and holds at least one entry.
		if (permissionList != null) {
			if (permissionList.size() != 0) {
				TLogUtils.w("TrustSign",
						"--------------------------------------------------------");
				TLogUtils.w("TrustSign",
						String.format("%-55s|\n",
								"| TrustSignAPI requires permissions:"));
				TLogUtils.w(
						"TrustSign",
						String.format("%-55s|\n",
								"| (lack of any one of those may cause function loss)"));
				TLogUtils.w("TrustSign",
						"--------------------------------------------------------");
				String warnLog = "";
				for (String perm : permissionList) {
					// Each permission is left-padded into a 55-character cell and closed with "|",
					// so the rows line up with the box header lines.
					warnLog += String.format("%-55s|\n", "| " + perm);
				}
				TLogUtils.w("TrustSign", warnLog);
				TLogUtils.w("TrustSign",
						"--------------------------------------------------------");
				// Only the permission rows go to the saved log, not the box borders.
				TLogUtils.saveLog(warnLog, true);
			}
		}
		// Set last, so a controller counts as initialized only once its store and permission
		// manager exist.
		initialized = true;
	}

	/**
	 * 估算一张图片会占用多少内存
	 * 
	 * @param widthInPixels
	 *            图片宽度（像素）
	 * @param heightInPixels
	 *            图片高度（像素）
	 * @param config
	 *            颜色格式
	 * @return 估算内存（字节）
	 */
	public static long estimateBitmapMemory(long widthInPixels,
			long heightInPixels, Bitmap.Config config) {
		// Any config other than RGB_565, null included, is counted at 4 bytes per pixel. For
		// example, 100 x 200 gives 80000 bytes, or 40000 bytes with RGB_565.
		int bytesPerPixel = 4;
		if (config == Bitmap.Config.RGB_565) {
			bytesPerPixel = 2;
		}
		// The width and height are long, so the product is computed in long arithmetic.
		return bytesPerPixel * widthInPixels * heightInPixels;
	}

	/**
	 * 在对指定源图像进行解码时，按宽度将图像缩小至接近 reqSize 的大小
	 * 
	 * @param reqSize
	 *            所需宽度
	 * @param src
	 *            源图像
	 * @return 调整后的图像
	 */
	private static Bitmap decodeSampledBitmap(int reqSize, Object src) {
		// This is a two-pass decode: the first pass reads only the bounds to pick a sample size,
		// and the second decodes the pixels. Only byte[] sources are decoded, so any other src
		// returns null.
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		if (src instanceof byte[]) {
			byte[] data = (byte[]) src;
			BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		int width = opts.outWidth;

		int scale = 1;
		// Halves the width until one more halving would reach reqSize or below, so scale stays a
		// power of two. For example, width 1000 and reqSize 200 go 1000 to 500 to 250 and stop,
		// giving inSampleSize 4 and a decoded width of about 250.
		while (width / 2 > reqSize) {
			width /= 2;
			scale *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inDither = false;
		opts.inSampleSize = scale;
		// Turning off density scaling keeps inSampleSize as the only size change.
		opts.inScaled = false;
		Bitmap b = null;
		if (src instanceof byte[]) {
			byte[] data = (byte[]) src;
			b = BitmapFactory.decodeByteArray(data, 0, data.length, opts);
		}
		return b;
	}

	/**
	 * Encodes as JPEG at the given quality (0 to 100). It returns null for a null bitmap or when
	 * compression throws.
	 */
	private static byte[] compressToJpeg(int compression, Bitmap bitmap) {
		byte[] result = null;
		if (null != bitmap) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				bitmap.compress(Bitmap.CompressFormat.JPEG, compression, out);
				out.flush();
				out.close();
				result = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * 将指定bitmap压缩为PNG格式
	 * 
	 * @param bitmap
	 *            要压缩的图片，可为null
	 * @return PNG数据，bitmap为null或压缩失败时为null
	 */
	public static byte[] compressToPng(Bitmap bitmap) {
		byte[] result = null;
		if (null != bitmap) {
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				// PNG is lossless, so the quality value 100 has no effect on the output.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
				out.flush();
				out.close();
				result = out.toByteArray();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return result;

	}

	/**
	 * 根据给定的Bitmap文件获取其一定配置下所占用的内存大小。
	 * 
	 * @param bitmap
	 *            要读取的Bitmap
	 * @return 占用内存大小（字节）
	 */
	@SuppressWarnings("unused")
	private static long bitmapMemorySize(Bitmap bitmap) {
		// Uses the bitmap's own config, so an RGB_565 bitmap counts as 2 bytes per pixel.
		return estimateBitmapMemory(bitmap.getWidth(), bitmap.getHeight(),
				bitmap.getConfig());
	}

	/**
	 * 判断，如果需要使用指定大小的bitmap的话，内存是否足够
	 * 
	 * @param widthInPixels
	 *            宽
	 * @param heightInPixels
	 *            高
	 * @param config
	 *            像素格式
	 * @return 如果足够 返回true，否则 false
	 */
	private static boolean hasEnoughMemory(long widthInPixels,
			long heightInPixels, Bitmap.Config config) {
		// Compares the estimate against the same budget as getAvailableMemory, and the comparison
		// is strict, so an exact match counts as not enough.
		return (estimateBitmapMemory(widthInPixels, heightInPixels, config) < (Runtime
				.getRuntime().maxMemory() - Debug.getNativeHeapAllocatedSize()));
	}

	/**
	 * 返回版本号
	 */
	protected static String getVersion() {
		return "TrustSign_Android_API_1.1.02329";
	}

	/**
	 * 获取java运行时所剩余的可用内存
	 * 
	 * @return 剩余可用内存（字节）
	 */
	public static long getAvailableMemory() {
		// Takes the Java heap limit minus the bytes currently allocated on the native heap.
		return Runtime.getRuntime().maxMemory()
				- Debug.getNativeHeapAllocatedSize();
	}

	/**
	 * 执行密钥、图片检测，在签名功能设置完成后使用以判断是否可以进行签名
	 * 
	 * @return 错误码，0表示可以进行签名
	 */
	protected final int checkSignState() {
		// 判断初始化flag
		if (!initialized) {
			// The checks run in a fixed order, so the first unmet condition decides the code:
			// initialization, then the app key, then the public key, then an image.
			return 120101;
		}

		// 检查密钥是否已经载入
		if (!keyLoaded) {
			return 120202;
		}

		// 判断证书公钥是否已经载入
		if (!publicKeyLoaded) {
			return 120902;
		}

		// 至少要有一个手写签名配置带有非空的签名图片
		boolean hasEffectPicture = false;
		// Only UserSignConfig items count here, not unit configs. Image holds a Base64 string that
		// starts as "", so a config that has not completed a signature does not pass.
		ArrayList<SignItem> signList = configStore.getSignItems();
		for (int i = 0; i < signList.size(); i++) {
			SignItem s = signList.get(i);
			if (s instanceof UserSignConfig && s.getImage() != null
					&& !"".equals(s.getImage())) {
				hasEffectPicture = true;
			}
		}

		if (!hasEffectPicture) {
			return 120602;
		}
		return 0; // OK
	}

	/**
	 * 指令签名开始。<br>
	 * 如果没有初始化、找不到对应的手写签名配置或已经处于签名状态，则返回相应错误码。
	 * 
	 * @param signIndex
	 *            签名配置的signIndex，用于区分多个签名域的签名结果之间的对应关系
	 * @return 错误码，返回0表示没有问题，否则表示签名过程中有相应错误
	 */
	protected final int startSign(int signIndex) {
		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// 验证是否正确
		if (!signing) {
			// Cleared first so that a config from an earlier session is never reused when no item
			// matches.
			currentConfig = null;
			// 遍历所有签名域配置，找到需要设置的那个
			for (SignItem si : configStore.getSignItems()) {
				// 找到signIndex匹配且为手写签名配置
				if (si.getSignIndex() == signIndex
						&& si.getSignType() == 1) {
					currentConfig = (UserSignConfig) si;
					break;
				}
			}

			// 没有找到满足条件的签名配置
			if (currentConfig == null) {
				return 120406;
			}

			// An executor supplied on the config takes priority; otherwise a SignDialog is built
			// from the current context.
			if (currentConfig.getSignExecutor() != null) {
				signProcessor = currentConfig.getSignExecutor();
			} else {
				signProcessor = new SignDialog(context, currentConfig,
						permissionManager);
			}
			SignExecutor processor = signProcessor;
			// 进行对话框的创建
			signResult = new SignResult();
			// 捕获所有异常
			try {
				processor.show();
			} catch (Throwable th) {
				String msg = th.getMessage();
				if (msg != null) {
					TLogUtils.e("TrustSign", msg);
				}
				// A missing class shows a centred toast saying the plugin package for photo
				// signing was not found.
				if(th instanceof NoClassDefFoundError){
					Toast toast = Toast.makeText(context, "没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				// 捕获OutOfMemoryError
				if (th instanceof OutOfMemoryError) {
					if (resultListener != null) {
						signResult.setSignIndex(signIndex);
						signResult
								.setSignType(SignatureType.SIGN_TYPE_SIGN);
						signResult.setResultCode(120404);
						resultListener.onSignResult(signResult);
					}
				}
				return 120404;
			}
			// The callback and the signing flag are set only after show succeeds, so signing stays
			// true until the executor reports abort, cancel or completion.
			processor.setSignCallback(new SignControllerCallback(this, signIndex));
			signing = true;
		} else {
			// A second startSign while a session is open is refused without touching the open
			// session.
			return 120403;
		}
		return 0; // OK
	}

	/**
	 * 提交一个身份信息，用于服务端根据提交的身份信息来进行鉴证
	 * 
	 * @param signIndex
	 *            对应签名配置的signIndex
	 * @param type
	 *            身份信息类型
	 * @param data
	 *            信息本身
	 * @return 错误码
	 */
	protected final int submitIdentification(int signIndex, int type,
			byte[] data) {
		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// 遍历所有签名域配置，找到需要设置的那个
		SignItem signItem = null;
		// Matches on index alone, so the first item with that index takes the data whatever its
		// sign type.
		for (SignItem si : configStore.getSignItems()) {
			if (si.getSignIndex() == signIndex) {
				signItem = si;
				break;
			}
		}

		// 没有找到满足条件的签名配置
		if (signItem == null) {
			return 120406;
		}

		// A null or empty array is rejected with 120407 before any encoding.
		if (data == null || data.length <= 0) {
			return 120407;
		}

		// The bytes are stored as Base64 without line breaks, and the result comes from the item,
		// whose addIdentification returns 0.
		return signItem.addIdentification(type,
				Base64.encodeToString(data, Base64.NO_WRAP));
	}

	/**
	 * 提交一个证据，用于服务端根据提交的证据来进行鉴证
	 * 
	 * @param signIndex
	 *            签名域对应的对应签名配置的signIndex
	 * @param data
	 *            证据本身
	 * @param type
	 *            证据类型
	 * @return 错误码
	 */
	protected final int submitEvidence(int signIndex, byte[] data,
			EvidenceType type) {
		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// 遍历所有签名域配置，找到需要设置的那个
		SignItem signItem = null;
		for (SignItem si : configStore.getSignItems()) {
			if (si.getSignIndex() == signIndex) {
				signItem = si;
				break;
			}
		}

		// 没有找到满足条件的签名配置
		if (signItem == null) {
			return 120406;
		}
		if (data == null || data.length <= 0) {
			return 120502;
		}
		// CryptoUtil is initialized before each encode. Caller evidence is stored under key 0,
		// while the callback uses -2 for the handwriting image.
		CryptoUtil.initialize();
		return signItem.addEvidence(0,
				CryptoUtil.encode(data), type);
	}

	/**
	 * 添加原文配置。<br>
	 * 如果配置为空，则返回120301错误码。
	 * 
	 * @param config
	 *            原文配置类
	 * @return 错误码
	 */
	protected final int addOriginalConfig(OriginalConfig config) {
		int ret = 0;

		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// 没有输入原文配置
		if (config == null) {
			ret = 120301;
		} else {
			// Replaces any original config set earlier.
			configStore.setOriginalConfig(config);
		}
		return ret;
	}

	/**
	 * 添加单位配置。<br>
	 * 如果配置为空，则返回120701错误码。
	 * 
	 * @param config
	 *            单位签章配置
	 * @return 错误码
	 */
	protected final int addUnitConfig(UnitSignConfig config) {
		int ret = 0;

		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// 没有输入单位签名配置
		if (config == null) {
			ret = 120701;
		} else {
			// Appended with no duplicate check, so adding the same config twice stores it twice.
			configStore.getUnitConfigs().add(config);
		}
		return ret;
	}

	/**
	 * 添加手写签名配置。<br>
	 * 如果签名人为空，则返回120401错误码。<br>
	 * 如果签名规则为空，则返回120402错误码。<br>
	 * 如果签名域大小小于10，则返回120903错误码。<br>
	 * 签名索引和签名类型都相同的已有配置将被覆写。
	 * 
	 * @param config
	 *            手写签名配置
	 * @return 错误码
	 */
	protected final int addUserConfig(cn.veltanix.sign.android.api.sign.UserSignConfig config) {
		int ret = 0;

		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		// The checks run in order: signer, then rule, then sizes, so only the first problem is
		// reported and nothing is stored on any error.
		if (config.getSigner() == null) {
			ret = 120401;
		} else if (config.getSignRule() == null) {
			// All four dimensions must be at least 10; for example, a sign width of 9 gives
			// 120903.
			ret = 120402;
		} else if (config.getSignWidth() < 10 || config.getSignHeight() < 10
				|| config.getImageWidth() < 10 || config.getImageHeight() < 10) {
			// 未输入签名域大小
			ret = 120903;
		} else {
			boolean overwrite = false;
			ArrayList<SignItem> signList = configStore.getSignItems();

			// 遍历所有signItem，将相同签名索引的signItem覆写
			for (int i = 0, size = signList.size(); i < size; i++) {
				// An item is replaced only when both its index and its sign type match. The first
				// such item is replaced in place, keeping its list position, and any other config
				// is appended.
				if (signList.get(i).getSignIndex() == config.getSignIndex()) {
					if(signList.get(i).getSignType() == config.getSignType()){
						signList.set(i, config);
						overwrite = true;
						break;
					}
				}
			}

			if (!overwrite) {
				signList.add(config);
			}
		}
		return ret;
	}

	/**
	 * 设置密钥
	 * 
	 * @param key
	 *            密钥原文
	 * @return 错误码
	 */
	protected final int setKey(String key) {
		int ret = 0;
		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}
		// Null or empty returns 120202, the same code checkSignState uses for a key that is not
		// loaded. Any length other than exactly 16 characters returns 120201.
		if (key == null || key.equals("")) {
			ret = 120202;
		} else if (key.length() != 16) {
			ret = 120201;
		} else {
			// 初始化密钥
			configStore.setAppKey(key);
			// A later invalid key returns an error but leaves a key that was already loaded in
			// place.
			keyLoaded = true; // 设置完毕
		}
		return ret;
	}

	/**
	 * 设置启动SignDialog等同进行View的组件所需要的context。<br>
	 * 如果传入null，则不改变。
	 * 
	 * @param context
	 *            设置上下文类
	 */
	protected final void setContext(Context context) {
		// A null context is ignored, and the permission manager is kept on the same context as the
		// controller.
		if (context != null) {
			this.context = context;
			this.permissionManager.setContext(context);
		}
	}

	/**
	 * 设置签名结果回调类，该回调类将在签名产生结果时被调用
	 * 
	 * @param listener
	 *            签名结果回调类，可为null，为null时不接收结果
	 */
	protected final void setResultListener(OnTrustSignResultListener listener) {
		this.resultListener = listener;
	}

	/**
	 * 设置公钥
	 * 
	 * @param key
	 *            公钥内容
	 * @return 错误码
	 */
	protected final int setPublicKey(String key) {
	    // CryptoUtil is initialized before the init check, so it runs even when the controller is
	    // not initialized.
	    CryptoUtil.initialize();
		int ret = 0;
		// 判断初始化flag
		if (!initialized) {
			return 120101;
		}

		if (key == null || "".equals(key)) {
			ret = 120901;
		} else {
			try {
				// 打开公钥
				PublicKey pk = CryptoUtil.toPublicKey(CodecUtil
						.decode(key.getBytes()));
				String ck = CryptoUtil.digest(CodecUtil.decodeText(key));
				configStore.setPublicKey(pk);
				configStore.setKeyDigest(ck);
				// The flag is set only after both values are stored. Any exception returns 120902
				// and leaves publicKeyLoaded as it was.
				publicKeyLoaded = true;
			} catch (Exception e) {
				ret = 120902;
				e.printStackTrace();
			}
		}
		return ret;
	}

	/**
	 * 采集所有签名信息并组装json字符串。
	 * 
	 * @return 包含所有签名信息的json字符串，为null时，表示采集不成功
	 */
	protected final Object getSignData() {
		// Returns null whenever checkSignState fails; the error code itself is not returned, so
		// call checkSignState to learn the reason.
		Object data = null;

		// 采集前的信息检测
		int ret = checkSignState();

		// 无错误码的情况下,组装json字符串
		if (ret == 0) {
			data = HandwriteCallback.buildSignJson(configStore);
		}
		return data;
	}

	/**
	 * 供重复使用同一个SignController类时调用，可以重置以便进入下一次签名流程 内容和 {@link #release()} 相似
	 */
	protected final void reset() {
		// 密钥状态重置
		keyLoaded = false;
		// initialized and context are kept, so the same controller can be set up again with
		// setKey, setPublicKey and new configs.
		publicKeyLoaded = false;
		// 存储器重置
		configStore.clear();
		// 清理缓存
		permissionManager.clearCaches();
		// 签名对话框重置
		currentConfig = null;
		// 签名结果监听器重置
		resultListener = null;
	}

	/**
	 * 释放所有持有的资源，在某个Activity关闭之前执行<br>
	 */
	protected final void release() {
		// 初始化设置为false
		initialized = false;
		// After release, every guarded method returns 120101; a new controller is needed to sign
		// again.
		keyLoaded = false;
		publicKeyLoaded = false;
		// 存储器重置
		configStore.clear();
		// 权限重置
		permissionManager.release();
		// 签名对话框重置
		currentConfig = null;

		// 其他可用资源清理
		resultListener = null;
		context = null;

		if (null != permissionManager) {
			permissionManager.release();
		}
	}
}
