/*
 * Static helpers for the speech feature: one reads a stored status flag, the other decides whether
 * audio recording really works. The recording check first asks the permission system and, if
 * permission is not denied, opens the microphone on an AsyncTask background thread and inspects
 * the samples, because a granted permission can still yield constant, silent data. The answer
 * always reaches the caller through OnRecordPermissionListener, never as a return value.
 */
package gov.rentedex.cmp.plugins.xunfei.utile;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.AsyncTask;
import android.support.v4.content.ContextCompat;

import gov.rentedex.cmp.utiles.localdata.LocalDataUtile;

import static android.content.pm.PackageManager.PERMISSION_DENIED;

public class IATUtile {
    public static boolean isSpeechValid() {
        String speesh_valid = "default";
        try {
            // Any failure keeps the "default" value, which matches neither accepted code, so the
            // method then returns false.
            speesh_valid = LocalDataUtile.getDataForKey("speesh_n");

        } catch (Exception e) {
            e.printStackTrace();
        }
        // True only when the stored value is exactly "200" or "44002"; null or any other string
        // gives false.
        return String.valueOf(200).equals(speesh_valid) || String.valueOf(44002).equals(speesh_valid);
    }

    /**
     * 判断是否有录音权限，结果通过回调返回
     *
     * @param context
     * @param onRecordPermissionListener 接收是否有权限的回调
     */
    public static void hasRecordAudioPermission(Context context, final OnRecordPermissionListener onRecordPermissionListener) {
        final boolean isDENIED;
        isDENIED = (PERMISSION_DENIED == ContextCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO)) ? true : false;
        // When denied, the listener is called synchronously on the caller's thread and no recorder
        // is opened; on this path the listener must not be null.
        if (isDENIED) {
            onRecordPermissionListener.hasRecordPermission(false);
        } else {
            AsyncTask asyncTask = new AsyncTask<Void, Void, Boolean>() {
                @Override
                protected Boolean doInBackground(Void... params) {
                    // 8000 Hz, mono, 16-bit PCM; the recorder gets twice the minimum buffer while
                    // each read asks for only the minimum.
                    int bufferSizeInBytes = AudioRecord.getMinBufferSize(8000, AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
                    @SuppressLint("MissingPermission")
                    AudioRecord mRecorder = new AudioRecord(MediaRecorder.AudioSource.MIC, 8000,
                            AudioFormat.CHANNEL_IN_MONO,
                            AudioFormat.ENCODING_PCM_16BIT,
                            bufferSizeInBytes * 2);
                    try {
                        mRecorder.startRecording();
                    } catch (Exception e) {
                        // A recorder that cannot start is released at once and counts as no
                        // permission.
                        mRecorder.release();
                        return false;
                    }
                    byte[] buffer = new byte[bufferSizeInBytes];
                    try {
                        // 累计已读取的采样数，跨多次读取不清零
                        int fftCount = 0;
                        while (true) {
                            mRecorder.read(buffer, 0, bufferSizeInBytes);
                            // 9999 lies outside the byte range, so it marks that no sample of this
                            // read has been seen yet; the first byte of every read becomes the
                            // reference, and any later byte that differs proves real input.
                            int last = 9999;
                            for (byte element : buffer) {
                                if (last == 9999) {
                                    last = element;
                                } else {
                                    if (last != element) {
                                        return true;
                                    }
                                }
                                fftCount++;
                            }
                            // 数据始终不变，视为没有录音权限
                            if (fftCount > 10000) {
                                // fftCount is never reset between reads. Example: with 640-byte
                                // reads, the 16th read brings the count to 10240, so the loop
                                // gives up with false.
                                return false;
                            }
                        }
                    } finally {
                        if (mRecorder != null) {
                            try {
                                // stop() can throw if recording never really began; that is
                                // ignored so release() still runs on every exit path.
                                mRecorder.stop();
                            } catch (Exception e) {

                            }
                            mRecorder.release();
                        }
                    }
                }

                @Override
                protected void onPostExecute(Boolean aBoolean) {
                    // Runs on the UI thread, so the listener may touch views.
                    if (onRecordPermissionListener != null) {
                        onRecordPermissionListener.hasRecordPermission(aBoolean);
                    }
                }
            };
            asyncTask.execute();
        }
    }

    public interface OnRecordPermissionListener {
        void hasRecordPermission(boolean hasPermission);
    }
}
