/*
 * Holds the data for one seal: the fields ISignature hashes, the signature value it produces, and
 * other record fields. Every field starts with a fixed literal default until a setter replaces it.
 * When ISignature writes the record to XML and parses it back, these values have to come back
 * unchanged. Otherwise the hash rebuilt during verification will not match.
 */
package com.almetix.iappoffice.isignature;

/**
 * The class is a plain mutable holder with no checks. Any string, including null, is accepted by
 * every setter.
 */
public class SealInfo {
/**
 * 签章信息实体
 */

	private int flag=0;
	private String appName="Word 12.0(12.4518.1014-V8.2.0.340.3(32位) - A)";		//盖章的APP名称
	private String docID="{77685F23-0A98-4C57-BB7C-50E5D8278C44}";		//文档GUID
	private String docName="示例单位〔2006〕6号";		//文档名称
	/**
	 * This field and the ten fields read by getISignatureResult are hashed in a fixed order.
	 * Changing any of them after signing makes verification fail.
	 */
	private String signatureName="示例单位";		//电子印章名称
	private String signatureUserName="示例单位";		//电子印章用户名称
	private String signatureUnitName="示例单位电子签章测试组";	//电子印章用户单位名称
	private String signatureKeySN="C1D960C6CB65B0FB";		//印章KEY
	/**
	 * This value is hashed exactly as stored, text included, so it must be kept character for
	 * character.
	 */
	private String signatureTime="2015-03-16 14:05:40 (时间源来自于本地)";		//印章签署时间
	private String computerIP="192.168.0.125";		//计算机IP
	private String computerMACAddr="00-00-5E-00-53-01";	//计算机MAC地址
	private String picExt=".gif";		//图片扩展名
	private String picWidth="7.010000";		//图片宽度
	private String picHeight="3.120000";		//图片高度
	/**
	 * Empty unless a certificate file is used for signing. It then holds the Base64 encoding of
	 * that file's bytes.
	 */
	private String signedContext="";
	/**
	 * Null until signing starts. It first holds the hex hash, and doSignature then replaces that
	 * with the encoded signature.
	 */
	private String signatureValue;		//签名值
	private int signedLength;	//文档签名的长度
	private String signatureOrder="1";		//印章次序
	private String version="V8.1.0.264";		//签章系统版本号
	private String imageDC=""; 		//印章图片DC密文字串
	private String formateFlag="0";		//章密文格式(0 ,1,2)
	private int sigNatureType=0;	//签署方式，采用内部切割的方式 0：ActiveX控件;  2:js控件,3:plugins控件,4:安卓程序
	private int offlineToTrue=0;	//是否脱机模版(0:否，1：是)
	private int atomizationFlag=0;	//开启原子签 
	private int protectDocument=0;
	private int barCodeandiSignatureFlag=0;
	private String fServiceSN;
	private int printVisible=1;
	private int sSignState=0;
	/**
	 * Keeps the hex hash after signatureValue has been overwritten with the signature.
	 */
	private String md5;
	private int proFlag=1;	//签名时间来源(1:否，0：是)
	private int imageTransMode=1;//传输模式，默认是1：HTTP传输(0: BASE64传输，1：HTTP传输)
	/**
	 * A fixed default string, kept only as data.
	 */
	private String sealSerial="reIfXsQ/2F7ipu61OBaRSx=qcC3w4o0jAE+vDK9H5yLWdzkUhZYPtV8lmgMbGJNTn";
	private String javaFlag="UseJavaMD5";
	public String getJavaFlag() {
		return javaFlag;
	}
	public void setJavaFlag(String javaFlag) {
		this.javaFlag = javaFlag;
	}
	public int getFlag() {
		return flag;
	}
	public void setFlag(int flag) {
		this.flag = flag;
	}
	public String getAppName() {
		return appName;
	}
	public void setAppName(String appName) {
		this.appName = appName;
	}
	public String getDocID() {
		return docID;
	}
	public void setDocID(String docID) {
		this.docID = docID;
	}
	public String getDocName() {
		return docName;
	}
	public void setDocName(String docName) {
		this.docName = docName;
	}
	public String getSignatureName() {
		return signatureName;
	}
	public void setSignatureName(String signatureName) {
		this.signatureName = signatureName;
	}
	public String getSignatureUserName() {
		return signatureUserName;
	}
	public void setSignatureUserName(String signatureUserName) {
		this.signatureUserName = signatureUserName;
	}
	public String getSignatureUnitName() {
		return signatureUnitName;
	}
	public void setSignatureUnitName(String signatureUnitName) {
		this.signatureUnitName = signatureUnitName;
	}
	public String getSignatureKeySN() {
		return signatureKeySN;
	}
	public void setSignatureKeySN(String signatureKeySN) {
		this.signatureKeySN = signatureKeySN;
	}
	public String getSignatureTime() {
		return signatureTime;
	}
	/**
	 * Must be called before hashing if the time is to be signed. A later call changes the XML but
	 * not the signature.
	 */
	public void setSignatureTime(String signatureTime) {
		this.signatureTime = signatureTime;
	}
	public String getComputerIP() {
		return computerIP;
	}
	public void setComputerIP(String computerIP) {
		this.computerIP = computerIP;
	}



	public String getComputerMACAddr() {
		return computerMACAddr;
	}
	public void setComputerMACAddr(String computerMACAddr) {
		this.computerMACAddr = computerMACAddr;
	}
	public String getPicExt() {
		return picExt;
	}
	public void setPicExt(String picExt) {
		this.picExt = picExt;
	}
	/**
	 * getISignatureResult reads width, then extension, then height, not the order these fields are
	 * declared in.
	 */
	public String getPicWidth() {
		return picWidth;
	}
	public void setPicWidth(String picWidth) {
		this.picWidth = picWidth;
	}
	public String getPicHeight() {
		return picHeight;
	}
	public void setPicHeight(String picHeight) {
		this.picHeight = picHeight;
	}
	public String getSignedContext() {
		return signedContext;
	}
	public void setSignedContext(String signedContext) {
		this.signedContext = signedContext;
	}
	public String getSignatureValue() {
		return signatureValue;
	}
	/**
	 * ISignature calls this twice during signing. After parseText it holds the Base64 signature
	 * that verification decodes.
	 */
	public void setSignatureValue(String signatureValue) {
		this.signatureValue = signatureValue;
	}
	public int getSignedLength() {
		return signedLength;
	}
	public void setSignedLength(int signedLength) {
		this.signedLength = signedLength;
	}
	public String getSignatureOrder() {
		return signatureOrder;
	}
	public void setSignatureOrder(String signatureOrder) {
		this.signatureOrder = signatureOrder;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	
	
	/**
	 * 获取印章图片密文
	 * @return
	 */
	public String getImageDC(){
		return imageDC;
	}
	
	/**
	 * 设置印章密文图片
	 * @param imageDC
	 */
	public void setImageDC(String imageDC){
		this.imageDC=imageDC;
	}
	public String getFormateFlag() {
		return formateFlag;
	}
	public void setFormateFlag(String formateFlag) {
		this.formateFlag = formateFlag;
	}
	
	/**
	 * 获取签署方式，内部切割控件时指定。Activex传入0;  
	 * @return
	 */
	public int getSigNatureType(){
		return this.sigNatureType;
	}
	
	/**
	 * 设置签署方式，内部切割控件时指定。Activex传入0;  
	 * @param sigNatureType
	 */
	public void setSigNatureType(int sigNatureType){
		this.sigNatureType=sigNatureType;
	}
	
	/**
	 * 是否脱机模版(0:否，1：是)
	 * @return
	 */
	public int getOfflineToTrue(){
		return this.offlineToTrue;
	}
	
	/**
	 * 是否脱机模版(0:否，1：是)
	 * @param offlineToTrue
	 */
	public void setOfflineToTrue(int offlineToTrue){
		this.offlineToTrue=offlineToTrue;
	}

	/**
	 * 获取是否开启原子签名(0:否，1：是)
	 * @return
	 */
	public int getAtomizationFlag() {
		return atomizationFlag;
	}

	
	/**
	 * 设置是否开启原子签名(0:否，1：是)
	 * @param atomizationFlag
	 */
	public void setAtomizationFlag(int atomizationFlag) {
		this.atomizationFlag = atomizationFlag;
	}

	public int getProtectDocument() {
		return protectDocument;
	}

	public void setProtectDocument(int protectDocument) {
		this.protectDocument = protectDocument;
	}

	public int getBarCodeandiSignatureFlag() {
		return barCodeandiSignatureFlag;
	}

	public void setBarCodeandiSignatureFlag(int barCodeandiSignatureFlag) {
		this.barCodeandiSignatureFlag = barCodeandiSignatureFlag;
	}

	public String getfServiceSN() {
		return fServiceSN;
	}

	public void setfServiceSN(String fServiceSN) {
		this.fServiceSN = fServiceSN;
	}

	public int getPrintVisible() {
		return printVisible;
	}

	public void setPrintVisible(int printVisible) {
		this.printVisible = printVisible;
	}

	public int getsSignState() {
		return sSignState;
	}

	public void setsSignState(int sSignState) {
		this.sSignState = sSignState;
	}

	public String getMd5() {
		return md5;
	}

	/**
	 * Set to the same hash that signatureValue first holds.
	 */
	public void setMd5(String md5) {
		this.md5 = md5;
	}

	public int getProFlag() {
		return proFlag;
	}

	public void setProFlag(int proFlag) {
		this.proFlag=proFlag;
	}

	public int getImageTransMode() {
		return imageTransMode;
	}

	/**
	 * 设置传输模式，默认是1：HTTP传输。(0: BASE64传输，1：HTTP传输)
	 * @param imageTransMode
	 */
	public void setImageTransMode(int imageTransMode) {
		this.imageTransMode = imageTransMode;
	}

	public String getSealSerial() {
		return sealSerial;
	}

	public void setSealSerial(String sealSerial) {
		this.sealSerial = sealSerial;
	}
}
