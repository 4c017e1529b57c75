/*
 * Records microphone audio in two separate ways. MediaRecorder writes AMR to a named file through
 * start(name), pause, the no-argument start that resumes, and stop. AudioRecord captures 16-bit
 * stereo PCM at 22050 Hz into memory on a background thread through startRecord, stopRecord and
 * then getRawData. Results return through the Handler given to the constructor: message 7 on
 * failure and, for the PCM path, 8 once capture has ended and rawData is filled. The PCM loop also
 * updates the loudness returned by getAmplitudeEMA, while getAmplitude polls the MediaRecorder.
 */
package com.almetix.iapppdf.company.annotations;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * 录音类
 */
public class RecordSound {
	private Handler handler;
	private MediaRecorder mediaRecorder  = null;
	private double amplitudeEma = 0;
	private static final double smoothingFactor = 0.6;
	private int audioSource = MediaRecorder.AudioSource.MIC;
	public static int sampleRateInHz = 22050;
	private int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	private int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	private int bufferSize = 0;
	private AudioRecord audioRecord;
	private boolean recording = false;
	private byte[] rawData = null;
	/**
	 * Public format values that match channelConfig (stereo) and audioFormat (16-bit PCM) for code
	 * outside this class.
	 */
	public static int channels = 2;
	public static int bitSample = 16;
	private static String outputFileName = "";
	private static String outputPath = "";
	
	public RecordSound(Handler h) {
		handler = h; 
	}
	/**
	 * This records AMR_NB to the named file. On a prepare or start error the recorder is released
	 * and message 7 is sent, as for the PCM path.
	 */
	public void start(String name) {
        // An existing recorder is reused; stop and a failed start both release it and set the
        // field back to null.
        if (mediaRecorder == null) {
        	mediaRecorder = new MediaRecorder();
        }
        mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
        mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
        mediaRecorder.setOutputFile(name);
        try {
        	mediaRecorder.prepare();
        	mediaRecorder.start();
        	Log.d("bb", "startstart");
        	// Amplitude starting point is always 0
        	this.amplitudeEma = 0;
        } catch (IllegalStateException | IOException e) {
        	System.out.print(e.getMessage());
        	mediaRecorder.release();
        	mediaRecorder = null;
        	handler.sendEmptyMessage(7);
        }
        
    }

	/**
	 * 
	 * 停止录音
	 */
    public void stop() {
        // Releasing and clearing the recorder means the next start(name) builds a fresh one.
        if (mediaRecorder!=null) {
            Log.d("bb", "start stop");
        	mediaRecorder.stop();
            mediaRecorder.release();
            mediaRecorder  = null;
        }
    }

    public void pause() {
        if (mediaRecorder!=null) {
        	mediaRecorder.pause();
        }
    }

    /**
     * Resumes a paused recorder; does nothing when no recorder exists.
     */
    public void start() {
        if (mediaRecorder!=null) {
        	mediaRecorder.resume();
        }
    }
    /**
     * 获取录音音量
     */
    public double getAmplitude() {
        if (mediaRecorder != null) {
            // Scales the peak since the last poll, so a peak of 27000 gives 10.0; the result is 0
            // when not recording.
            return (mediaRecorder.getMaxAmplitude()/2700.0);
        } else {
            return 0;
        }
    }
    /**
     * 获取录音过程中计算的音量
     */
    public double getAmplitudeEMA() {
        return this.amplitudeEma;
    }

    public void startRecord(String fileName){
    	amplitudeEma = 0;
    	outputFileName = fileName;
    	this.createAudioRecord();
    	// The thread starts only when an AudioRecord object exists; rawData stays unusable until
    	// message 8 arrives.
    	if(null != audioRecord)
    		new Thread(new RecordTask()).start();
    	
    }
    public void stopRecord(){
    	if(null != audioRecord){
    		// Clearing the flag ends the capture loop after its current read. The field is dropped
    		// here, but the recording thread releases its own copy.
    		recording = false;
    		audioRecord.stop();
    		audioRecord = null;
    	}
    }
    public byte[] getRawData(){
    	return rawData;
    }
    /**
     * 初始化录音对象
     */
    private void createAudioRecord() {
        // The minimum buffer for 22050 Hz stereo 16-bit also sizes each read in recordAudio.
        bufferSize = AudioRecord.getMinBufferSize(sampleRateInHz, 
                                  channelConfig, audioFormat);

        audioRecord = new AudioRecord(audioSource, sampleRateInHz, 
                channelConfig, audioFormat, bufferSize);
    }
    /**
     * 录音
     */
    private void recordAudio() {
        byte[] audiodata = new byte[bufferSize];
        // Kept in a local variable because stopRecord sets the field to null while this loop is
        // still running and must still release the record.
        AudioRecord record = audioRecord;
        rawData = null;
        int readsize = 0;
        try {
        	ByteArrayOutputStream bout = new ByteArrayOutputStream(4096);
            while (recording ) {
                readsize = record.read(audiodata, 0, bufferSize);
                int v = 0;
                // Squares every byte of the whole buffer, including bytes past readsize on a short
                // read.
                for (int i = 0; i < audiodata.length; i++) {
                	v += audiodata[i] * audiodata[i];
                }
                // For example, a sum of 1376000 over 1000 bytes gives 1376 / 344 = 4, then 4 >> 1
                // = 2.
                amplitudeEma = Math.abs( (int)(v / (float)readsize / 344) ) >> 1 ;
                if (AudioRecord.ERROR_INVALID_OPERATION != readsize) {//读取出错时不写入
                	bout.write(audiodata, 0, readsize);
                }
            }
            record.release();
            bout.close();
            // rawData, cleared when capture starts, is set only after the loop ends, so getRawData
            // returns null while capture runs.
            rawData = bout.toByteArray();
            Log.d("bb", "record end ");
            if(rawData != null){
            	Log.d("bb", "rawData : " + rawData);
            }
        } catch (IOException e) {
            Log.e("bb", e.toString());
        }
    }

    class RecordTask implements Runnable{
    	
		@Override
		public void run() {
			Message msg;
			try {
				audioRecord.startRecording();
	            // If the record stays stopped after startRecording, message 7 is sent and no
	            // capture takes place.
	            if(audioRecord.getRecordingState() == AudioRecord.RECORDSTATE_STOPPED){
	            	Log.d("bb", "this is not recording");
	            	msg = new Message();
	            	msg.what = 7;
	            	handler.sendMessage(msg);
	            }else{    
	                recording = true;
	                recordAudio();
	                Log.d("bb", "record over");
	                msg = new Message();
	                msg.what = 8;
	                handler.sendMessage(msg);
	            }
			} catch (Exception e) {
	        	// Any exception, such as from starting an uninitialized record, also reports
	        	// failure as message 7.
	        	msg = new Message();
	        	msg.what = 7;
	        	handler.sendMessage(msg);
			}

		}
    	
    }
		
    
}
