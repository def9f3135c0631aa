/*
 * Runs a modal recording dialog around a Recorder that writes 3GPP files: one button moves the
 * launcher through before-record, recording and complete states. A Timer ticks each second and
 * posts the elapsed time through a Handler to the timing label, and the recorder's microphone
 * level drives the indicator view. Completing a take leaves the dialog open so another take can
 * start with a fresh recorder; closing the dialog stops any running take, cancels the timer and
 * hands the list of takes to the onDismiss hook. showRecordDialog must run before any click.
 */
package com.aldelin.sgcp.util.sound_recorder;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.aldelin.sgcp.R;
import com.aldelin.sgcp.util.CommonConstant;
import com.aldelin.sgcp.util.Utils;
import com.aldelin.sgcp.widget.IndicatorView;
import com.aldelin.sgcp.widget.dialog.BaseDialog;
import com.aldelin.sgcp.widget.dialog.BaseDialogWindow;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

/**
 *  录音启动类，为使用者提供接口
 */
public class SoundRecorderLauncher implements  
View.OnClickListener, Recorder.OnStateChangedListener {
			
	//状态控制
    public static final int STATE_BEFORE_RECORD = 10;
    public static final int STATE_RECORDING = 11;
    public static final int STATE_COMPLETE = 12;
    public static final int STATE_PLAYING = 13;
    
    /**
     * 时间相关
     */
    private long mStartTimeMillis=0;
    /**
     * Holds the elapsed time as a Date for format; it reads 00:00:00 at 0 ms and keeps its last
     * value until a new tick overwrites it.
     */
    private Date mStartDate=new Date(mStartTimeMillis);
    /**
     * The constructor sets GMT+0, so elapsed milliseconds print as a duration: 65000 ms gives
     * 00:01:05, where a GMT+8 zone would give 08:01:05.
     */
    private SimpleDateFormat format=new SimpleDateFormat("HH:mm:ss");
    private TextView mTimingTextView;//记录显示录音时间
    /**
     * The no-argument constructor binds this Handler to the constructing thread's Looper, so ticks
     * from the Timer's thread update mTimingTextView there; codes other than 291 are ignored.
     */
    private Handler mHandler =new Handler() {
		@Override
		public void handleMessage(Message msg) {
			//计时消息
			if(msg.what==291){
				mTimingTextView.setText((String)msg.obj);
			}
		}
	};
	private Timer mTimer;
	private TimerTask mTimerTask;
	
	
	private Context mContext;
    
	/**录音按钮*/
	ImageButton mVUMeter;							//录音按钮就是mVUMeter，音量条使用mIndicatorView
	private View mDialogContentView;				//录音时的dialog内容
	
    Recorder mRecorder;
    IndicatorView mIndicatorView;					//显示录音时的分贝扫描
	/**
	 * Finished takes in order, each added once, and the same list instance passed to onDismiss.
	 */
	List<Recorder> mRecorders;
    
    /**
     * 录音按钮状态
     */
    int state = STATE_BEFORE_RECORD;
    
    public SoundRecorderLauncher(Context context){
    	this.mContext = context;
    	mRecorders =new ArrayList<Recorder>();
    	// Overriding stop() means a stop from the dismiss listener moves the launcher to
    	// STATE_COMPLETE.
    	mRecorder = new Recorder(){
    		 @Override
     	    public void stop() 
     	    {
     	        super.stop();
     	        SoundRecorderLauncher.this.state = STATE_COMPLETE;
     	    	
     	    }
     	  
    	 };
    	 //北京时间是GMT+08:00,GMT时间 到 GMT+08:00的偏移量，东八区以零时区为准，向东是正数，向西是负数
    	 format.setTimeZone(TimeZone.getTimeZone("GMT+0")); 
    	
    }
    
   /**
    * A fresh Timer and TimerTask per take, since a cancelled java.util.Timer cannot schedule
    * again; with delay 0 and period 1000 the label reads 00:00:01 at once, then 00:00:02.
    */
   private void initTimeTask(){
    	
   		mStartTimeMillis=0;
    	mTimer=new Timer();
    	mTimerTask=new TimerTask() {
			@Override
			public void run() {
				mStartTimeMillis +=1000;
				mStartDate.setTime(mStartTimeMillis);
				Message msg=new Message();
				msg.what=291;
				msg.obj=format.format(mStartDate);
				mHandler.sendMessage(msg);
			}
		};
    }
    
    /**
     * 删除录音文件
     */
    public void delete() {
        // Deletes only the current recorder's file; the next click restarts this same recorder.
        mRecorder.delete();
        state = STATE_BEFORE_RECORD;
    }
    
    /**
     * 获取录音文件
     * @return
     */
    public File getRecordingFile(){
    	// The current recorder's file, which after a second take is the newest one.
    	return mRecorder.sampleFile();
    }

    
    /**
     * The only way STATE_PLAYING is reached; this class never sets it itself.
     */
    public void setState(int state) {
        this.state = state;
    }
    
    /**
     * 弹出录音的dialog
     */
    public void showRecordDialog() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        mDialogContentView = inflater.inflate(
                R.layout.sound_recorder, null);
        mVUMeter = (ImageButton) mDialogContentView.findViewById(R.id.uvMeter);
        mVUMeter.setOnClickListener(this);
       
      //记录时间的textView
        mTimingTextView=(TextView) mDialogContentView.findViewById(R.id.sound_timing_text);
        // Shows 00:00:00 before any tick, or the last elapsed time if a take already ran.
        mTimingTextView.setText(format.format(mStartDate));
        
        //scal扫描状态条
        mIndicatorView=(IndicatorView) mDialogContentView.findViewById(R.id.sound_indicator);
        mIndicatorView.setScale(0, 16);
        // Covers only the first recorder; startRecord sets the listener again on each recorder it
        // starts.
        mRecorder.setOnMicStatusChangeListener(new Recorder.OnMicStatusChangeListener() {			
			@Override
			public void onMicStatusChange(int statusValue) {
				mIndicatorView.setCurrentScal(statusValue);
			}
		});
        
        updateView(state);
        
        
        //dialog创建
        BaseDialog.Builder dialogBuilder =new BaseDialog.Builder(mContext)
                .addCloseIcon()
                .setDialogContentView(mDialogContentView)
                .setContentPadding((int)mContext.getResources().
                		getDimension(R.dimen.widget_medium))
                .setTitle(mContext.getString(R.string.record))
                .setCancelable(false);
        BaseDialogWindow dialog = dialogBuilder.create();
        //dialog消失监听
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				// Read before stop(), since the overridden stop() sets STATE_COMPLETE; adding only
				// a running take avoids duplicating one the stop click added.
				boolean wasRecording = state == STATE_RECORDING;
				mRecorder.stop();//录音dialog消失需要结束掉录音
				if(wasRecording){
					mRecorders.add(mRecorder);
				}
				// mTimer is still null if the dialog closes before the first click.
				if(mTimer!=null){
					mTimer.cancel();//定时器停止
				}
				SoundRecorderLauncher.this.onDismiss(mRecorders);
			}
		});
        dialog.show();
    }
    
    public void updateView(int state) {
        switch (state) {
            case STATE_BEFORE_RECORD:
                mVUMeter.setBackgroundResource(R.drawable.start_recording_audio);
                break;
            case STATE_RECORDING:
                mVUMeter.setBackgroundResource(R.drawable.stop_recording_audio);
                break;
            case STATE_COMPLETE:
            	// Only the icon resets; the dialog stays open for another take.
            	mVUMeter.setBackgroundResource(R.drawable.start_recording_audio);
                break;
        }
    }

    /**
     * Empty; the state is tracked through the stop() override and onClick.
     */
    @Override
    public void onStateChanged(int state) {
    }

	@Override
	public void onError(int error) {
		String message = null;
        Resources res = mContext.getResources();
        // Code 1 shows the storage access message, codes 2 and 3 the internal error message; any
        // other code shows nothing.
        switch (error) {
            case 1:
                message = res.getString(R.string.error_sdcard_access);
                break;
            case 2:
            case 3:
                message = res.getString(R.string.error_app_internal);
                break;
        }
        if (message != null) {
        	Utils.showTip(message,false);
        	
        }
	}

	@Override
	public void onClick(View v) {
		switch (state) {
        case STATE_BEFORE_RECORD:
            // Here the recorder starts before the timer is scheduled.
            startRecord();
            mStartTimeMillis =0;
            initTimeTask();
            mTimer.schedule(mTimerTask,0,1000);
            break;
        case STATE_RECORDING:
        	// The next line sets the state itself rather than relying on the stop() override.
        	mRecorder.stopRecording();							
        	state = STATE_COMPLETE;
        	mRecorders.add(mRecorder);				
        	onRecordingComplete(mRecorder);
        	mIndicatorView.clearCounts();			//录完之后清空占位符
        	mTimer.cancel();
        	break;
        case STATE_COMPLETE:
        	 // A new recorder per take keeps the previous one, with its file, in mRecorders; it
        	 // needs the same stop() override.
        	 mRecorder = new Recorder(){	//这里每次结束录音，重置mRecorder
          		 @Override
              	    public void stop() 
              	    {
        			 	super.stop();
              	        SoundRecorderLauncher.this.state = STATE_COMPLETE;
              	    	
              	    }
        	 };
          initTimeTask();
          mTimer.schedule(mTimerTask,0,1000);
        	startRecord();
        	break;
        case STATE_PLAYING:
            // Restarts the current recorder without scheduling a timer.
            startRecord();
            break;
    }
    updateView(state);
		
	}
	
	 void startRecord() {
		// Starts writing with the 3GPP output format and a .3gpp file suffix.
		mRecorder.startRecording(MediaRecorder.OutputFormat.THREE_GPP, 
				".3gpp", mContext);
		// Set after starting so the current recorder, including a fresh one from onClick, feeds
		// the indicator.
		mRecorder.setOnMicStatusChangeListener(new Recorder.OnMicStatusChangeListener() {			
			@Override
			public void onMicStatusChange(int statusValue) {
				mIndicatorView.setCurrentScal(statusValue);
			}
		});
		state = STATE_RECORDING;
	 }
	 
	/**
	 * Deletes each entry directly inside the recording cache directory; it needs no launcher
	 * instance.
	 */
	public static void clearCache() {
		File soundFilePath = new File(CommonConstant.RECORDING_CACHE_PATH);
		if (soundFilePath.exists()) {
			File[] files = soundFilePath.listFiles();
			for (File file : files) {
				file.delete();
			}
		}
	}
	
	//录音完成的回调函数
    public void onRecordingComplete(Recorder recorder) {}
    
    //录音dialog结束后的回调函数
    public void onDismiss(List<Recorder> list) {}
}
