package gov.rentedex.uc.utils;

import android.text.TextUtils;

public class FileUtil {
	
	private FileUtil(){}
	
	public static String getFormatFilePath(String filePath){
		// Both null and empty input give "".
		if(TextUtils.isEmpty(filePath)){
			return "";
		}
		if(!filePath.startsWith("file://")){
			filePath = "file://" + filePath;
		}
		return filePath;
	}

}
