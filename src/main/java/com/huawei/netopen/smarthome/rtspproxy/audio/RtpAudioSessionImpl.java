/*
 * Runs a two-way 8 kHz audio session: microphone frames are encoded and sent through an
 * RtpAudioSender, and received samples are played on an AudioTrack. init opens the sender and
 * track and starts a keep-alive thread, start launches a RecordTask, stop ends it, and destroy
 * tears everything down. The running and destroyed flags are shared by all three threads: while
 * running, playback frames are queued and written by the record thread between captures; otherwise
 * playback goes straight to the track and the keep-alive thread sends packets. The lock field
 * guards sender, audioTrack and the queue across these threads.
 */
package com.huawei.netopen.smarthome.rtspproxy.audio;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;
import android.os.Process;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.smarthome.rtspproxy.client.RtpAudioSender;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class RtpAudioSessionImpl  implements RtpAudioSession {
    private static final String tag = RtpAudioSessionImpl.class.getSimpleName(); 
    
    private InetAddress remoteAddress;

    private int remotePort;

    private RtpAudioSender sender;
    
    private final Object lock = new Object();
    
    /**
     * True from start() until stop(); it selects the playback path, ends the record loop and gates
     * keep-alive sends.
     */
    private AtomicBoolean running = new AtomicBoolean(false);

    private int codecId;

    private AudioTrack audioTrack;

    /**
     * Set once by destroy() and never cleared; it ends both worker loops.
     */
    private AtomicBoolean destroyed = new AtomicBoolean(false);
    
    private RecordTask recordTask;
    
    /**
     * Holds at most 25 frames of 320 samples, i.e. 8000 samples or one second at 8000 Hz.
     */
    private LinkedBlockingQueue<short[]> playQueue = new LinkedBlockingQueue<short[]>(25);
    
    public RtpAudioSessionImpl(int codecId) {
        this.codecId = codecId;
    }

    @Override
    public void init(InetAddress remoteAddress, int remotePort) {
        this.remoteAddress = remoteAddress;
        this.remotePort = remotePort;
        // Opens the sender before anything can be sent; later startSender calls reuse it.
        startSender(remoteAddress, remotePort);
        
        // 创建和启前初始化 声音播放track
        int minBufferSize = AudioTrack.getMinBufferSize(8000, AudioFormat.CHANNEL_OUT_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        // Uses twice the minimum buffer size for 8 kHz mono 16-bit output.
        this.audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 8000,
                AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 2,
                AudioTrack.MODE_STREAM);
        // Playing before any write lets streamed samples sound as soon as playback() writes them.
        audioTrack.play();
        
        // Runs until destroy(), sending packets only while the session is not running.
        SendEmptyPackageTask task = new SendEmptyPackageTask();
        Logger.debug(tag, "start Empty package");
        ThreadUtils.execute(task, "SendEmptyPackageTask Thread");
    }
    /**
     * Creates the sender only when none exists, so repeated calls from init and each RecordTask
     * share one sender.
     */
    private void startSender(InetAddress remoteAddress, int remotePort) {
        synchronized(lock) {
            if (this.sender == null) {
                this.sender = new RtpAudioSender();
                this.sender.start(remoteAddress.getHostAddress(), remotePort, codecId);
            }
        }
    }

    @Override
    public int getCodecId() {
        return this.codecId;
    }

    @Override
    public int getSampleRate() {
        return 8000;
    }

    @Override
    public String getName() {
        // Codec 8 is reported as PCMA; every other id as PCMU.
        return (8 == codecId) ? "PCMA" : "PCMU";
    }

    @Override
    public void start() {
        synchronized(lock) {
            // A second start() while running does nothing, so only one RecordTask is launched per
            // start/stop cycle.
            if (!running.get()) {
                running.set(true);
                // Drops frames queued earlier so old audio is not played in the new cycle.
                playQueue.clear();
                this.recordTask = new RecordTask();
                Logger.debug(tag, "create RtpSession: to connect to " + remoteAddress + ":" + remotePort + " using codec " + codecId);
                // Before init() there is no address, so running becomes true but no record thread
                // starts.
                if(remoteAddress != null){
                    ThreadUtils.execute(recordTask, "RecordTask Thread");
                }
            }
        }
        
    }

    @Override
    public void stop() {
        synchronized(lock) {
            //线程退出
            running.set(false);
            playQueue.clear();
        }
      
    }

    @Override
    public void destroy() {
        synchronized(lock) {
            // Set before releasing the track so playback() and the record thread, which recheck it
            // under the lock, stop touching it.
            destroyed.set(true);
            if (this.sender != null) {
                this.sender.stop();
                this.sender = null;
            }
            if (this.audioTrack != null) {
                 this.audioTrack.release();
                 this.audioTrack = null;
            }
        }
        
    }

    @Override
    public void playback(short[] shorts) {
        synchronized(lock) {
            if(destroyed.get()){
                return;//解码器已删除
            }
            
           
            // When not running, samples go straight to the track; while running, the record thread
            // writes them one frame per capture.
            if(!running.get()) {
                audioTrack.write(shorts, 0, shorts.length);
            } else  {
                // Only whole 320-sample frames are queued, e.g. 700 samples give 2 frames (640),
                // and the last 60 are dropped.
                int lengthFrom = shorts.length/320;
                
                for (int currentFromIndex = 0; currentFromIndex < lengthFrom; currentFromIndex++) {
                    short[] recordBuffer = Arrays.copyOfRange(shorts, currentFromIndex*320, currentFromIndex*320+320);
                    
                    // When the queue is full, the oldest frame is removed and the new one offered
                    // again; both calls happen inside the log arguments.
                    if(playQueue.offer(recordBuffer) == false) {
                        Logger.debug(tag, "playAudioDataQueue.poll() = " + playQueue.poll());
                        Logger.debug(tag, "playAudioDataQueue.offer(recordBuffer) = "
                                + playQueue.offer(recordBuffer));
                    }
                }
            }
            
        }
    }
    
    
    private final class RecordTask implements Runnable {
        /** 声源 */
        private static final int AUDIO_SOURCE = MediaRecorder.AudioSource.MIC;

        /**
         * 录音时采样频率（即1s采集多少数据，常用的：44100Hz、16000Hz、8000Hz 等）
         */
        private final int sampleRate = 8000;

        /**
         * Passed to the encoder to size the sample, playback and encode buffers.
         */
        private final int frameSize = 320;

        /**
         * Each RecordTask has its own monitor, so it does not exclude the session lock or other
         * RecordTask instances.
         */
        private final Object lock = new Object();

        /**
         * Sends one encoded frame; returns false when sending failed and recording should stop.
         */
        private boolean sendPacket(byte[] buffer) {
            try {
                sender.send(buffer);
                return true;
            } catch (Exception e) {
                if (running.get()) {
                    Logger.error(tag, "send error, stop sending", e);
                }
                return false;
            }
        }

        @Override
        public final void run() {
            Logger.info(tag, "RecordTask Thread start " + hashCode());
            synchronized(lock) {
                Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_AUDIO);
                AudioEncoder audioEncoder = RtpAudioFactory.createEncoder(codecId);
                int bufferSize = audioEncoder.getSampleCount(frameSize);
                short[] recordBuffer = new short[bufferSize];
                short[] playBuffer = new short[bufferSize];
                byte[] encodeBuffer = new byte[bufferSize];
                int minBufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT);
                // Sets the recorder buffer to 1.5 times the minimum size.
                AudioRecord audioRecord = new AudioRecord(AUDIO_SOURCE, sampleRate, AudioFormat.CHANNEL_IN_MONO,
                        AudioFormat.ENCODING_PCM_16BIT, minBufferSize * 3 / 2);
               
                
                try {
                    audioRecord.startRecording();
                    // This first block is never encoded, because the loop reads again before using
                    // the buffer.
                    int bufferRead = audioRecord.read(recordBuffer, 0, bufferSize);
                    startSender(remoteAddress, remotePort);
                    while(true){
                        if (!destroyed.get() && running.get()) {
                            bufferRead = audioRecord.read(recordBuffer, 0, bufferSize);
                            // Failed reads skip the frame and go back to the destroyed/running
                            // check.
                            if (AudioRecord.ERROR_INVALID_OPERATION  == bufferRead) {
                                continue;
                            } else if (AudioRecord.ERROR_BAD_VALUE == bufferRead) {
                                continue;
                            }
                        } else {
                            break;
                        }
                        int sampleCount = bufferRead;
                        //压缩增益
                        for (int k = 0; k < bufferRead; k++) {
                            // Doubles each sample and clamps to the 16-bit range, e.g. 1000
                            // becomes 2000, 20000 becomes 32767, and -20000 becomes -32768.
                            final int MAX = 32767;
                            int data = recordBuffer[k];
                            data *= 2;
                            recordBuffer[k] = (short) Math.max(Math.min(data, MAX), -MAX - 1);// MAX在data*2 和
                                                                          // Max值中 取小的一种
                        }

                        
                        // One queued playback frame is written per captured frame, so playback
                        // keeps pace with capture; destroyed is rechecked under the session lock.
                        short[] dataFromPlayer = playQueue.poll();
                        if (dataFromPlayer != null) {
                            Logger.error(tag, "noiseSuppress.process ");
                            synchronized (RtpAudioSessionImpl.this.lock) {
                                if (!destroyed.get() && audioTrack != null) {
                                    audioTrack.write(dataFromPlayer, 0, dataFromPlayer.length);
                                }
                            }
                            Logger.error(tag, "acousticEchoCanceler.echoCancel");
                        }
                        System.arraycopy(recordBuffer, 0, playBuffer, 0, sampleCount);

                        audioEncoder.encode(playBuffer, sampleCount, encodeBuffer, 0);
                        // A failed send ends recording, and the finally block still stops and
                        // releases the recorder.
                        if (!sendPacket(encodeBuffer)) {
                            break;
                        }
                  }
                } catch (IllegalStateException e) {
                    Logger.error(tag, "", e);
                } finally {
                    // Stop and release are tried separately so release still runs when stop
                    // throws.
                    try {
                        audioRecord.stop();
                    } catch (IllegalStateException e) {
                        Logger.error(tag, "", e);
                    }
                    try {
                        audioRecord.release();
                    } catch (Exception e) {
                        Logger.error(tag, "", e);
                    }
                }
            }
            Logger.info(tag, "RecordTask Thread end " + hashCode());
        }
    }
    
    /**
     * Sends a packet every 400 ms while idle; 24 sends are empty and every 25th carries the
     * encoded silent frame, i.e. one frame every 10 seconds. Sends stop while running and resume
     * after stop(), and a failed send, for example on a sender cleared by destroy(), is logged and
     * the loop continues.
     */
    private final class SendEmptyPackageTask implements Runnable {
        private final Object lock = new Object();
        
        private final int frameSize = 320;
        
        @Override
        public final void run() {
            Logger.info(tag, "SendEmptyPackageTask Thread start " + hashCode());
            
            AudioEncoder audioEncoder = RtpAudioFactory.createEncoder(codecId);
            int bufferSize = audioEncoder.getSampleCount(frameSize);
            short[] playBuffer = new short[bufferSize];
            byte[] encodeBuffer = new byte[bufferSize];
            // The silent frame is encoded once before the loop and reused for every 25th send.
            Arrays.fill(playBuffer, (short)0);
            audioEncoder.encode(playBuffer, bufferSize, encodeBuffer, 0);
            int sendStreamCount = 0;
            while (!destroyed.get()) {
                synchronized (lock) {
                    if (!running.get()) {
                        sendStreamCount += 1;
                        try {
                            if (sendStreamCount >= 25) {
                                sender.send(encodeBuffer);
                                sendStreamCount = 0;
                                
                            } else {
                                sender.send(new byte[] {});
                            }
                        } catch (Exception e) {
                            Logger.error(tag, "", e);
                        }
                    }
                }
                try {
                    // An interrupt only cuts the sleep short; the loop still ends only when
                    // destroyed is set.
                    TimeUnit.MILLISECONDS.sleep(400);
                } catch (InterruptedException e) {
                }
            }
            Logger.debug(tag, "SendEmptyPackageTask Thread end " + hashCode());
        }

    }
  
}
