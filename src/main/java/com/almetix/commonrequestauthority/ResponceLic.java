/*
 * Decrypts a license response and spreads its contents over fields that the getters and setters
 * then expose. The constructor accepts two formats. In the XML form it finds the rp element whose
 * rpc child equals the requested product type and reads the rr result beside it. In the plain form
 * it splits the text on semicolons and reads each field by position. Any exception during
 * decryption or parsing is printed and then swallowed. Fields never reached stay null, except
 * companySn and hardSn, which start as empty strings.
 */
package com.almetix.commonrequestauthority;

import android.util.Log;

import org.dom4j.Document;
import org.dom4j.Node;

public class ResponceLic extends CommonMethod{

	private String responseLic;
	
	/**
	 * Passed to String.split, which treats it as a regular expression; a semicolon has no special
	 * meaning there.
	 */
	private static final String regx = ";";
	
	private String result;
	
	private String errorMsg;
	
	private String companySn="";
	
	private String hardSn="";
	
	private String licCode;
	
	private String licType;
	
	private String regDate;
	
	private String expireDate;
	
	private String productType;
	
	/**
	 * registerProductType goes straight into the XPath predicate. For example, "1" yields
	 * /ks/k/rp[rpc=1], so the caller must pass a value that is valid at that spot.
	 */
	public ResponceLic(String responceLicCode, boolean isXMLMode, String registerProductType){
		Base64 b = new Base64();
		b.setBase64Table("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=");
		try {
			if (isXMLMode) {
				responseLic = IOSAES.decrypt(responceLicCode, AlmetixConstant.PASSWORD, 0);
				// When parsing fails, getDocumentFromString returns null. The next
				// selectSingleNode then throws, and the catch below handles it, leaving every
				// field unset.
				Document document = XMLParse.getXmlParse().getDocumentFromString(responseLic);
				Node node_rpc = document.selectSingleNode("/ks/k/rp[rpc="+registerProductType+"]");
				// If no rp matches, nothing is assigned here, and only the log lines that follow
				// run.
				if(node_rpc!=null){
					productType = node_rpc.selectSingleNode("rpc").getText();
					licType = node_rpc.selectSingleNode("rt").getText();
					companySn = node_rpc.selectSingleNode("csn").getText();
					hardSn = node_rpc.selectSingleNode("hsn").getText();
					// hsn and rr/e arrive Base64 encoded and are decoded as UTF-8. The other
					// values are taken as plain text.
					hardSn = new String(Base64.decode(hardSn),"utf-8");
					// result, error and the two dates sit under rr, a sibling of rp, so they are
					// reached through rp's parent element.
					result = node_rpc.getParent().selectSingleNode("rr/f").getText();
					errorMsg = node_rpc.getParent().selectSingleNode("rr/e").getText();
					errorMsg = new String(Base64.decode(errorMsg),"utf-8");
					expireDate = node_rpc.getParent().selectSingleNode("rr/ed").getText();
					regDate = node_rpc.getParent().selectSingleNode("rr/rd").getText();
				}
				Log.d("bb", "result="+result);
				Log.d("bb", "companySn="+companySn);
				Log.d("bb", "hardSn="+hardSn);
				Log.d("bb", "expireDate="+expireDate);
				Log.d("bb", "regDate="+regDate);
				Log.d("bb", "111productType="+productType);
			}else{
				responseLic = Crypto.Decrypt(responceLicCode, AlmetixConstant.PASSWORD);
				Log.e("wmm", "responceLicCode=="+responseLic+"=="+responseLic);

				// Positions are 0 result, 1 Base64 error text, 2 company serial, 3 license code, 4
				// Base64 hardware serial, 5 type, 6 register date and 7 expire date. split drops
				// trailing empty strings, so "1;;C;;" has length 3: result "1", companySn "C", and
				// every later field becomes "".
				String result_array[] = responseLic.split(regx);
				result = (result_array.length>0?result_array[0]:"");
				// new String(byte[]) uses the platform default charset here, whereas the XML
				// branch decodes explicitly as UTF-8.
				errorMsg = (result_array.length>1?new String(Base64.decode(result_array[1])):"");
				companySn = (result_array.length>2?result_array[2]:"");
				licCode = (result_array.length>3?result_array[3]:"");
				hardSn = (result_array.length>4?new String(Base64.decode(result_array[4])):"");
				licType = (result_array.length>5?result_array[5]:"");
				regDate = (result_array.length>6?result_array[6]:"");
				expireDate = (result_array.length>7?result_array[7]:"");
				Log.d("bb", "result=" + result);
				Log.d("bb", "errorMsg=" + errorMsg);
				Log.d("bb", "companySn=" + companySn);
				Log.d("bb", "licCode=" + licCode);
				Log.d("bb", "hardSn=" + hardSn);
				Log.d("bb", "expireDate=" + expireDate);
				Log.d("bb", "regDate=" + regDate);
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		} 				
	}
	
	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public String getErrorMsg() {
		return errorMsg;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}

	public String getCompanySn() {
		return companySn;
	}

	public void setCompanySn(String companySn) {
		this.companySn = companySn;
	}

	/**
	 * Logs the value each time it is read, not only when it is set.
	 */
	public String getHardSn() {
		Log.d("bb", "hardSn="+hardSn);
		return hardSn;
	}

	public void setHardSn(String hardSn) {
		this.hardSn = hardSn;
	}

	public String getLicCode() {
		return licCode;
	}

	public void setLicCode(String licCode) {
		this.licCode = licCode;
	}

	public String getLicType() {
		return licType;
	}

	public void setLicType(String licType) {
		this.licType = licType;
	}

	public String getRegDate() {
		return regDate;
	}

	public void setRegDate(String regDate) {
		this.regDate = regDate;
	}

	public String getExpireDate() {
		return expireDate;
	}

	public void setExpireDate(String expireDate) {
		this.expireDate = expireDate;
	}

	public String getProductType() {
		return productType;
	}

	public void setProductType(String productType) {
		this.productType = productType;
	}
}
