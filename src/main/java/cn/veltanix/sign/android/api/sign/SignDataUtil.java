/*
 * Static helpers that turn collected sign data into the encrypted request JSON and encode
 * handwriting scripts. buildSignJson encrypts a random value with the data's public key as
 * SessionKey, uses that value to encrypt the form JSON into SignReq, and adds a CRC32 of the
 * Base64 text. encodeScript and setScript share one encoding, and setScript stores it in a
 * config's snapshot instead of returning it.
 */
package cn.veltanix.sign.android.api.sign;

import android.util.Base64;

import cn.veltanix.sign.android.api.sign.util.crypto.CodecUtil;
import cn.veltanix.sign.android.api.sign.util.crypto.CryptoUtil;
import cn.veltanix.sign.android.api.sign.bean.signature.Digest;
import cn.veltanix.sign.android.api.sign.bean.signature.FormInfo;
import cn.veltanix.sign.android.api.sign.bean.signature.GenTrust;
import cn.veltanix.sign.android.api.sign.bean.signature.Snapshot;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

public final class SignDataUtil
{
  /**
   * Builds the encrypted sign request JSON. User signs without an image are
   * removed from the list before it is serialized.
   */
  public static final String buildSignJson(SignFormData signData)
  {
    CryptoUtil.init();
    GenTrust localGenTrust = new GenTrust();
    FormInfo localFormInfo = new FormInfo();
    try
    {
      String str2;
      String str3;
      // A new random value per call acts as the key for the form JSON; it is included only in
      // encrypted form, as SessionKey.
      byte[] arrayOfByte = CodecUtil.toBytes(CryptoUtil.generateRandom(24));
      localGenTrust.Version = "1.0";
      localGenTrust.SessionKey = CodecUtil.encode(CryptoUtil.encrypt(arrayOfByte, signData.getPublicKey()));
      localFormInfo.Channel = signData.getChannel();
      localFormInfo.OriginalData = signData.getOriginalData();
      localFormInfo.UnitSign = signData.getUnitSigns();
      ArrayList localArrayList = signData.getUserSigns();
      // Iterating a clone allows removal from the live list, which is the list held in signData,
      // so signs without images are gone for later calls too.
      for (SignItem localSignItem : (ArrayList<SignItem>)localArrayList.clone())
        if ((localSignItem.getImage() == null) || (localSignItem.getImage().equals("")))
          localArrayList.remove(localSignItem);
      localFormInfo.UserSign = localArrayList;
      str2 = localFormInfo.getJsonStr();
      str3 = Base64.encodeToString(CryptoUtil.encrypt(str2.getBytes("UTF-8"), arrayOfByte), Base64.NO_WRAP);
      localGenTrust.SignReq = str3;
      Digest localDigest = new Digest();
      localDigest.Alg = "CRC32";
      // The Base64 text is ASCII, so the CRC32 over its default-charset bytes matches its UTF-8
      // bytes.
      localDigest.Value = CryptoUtil.crc32(str3.getBytes());
      localGenTrust.SignReqDig = localDigest;
      String str4 = localGenTrust.getJsonStr();
      return str4;
    }
    catch (Exception e)
    {
      e.printStackTrace();
    }
    // Any exception is printed, and null is returned in place of the JSON.
    return null;
  }

  public static final String encodeScript(String script)
  {
    String str = null;
    try
    {
      CryptoUtil.init();
      // A null script throws NullPointerException out of the method; only the charset exception is
      // caught.
      str = Base64.encodeToString(CryptoUtil.compress(script.getBytes("ASCII")), Base64.NO_WRAP);
      return str;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }
    return str;
  }

  public static final void setScript(UserSignConfig config, String script)
  {
    try
    {
      Snapshot localSnapshot = config.getSnapshot();
      CryptoUtil.init();
      // Same compress-then-Base64 encoding as encodeScript, assigned straight to the snapshot's
      // Script field.
      localSnapshot.Script = Base64.encodeToString(CryptoUtil.compress(script.getBytes("ASCII")), Base64.NO_WRAP);
      return;
    }
    catch (UnsupportedEncodingException e)
    {
      e.printStackTrace();
    }

  }
}
