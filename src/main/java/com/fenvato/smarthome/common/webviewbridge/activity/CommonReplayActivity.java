/*
 * Full-screen activity that plays back a recorded video whose source and title come from the
 * "replayUri" and "replayName" intent extras. A PlaybackVideoView is built with a callback that
 * posts progress (what 1) and completion (what 2) messages to PlaybackHandler, which updates the
 * seek bar, the elapsed and total labels and the clock on the main thread. The integer playState
 * is shared by the play button, the seek bar and the handler, and decides whether a tap pauses,
 * resumes or restarts. Touches toggle the control bars, and vertical drags on the outer fifths of
 * the screen change music volume or window brightness. The back key closes the screen only after a
 * background thread started in onCreate has set canRegistered.
 */
package com.fenvato.smarthome.common.webviewbridge.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.huawei.netopen.smarthome.videoview.PlaybackVideoView;
import com.huawei.netopen.smarthome.videoview.VideoDisplayCallback;
import com.fenvato.smarthome.R;
import com.fenvato.smarthome.base.BaseActivity;
import com.fenvato.smarthome.common.utils.CommonUtils2;
import com.fenvato.smarthome.common.utils.SecureLog;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.TimeZone;

/**
 * 回放
 */
public class CommonReplayActivity extends BaseActivity implements View.OnClickListener, Runnable {
    private static final String TAG4 = CommonReplayActivity.class.getName();

    // Gesture detection
    private GestureDetector gestureDetector;
    /** 音频管理 */
    private AudioManager audioManager;
    /** 最大音量 */
    private int mMaxVolume;
    /** 当前音量 */
    private int mVolume = -1;
    /** 当前亮度 */
    private float mBrightness = -1f;

    private RelativeLayout videoContainer;
    private PlaybackVideoView playVideoView;
    private LinearLayout buttomLinearLayout;
    private FrameLayout titleLinearLayout;
    private ImageView operationFull;
    private ImageView lockBtn;
    private TextView movieName;
    private TextView movieTime;
    private Button nextBtn;
    private Button fontBtn;
    private Button playBtn;
    private String replayName;
    private TextView end_time;
    private TextView start_time;
    private SeekBar seekBar;
    private View mOperationLayout;
    private ImageView mOperationBg;
    private ImageView mOperationPercent;
    private String timeText;
    private boolean isLock;
    /**
     * Last progress values from the player callback; the seek bar listener reads totalTime to turn
     * a percentage into a seek position, and the formatter treats both as milliseconds.
     */
    private long currentTime = 0;
    private long totalTime = 0;
    /**
     * Lowest volume a slide may set, recomputed in initViews as a tenth of the stream maximum,
     * rounded; with a maximum of 15 that is round(1.5) = 2.
     */
    int volumeVunit = 1;
    private PlaybackHandler handler;
    /** 播放模式 */
    private int playMode = 0;
    /** -1:停止;1:播放中;3:暂停 */
    private int playState = 0;
    /**
     * Written on the background thread and read on the main thread in onKeyDown; volatile makes
     * the write visible there.
     */
    private volatile boolean canRegistered = false;

    public int getPlayState() {
        return playState;
    }

    public void setPlayState(int playStates) {
        this.playState = playStates;
    }

    public int getPlayMode() {
        return playMode;
    }

    /**
     * Stores the mode so the completion log can report it, then passes mode and rate to the
     * player; setNormaPlay uses 0 for both.
     */
    public void setPlayRate(int playModes, long rate) {
        Log.i(TAG4,"set mode:"+playModes);
        this.playMode = playModes;
        playVideoView.setPlayRate(playModes, rate);
    }
    
    private void setNormaPlay() {
        setPlayRate(0, 0);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	// Saved state is replaced by null in every case, so super.onCreate restores nothing and
    	// the screen starts fresh after recreation.
    	Bundle sInstanceState = savedInstanceState;
        if (savedInstanceState != null) {
        	sInstanceState =null;
        }
        // Must run before setContentView, because the framework rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(sInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_common_replay);
        initViews();
        readReplayName();
        showReplayName();
        // After the delay, run() executes on a background thread.
        // canRegistered becomes true about 2.5 s after creation: the 1 s delay plus the 1.5 s
        // sleep.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                new Thread(CommonReplayActivity.this).start();
            }
        }, 1000);
    }
    
    @Override
    public void run() {
        try {
            // This sleep holds a background thread for its whole duration.
            Thread.sleep(1500);
        } catch (InterruptedException e) {
            SecureLog.debugThrowable(TAG4, "", e);
        }
        canRegistered = true;
    }
    
    private void initViews() {
        operationFull = this.findViewById(R.id.operation_full);
        videoContainer = findViewById(R.id.videodisplay);

        Intent intent = this.getIntent();
        // An empty string is passed to the player when the extra is absent or blank.
        String replayUri = "";
        if (null != intent) {
            String intentUri = intent.getStringExtra("replayUri");
            if (!CommonUtils2.isBlank(intentUri)) {
                replayUri = intentUri;
            }
        }

        // Created before the player so the callback's handler field is set before any message is
        // sent, and its messages are handled on the main thread's looper.
        this.handler = new PlaybackHandler();
        playVideoView = new PlaybackVideoView(this, new VideoDisplayCallback() {
            @Override
            public void playHandle(int playModes) {
                // Completion is reported as message 2; the play mode argument is not forwarded.
                Message m = Message.obtain();
                m.what = 2;
                handler.sendMessage(m);
            }

            @Override
            public void handleTimeProgress(long currentTimes, long totalTimes) {
                // Progress travels as message 1 with both times in a Bundle, so views are updated
                // on the handler's thread rather than the caller's.
                Message m = Message.obtain();
                Bundle b = new Bundle();
                b.putLong("currentTime", currentTimes);
                b.putLong("totalTime", totalTimes);
                m.setData(b);
                m.what = 1;
                handler.sendMessage(m);
            }

        }, replayUri);

        videoContainer.addView(playVideoView);
        titleLinearLayout = this.findViewById(R.id.title_fl);
        titleLinearLayout.setVisibility(View.GONE);
        buttomLinearLayout = this.findViewById(R.id.buttom_lin);
        buttomLinearLayout.setVisibility(View.GONE);
        lockBtn = this.findViewById(R.id.image_lock);
        lockBtn.setOnClickListener(this);
        lockBtn.setVisibility(View.GONE);
        isLock = false;
        fontBtn = this.findViewById(R.id.font);
        fontBtn.setOnClickListener(this);
        playBtn = this.findViewById(R.id.play);
        playBtn.setOnClickListener(this);
        nextBtn = this.findViewById(R.id.next);
        nextBtn.setOnClickListener(this);
        findViewById(R.id.iv_left).setOnClickListener(this);
        mOperationLayout = findViewById(R.id.operation_volume_brightness);
        mOperationBg = findViewById(R.id.operation_bg);
        mOperationPercent = findViewById(R.id.operation_percent);
        gestureDetector = new GestureDetector(this, new MyGestureListener());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        mMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        volumeVunit = Math.round(mMaxVolume * 0.1f);
        movieName = findViewById(R.id.movie_name);
        movieName.setOnClickListener(this);
        movieTime = findViewById(R.id.movie_time);
        Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
        // Timestamp.toString yields "yyyy-mm-dd hh:mm:ss.fffffffff", so characters 11 to 15 are
        // the hour and minute, for example "14:05".
        timeText = timeStamp.toString().substring(11, 16);
        movieTime.setText(timeText);
        seekBar = findViewById(R.id.seekBar);
        start_time = findViewById(R.id.play_time);
        end_time = findViewById(R.id.play_end_time);
        // controlButton leaves playState at 1, so the first tap on the play button pauses.
        controlButton();
        setupSeekBar();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    private void controlButton() {
        nextBtn.setEnabled(true);
        fontBtn.setEnabled(true);
        seekBar.setEnabled(true);
        setPlayState(1);
    }
    
    private void disableButton() {
        seekBar.setEnabled(false);
        nextBtn.setEnabled(false);
        fontBtn.setEnabled(false);
        setPlayState(-1);
    }
    
    /**
     * Runs on completion and in onPause; it sets state -1 and shows the play icon, so the next
     * play tap restarts through playVideos.
     */
    private void playDisabled() {
    	disableButton();
    	playBtn.setBackgroundResource(R.mipmap.player_play_highlight);
        // 停止播放
        playVideoView.stopPlay();
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.image_lock:
                lockScreen();
                break;
            case R.id.iv_left:
                finish();
                break;
            case R.id.play:
                Log.e(TAG4, "onClick--PLAY");
                playControl();
                break;
			default:
				break;
        }
    }
    

    // 播放控制
    private void playControl() {
        // State 1 pauses, -1 or 2 restart through playVideos, 3 resumes, and any other value
        // changes nothing; the icon is set to show what the next tap will do.
        if (1 == getPlayState()) {
            Log.i(TAG4,"PAUSE PLAY!");
            playBtn.setBackgroundResource(R.mipmap.player_play_highlight);
            setPlayPause(true);
        } else if (-1 == getPlayState() || 2 == getPlayState()) {
            Log.i(TAG4,"REPLAY!");
            playBtn.setBackgroundResource(R.mipmap.player_pause_highlight);
            playVideos();
        } else if (3 == getPlayState()) {
            Log.i(TAG4,"CONTINUE PLAY!");
            playBtn.setBackgroundResource(R.mipmap.player_pause_highlight);
            setPlayPause(false);
        }
    }

    // 锁屏
    private void lockScreen() {
        if (isLock) {
            isLock = false;
            lockBtn.setBackgroundResource(R.mipmap.lock_off);
        } else {
            isLock = true;
            lockBtn.setBackgroundResource(R.mipmap.lock_on);
        }
    }

    @Override
      public boolean onTouchEvent(MotionEvent event) {
        // When the detector reports the event as handled, the bar toggle and endGesture are
        // skipped for it.
        if (gestureDetector.onTouchEvent(event)) {
            return true;
        }

        // 按下时切换控制栏显示，抬起时处理手势结束
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Each press flips both bars together, using the title bar's visibility as the
                // shared state.
                if (!titleLinearLayout.isShown()) {
                    titleLinearLayout.setVisibility(View.VISIBLE);
        			buttomLinearLayout.setVisibility(View.VISIBLE);
        		} else {
        			titleLinearLayout.setVisibility(View.GONE);
        			buttomLinearLayout.setVisibility(View.GONE);
        		}
                break;
            case MotionEvent.ACTION_UP:
                // Resetting mVolume and mBrightness to -1 makes the next slide read fresh starting
                // values.
                endGesture();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }
    

    /** 手势结束 */
    private void endGesture() {
        mVolume = -1;
        mBrightness = -1f;

        // 隐藏
        mOperationLayout.setVisibility(View.GONE);
    }

    /**
     * Maps vertical drags to volume or brightness depending on where the drag started.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            float oldX = e1.getX();
            float oldY = e1.getY();
            int moveY = (int) e2.getRawY();
            Display disp = getWindowManager().getDefaultDisplay();
            int windowWidth = disp.getWidth();
            int windowHeight = disp.getHeight();

            // Only current positions in the middle three fifths of the screen height count; drags
            // starting in the right fifth change volume, in the left fifth brightness, and
            // elsewhere nothing. The fraction is start-to-current distance over height, positive
            // upward: start 800, now 500, height 1500 gives 0.2.
            if (moveY > windowHeight / 5.0d && moveY < windowHeight * 4.0d/5) {
                if (oldX > windowWidth * 4.0d/5) {
                    onVolumeSlide(((oldY - moveY) / windowHeight));
                } else if (oldX < windowWidth / 5.0d) {
                    onBrightnessSlide(((oldY - moveY) / windowHeight));
                }
            }

            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /** 滑动改变声音大小 */
    private void onVolumeSlide(float percent) {
        // On the first call of a slide the current stream volume becomes the base, raised to
        // volumeVunit, and the overlay is shown; later calls in the same slide reuse this base.
        if (mVolume == -1) {
            mVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (mVolume < volumeVunit)
                mVolume = volumeVunit;
            mOperationBg.setImageResource(R.mipmap.video_volumn_bg);
            mOperationLayout.setVisibility(View.VISIBLE);
        }

        // The offset is from the slide's base, not cumulative: with maximum 15, base 6 and
        // fraction 0.2, (int)3.0 + 6 = 9, then kept within volumeVunit to mMaxVolume.
        int index = (int) (percent * mMaxVolume) + mVolume;
        if (index > mMaxVolume)
            index = mMaxVolume;
        else if (index < volumeVunit)
            index = volumeVunit;

        // 变更声音
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, index, 0);

        // 变更进度条
        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Fill width scales with volume against the full bar width, multiplying first so integer
        // division keeps precision: 9 of 15 on a 300 px bar gives 180.
        lp.width = index * operationFull.getLayoutParams().width / mMaxVolume;
        mOperationPercent.setLayoutParams(lp);
    }

    /** 滑动改变亮度 */
    private void onBrightnessSlide(float percent) {
        if (mBrightness < 0) {
            // A negative value means the window follows the system setting, so it and zero start
            // from 0.5; positive values below 0.1 are raised to 0.1.
            mBrightness = getWindow().getAttributes().screenBrightness;
            if (mBrightness <= 0.00f)
                mBrightness = 0.50f;
            if (mBrightness < 0.10f)
                mBrightness = 0.10f;
            mOperationBg.setImageResource(R.mipmap.video_brightness_bg);
            mOperationLayout.setVisibility(View.VISIBLE);
        }
        
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // Also relative to the slide's base: 0.5 plus 0.2 gives 0.7, and the result stays within
        // 0.1 to 1.0 so the screen never goes fully dark.
        lpa.screenBrightness = mBrightness + percent;
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.10f) {
            lpa.screenBrightness = 0.10f;
        }
        getWindow().setAttributes(lpa);

        ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
        // Fill width is the full width times brightness: 0.7 on a 300 px bar gives 210.
        lp.width = (int) (operationFull.getLayoutParams().width * lpa.screenBrightness);
        mOperationPercent.setLayoutParams(lp);
    }
  
    /**
     * Re-enables controls and sets state 1 before starting the player, then resets the rate to
     * normal.
     */
    private void playVideos() {
        controlButton();
        playVideoView.play();
        setNormaPlay();
    }

    /**
     * Resuming both clears the pause flag and calls play again on the player.
     */
    private void setPlayPause(boolean pause) {
        if (pause) {
        	Log.i(TAG4, "Play pause");
            setPlayState(3);
            playVideoView.setPlayPause(true);
        } else {
        	Log.i(TAG4, "Go on play");
            setPlayState(1);
            playVideoView.setPlayPause(false);
            playVideoView.play();
        }
    }

    private void setupSeekBar() {
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int value = seekBar.getProgress();
                // The bar runs from 0 to 100 and the product is computed in long, so progress maps
                // linearly onto totalTime: 40 with a total of 600000 ms seeks to 240000.
                long dis = value * getTotalTime() / 100;
              	Log.i(TAG4, "setPlayTime:"+dis); 
                playVideoView.setPlayTime(dis);
                playBtn.setBackgroundResource(R.mipmap.player_pause_highlight);
                // A drag pauses at touch start and resumes on release, even when playback was
                // paused before the drag.
                setPlayPause(false);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                playBtn.setBackgroundResource(R.mipmap.player_play_highlight);
                setPlayPause(true);
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
    }
    
    @SuppressLint("HandlerLeak")
    class PlaybackHandler extends Handler {
        @SuppressLint("SimpleDateFormat")
		@Override
        public void handleMessage(Message msg) {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            switch (msg.what) {
                case 1:// 时间显示
                    // Progress that arrives after playback stopped (state -1) resets the bar and
                    // elapsed label instead of moving them.
                    if (-1 == getPlayState()) {
                        resetPlayer();
                    } else {
                        Bundle b = msg.getData();
                        setCurrentTime(b.getLong("currentTime"));
                        setTotalTime(b.getLong("totalTime"));
                        // The percentage is truncated toward zero: 240000 of 600000 gives 40; a
                        // total of 0 gives NaN, which the int cast turns into 0.
                        int progress = (int) (((double) getCurrentTime() / (double) getTotalTime()) * 100);
                        seekBar.setProgress(progress);
                        // The formatter prints the time of day in UTC, which shows elapsed time,
                        // so 3723000 ms prints "01:03:43".
                        start_time.setText(simpleDateFormat.format(getCurrentTime()));
                        end_time.setText(simpleDateFormat.format(getTotalTime()));
                    }
                    break;
                case 2:// 播放完成
                    SecureLog.debug(TAG4, "PLAY_OVER:"+getPlayMode());
                    // Stops the player and disables controls, then pins the bar and both labels to
                    // the total time.
                    playDisabled();
                    seekBar.setProgress(100);
                    start_time.setText(simpleDateFormat.format(getTotalTime()));
                    end_time.setText(simpleDateFormat.format(getTotalTime()));
                    break;
                default:break;
            }

            // The clock label refreshes on every handled message, so it advances only while the
            // player reports.
            Timestamp timeStamp = new Timestamp(System.currentTimeMillis());
            timeText = timeStamp.toString().substring(11, 16);
            movieTime.setText(timeText);
        }

        /**
         * Leaves end_time at its last value.
         */
        private void resetPlayer() {
            seekBar.setProgress(0);
            start_time.setText("00:00:00");
            disableButton();
        }

    }


    public long getCurrentTime() {
        return currentTime;
    }

    public void setCurrentTime(long currentTimes) {
        this.currentTime = currentTimes;
    }

    public long getTotalTime() {
        return totalTime;
    }

    public void setTotalTime(long totalTimes) {
        this.totalTime = totalTimes;
    }


    private void readReplayName() {
        replayName = this.getIntent().getStringExtra("replayName");
    }

    private void showReplayName() {
        movieName.setText(replayName);
    }
    
    @Override
    protected void onPause() {
        SecureLog.debug(TAG4,"onPause");
        // Leaving the screen stops playback rather than pausing it, so coming back needs a new
        // play tap that restarts through playVideos.
        playDisabled();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        SecureLog.debug(TAG4,"onDestroy");
        // The null check and nulling let this run once even though stopPlay may already have been
        // called in onPause.
        if (playVideoView != null) {
            playVideoView.stopPlay();
            playVideoView = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            SecureLog.debug(TAG4,"onBackKeyDown");
            // Before canRegistered is set, the back press is reported as not handled and finish is
            // not called here.
            if (canRegistered) {
                finish();
                return true;
            }
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

}
