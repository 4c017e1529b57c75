/*
 * Static helpers for a file list: readable sizes, day-relative date labels, an icon chosen by file
 * extension, and opening a file in an outside app through ACTION_VIEW. The methods keep no state;
 * getDaysBeforeNow formats through DateToStr, and displayByThirdPartySoftware gets the MIME type
 * from FileUtils.
 */
package gov.rentedex.cmp.plugins.file.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import gov.rentedex.cmp.R;
import gov.rentedex.cmp.SpeechApp;
import gov.rentedex.cmp.utiles.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class CommonUtils {

	/**
	 * Chooses the largest unit not above size and truncates by integer division, e.g. 1536 gives
	 * 1KB and 1048575 gives 1023KB; values below 1024, negatives included, keep the raw number
	 * with the suffix Bit.
	 */
	public static String handleSize(long size) {
		int KB = 1024;
		int MB = KB * KB;
		int GB = MB * KB;
		if (size < KB) {
			return size + "Bit";
		}
		else if (KB <= size && size < MB) {
			long num = size / KB;
			return num + "KB";
		}
		else if (MB <= size && size < GB) {
			long num = size / MB;
			return num + "MB";
		}
		else {
			long num = size / GB;
			return num + "GB";
		}
	}

	/**
	 * Labels a date against today: a different calendar year gives year-month-day and time; in the
	 * same year, one day ahead, the same day or one day behind gives the tomorrow, today or
	 * yesterday string plus time, and any other day gives month-day and time.
	 */
	public static String getDaysBeforeNow(Date txdate, Context context) {

		if (txdate == null) {
			return "";
		}
		Calendar today = Calendar.getInstance();
		today.setTimeInMillis(System.currentTimeMillis());
		// Both calendars are cut to local midnight so the later division counts calendar days, not
		// elapsed 24-hour spans.
		today.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH),
				today.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		today.set(Calendar.MILLISECOND, 0);
		long todayL = today.getTimeInMillis();
		int todayYear = today.get(Calendar.YEAR);

		Calendar txday = Calendar.getInstance();
		txday.setTimeInMillis(txdate.getTime());
		txday.set(txday.get(Calendar.YEAR), txday.get(Calendar.MONTH),
				txday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		txday.set(Calendar.MILLISECOND, 0);
		long txdayL = txday.getTimeInMillis();
		int txdayYear = txday.get(Calendar.YEAR);

		// difference in whole days between the given date and today
		long hour = (txdayL - todayL) / (1000 * 60 * 60 * 24);
		String result = "";
		// Years alone decide this branch, so with today on 31 Dec a date on 1 Jan takes the full
		// format rather than tomorrow.
		if (Math.abs(todayYear - txdayYear) > 0) {
			result = DateToStr(txdate, "yyyy-M-d H:mm");
		}
		else {
			String today1 = context.getString(R.string.common_time_today);
			String before1 = context.getString(R.string.common_time_yesterday);
			String after1 = context.getString(R.string.common_time_tomorrow);

			// A positive value means the date lies after today, e.g. tomorrow at 09:05 becomes the
			// tomorrow string then 9:05.
			if (hour == 1) {
				result = after1 + " " + DateToStr(txdate, "H:mm");
			}
			else if (hour == 0) {
				result = today1 + " " + DateToStr(txdate, "H:mm");
			}
			else if (hour == -1) {
				result = before1 + " " + DateToStr(txdate, "H:mm");
			}
			else {
				result = DateToStr(txdate, "M-d H:mm");
			}
		}
		return result;
	}

	/**
	 * Builds a new SimpleDateFormat in the default locale on each call, so calls share no
	 * formatter; a null date gives an empty string.
	 */
	public static String DateToStr(java.util.Date date, String formatStr) {
		if (date == null) {
			return "";
		}
		SimpleDateFormat format = new SimpleDateFormat(formatStr);
		return format.format(date);
	}

	/**
	 * Matches a lowercased extension given without a leading dot against fixed names; the first
	 * matching test wins, and null or any unmatched value gets the unknown icon.
	 */
	public static int matchAttIcon(String subject) {
		if (subject != null) {
			subject = subject.toLowerCase();
			if (subject.equals("et")) {
				return R.drawable.common_suffix_et_48;
			}
			if (subject.equals("htm") || subject.equals("html")) {
				return R.drawable.common_suffix_html_48;
			}
			if (subject.equals("mp3")) {
				return R.drawable.common_suffix_mp3_48;
			}
			if (subject.equals("mp4")) {
				return R.drawable.common_suffix_mp4_48;
			}
			if (subject.equals("rar")) {
				return R.drawable.common_suffix_zip_rar_48;
			}
			// tif shares the picture icon with the image types tested last.
			if (subject.equals("tif")) {
				return R.drawable.common_suffix_picture_48;
			}
			if (subject.equals("txt")) {
				return R.drawable.common_suffix_txt_48;
			}
			if (subject.equals("wps")) {
				return R.drawable.common_suffix_wps_48;
			}
			if (subject.equals("zip")) {
				return R.drawable.common_suffix_zip_rar_48;
			}
			if (subject.equals("doc") || subject.equals("docx")) {
				return R.drawable.common_suffix_doc_48;
			}
			if (subject.equals("et")) {
				return R.drawable.common_suffix_et_48;
			}
			if (subject.equals("pdf")) {
				return R.drawable.common_suffix_pdf_48;
			}
			if (subject.equals("ppt") || subject.equals("pptx")) {
				return R.drawable.common_suffix_ppt_48;
			}
			if (subject.equals("amr")) {
				return R.drawable.common_suffix_video_48;
			}
			if (subject.equals("vsd") || subject.equals("vsdx")) {
				return R.drawable.common_suffix_vsd_48;
			}
			if (subject.equals("wps")) {
				return R.drawable.common_suffix_wps_48;
			}
			if (subject.equals("xls") || subject.equals("xlsx")) {
				return R.drawable.common_suffix_xls_48;
			}
			if (subject.equals("jpg") ||
					subject.equals("png") ||
					subject.equals("bmp") ||
					subject.equals("gif") ||
					subject.equals("jpeg")) {
				return R.drawable.common_suffix_picture_48;
			}
		}
		return R.drawable.common_suffix_unkown_48;
	}

	/**
	 * Opens the local path in filename with whatever app handles its MIME type; a null or empty
	 * name only shows the unknown-type toast.
	 */
	@SuppressLint("DefaultLocale")
	public static void displayByThirdPartySoftware(Activity mActivity, String attFileDownloadInfo, String filename) {
		if(filename != null && !"".equals(filename)){
			String type = FileUtils.getMimeType(filename);
			Uri data = Uri.fromFile(new File(filename));  
	        Intent intent = new Intent(Intent.ACTION_VIEW);  
	        intent.setDataAndType(data, type);  
	        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
	        // Any exception at launch, such as when no app matches the intent, is caught and
	        // reported with the not-found toast instead of being thrown.
	        try{  
	        	mActivity.startActivityForResult(intent, 10001);
	        }catch(Exception e){  
	        	Toast.makeText(mActivity, SpeechApp.getInstance().getString(R.string.app_not_found_error), Toast.LENGTH_SHORT).show();
	        }
		}else{
			Toast.makeText(mActivity, "未知类型", Toast.LENGTH_SHORT).show();
		}
	}
}
