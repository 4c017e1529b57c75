package com.caltemex.showpdf;

import android.os.Environment;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import dallaVex.DallaVexUtil;

public class DJSOInterface {
	private String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath();
	private DallaVexUtil obj = new DallaVexUtil();
	
	/**
	 * 设置属性值
	 * @param propID			属性名称
	 * @param szValue			属性值
	 * @return 操作结果
	 */
	public int setValue(String propID, String szValue){
		// Every call in this class targets the same obj.objID, so all of them act on the document
		// opened through this instance.
		int res = obj.setValue(obj.objID, propID, szValue);
		return res;
	}
	
	/**
	 * 生成签章标准文件（.aip)的临时文件
	 * @param path				待处理文件路径
	 * @return 操作结果
	 */
	public int openTempFile(String path) {
		System.gc();
		int res = obj.openTempFile(path);
		return res;
	}
	
	/**
	 * 登录
	 * @param strUID			用户标识
	 * @param iType				用户类型
	 * @param szPIN				密码
	 * @return 操作结果
	 */
	public int login(String strUID, int iType, String szPIN) {
		int res = obj.login(obj.objID, strUID, iType, szPIN);
		return res;
	}
	
	/**
	 * 套打：将每个键值写入每一页的同名字段
	 * @param dataMap			套打的内容
	 * @return 始终返回 1
	 */
	public int setModelData(Map<String, String> dataMap) {
		// The page count is read once from obj.numPages, and in this class only mergeFile
		// refreshes it. Each key is written to every page, so 2 keys and 3 pages make 6 setValue
		// calls, named like "Page1.biztype" through "Page3.custname".
		int pageNum = obj.numPages;
		if(!dataMap.isEmpty()){
		    Iterator<String> iter = dataMap.keySet().iterator();
			while (iter.hasNext()) {
		        String key = iter.next();
		        String value = dataMap.get(key);
		        for(int i = 1; i <= pageNum;i++){
		        	int res = obj.setValue(obj.objID, "Page"+i+"."+key, value);
		    		// Per-field results are only printed. The method returns 1 even when every
		    		// setValue call fails.
		    		System.out.println("obj.res:"+res);
		        }
		    }
		}
		return 1;
	}
	
	/**
	 * 合并文件操作，并刷新页数
	 * @param filepath			合并文件路径
	 * @param pageindex			合并的位置
	 * @return 操作结果
	 */
	public int mergeFile(String filepath, int pageindex) {
		int res = obj.mergeFile(obj.objID, filepath, pageindex);
		// The count is refreshed even when the merge fails, so setModelData afterwards covers any
		// merged pages.
		obj.numPages = obj.getPageCount(obj.objID);
		return res;
		
	}
	
	/**
	 * 保存文件
	 * @param filePath			生成的文件位置
	 * @return 操作结果
	 */
	public int saveFile(String filePath){
		int s = obj.saveFile(obj.objID, filePath);
		return s;
	}
	
	/**
	 * 多项设置
	 * @param pszProp			属性名称
	 * @param lFlag				标志
	 * @param index				参数值
	 * @param pszValue			参数字符串
	 * @return 操作结果
	 */
	public int setValueEx(String pszProp, int lFlag, int index, String pszValue){
		int s = obj.setValueEx(obj.objID, pszProp, lFlag, index, pszValue);
		return s;
	}
	
	/**
	 * 插入嵌入文件
	 * @param name				名称
	 * @param filepath			嵌入文件路径
	 * @param pageIndex			所在页
	 * @param x					横坐标
	 * @param y					纵坐标
	 * @return 操作结果
	 */
	public int insertEmbFile(String name, String filepath, int pageIndex, int x, int y){
		int res = obj.insertEmbFile(obj.objID, name, filepath, pageIndex, x, y);
		return res;
	}
	
	
	public static void main(String[] args) {
		DJSOInterface util = new DJSOInterface();
		
		// The demo sets the font path, opens the file, logs in, fills the fields and saves, in
		// that order.
		util.setValue("SET_FONTFILES_PATH", util.sdcardPath+"/caltemex/fonts/");
		util.openTempFile(util.sdcardPath+"/caltemex/test.aip");
		util.login("HWSEALDEMO", 4, "");
		
		Map<String,String> dataMap = new HashMap<String,String>();
		dataMap.put("biztype", "1111");
		dataMap.put("custname", "22222");
		util.setModelData(dataMap);
		
		util.saveFile(util.sdcardPath+"/caltemex/test.pdf");
	}
	
}
