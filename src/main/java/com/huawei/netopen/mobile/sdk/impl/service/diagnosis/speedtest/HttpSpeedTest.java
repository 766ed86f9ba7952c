package com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest.protocol.socket.DataBufferConst;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestState;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.URL;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Download speed test over plain HTTP (no https URL in the list): each URL is fetched on its own
 * socket at the same time, in blocks of {@link DataBufferConst#DATA_BLOCK_SIZE_LIMIT} bytes, until
 * the time limit. Rates are in kbit/s; as in HttpGetUtil, a run longer than 12 s is rated on the
 * bytes received between 3 s and 12 s.
 */
public class HttpSpeedTest {
    private static final String TAG = HttpSpeedTest.class.getName();

    private static final long DEFAULT_TIME_LIMIT = 15 * 1000L;

    private static final byte[] HEADER_END = {'\r', '\n', '\r', '\n'};

    private final Object lock = new Object();

    private long timeLimit = DEFAULT_TIME_LIMIT;

    private long startTime;

    private long totalBytes;

    private long windowBytes;

    private int connectionDelay = -1;

    private int transmissionDelay = -1;

    private int totalCount;

    private int finishCount;

    private boolean anyDone;

    /**
     * Measures the download rate over all the URLs together.
     *
     * @param urls plain http URLs
     * @param callback the result, or null when no URL could be fetched
     */
    public void testHttpDownload(final List<String> urls, final Callback<HttpDownloadResult> callback) {
        if (null == urls || urls.isEmpty()) {
            callback.handle(null);
            return;
        }
        startTime = System.currentTimeMillis();
        totalCount = urls.size();
        for (final String url : urls) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    boolean ok = download(url);
                    onDownloadDone(callback, ok);
                }
            });
        }
    }

    /**
     * Phone speed test: reports the speeds every second while the downloads run, then the final
     * average and fastest speed.
     *
     * @param param URLs and duration in seconds
     * @param callback TESTING results each second, then one SUCCESS result
     */
    public void testPhoneSpeed(PhoneSpeedTestParam param, final Callback<PhoneSpeedTestResult> callback) {
        final List<String> urls = param.getUrlList();
        if (param.getDuration() > 0) {
            timeLimit = param.getDuration() * 1000L;
        }
        startTime = System.currentTimeMillis();
        totalCount = null == urls ? 0 : urls.size();
        final float[] last = new float[] {0.0f, 0.0f, 0.0f};
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                long bytes;
                synchronized (lock) {
                    bytes = totalBytes;
                }
                float current = (bytes - last[0]) / Math.max(1, now - startTime - (long) last[1]);
                float average = bytes * 1.0f / Math.max(1, now - startTime);
                last[0] = bytes;
                last[1] = now - startTime;
                last[2] = Math.max(last[2], current);
                PhoneSpeedTestResult result = new PhoneSpeedTestResult();
                result.setRealtimeSpeed(formatSpeed(current));
                result.setAverageSpeed(formatSpeed(average));
                result.setFastestSpeed(formatSpeed(last[2]));
                result.setState(SpeedTestState.TESTING);
                callback.handle(result);
            }
        }, 1000, 1000);
        last[1] = 0.0f;
        if (0 == totalCount) {
            onPhoneSpeedTestDone(callback, timer, last);
            return;
        }
        for (final String url : urls) {
            ThreadUtils.execute(new Runnable() {
                @Override
                public void run() {
                    download(url);
                    boolean allDone;
                    synchronized (lock) {
                        finishCount++;
                        allDone = finishCount >= totalCount;
                    }
                    if (allDone) {
                        onPhoneSpeedTestDone(callback, timer, last);
                    }
                }
            });
        }
    }

    private void onPhoneSpeedTestDone(Callback<PhoneSpeedTestResult> callback, Timer timer, float[] last) {
        timer.cancel();
        long totalTime = Math.max(1, System.currentTimeMillis() - startTime);
        PhoneSpeedTestResult result = new PhoneSpeedTestResult();
        synchronized (lock) {
            result.setAverageSpeed(formatSpeed(totalBytes * 1.0f / totalTime));
        }
        result.setFastestSpeed(formatSpeed(last[2]));
        result.setState(SpeedTestState.SUCCESS);
        callback.handle(result);
    }

    private void onDownloadDone(Callback<HttpDownloadResult> callback, boolean ok) {
        HttpDownloadResult result = null;
        synchronized (lock) {
            finishCount++;
            anyDone |= ok;
            if (finishCount < totalCount) {
                return;
            }
            if (anyDone) {
                long totalTime = Math.max(1, System.currentTimeMillis() - startTime);
                float rate;
                if (totalTime > 12000) {
                    rate = (windowBytes / 1024 * 8) / 9.0f;
                } else {
                    rate = (totalBytes / 1024 * 8) / (totalTime / 1000f);
                }
                result = new HttpDownloadResult();
                result.setTotalTime((int) totalTime);
                result.setRate(round(rate));
                result.setFileSize((int) (totalBytes / 1024));
                result.setConnectionDelay(Math.max(0, connectionDelay));
                result.setTransmissionDelay(Math.max(0, transmissionDelay));
            }
        }
        callback.handle(result);
    }

    /**
     * Fetches one URL with a plain HTTP/1.1 GET until the end of the body or the time limit.
     *
     * @return whether the server answered
     */
    private boolean download(String urlStr) {
        if (StringUtils.isEmpty(urlStr)) {
            return false;
        }
        String target = urlStr.startsWith("http") ? urlStr : "http://" + urlStr;
        Socket socket = new Socket();
        try {
            URL url = new URL(target);
            int port = url.getPort() > 0 ? url.getPort() : 80;
            String path = StringUtils.isEmpty(url.getFile()) ? "/" : url.getFile();
            long connectStart = System.currentTimeMillis();
            socket.connect(new InetSocketAddress(url.getHost(), port), 5000);
            socket.setSoTimeout(5000);
            long connected = System.currentTimeMillis();
            OutputStream os = socket.getOutputStream();
            String request = "GET " + path + " HTTP/1.1\r\nHost: " + url.getHost() + ":" + port
                + "\r\nConnection: close\r\n\r\n";
            os.write(request.getBytes(Charset.forName("UTF-8")));
            os.flush();
            InputStream is = socket.getInputStream();
            byte[] buf = new byte[DataBufferConst.DATA_BLOCK_SIZE_LIMIT];
            int len;
            boolean first = true;
            int headerState = 0;
            while (-1 != (len = is.read(buf))) {
                long now = System.currentTimeMillis();
                int bodyStart = 0;
                // skip the status line and headers, up to the first "\r\n\r\n"
                while (bodyStart < len && headerState < 4) {
                    byte b = buf[bodyStart++];
                    if (b == HEADER_END[headerState]) {
                        headerState++;
                    } else {
                        headerState = b == '\r' ? 1 : 0;
                    }
                }
                synchronized (lock) {
                    if (first) {
                        first = false;
                        if (connectionDelay < 0) {
                            connectionDelay = (int) (connected - connectStart);
                        }
                        if (transmissionDelay < 0) {
                            transmissionDelay = (int) (now - connected);
                        }
                    }
                    long elapsed = now - startTime;
                    totalBytes += len - bodyStart;
                    if (3000L <= elapsed && 12000L > elapsed) {
                        windowBytes += len - bodyStart;
                    }
                }
                if (timeLimit <= now - startTime) {
                    break;
                }
            }
            return true;
        } catch (IOException e) {
            Logger.error(TAG, "download " + urlStr, e);
            return false;
        } finally {
            try {
                socket.close();
            } catch (IOException e) {
                Logger.error(TAG, "", e);
            }
        }
    }

    private static float formatSpeed(float bytesPerMs) {
        return round(bytesPerMs * 8 * 1000 / 1024);
    }

    private static float round(float value) {
        try {
            return Float.valueOf(new DecimalFormat("0.00").format(value));
        } catch (NumberFormatException e) {
            Logger.error(TAG, "", e);
            return value;
        }
    }
}
