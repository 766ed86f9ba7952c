/*
 * A SurfaceView that plays a video stream through native player methods, drawing frames from a
 * shared bitmap scaled to fit the screen. When the surface is created, or play() is called while
 * stopped, a PlayRunable on a pool thread initializes the native player with the URL, retrying up
 * to three attempts in all, then passes the bitmap and a PlayVideoRunnable to videoPlayer.
 * PlayVideoRunnable's run() draws the bitmap, and its audioReady, getCurrentTime and
 * processTimeout methods feed the AudioTrack, report progress and end playback. The isPlaying flag
 * is shared between the UI and playback threads: clearing it makes draws paint black and blocks
 * new progress reports, and sendPlayOverMessage clears it before reporting code 2.
 */
package com.huawei.netopen.smarthome.videoview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.WindowManager;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;

/**
 * 集成JNI，播放视频
 */

@SuppressLint("ViewConstructor")
public class PlaybackVideoView extends SurfaceView implements
        SurfaceHolder.Callback
{

    public final static String CURRENT_PLAY_TIME = "currentTime";

    public final static String TOTAL_PLAY_TIME = "totalTime";

    /**
     * Total number of initialPlayer attempts, not retries: count starts at 1, so the calls are the
     * first one plus two more.
     */
    private final static int RETRY_TIMES = 3;

    /**
     * Loads ffmpeg and then rtspclient when the class is loaded, so the native methods below are
     * bound before any instance can call them.
     */
    static
    {
        // try to load the library
        Logger.info(PlaybackVideoView.class.getName(), "loadLibrary ffmpeg");
        System.loadLibrary("ffmpeg");
        System.loadLibrary("rtspclient");
    }

    private static final String TAG = PlaybackVideoView.class.getName();

    private VideoDisplayCallback videoDisplayCallback;

    /**
     * Written by the UI-thread callbacks and stopPlay, read by the playback thread; true between a
     * start and the next destroy, stop or play-over.
     */
    private boolean isPlaying;

    private String url;

    /**
     * Frame buffer handed to the native player; starts at 384x288, is replaced by setBitmapSize
     * and is recycled and set to null by stopPlay.
     */
    private Bitmap bitmap;

    private Matrix matrix;

    private SurfaceHolder surfaceHolder;

    /**
     * Screen size taken in the constructor, not the surface size; surfaceChanged does not update
     * it, and the frame scaling fits into this box.
     */
    private int width = 0;

    private int height = 0;

    private long videoCurrentTime = 0;

    private long videoTotalTime = 0;

    /**
     * Streaming audio output; created and started in the constructor, released by stopPlay and
     * recreated by play() once released.
     */
    private AudioTrack mAudioTrack;

    public PlaybackVideoView(Context context,
            VideoDisplayCallback videoDisplayCallback, String url)
    {
        super(context);
        surfaceHolder = this.getHolder();
        surfaceHolder.addCallback(this);
        this.videoDisplayCallback = videoDisplayCallback;
        matrix = new Matrix();
        this.bitmap = Bitmap.createBitmap(384, 288, Bitmap.Config.ARGB_8888);
        this.setUrl(url);
        // The audio track is started here, before any stream exists, so samples written later play
        // as soon as they arrive.
        initAudioSession();
        WindowManager structure_wm = (WindowManager) getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        // 得到屏幕的大小尺寸
        int screenWidth = structure_wm.getDefaultDisplay().getWidth();
        int screenHeight = structure_wm.getDefaultDisplay().getHeight();
        width = screenWidth;
        height = screenHeight;
    }

    /**
     * 獲取視頻鏈接
     * 
     * @return
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * 設置視頻鏈接
     * 
     * @param url
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    /**
     * 当surface的状态(大小和格式)发生变化的时候会调用，在surfaceCreated调用后该方法至少被调用一次
     */
    @Override
    public void surfaceChanged(final SurfaceHolder holder, final int format,
            final int width, final int height)
    {
        Logger.info(TAG, "holder=" + holder + "; format:" + format);
        Logger.info(TAG, "width=" + width + "; height:" + height);
    }

    /**
     * 一个surface 创建成功后立即调用的接口，可以在这里做一些初始化绘制、，播放等任务
     */
    @Override
    public void surfaceCreated(final SurfaceHolder holder)
    {
        Logger.info(TAG, "surfaceCreated");
        // Set before the thread starts so PlayRunable's isPlaying check sees true.
        isPlaying = true;
        ThreadUtils.execute(new PlayRunable()); // 在一个新的线程中调用
    }

    /**
     * surface销毁后会调用此接口，但不是说surface的销毁时在这个函数中处理
     */
    @Override
    public void surfaceDestroyed(final SurfaceHolder holder)
    {
        Logger.info(TAG, "PlaybackVideoView + surfaceDestroyed");
        // Only clears the flag; the native player keeps running, but later draws paint black and
        // progress reports stop.
        this.isPlaying = false;
    }

    public native int initialPlayer(String server_url);

    public native void videoPlayer(Bitmap pixel, Runnable progressListener);

    public native void setPlayPause(boolean isStop);

    public native void destoryPlayer();

    public native void setPlayTime(long time);

    public native String getFileName();

    public native void setPlayRate(int count, long time);

    class PlayRunable implements Runnable
    {

        @Override
        @SuppressLint("NewApi")
        public void run()
        {
            // Trace with RETRY_TIMES 3: call 1 fails, count 1 → call 2, count 2 → call 3, count 3
            // ends the loop whatever the result.
            int returnCode = initialPlayer(url);
            int count = 1;
            while (returnCode < 0 && count < RETRY_TIMES)
            {
                Logger.info(TAG, "initialWithUrl, returnCode error:"
                        + returnCode + ", try_time = " + count);
                returnCode = initialPlayer(url);
                count++;
            }

            // A negative return code is treated as failure and reported as play-over.
            if (returnCode >= 0)
            {
                // The surface may have been destroyed or stopPlay may have nulled the bitmap while
                // the player was initializing; either case ends playback instead of starting it.
                if (null != bitmap && isPlaying)
                {
                    videoPlayer(bitmap, new PlayVideoRunnable());
                }
                else
                {
                    Logger.error("bitmap ", " null!");
                    sendPlayOverMessage();
                }
            }
            else
            {
                sendPlayOverMessage();
            }

        }
    }

    /**
     * 播放音频
     */
    private void initAudioSession()
    {
        // 6000 Hz, stereo, 16-bit PCM; the buffer is twice the platform minimum for these
        // settings.
        int sampleRateInHz = 6000;
        int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
        int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
        int bufferSizeInBytes = AudioTrack.getMinBufferSize(sampleRateInHz,
                channelConfig, audioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz,
                channelConfig, audioFormat, bufferSizeInBytes * 2,
                AudioTrack.MODE_STREAM);
        mAudioTrack.play();
    }

    /**
     * write the data to audioTrack
     * 
     * @param data
     */
    private void playAudioback(short[] data)
    {
        // Writes the whole sample array; in streaming mode this call blocks until the samples are
        // queued.
        mAudioTrack.write(data, 0, data.length);
    }

    private class PlayVideoRunnable implements Runnable
    {

        public void audioReady(short[] data)
        {
            playAudioback(data);
        }

        public void processTimeout()
        { // 超时的时候返回这个函数，通过handler发送信息
            sendPlayOverMessage();
        }

        /**
         * Always records the total time, but reports to the callback only while playing and only
         * when time differs from videoCurrentTime by at least 900; with videoCurrentTime at 0,
         * time 500 is skipped and 1200 is reported.
         */
        public void getCurrentTime(long time, long totalTime)
        {
            videoTotalTime = totalTime;// 总时常
            if (!isPlaying)
            {
                Logger.debug(TAG, "videoTotalTime=" + videoTotalTime
                        + ",videoCurrentTime=" + videoCurrentTime);
                return;
            }
            
            if (null != videoDisplayCallback
                    && (Math.abs(time - videoCurrentTime) >= 900))
            {
                videoDisplayCallback.handleTimeProgress(time, totalTime);
            }
        }

        /**
         * Receives audio data but only logs; the samples are not played or changed.
         */
        public void noiseSuppress(short[] data)
        {
            Logger.debug(TAG, "noiseSuppress()");
        }

        /**
         * 
         * 录像播放线程
         * 
         */
        @Override
        public void run()
        {
            // Draws the current contents of the shared bitmap; with no bitmap nothing is drawn.
            if (null != bitmap)
            {
                Canvas canvas = surfaceHolder.lockCanvas(null);
                if (null != canvas)
                {
                    // A stopped or destroyed playback paints the surface black instead of showing
                    // the last frame.
                    if (!isPlaying)
                    {
                        canvas.drawColor(Color.BLACK);
                        surfaceHolder.unlockCanvasAndPost(canvas);
                        return;
                    }
                    Paint paint = new Paint();
                    paint.setAntiAlias(true); // 去锯齿
                    paint.setStyle(Paint.Style.FILL);
                    int btpWidth = bitmap.getWidth();
                    int btpHeight = bitmap.getHeight();
                    matrix.reset();
                    // 源图片的高宽和新画布进行比例折算，取小的值
                    if (height * btpWidth > width * btpHeight)
                    { // 当前视频的高宽比小于原来的高宽比

                        // 以宽为基准进行缩放--图片等比例显示
                        matrix.postScale((float) width / btpWidth, (float) width / btpWidth);
                        // 设置绘图起始点
                        matrix.postTranslate(0, (height - (float) btpHeight * width
                                / btpWidth) / 2);
                    }
                    else
                    {
                        // 以高为基准进行缩放--图片等比例显示
                        matrix.postScale((float) height / btpHeight, (float) height / btpHeight);
                        // 设置绘图起始点
                        matrix.postTranslate(
                                (width - (float) btpWidth * height / btpHeight) / 2, 0);
                    }
                    canvas.drawBitmap(bitmap, matrix, paint);
                }
                else
                {
                    Logger.info(TAG, "play over?! cavas is null!");
                }
                // Unlocks only a canvas that was actually locked; a null canvas means nothing to
                // post.
                if (null != canvas)
                {
                    surfaceHolder.unlockCanvasAndPost(canvas); // 更新画面
                }
            }
            else
            {
                Logger.info(TAG, "play over,bitmap is null,cloase thread!");
            }
        }

    }

    /**
     * play back video function here
     * 
     */
    public void play()
    {
        // Ignored while already playing, so a second player thread is not started.
        if (!isPlaying)
        {
            Logger.info(TAG, "play has stop, start play!");
            // stopPlay releases the audio track, so a replay after it needs a new one.
            if (mAudioTrack.getState() == AudioTrack.STATE_UNINITIALIZED)
            {
                initAudioSession();
            }
            isPlaying = true;
            ThreadUtils.execute(new PlayRunable()); // 在一个新的线程中调用
        }
    }

    /**
     * stop playing and free the bitmap
     */
    public void stopPlay()
    {
        Logger.error(TAG, "stop play is call");
        // Tears down the native player before clearing the flag and freeing the bitmap. After
        // this, play() starts a PlayRunable that finds the bitmap null and reports play-over.
        this.destoryPlayer();
        this.isPlaying = false;
        if (this.mAudioTrack != null)
        {
            this.mAudioTrack.release();
        }
        if (this.bitmap != null && !this.bitmap.isRecycled())
        {
            Logger.info(TAG, "free bitmap");
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }

    public void setBitmapSize(int width, int height)
    {
        // A zero width or height is rejected and the current bitmap kept.
        if (0 == width || 0 == height)
        {
            Logger.error(TAG, "error:width == 0 || height == 0");
            return;
        }
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    }

    /**
     * Notify that the play over;
     */
    private void sendPlayOverMessage()
    {
        // Clears the flag first so draws and progress reports stop, then tells the callback with
        // code 2.
        isPlaying = false;
        if(null != videoDisplayCallback){
            videoDisplayCallback.playHandle(2);
        }
    }

}
