/*
 * Wraps a native document library loaded when the class is first used. Almost every native method
 * takes a document handle; the instance keeps the current handle in objID, together with the page
 * count and the current page size. Each open method first passes any existing handle to saveFile
 * with an empty parameter, then replaces objID and refreshes numPages, so wrapper calls such as
 * gotoPageNew, setPenProp and insertEmptyPage act on the most recently opened document. In mode 1,
 * addSealNew builds a signed copy of the document bytes in savebs, and opensealFile later reopens
 * that copy as the current document.
 */
package dallaVex;

import android.graphics.Bitmap;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

/**
 * PDF页面操作控制类
 * 该类对于PDF、安印公文的文件的所有操作都是通过调用该类来实现
 */
public class DallaVexUtil {

	/**
	 * System.loadLibrary maps this name to the platform library file, e.g. libAutoDallaVexUtil.so
	 * on Android, so it must match the shipped native library.
	 */
	private static String dllname = "AutoDallaVexUtil";

	/**
	 * Zero means no document is open; every open method checks it before replacing the handle.
	 */
	public int objID = 0; // 全局变量的句柄
	/**
	 * Every open method sets this from getPageCount, except the no-argument openFile, which sets
	 * 1; gotoPageNew clamps page numbers against it.
	 */
	public int numPages = 0; // 文档的总页数
	/**
	 * Together with pageHeight, this is refreshed only by gotoPageNew, so both stay 0 until the
	 * first page switch.
	 */
	public float pageWidth = 0;// 页面宽度
	public float pageHeight = 0;// 页面高度

	public native int openObj(String path,int type); // 从路劲打开文档

	public native float getPageWidth(int hObj); // 获得页面的宽度

	public native float getPageHeight(int hObj); // 获得页面的高度

	public native int gotoPage(int hObj, int pageNo); // 切换页码

	public native int getPageCount(int hObj); // 获得页面总数

	public native int drawDraftPage(int hObj); // 方法-绘制当前页面(草稿模式)

	public native int drawDraftPageEx(int hObj, int img_handle, int flags); // 方法-绘制当前页面(草稿模式)

	public native int cancelDrawPage(int hObj); // 取消绘制页面(草稿模式)

	public native int drawAndroidPage(int hObj); // 绘制页面(清晰模式)

	public native int drawAndroidPageEx(int hObj, int img_handle, int flags); // 绘制页面(清晰模式)

	public native int[] drawPen(int hObj, int penWidth, float x, float y,
			int toblue); // 手绘函数

	public native String getValueEx(int hObj, String controlName,
			int controlType, String param, int setFlag, String resulttype); // 获取指定控件值

	public native int setValueEx(int hObj, String controlName,
			int controlType, int setFlag, String setResult); // 设置控件显示值

	public native int setValue(int hObj, String controlName, String param); // 设置控件显示值


	public native int insertNote(int hObj, String param, int sWidth,
			int sColor, int sStyle, int param2, int param3, int param4); // 方法-插入批注

	public native String getSealInfo(int hObj, String sealid, int infoType); // 方法-获取印章信息

	public native int delNode(int hObj, String param); // 方法-删除指定节点(参数：印章或批注id列表)

	public native int undo(int hObj); // 方法-撤销操作

	public native int undoAll(int hObj); // 方法-撤销所以操作

	public native int[] getSealPos(int hObj, String sealid); // 方法 - 获取印章位置

	public native String getNextNote(int hObj, String instance, int moveNext,
			String allNoteId); // 方法 - 获得html文件的批注信息

	public native int getNoteNum(int hObj, int pageNo, int isAll); // 方法 - 获得指定页或所以页的批注数量

	public native String getNoteByIndex(int hObj, int pageNo, int index); // 方法 - 根据索引获得文档的批注html地址和唯一id

	public native String getNextSeal(int hObj, String instance); // 方法 -
																	// 获得html文件印章信息

	public native int login(int hObj, String username, int isFinished,
			String jobname); // 方法 - 登录页面，开启编辑模式或关闭

	public native byte[] getSignSHAData(int hObj); // 方法 - 获取文档签名SHA值

	public native int setUserInfoEx(int hObj, String username, int isfinishjob,
			int writelog, String logserver); // 方法 - 设置用户

	public native int insertEmbFile(int hObj, String fullfile, String filename,
			int pageno, int pos, int size); // 方法 - 插入附件文件

	public native int getSignPos(int hObj); // 方法 - 获得签名要插入的位置

	public native int insertPage(int hObj, int pagewidth, int pageheight,
			int pageno); // 方法 - 插入新页面

	public native int addSeal(int hObj, String pagesData, String pdfpath,
			String sealName); // 方法 - 添加印章

	public native int setSealBmpData(int hObj, String imagePath, int imagetype); // 方法
																					// -
																					// 设置印章图片

	public native String getNextUser(int hObj, String nextuser, int isNext); // 方法
																				// 获取下一个用户

	public native int pasteNodes(int hObj, String pagesData); // 方法 - 插入印章或批注

	public native int pasteNodesEx(int hObj, String pagesData, int x, int y,
			int width, int height, int pageno); // 方法 - 插入印章或批注 - 画布模式

	public native int pasteNodesToArea(int hObj, String pagesData,
			String pdfpath); // 方法 -
								// 插入印章或批注(先复制批注、印章到指定文档，然后更新其位置到当前文档)

	public native String copyNodes(int hObj); // 方法 - 复制印章或批注

	public native int attachPageBmp(Bitmap bitmap, int pageNo); // 叠加背景图

	public native int detachPageBmp(Bitmap bitmap, int pageNo); // 删除

	public native int setPenProp(int hObj, int penWidth, int penColor); // 设置手绘笔宽和颜色

	public native int setNotePos(int hObj, String path, int width, int height,
			int pageno, int log); // 设置批注所在页面

	public native int setNotePosEx(int hObj, String path, int x, int y,
			int zoomrate, int pageno, int log); // 设置批注所在页面 - canvas模式

	public native String findText(int hObj, String findstr, int hasIgnoreCase,
			int hasWillCopy, int hasMacth, int hasHightLight); // 查找文字

	public native String findTextEx(int hObj, String findstr,
			int hasIgnoreCase, int hasWillCopy, int hasMacth, int hasHightLight,
			int calFindPos); // 查找文字(查找所有)

	public native String hitTest(int hObj, int x, int y); // 点击查看多印章

	public native byte[] getData(int hObj); // 获取内存流

	public native byte[] getAIPData(int hObj); // 获取内存流

	public native int openTempData(byte[] data); // 通过内存流数据打开文档,临时文件

	/**
	 * Private, so it is reached only through openFile(byte[]), which also updates objID and
	 * numPages.
	 */
	private native int openData(byte[] data); // 通过内存流数据打开文档

	public native int openTempObj(String fullPath); // 通过本地文件路径打开文档，临时文件

	public native int saveFile(int hObj, String param); // 保存文档

	public native int saveFileEx(int hObj, String param, int page); // 保存文档

	public native int setSealMode(int hObj, int isAuto); // 方法 - 设置印章模式

	public native int mergeFile(int hObj, String instance, int page); // 合并文档

	public native int setAndroidPageInfo(int hObj, float width, float height,
			int rotation, int lineStyle, int lineWidth, int lineColor); // 设置安卓页面信息

	public native byte[] getAttachData(int hObj, int pageno); // 获得附件内容数据

	public native byte[] getSealSignOriData(int hObj, String instance); // 获得印章将要签名的原始数据

	public native byte[] getSealSignSHAData(int hObj, String instance); // 获得印章原始数据的SHASum值

	public native byte[] getSealP7(int hObj, String instance); // 获取印章的数字签名

	public native int verifyLic(String path, String key);

	static {
		// Runs once when the class loads; if the library cannot be found, an UnsatisfiedLinkError
		// is thrown here, before any native method can run.
		System.loadLibrary(dllname);
	};

	/**
	 * Holds the signed document bytes from mode 1 of addSealNew; null until that path succeeds,
	 * and read by opensealFile.
	 */
	private byte[] savebs;

	/***
	 * 通过文档地址打开文件
	 * */
	public int openFile(String openPath) {
		// The old handle is passed to saveFile before objID is overwritten, because after that
		// this instance no longer refers to it.
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openObj(openPath, 1);
		numPages = this.getPageCount(objID);
		return objID;
	}
	
	/***
	 * @param openPath 要打开的文档地址（格式为安印公文文件或pdf文件）
	 * @param type 打开的模式
	 * */
	public int openFile(String openPath,int type) {
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openObj(openPath, type);
		numPages = this.getPageCount(objID);
		return objID;
	}

	/***
	 * 通过本地文件路径打开临时文档
	 * */
	public int openTempFile(String openPath) {
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openTempObj(openPath);
		numPages = this.getPageCount(objID);
		return objID;
	}

	/**
	 * 通过内存流数据打开临时文档，返回句柄
	 * */
	public int openTempFile(byte[] aipdata) {
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openTempData(aipdata);
		numPages = this.getPageCount(objID);
		return objID;
	}

	/***
	 * 新建文档
	 * */
	public int openFile() {
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openObj("", 1);
		// The page count is set to 1 without asking the native layer.
		numPages = 1;
		return objID;
	}

	public int openFile(byte[] data) {
		if (objID != 0) {
			this.saveFile(objID, "");
		}
		objID = this.openData(data);
		numPages = this.getPageCount(objID);
		return objID;
	}
	

	/***
	 * 根据页码插入空白页面
	 * 
	 * @param width 新建页面的宽度
	 * @param height 新建页面的高度
	 * @param pagenum 新建页面要插入的位置
	 * */
	public int insertEmptyPage(int width,int height,int pagenum)
	{
		// Forwards to the native insertPage using the current handle.
		return insertPage(objID, width, height, pagenum);
	}
	
	/***
	 * 添加印章新方法
	 * 
	 * @param pageIndex 要添加的印章在哪一页
	 * @param x	印章在文档中的X坐标
	 * @param y	印章在文档中的y坐标
	 * @param sealPath 印章图片地址，或以"STRDATA:"开头的印章数据
	 * @param pfxPath 印章数字证书地址
	 * @param pfxPwd 数字印章证书密码
	 * @param sealid 签名印章的ID
	 * @param mode 添加印章的模式
	 * @return
	 *        返回结果为TRUE，添加印章成功
	 *        返回结果为FALSE，添加印章失败
	 */
	public boolean addSealNew(int pageIndex,int x,int y,String sealPath,String pfxPath,String pfxPwd,String sealid,int mode)
	{
		String path1 = "";
		// Seal data loses its prefix and gets 4 as the third field, while a file path gets 8. For
		// page 0, x 100, y 200 and "/sdcard/seal.png", this gives "0,100,8,200,/sdcard/seal.png".
		// replace removes every occurrence of the prefix, not only the leading one.
		if(sealPath.startsWith("STRDATA:")){
			String imageBase64 = sealPath.replace("STRDATA:", "");
			path1 = String.format("%d,%d,%d,%d,%s",pageIndex,x,4,y,imageBase64);
		}else{
			path1 = String.format("%d,%d,%d,%d,%s",pageIndex,x,8,y,sealPath);
		}
		// The mode is sent to the native side before any addSeal call in either branch.
		setSealMode(objID, mode);
		int ret = 0;
		byte[] pdfbs;
		int pos;
		byte[] data;
		byte[] singedData;
		KeyStore ks;
		// Mode 1 adds the seal without a certificate, then signs outside the native layer. It
		// reads the document bytes, the digest and the signature offset, signs with the PKCS#12
		// key store, and writes the result into savebs. The open handle is left unchanged, so
		// callers need opensealFile to load the signed copy. If addSeal does not return 1,
		// execution falls through to the certificate path below.
		if(mode == 1){
			System.out.println("sealMode:"+mode);
			ret = this.addSeal(objID, path1, "",  "AUTO_ADD_SEAL_FROM_PATH");
			System.out.println("ret:"+ret);
			if(ret == 1){
				try{
					pdfbs = getData(objID);
					System.out.println("pdfbs"+pdfbs.length);
					data = getSignSHAData(objID);
					System.out.println("data"+data.length);
					pos = getSignPos(objID);
					System.out.println("pos"+pos);
					// getKeyStore returns null on failure; that null is passed on, and any
					// exception it causes makes this method return false.
					ks = getKeyStore(pfxPath,pfxPwd);
					singedData = CertUtil.signP7Bytes(data, ks, pfxPwd);
					savebs = chgBs(pdfbs, pos, singedData);
					return true;
				}catch(Exception ex){
					ex.printStackTrace();
					return false;
				}
			}
		}
		// An empty password leaves the path bare; otherwise the certificate argument becomes, for
		// example, "/sdcard/a.pfx;PWD:=123456".
		String path2;
		if(pfxPwd.equals("")){
			path2 = pfxPath;
		}else{
			path2 = pfxPath + ";PWD:=" + pfxPwd;
		}
		System.out.println("pfx:"+pfxPath);
		// Mode 2 uses the AUTO_ADD_SEAL_FROM_PATH: prefix; every other mode uses ANDROID_,
		// including mode 1 after its first addSeal failed.
		if(mode == 2){
			ret = addSeal(objID, path1, path2,  "AUTO_ADD_SEAL_FROM_PATH:"+sealid);
		}else{
			ret = addSeal(objID, path1, path2,  "ANDROID_"+sealid);
		}
		System.out.println("addseal:"+ret);
		// Only a native result of exactly 1 counts as success.
		if(ret == 1)
			return true;
		return false;
	}
	
	public int opensealFile(){
		// Reuses openFile(byte[]), so the current handle is saved first and objID then points to
		// the signed copy built by addSealNew.
		int ret = this.openFile(savebs);
		return ret;
	}
	
	/***
	 * 获取秘钥库
	 * 
	 * @param pfxPath 数字证书的地址
	 * @param psd 数字证书的密码
	 * @return 返回一个KeyStore 对象，失败时返回null
	 * 
	 * */
	private static KeyStore getKeyStore(String pfxPath, String psd) {
		// Any failure in looking up the PKCS#12 type, opening the file or loading with the
		// password prints a stack trace and returns null.
		KeyStore ks = null;
		try {
			ks = KeyStore.getInstance("pkcs12");
			InputStream in = new FileInputStream(pfxPath);
			ks.load(in, psd.toCharArray());
			in.close();
			return ks;
		} catch (KeyStoreException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (CertificateException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * 将0-15的值转换为对应的小写十六进制字符
	 * */
	private byte toByte(int i) throws Exception {
		// The value 15 and any value outside 0 to 14 fall to the default and map to 'f'.
		byte b = 0;
		switch (i) {
		case 0:
			b = 0x30;
			break;
		case 1:
			b = 0x31;
			break;
		case 2:
			b = 0x32;
			break;
		case 3:
			b = 0x33;
			break;
		case 4:
			b = 0x34;
			break;
		case 5:
			b = 0x35;
			break;
		case 6:
			b = 0x36;
			break;
		case 7:
			b = 0x37;
			break;
		case 8:
			b = 0x38;
			break;
		case 9:
			b = 0x39;
			break;
		case 10:
			b = 0x61;
			break;
		case 11:
			b = 0x62;
			break;
		case 12:
			b = 0x63;
			break;
		case 13:
			b = 0x64;
			break;
		case 14:
			b = 0x65;
			break;
		default:
			b = 0x66;
			break;
		}
		return b;
	}

	private byte[] bt2bt(byte b) throws Exception {

		byte[] rb = new byte[2];
		// Assigning the byte to an int sign-extends it. Masking with 0xf0 keeps bits 4 to 7, so
		// negative bytes still give 0 to 15. Example: (byte)0xAB is -85, the high part is 0xA0 >>
		// 4 = 10, giving 'a', and the low part is 11, giving 'b', so the result is "ab".
		int i1 = b;
		int i2 = 0;
		i1 = (i1 & 0xf0) >> 4;
		i2 = (b & 0xf);
		rb[0] = toByte(i1);
		rb[1] = toByte(i2);
		return rb;
	}

	// 将签名数据转为十六进制文本，写入文档数据的指定位置
	private byte[] chgBs(byte[] pdfbs, int pos, byte[] singedData) {
		// Each signature byte becomes two hex characters written in place into pdfbs starting at
		// pos, and the same array is returned. For the signature {0x01, 0xFF} at pos 100, "01ff"
		// fills pdfbs[100] to pdfbs[103]. An index past the end is caught and printed, leaving the
		// array partly written.
		byte[] insertBs = new byte[singedData.length * 2];
		try {
			for (int i = 0; i < singedData.length; i++) {
				byte[] tb = bt2bt(singedData[i]);
				insertBs[i * 2] = tb[0];
				insertBs[i * 2 + 1] = tb[1];
			}
			int length = insertBs.length;
			for (int i = pos; i < pos + length; i++) {
				pdfbs[i] = insertBs[i - pos];
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return pdfbs;
	}

	/***
	 * 设置画笔参数
	 * 
	 * @param penWith 手绘笔笔画宽度
	 * @param colorValue 手绘颜色的值
	 * @return int
	 * */
	public int setPenProp(int penWith,int colorValue) {
		// Calls the native overload with the current handle.
		int result = setPenProp(objID, penWith, colorValue);
		return result;
	}

	 

	/***
	 * 切换页码新方法
	 * @param pageCount 切换到的那一页，页码从 0 开始
	 * @return gotoPage的返回值
	 */
	public int gotoPageNew(int pageCount) {
		// The page number is clamped to the range 0 to numPages-1: with 5 pages, 7 becomes 4 and
		// -2 becomes 0. When numPages is 0, every request becomes -1.
		if (pageCount > (this.numPages - 1)) {
			pageCount = this.numPages - 1;
		} else if (pageCount < 0) {
			pageCount = 0;
		}
		int result = this.gotoPage(objID, pageCount);
		// The page size is read after the switch, so it describes the page just selected.
		this.pageWidth = this.getPageWidth(objID);
		this.pageHeight = this.getPageHeight(objID);
		return result;
	}



}
