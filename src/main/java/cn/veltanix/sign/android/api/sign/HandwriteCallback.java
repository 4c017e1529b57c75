/*
 * Receives a SignExecutor's events for one sign index and writes the outcome back into the owning
 * DataSignApi. onSign renders the bitmap with the config's output setting, compresses it to PNG,
 * stores the image and its digest on the UserSignConfig, and reports a SignResult to the listener.
 * onCancel and onStart clear the session's signer and signing flag, and onCancel also notifies the
 * listener. onSign clears the same two fields whenever it runs with a signer present, so a new
 * startSign can follow. The static helpers repeat the request building and script encoding of
 * SignDataUtil for a SignFormData.
 */
package cn.veltanix.sign.android.api.sign;

import android.graphics.Bitmap;
import android.util.Base64;

import cn.veltanix.sign.android.api.display.DisplayResources;
import cn.veltanix.sign.android.api.domain.EvidenceType;
import cn.veltanix.sign.android.api.domain.SignatureType;
import cn.veltanix.sign.android.api.exceptions.TLogUtils;
import cn.veltanix.sign.android.api.sign.view.core.SignCallback;
import cn.veltanix.sign.android.api.sign.util.crypto.CodecUtil;
import cn.veltanix.sign.android.api.sign.util.crypto.CryptoUtil;
import cn.veltanix.sign.android.api.sign.bean.signature.Digest;
import cn.veltanix.sign.android.api.sign.bean.signature.FormInfo;
import cn.veltanix.sign.android.api.sign.bean.signature.GenTrust;
import cn.veltanix.sign.android.api.sign.bean.signature.Snapshot;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public class HandwriteCallback
  implements SignCallback
{
  /**
   * startSign supplies the index it started with, and both fields stay fixed for the callback's
   * life.
   */
  HandwriteCallback(DataSignApi session, int signIndex)
  {
    this.session = session;
    this.signIndex = signIndex;
  }

  @Override
  public final void onCancel()
  {
    this.session.signer = null;
    this.session.signing = false;
    if (this.session.resultListener != null)
      this.session.resultListener.onCancel(this.signIndex, SignatureType.SIGN_TYPE_DATASIGN);
  }

  /**
   * Stores the picture on the shared result object that startSign created, so it goes out with the
   * next result reported to the listener.
   */
  @Override
  public final void onEvidencePic(byte[] picture)
  {
    this.session.result.setEviPic(picture);
  }

  @Override
  public final void onSign()
  {
    // Does nothing once signer is null, as after a cancel or a finished onSign, so a repeated
    // event cannot report twice.
    if (this.session.signer != null)
    {
      UserSignConfig localUserSignConfig = this.session.currentConfig;
      DisplayResources localDisplayResources = this.session.permissionManager;
      try
      {
        Bitmap localBitmap = this.session.signer.getSignBitmap(localUserSignConfig.getOutputSetting());
        byte[] arrayOfByte = SignController.compressToPng(localBitmap);
        localUserSignConfig.setImage(arrayOfByte);
        CryptoUtil.init();
        // The PNG digest is recorded as handwrite evidence with -2 as its first argument, whereas
        // attachEvidence passes 0.
        localUserSignConfig.addEvidence(-2, CryptoUtil.digest(arrayOfByte), EvidenceType.TYPE_HANDWRITE);
        if (this.session.resultListener != null)
        {
          this.session.result.setSignIndex(this.signIndex);
          this.session.result.setSignType(SignatureType.SIGN_TYPE_DATASIGN);
          this.session.result.setResultCode(0);
          this.session.result.setSignPic(arrayOfByte);
          // Track data goes into the result only when the config asks to save the point stack, and
          // it is cleared from the config afterwards either way.
          if (localUserSignConfig.isSavePointStack())
            this.session.result.setPointStack(localUserSignConfig.getTrackData());
          this.session.resultListener.onSignResult(this.session.result);
        }
        localUserSignConfig.setTrackData((String)null);
        // The bitmap is recycled only after its PNG bytes exist, since nothing later reads it.
        localBitmap.recycle();
        this.session.signer = null;
        this.session.signing = false;
        return;
      }
      catch (Throwable th)
      {
        // Any failure is logged. Only OutOfMemoryError is reported to the listener, with code
        // 120404; other failures end the sign with nothing but the log.
        String str = th.getMessage();
        if (str != null)
          TLogUtils.e("TrustSign", str);
        if (((th instanceof OutOfMemoryError)) && (this.session.resultListener != null))
        {
          this.session.result.setSignIndex(this.signIndex);
          this.session.result.setSignType(SignatureType.SIGN_TYPE_DATASIGN);
          this.session.result.setResultCode(120404);
          this.session.resultListener.onSignResult(this.session.result);
        }
        this.session.signer = null;
        this.session.signing = false;
      }
    }
  }

  @Override
  public final void onStart()
  {
    // Clears the same state as onCancel but does not notify the listener.
    this.session.signer = null;
    this.session.signing = false;
  }

  /**
   * Builds the encrypted sign request JSON. User signs without an image are
   * removed from the list before it is serialized.
   */
  public static String buildSignJson(SignFormData signData)
  {
    // Follows the same steps as DataSignApi.buildSignJson for a SignFormData: a random value
    // becomes SessionKey once encrypted with the public key, and it also encrypts the form JSON.
    CryptoUtil.init();
    GenTrust localGenTrust = new GenTrust();
    FormInfo localFormInfo = new FormInfo();
    try
    {
      String str2;
      String str3;
      byte[] arrayOfByte = CodecUtil.toBytes(CryptoUtil.generateRandom(24));
      localGenTrust.Version = "1.0";
      localGenTrust.SessionKey = CodecUtil.encode(CryptoUtil.encrypt(arrayOfByte, signData.getPublicKey()));
      localFormInfo.Channel = signData.getChannel();
      localFormInfo.OriginalData = signData.getOriginalData();
      localFormInfo.UnitSign = signData.getUnitSigns();
      ArrayList localArrayList = signData.getUserSigns();
      // Removing through a clone also changes the list held by signData, so signs without images
      // are dropped there as well.
      for (SignItem localSignItem : (ArrayList<SignItem>)localArrayList.clone())
        if ((localSignItem.getImage() == null) || (localSignItem.getImage().equals("")))
          localArrayList.remove(localSignItem);
      localFormInfo.UserSign = localArrayList;
      str2 = localFormInfo.getJsonStr();
      str3 = Base64.encodeToString(CryptoUtil.encrypt(str2.getBytes("UTF-8"), arrayOfByte), Base64.NO_WRAP);
      localGenTrust.SignReq = str3;
      Digest localDigest = new Digest();
      localDigest.Alg = "CRC32";
      // The CRC32 covers the Base64 text itself, which is ASCII, so the default charset does not
      // change its bytes.
      localDigest.Value = CryptoUtil.crc32(str3.getBytes());
      localGenTrust.SignReqDig = localDigest;
      String str4 = localGenTrust.getJsonStr();
      return str4;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * ASCII bytes are compressed and then Base64-encoded without line breaks; null is returned only
   * if the ASCII charset lookup fails.
   */
  public static String encodeScript(String script)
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

  /**
   * Writes the encoded script into the config's snapshot in place instead of returning it.
   */
  public static void setScript(UserSignConfig config, String script)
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

  private int signIndex;
  private DataSignApi session;
  /**
   * Leaves session null and signIndex 0, while all the callback methods dereference session.
   */
  public HandwriteCallback() {
  }
}
