/*
 * Uploads the local file behind an image or media chat message as a multipart form, blocking the
 * calling thread. It resolves the file from the message content, appends query parameters carrying
 * the message's target id and a type flag, adds headers from HeaderUtile.getHander, and reports
 * progress through CountingFileRequestBody. Results go to a CMPRongProgressStringHandler, with a
 * null Call for any failure before or during execution.
 */
package gov.rentedex.cmp.utiles.http.utile;

import android.text.TextUtils;

import gov.rentedex.cmp.utiles.FileUtils;
import gov.rentedex.cmp.utiles.http.entity.CMPProgressListener;
import gov.rentedex.cmp.utiles.http.entity.CountingFileRequestBody;
import gov.rentedex.cmp.utiles.http.handler.CMPRongProgressStringHandler;

import io.rong.imlib.model.Message;
import io.rong.message.ImageMessage;
import io.rong.message.MediaMessageContent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import okhttp3.Call;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class RongOkHttpUtile {

	public static Call uploadFile(String url, Message message, final CMPRongProgressStringHandler callback) {
		// Every exception, including the validation failures thrown below, is caught at the end
		// and reported through onFailure with a null Call. Nothing is thrown to the caller, and
		// null is returned.
		try {
			if (null == message) {
				throw new Exception("消息为空!!!!!");
			}
			String targetId = message.getTargetId();
			File file = null;
			String type = "";
			String localPath = "";
			// Image messages are checked first and get type "1" from their local URI. Other media
			// content gets type "0" from its local path.
			if (message.getContent() instanceof ImageMessage) {
				type = "1";
				localPath = ((ImageMessage) message.getContent()).getLocalUri().toString();
			} else if (message.getContent() instanceof MediaMessageContent) {
				type = "0";
				localPath = ((MediaMessageContent) message.getContent()).getLocalPath().toString();
			} else {
				throw new Exception("消息格式不对!!!!!");
			}
			if (!TextUtils.isEmpty(localPath) && localPath.startsWith("file://")) {
				localPath = localPath.substring(7);
				file = new File(localPath);
			}
			if (null == file || !file.exists()) {
				throw new Exception("文件不存在！！" + (null == file ? "" : file.getAbsolutePath()));
			}
			OkHttpClient client = OkHttpUtil.getClient(null);
			if (client == null) {
				throw new Exception("OkHttpClient 为空");
			}
			CMPProgressListener upLoadListener = new CMPProgressListener() {
				@Override
				public boolean update(long bytesRead, long contentLength, boolean done) {
					// A zero total length reports nothing and returns true. Otherwise the
					// handler's return value is passed back to the counting body.
					return contentLength == 0 ? true : callback.update(bytesRead, contentLength, done);
				}
			};
			CountingFileRequestBody countingFileRequestBody = new CountingFileRequestBody(file, FileUtils.getMimeType(file.getAbsolutePath()), upLoadListener);
			// The query string is appended to url as-is. For example, targetId "abc" on an image
			// message adds "...&reference=abc&type=1".
			String par = "?applicationCategory=61&ucFlag=yes&firstSave=true&reference=" + targetId + "&type=" + type;
			url += par;
			RequestBody requestBody = new MultipartBody.Builder()
				.setType(MultipartBody.FORM)
				.addFormDataPart("upload_file", file.getName(), countingFileRequestBody)
				.build();
			Request.Builder requestBuilder = new Request.Builder();
			Map<String, String> headerMap = new HashMap<>();
			headerMap.put("Content-Type", "multipart/form-data");
			headerMap = HeaderUtile.getHander(headerMap);
			if (headerMap != null) {
				Set<String> keys = headerMap.keySet();
				for (String key : keys) {
					requestBuilder.addHeader(key, headerMap.get(key));
				}
			}
			try {
				requestBuilder.url(url);
			} catch (Exception e) {
				throw e;
			}
			Request request = requestBuilder.post(requestBody).build();
			Call call = null;
			try {
				call = client.newCall(request);
				// Blocks the calling thread, so this must not run on Android's main thread.
				// Responses of every status go to onResponse.
				Response response = call.execute();
				callback.onResponse(response);
			} catch (IOException e) {
				// After a transport failure the Call is reported and then nulled, so the method
				// returns null, as on every failure path.
				callback.onFailure(call, e);
				call = null;
			}
			return call;
		} catch (Exception e) {
			callback.onFailure(null, e);
		}
		return null;
	}
}
