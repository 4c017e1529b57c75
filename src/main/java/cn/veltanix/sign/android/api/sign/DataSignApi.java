/*
 * Runs one handwritten-signature session. The constructor checks display permissions and logs any
 * that are missing. Callers then register unit and user sign configs, set a public key and a
 * session key, open a signing surface with startSign, and call buildSignData to get the encrypted
 * request JSON. Protected operations return 0 on success or a numeric code, and the guarded ones
 * return 120101 until the constructor has set initialized. HandwriteCallback reads and writes the
 * package-visible fields signer, signing, currentConfig, result and resultListener, so those
 * fields are state shared between the two classes.
 */
package cn.veltanix.sign.android.api.sign;

import android.content.Context;
import android.util.Base64;
import android.view.Gravity;
import android.widget.Toast;

import cn.veltanix.sign.android.api.Interface.OnTrustSignResultListener;
import cn.veltanix.sign.android.api.display.DisplayResources;
import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.domain.SignResult;
import cn.veltanix.sign.android.api.domain.SignatureType;
import cn.veltanix.sign.android.api.exceptions.TLogUtils;
import cn.veltanix.sign.android.api.sign.view.core.SignExecutor;
import cn.veltanix.sign.android.api.sign.util.crypto.CodecUtil;
import cn.veltanix.sign.android.api.sign.util.crypto.CryptoUtil;
import cn.veltanix.sign.android.api.sign.bean.signature.Digest;
import cn.veltanix.sign.android.api.sign.bean.signature.FormInfo;
import cn.veltanix.sign.android.api.sign.bean.signature.GenTrust;
import cn.veltanix.sign.android.api.sign.bean.signature.Snapshot;

import java.io.UnsupportedEncodingException;
import java.security.PublicKey;
import java.util.ArrayList;
import java.util.Iterator;

public class DataSignApi
{
  /**
   * initialized is set only as the last step, and a missing permission is logged as a warning but
   * never stops construction.
   */
  protected DataSignApi(Context context)
  {
    this.currentConfig = null;
    this.result = null;
    this.context = context;
    this.signData = new SignData();
    // This DisplayResources instance is later passed to SignDialog and cleared again by reset.
    this.permissionManager = DisplayResources.initialize(context);
    this.permissionManager.clearCaches();
    ArrayList localArrayList = this.permissionManager.findMissingPermissions();
    if ((localArrayList != null) && (localArrayList.size() != 0))
    {
      TLogUtils.w("TrustSign", "--------------------------------------------------------");
      TLogUtils.w("TrustSign", String.format("%-55s|\n", new Object[] { "| DataSignAPI requires permissions:" }));
      TLogUtils.w("TrustSign", String.format("%-55s|\n", new Object[] { "| (lack of any one of those may cause function loss)" }));
      TLogUtils.w("TrustSign", "--------------------------------------------------------");
      // Each missing permission becomes one row: "| " plus the name, padded by %-55s and closed
      // with a bar. For example, a 10-character name gives 12 characters of text, 43 spaces, then
      // "|" and a newline.
      String str = "";
      Iterator localIterator = localArrayList.iterator();
      while (localIterator.hasNext())
      {
        Object[] arrayOfObject = new Object[1];
        arrayOfObject[0] = ("| " + (String)localIterator.next());
        str = str + String.format("%-55s|\n", arrayOfObject);
      }
      TLogUtils.w("TrustSign", str);
      TLogUtils.w("TrustSign", "--------------------------------------------------------");
      // The same table text is also passed to saveLog with true, on top of the warning log lines.
      TLogUtils.saveLog(str, true);
    }
    this.initialized = true;
  }

   /**
    * Set by setResultListener and cleared by reset and release; startSign and HandwriteCallback
    * call it only when it is non-null.
    */
   OnTrustSignResultListener resultListener;
   /**
    * Replaced by a new SignResult on each startSign before show(), so fields from an earlier sign
    * do not carry over into a later report.
    */
   SignResult result;
  private int signIndex;

  /**
   * Builds the encrypted sign request JSON. User signs without an image are
   * removed from the list before it is serialized.
   */
  public static final String buildSignJson(SignData signData)
  {
    CryptoUtil.init();
    GenTrust localGenTrust = new GenTrust();
    FormInfo localFormInfo = new FormInfo();
    try
    {
      String str2;
      String str3;
      // A fresh random value on each call, converted to bytes, encrypts the form JSON below; it
      // goes into the output only as SessionKey, encrypted with signData's public key.
      byte[] arrayOfByte = CodecUtil.toBytes(CryptoUtil.generateRandom(24));
      localGenTrust.Version = "1.0";
      localGenTrust.SessionKey = CodecUtil.encode(CryptoUtil.encrypt(arrayOfByte, signData.getPublicKey()));
      localFormInfo.Channel = signData.getChannel();
      localFormInfo.OriginalData = signData.getOriginalData();
      localFormInfo.UnitSign = signData.getUnitSigns();
      ArrayList localArrayList = signData.getUserSigns();
      // Iterating a clone lets items be removed from the live list without a
      // ConcurrentModificationException. The removal changes the list held in signData, so those
      // signs stay gone for later calls.
      for (SignItem localSignItem : (ArrayList<SignItem>)localArrayList.clone())
        if ((localSignItem.getImage() == null) || (localSignItem.getImage().equals("")))
          localArrayList.remove(localSignItem);
      localFormInfo.UserSign = localArrayList;
      str2 = localFormInfo.getJsonStr();
      // NO_WRAP leaves the output without line breaks. The CRC32 below is computed
      // over this exact string.
      str3 = Base64.encodeToString(CryptoUtil.encrypt(str2.getBytes("UTF-8"), arrayOfByte), Base64.NO_WRAP);
      localGenTrust.SignReq = str3;
      Digest localDigest = new Digest();
      localDigest.Alg = "CRC32";
      // Base64 output is plain ASCII, so the default-charset getBytes here yields the same bytes
      // as UTF-8.
      localDigest.Value = CryptoUtil.crc32(str3.getBytes());
      localGenTrust.SignReqDig = localDigest;
      String str4 = localGenTrust.getJsonStr();
      return str4;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Any failure in key generation, encryption or serialization is printed, and null is returned
    // instead of an exception.
    return null;
  }

  /**
   * Compresses the ASCII bytes of script and Base64-encodes them without line breaks. It returns
   * null only if the ASCII charset is unavailable; other exceptions are not caught here.
   */
  private static String encodeScript(String script)
  {
    String str = null;
    try
    {
      CryptoUtil.init();
      str = Base64.encodeToString(CryptoUtil.compress(script.getBytes("ASCII")), Base64.NO_WRAP);
      return str;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return str;
  }

  protected static String getVersion()
  {
    return "Android_Trust_DataSign_API_1.0.02329";
  }

  /**
   * Appends with no duplicate check, unlike addUserSign; only a null config is rejected, with
   * 120701.
   */
  protected int addUnitSign(UnitSignConfig config)
  {
    if (!this.initialized)
      return 120101;
    if (config == null)
      return 120701;
    this.signData.getUnitSigns().add(config);
    return 0;
  }

  /**
   * Checks run in order (initialization, signer, then sizes), so a config failing several checks
   * gets the first code. Sign and image width and height must each be at least 10; for example, a
   * sign width of 9 returns 120903.
   */
  protected int addUserSign(UserSignConfig config)
  {
    if (!this.initialized)
      return 120101;
    if (config.getSigner() == null)
      return 120401;
    if ((config.getSignWidth() < 10) || (config.getSignHeight() < 10) || (config.getImageWidth() < 10.0F) || (config.getImageHeight() < 10.0F))
      return 120903;
    ArrayList localArrayList = this.signData.getUserSigns();
    int i = localArrayList.size();
    // an entry with the same index and type is replaced, otherwise the config is appended
    for (int j = 0; j < i; j++)
    {
      // A config with the same index but a different sign type is kept as a separate entry.
      if ((((SignItem)localArrayList.get(j)).getSignIndex() == config.getSignIndex()) && (((SignItem)localArrayList.get(j)).getSignType() == config.getSignType()))
      {
        localArrayList.set(j, config);
        return 0;
      }
    }
    localArrayList.add(config);
    return 0;
  }

  /**
   * Finds the first user sign with a matching index, whatever its type. The do-while resets
   * localSignItem to null before each hasNext check, so an exhausted list leaves it null and
   * yields 120406. The code from addIdentification is passed through unchanged.
   */
  protected int attachData(int signIndex, int type, byte[] data)
  {
    if (!this.initialized)
      return 120101;
    Iterator localIterator = this.signData.getUserSigns().iterator();
    SignItem localSignItem;
    do
    {
      boolean bool = localIterator.hasNext();
      localSignItem = null;
      if (!bool)
        break;
      localSignItem = (SignItem)localIterator.next();
    }
    while (localSignItem.getSignIndex() != signIndex);
    if (localSignItem == null)
      return 120406;
    if ((data == null) || (data.length <= 0))
      return 120407;
    return localSignItem.addIdentification(type, Base64.encodeToString(data, Base64.NO_WRAP));
  }

  /**
   * Uses the same lookup as attachData. Only a digest of the evidence bytes is stored, added with
   * 0 as its first argument, and null or empty evidence returns 120502.
   */
  protected int attachEvidence(int signIndex, byte[] evidence, EvidenceType evidenceType)
  {
    if (!this.initialized)
      return 120101;
    Iterator localIterator = this.signData.getUserSigns().iterator();
    SignItem localSignItem;
    do
    {
      boolean bool = localIterator.hasNext();
      localSignItem = null;
      if (!bool)
        break;
      localSignItem = (SignItem)localIterator.next();
    }
    while (localSignItem.getSignIndex() != signIndex);
    if (localSignItem == null)
      return 120406;
    if ((evidence == null) || (evidence.length <= 0))
      return 120502;
    CryptoUtil.init();
    return localSignItem.addEvidence(0, CryptoUtil.digest(evidence), evidenceType);
  }

  /**
   * Passes only when both keys are set and at least one entry has a non-empty image; j acts as a
   * found flag, and unit signs are not consulted.
   */
  protected int checkState()
  {
    if (!this.initialized)
      return 120101;
    if (!this.sessionKeySet)
      return 120202;
    if (!this.publicKeySet)
      return 120902;
    ArrayList localArrayList = this.signData.getUserSigns();
    int j = 0;
    for (int k = 0; k < localArrayList.size(); k++)
    {
      SignItem localSignItem = (SignItem)localArrayList.get(k);
      // Items that are SignItem but not UserSignConfig are skipped even if they carry an image.
      if ((localSignItem instanceof UserSignConfig))
        if ((localSignItem.getImage() != null) && (!"".equals(localSignItem.getImage())))
          j = 1;
    }
    if (j == 0)
      return 120602;
    return 0;
  }

  /**
   * Leaves initialized, context, signer and signing unchanged, so the object can start a new
   * session without repeating the permission check.
   */
  protected void reset()
  {
    this.sessionKeySet = false;
    this.publicKeySet = false;
    this.signData.clear();
    this.permissionManager.clearCaches();
    this.currentConfig = null;
    this.resultListener = null;
  }

  /**
   * A null context is ignored, so both this object and the display resources keep the previous
   * one.
   */
  protected void setContext(Context context)
  {
    if (context != null)
    {
      this.context = context;
      this.permissionManager.setContext(context);
    }
  }

  /**
   * The certificate string is decoded once to build the PublicKey, and separately converted with
   * CodecUtil.toBytes for the fingerprint stored as keyDigest. A failure in either step returns
   * 120902 before anything is stored, so an earlier key and publicKeySet stay as they were.
   */
  protected int setPublicKey(String certificate)
  {
    CryptoUtil.init();
    if (!this.initialized)
      return 120101;
    if ((certificate == null) || ("".equals(certificate)))
      return 120901;
    try
    {
      PublicKey localPublicKey = CryptoUtil.toPublicKey(CodecUtil.decode(certificate.getBytes()));
      String str = CryptoUtil.fingerprint(CodecUtil.toBytes(certificate));
      this.signData.setPublicKey(localPublicKey);
      this.signData.setKeyDigest(str);
      this.publicKeySet = true;
      return 0;
    }
    catch (Exception e)
    {
      e.printStackTrace();
      return 120902;
    }
  }

  /**
   * Only an entry with the requested index and sign type 3 can be started; currentConfig is
   * cleared first, so a failed lookup leaves it null. While signing is true, a second call returns
   * 120403 until HandwriteCallback clears it.
   */
  protected int startSign(int signIndex)
  {
    if (!this.initialized)
      return 120101;
    if (this.signing)
      return 120403;
    this.currentConfig = null;
    Iterator localIterator = this.signData.getUserSigns().iterator();
    while (localIterator.hasNext())
    {
      SignItem localSignItem = (SignItem)localIterator.next();
      if ((localSignItem.getSignIndex() == signIndex) && (localSignItem.getSignType() == 3))
      {
        this.currentConfig = ((UserSignConfig)localSignItem);
        break;
      }
    }
    if (this.currentConfig == null)
      return 120406;
    // An executor supplied by the config takes precedence; otherwise a SignDialog is built from
    // the context, the config and the display resources.
    if (this.currentConfig.getSignExecutor() != null)
      this.signer = this.currentConfig.getSignExecutor();
    else
      this.signer = new SignDialog(this.context, this.currentConfig, this.permissionManager);
    SignExecutor localSignExecutor = this.signer;
    this.result = new SignResult();
    // A failure in show() returns 120404. The callback is not attached and signing stays false.
    try
    {
      localSignExecutor.show();
    }
    catch (Throwable th)
    {
      String str = th.getMessage();
      if (str != null)
        TLogUtils.e("TrustSign", str);
      // A missing class shows a short toast centred on screen. An OutOfMemoryError is also
      // reported through the listener, with code 120404 in the result.
      if ((th instanceof NoClassDefFoundError))
      {
        Toast localToast = Toast.makeText(this.context, "没有检测到拍照签名所用的插件包", Toast.LENGTH_SHORT);
        localToast.setGravity(Gravity.CENTER, 0, 0);
        localToast.show();
      }
      if (((th instanceof OutOfMemoryError)) && (this.resultListener != null))
      {
        this.result.setSignIndex(signIndex);
        this.result.setSignType(SignatureType.SIGN_TYPE_DATASIGN);
        this.result.setResultCode(120404);
        this.resultListener.onSignResult(this.result);
      }
      return 120404;
    }
    // Binding signIndex into the callback lets it report for this sign even though currentConfig
    // and result are shared fields.
    localSignExecutor.setCallback(new HandwriteCallback(this, signIndex));
    this.signing = true;
    return 0;
  }

  /**
   * Writes the same encoding as encodeScript into the config's snapshot rather than returning it.
   */
  private static void setScript(UserSignConfig config, String script)
  {
    try
    {
      Snapshot localSnapshot = config.getSnapshot();
      CryptoUtil.init();
      localSnapshot.Script = Base64.encodeToString(CryptoUtil.compress(script.getBytes("ASCII")), Base64.NO_WRAP);
      return;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
  }

  /**
   * Stores the bytes as given; only null is rejected with 120301, and an empty array is accepted.
   */
  protected int setCertificate(byte[] certificate)
  {
    if (!this.initialized)
      return 120101;
    if (certificate != null)
    {
      this.signData.setCertificate(certificate);
      return 0;
    }
    return 120301;
  }

  /**
   * The key must be exactly 16 characters: null or empty returns 120202, and any other length,
   * such as 15 or 17, returns 120201.
   */
  protected int setSessionKey(String sessionKey)
  {
    if (!this.initialized)
      return 120101;
    if ((sessionKey == null) || ("".equals(sessionKey)))
      return 120202;
    if (sessionKey.length() != 16)
      return 120201;
    this.signData.setSessionKey(sessionKey);
    this.sessionKeySet = true;
    return 0;
  }

  /**
   * Any nonzero checkState code becomes a plain null, so callers cannot tell which check failed
   * from this call alone.
   */
  protected Object buildSignData()
  {
    if (checkState() != 0)
      return null;
    Context localContext = this.context;
    DisplayResources localDisplayResources = this.permissionManager;
    return buildSignJson(this.signData);
  }

  /**
   * After this, initialized is false, so guarded methods return 120101, and the context reference
   * is dropped.
   */
  protected void release()
  {
    this.initialized = false;
    this.sessionKeySet = false;
    this.publicKeySet = false;
    this.signData.clear();
    this.permissionManager.release();
    this.currentConfig = null;
    this.resultListener = null;
    this.context = null;
    if (this.permissionManager != null)
      this.permissionManager.release();
  }

  protected void setResultListener(OnTrustSignResultListener resultListener)
  {
    this.resultListener = resultListener;
  }

  /**
   * Leaves signData, permissionManager and context null and initialized false, so guarded methods
   * return 120101 on an instance made this way.
   */
  public DataSignApi() {
  }

     SignData signData;
     Context context;
     /**
      * Cleared by HandwriteCallback; onSign does nothing while this is null.
      */
     SignExecutor signer;
     UserSignConfig currentConfig;
     DisplayResources permissionManager;
     /**
      * True from a successful startSign until onSign, onCancel or onStart clears it.
      */
     boolean signing = false;
    boolean initialized = false;
     boolean sessionKeySet = false;
     boolean publicKeySet = false;
  private String signSessionId;

}
