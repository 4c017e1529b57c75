/*
 * Signs byte buffers with a key held on a hardware token, wraps each result as PKCS#7 signed data,
 * and separately checks such data against a file buffer. Signing needs deviceConnectAndLogin
 * first: it connects to the first device found, obtains an app handle, logs in and keeps the
 * handle and a chosen container in static fields, which getSignatureData then reads. A signature
 * is made by SHA1-hashing the buffer, having the token sign that hash, exporting the user
 * certificate and encoding data, signature and certificate together. Verification needs
 * setSignatureData and setFileData before verifyP7SignData.
 */
package com.almetix.iappoffice.isignature;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;

import com.longmai.mtoken.k5.sof.SOF_K5AppLib;
import com.longmai.mtoken.k5.sof.SOF_K5DeviceLib;

import java.io.ByteArrayInputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

import org.bouncycastle.jce.PKCS7SignedData;

public class SignTask {
    private static final String TAG = "SignUtil";

    private Context mContext;
    /**
     * Static, so all instances share one handle; set as soon as SOF_GetInstance returns one, even
     * before login, and getSignatureData returns null while it is still null.
     */
    private static SOF_K5AppLib app = null;
    /**
     * Empty until a login succeeds, then holds the container picked by getContainerName.
     */
    private static String containerName = "";
    /**
     * Passed unchanged as the algorithm argument to SOF_SignData.
     */
    private static final int hashAlgo = 2;
    /**
     * Passed unchanged to both SOF_SignData and SOF_ExportUserCert.
     */
    private static final int signFlag = 1;

    private static String result = "";
    /**
     * Static, so getLength on any instance reports the last getSignP7Length call.
     */
    private static int len;
    /**
     * Inputs of verifyP7SignData, filled only through setFileData and setSignatureData.
     */
    private byte[] verifyFileBuff;
    private byte[] verifySignData;

    public SignTask(Context context) {
        mContext = context;
    }
    public SignTask() {

    }

    /**
     * Connects to the first key found with the device password pwd and logs in with the PIN auth,
     * both as the user enters them (see CertInfoDialog).
     */
    public void deviceConnectAndLogin(String pwd, String auth) {
        // Drops any open connection first, so each call starts a new session.
        SOF_K5DeviceLib.SOF_Disconnect();
        List<String> devices = new ArrayList<String>();
        SOF_K5DeviceLib.SOF_EnumDevices(mContext, devices);
        // With no device it returns silently; the void return gives callers no sign of failure.
        if (devices.isEmpty()) {
            return;
        }
        Log.d("bb","SOF_Connect"+devices.get(0));
        int res = SOF_K5DeviceLib.SOF_Connect(devices.get(0), pwd);
        Log.d("bb","rtn="+res);
        if (0 != res) {
            return;
        }
        Log.d("bb","SOF_GetInstance");
        app = SOF_K5DeviceLib.SOF_GetInstance("K5RSA");
        if (null == app) {
            SOF_K5DeviceLib.SOF_Disconnect();
            return;
        }
        // One-element array used as an out-parameter the login fills; its value is not read
        // afterwards.
        int[] tryCount = new int[1];
        res = app.SOF_Login(auth, tryCount);
        Log.d("bb", "SOF_Login res= " + res);
        // A failed login disconnects but leaves app as it was assigned above.
        if (0 != res) {
            SOF_K5DeviceLib.SOF_Disconnect();
        } else {
            containerName = getContainerName(app);
        }
    }


    public void deviceDisconnect() {
        SOF_K5DeviceLib.SOF_Disconnect();
    }

    /**
     * get file's signature data
     */
    private byte[] getSignatureData(byte[] writeBuff) {
        byte[] p7data = null;
        if (null == app) {
            return p7data;
        }
        Log.d("bb", "containerName="+containerName);
        int[] hashValLen = new int[1];
        // The token signs the SHA1 digest of the whole buffer, not the raw bytes.
        byte[] hashVal = digest(writeBuff,writeBuff.length);

        hashValLen[0] = hashVal.length;
        // 2048-byte output buffer; signLen reports how many bytes the token wrote, and only those
        // are copied into sign1.
        byte[] signature = new byte[1024 * 2];
        int[] signLen = new int[1];
        //The file is signed.
        int signRes = app.SOF_SignData(containerName, signFlag,hashAlgo,hashVal,
                hashValLen[0], signature, signLen);//对数据进行签名
        if (0 != signRes) {
            return null;
        }

        try {
            // 4096-byte buffer; certLen limits parsing to the bytes actually exported.
            byte[] certData = new byte[1024 * 4];
            int[] certLen = new int[1];

            app.SOF_ExportUserCert(containerName, signFlag, certData, certLen);//导出用户证书
            ByteArrayInputStream inStream = new ByteArrayInputStream(certData, 0, certLen[0]);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509 = (X509Certificate) cf.generateCertificate(inStream);
            inStream.close();
            Certificate[] certs = new Certificate[]{x509};
            // Built with the single exported certificate and SHA1, matching the digest above;
            // getEncoded then combines the original buffer with the exact-length signature.
            PKCS7SignedData pkcs7tool = new PKCS7SignedData(certs, "SHA1");
            byte[] sign1 = new byte[signLen[0]];
            System.arraycopy(signature,0,sign1, 0, signLen[0]);
            p7data = pkcs7tool.getEncoded(writeBuff, sign1);

            Log.d("bb", ""+new String(p7data,"GBK"));
            Log.d("bb","over");
        } catch (Exception e) {
            e.printStackTrace();
            p7data = null;
        }

        return p7data;
    }
    /**
     * 验证文件电子签名。 需先调用setFileData与setSignatureData把文件数据与签名数据设置到类中。
     * @return  false表示验证不通过
     */
    public boolean verifyP7SignData( ){
        boolean verifyResult = false;
        try {
               // Parses the stored PKCS#7 data, feeds the file bytes into it and checks the
               // signature over them; a null field or malformed data throws, which is caught, so
               // the method returns false.
               PKCS7SignedData pkcs7sd1 = new PKCS7SignedData(verifySignData);
               pkcs7sd1.update(verifyFileBuff, 0, verifyFileBuff.length);
                 verifyResult = pkcs7sd1.verify();

        }catch (Exception e) {
            e.printStackTrace();
        }
        return verifyResult;

    }

    /**
     * 获取p7签名数据。
     */
    public byte[] getSignP7Data(byte[] tempByte){
        byte[]  signData = getSignatureData(tempByte);
        return signData;

    }
    /**
     * 获取p7签名数据，并记录其长度。
     */
    public byte[] getSignP7Length(byte[] tempByte){
        byte[] signData = getSignatureData(tempByte);
        // A failed signing records length 0.
        len = (null == signData) ? 0 : signData.length;
        return signData;
    }

    public void setString(String str){
        result = str;
    }

    public int getLength(){
        Log.d("bb", "len="+len);
        return len;
    }

    /**
     * 设置验证p7签名值。
     */
    public void setSignatureData(byte[] data){

        this.verifySignData = data;
    }

    /**
     * 设置待验证的文件数据
     */
    public void setFileData(byte[]data){
        this.verifyFileBuff = data;
    }

    private String getContainerName(SOF_K5AppLib app) {
        List<String> containers = new ArrayList<String>();
        app.SOF_EnumContainers(containers);
        // Picks the second container when there is more than one, otherwise the first; for
        // ["a","b","c"] it returns "b".
        return containers.size() > 1 ? containers.get(1) : containers.get(0);
    }

    @SuppressLint("DefaultLocale")
    private static String Byte2HexStr(byte[] buf, int bufLen) {
        StringBuffer hexStr = new StringBuffer();
        for (int i = 0; i < bufLen; i++) {
            String hex = Integer.toHexString(buf[i] & 0xFF);
            if (hex.length() == 1) {
                hex = '0' + hex;
            }
            hexStr.append(hex.toUpperCase());
        }
        return hexStr.toString();
    }
    /**
     * Returns the SHA1 digest of the first lenf bytes of bytefinal.
     */
    public static byte [] digest(byte[] bytefinal, int lenf)
    {
        MessageDigest hash = null;
        try {
            hash = MessageDigest.getInstance("SHA1");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        hash.update(bytefinal, 0, lenf);
        byte[] digest = hash.digest();
        return digest;
    }

    public byte[] stringToByte(String srcObj, String charEncode) {
        byte[] destObj = null;
        try {
            // Null, empty or whitespace-only input gives an empty array; for example "  " yields
            // length 0, while an unsupported encoding name leaves the result null.
            if ((null == srcObj) || ("".equals(srcObj.trim()))) {
                destObj = new byte[0];
                return destObj;
            } else {
                destObj = srcObj.getBytes(charEncode);
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return destObj;
    }


    /**
     * Works like getSignatureData but uses the handle and container passed in instead of the
     * static ones, so it does not depend on deviceConnectAndLogin; it returns null only for a null
     * handle or when export, parsing or encoding throws.
     */
    public byte[] getP7SignatureDataByKey(SOF_K5AppLib app, String containerName, byte[] writeBuff) {
        byte[] p7data = null;
        if (null == app) {
            return p7data;
        }
        int[] hashValLen = new int[1];
        byte[] hashVal = digest(writeBuff,writeBuff.length);

        hashValLen[0] = hashVal.length;
        byte[] signature = new byte[1024 * 2];
        int[] signLen = new int[1];
        //The file is signed.
        app.SOF_SignData(containerName, signFlag,hashAlgo,hashVal, hashValLen[0], signature, signLen);//对数据进行签名
        try {
            byte[] certData = new byte[1024 * 4];
            int[] certLen = new int[1];

            app.SOF_ExportUserCert(containerName, signFlag, certData, certLen);//导出用户证书
            ByteArrayInputStream inStream = new ByteArrayInputStream(certData, 0, certLen[0]);
            CertificateFactory cf = CertificateFactory.getInstance("X.509");
            X509Certificate x509 = (X509Certificate) cf.generateCertificate(inStream);
            inStream.close();
            Certificate[] certs = new Certificate[]{x509};
            PKCS7SignedData pkcs7tool = new PKCS7SignedData(certs, "SHA1");
            byte[] sign1 = new byte[signLen[0]];
            System.arraycopy(signature,0,sign1, 0, signLen[0]);
            p7data = pkcs7tool.getEncoded(writeBuff, sign1);

        } catch (Exception e) {
            e.printStackTrace();
            p7data = null;
        }
        return p7data;
    }

}
