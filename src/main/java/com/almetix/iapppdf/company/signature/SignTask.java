package com.almetix.iapppdf.company.signature;

import android.text.TextUtils;
import android.util.Log;

import com.longmai.mtoken.k5.sof.SOF_K5AppLib;
import com.longmai.mtoken.k5.sof.SOF_K5DeviceLib;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;

import org.bouncycastle.jce.PKCS7SignedData;

@SuppressWarnings("deprecation")
public class SignTask {
	private static final String TAG = "SignTask";
	private byte[] signatureData;
	private byte[] fileData;
	private int signatureLength;
	private SOF_K5AppLib sofAppLib;

	private final int keyIndex = 1;
	private final int digestType = 2;

	private String containerName = "";

	public void deviceDisconnect(){
		SOF_K5DeviceLib.SOF_Disconnect();
	}

	private byte[] signData(byte[] buff) {
		if(sofAppLib == null || TextUtils.isEmpty(containerName)){
			return null;
		}

		byte[] encoded = null;

		int[] signLen = new int[1];
		int[] hashValLen = new int[1];
		byte[] hashVal = digest(buff,buff.length);
		hashValLen[0] = hashVal.length;
		byte[] signature = new byte[2048];
		if (sofAppLib.SOF_SignData(containerName, keyIndex, digestType, hashVal, hashValLen[0], signature, signLen) != 0 || signLen[0] <= 0) {
			return null;
		}
		try {
			byte[] cert = new byte[4096];
			int[] certLen = new int[1];
			sofAppLib.SOF_ExportUserCert(containerName, keyIndex, cert, certLen);
			InputStream inStream = new ByteArrayInputStream(cert, 0, certLen[0]);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate x509 = (X509Certificate) cf
					.generateCertificate(inStream);
			inStream.close();
			Certificate[] certs = new Certificate[1];
			certs[0] = x509;
			PKCS7SignedData pkcs7tool = new PKCS7SignedData(certs, "SHA1");
			byte[] digest = new byte[signLen[0]];
			System.arraycopy(signature, 0, digest, 0, signLen[0]);
			encoded = pkcs7tool.getEncoded(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}

	private byte[] signDataWithContainer(SOF_K5AppLib sof_K5AppLib, String container_name,byte[] buff) {
		if(sof_K5AppLib == null || TextUtils.isEmpty(container_name)){
			return null;
		}

		this.sofAppLib = sof_K5AppLib;
		this.containerName = container_name;
		byte[] encoded = null;

		int[] signLen = new int[1];
		int[] hashValLen = new int[1];
		byte[] hashVal = digest(buff,buff.length);
		hashValLen[0] = hashVal.length;
		byte[] signature = new byte[2048];
		if (sofAppLib.SOF_SignData(containerName, keyIndex, digestType, hashVal, hashValLen[0], signature, signLen) != 0 || signLen[0] <= 0) {
			return null;
		}
		try {
			byte[] cert = new byte[4096];
			int[] certLen = new int[1];
			sofAppLib.SOF_ExportUserCert(containerName, keyIndex, cert, certLen);
			InputStream inStream = new ByteArrayInputStream(cert, 0, certLen[0]);
			CertificateFactory cf = CertificateFactory.getInstance("X.509");
			X509Certificate x509 = (X509Certificate) cf
					.generateCertificate(inStream);
			inStream.close();
			Certificate[] certs = new Certificate[1];
			certs[0] = x509;
			PKCS7SignedData pkcs7tool = new PKCS7SignedData(certs, "SHA1");
			byte[] digest = new byte[signLen[0]];
			System.arraycopy(signature, 0, digest, 0, signLen[0]);
			encoded = pkcs7tool.getEncoded(digest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encoded;
	}

	public int verifyP7SignData() {
		boolean success = false;
		try {
			PKCS7SignedData pkcs7sd1 = new PKCS7SignedData(signatureData);
			pkcs7sd1.update(this.fileData, 0, this.fileData.length);
			success = pkcs7sd1.verify();
		} catch (Exception e) {
			Log.e(TAG, "verifyP7SignData:" + e.toString());
		}
		int res = 0;
		if (success)
			res = 0;
		else {
			res = -1;
		}
		return res;
	}

	public static String[] getSignatureCertficateInfo(byte[] signData) {
		String[] infos = new String[4];
		try {
			PKCS7SignedData pkcs7 = new PKCS7SignedData(signData);
			X509Certificate x509 = pkcs7.getSigningCertificate();
			infos[0] = x509.getIssuerDN().getName();
			SimpleDateFormat dateformat = new SimpleDateFormat("yyyy/MM/dd");
			infos[1] = dateformat.format(x509.getNotBefore());
			infos[2] = dateformat.format(x509.getNotAfter());
			infos[3] = x509.getSubjectDN().getName();
		} catch (Exception e) {
			Log.e(TAG, "getSignatureCertficateInfo:" + e.toString());
		}
		return infos;
	}

	public byte[] getP7SignatureData(byte[] buff) {
		return signData(buff);
	}

	public byte[] getP7SignatureDataByKey(SOF_K5AppLib sof_K5AppLib, String container_name, byte[] buff) {
		byte[] data = signDataWithContainer(sof_K5AppLib,container_name,buff);
		
		if (data != null) {
			this.signatureLength = data.length;
		}
		return data;
	}

	public int getLength() {
		return (int) (this.signatureLength * 1.5);
	}

	public void setSignatureData(byte[] data) {
		this.signatureData = data;
	}

	public void setFileData(byte[] data) {
		this.fileData = data;
	}

	@SuppressWarnings("unused")
	private static String bytesToHex(byte[] buf, int length) {
		StringBuffer sb = new StringBuffer();

		for (int i = 0; i < length; i++) {
			String hex = Integer.toHexString(buf[i] & 0xFF);

			if (hex.length() == 1) {
				hex = '0' + hex;
			}

			sb.append(hex.toUpperCase());
		}

		return sb.toString();
	}

	public static byte[] digest(byte[] data, int len) {
		MessageDigest hash = null;
		try {
			hash = MessageDigest.getInstance("SHA1");
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		hash.update(data, 0, len);
		byte[] digest = hash.digest();
		return digest;
	}

	/**
	 * @param str
	 *            要转换的String
	 * @param charEncode
	 *            编码类型
	 * @return byte[]
	 */
	public byte[] stringToByte(String str, String charEncode) {
		byte[] destObj = null;
		try {
			if (null == str || str.trim().equals("")) {
				destObj = new byte[0];
				return destObj;
			} else {
				destObj = str.getBytes(charEncode);
				return destObj;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return destObj;
		}
	}

	/**
	 * @param srcObj
	 *            要转换的byte
	 * @param charEncode
	 *            编码类型
	 * @return String
	 */
	public String byteToString(byte[] srcObj, String charEncode) {
		String destObj = null;
		try {
			destObj = new String(srcObj, charEncode);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// 返回值
		return destObj.replaceAll("\u0000", " ");
	}

}
