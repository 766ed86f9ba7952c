/*
 * Measures HTTP download and GET throughput. A URL list with no https entry is handed to
 * HttpSpeedTest; otherwise each URL is streamed by requestUrl on its own ThreadUtils thread, and
 * every thread adds to byte counters shared under LOCK. Each download thread then calls a
 * synchronized completion method that counts finished threads, and the last one turns the counters
 * into a rate for the callback. The phone test also runs a one-second Timer that reports live
 * speeds from the same counters. Counters, startTime and finishCount are never reset, so one
 * instance serves one test.
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.impl.service.diagnosis.speedtest.HttpSpeedTest;
import com.huawei.netopen.mobile.sdk.network.CustomSslSocketFactory;
import com.huawei.netopen.mobile.sdk.network.HTTPSTrustManager;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpGetResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.HttpResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestParam;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.PhoneSpeedTestResult;
import com.huawei.netopen.mobile.sdk.service.speedtest.pojo.SpeedTestState;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;

public class HttpGetUtil {
	private static final String TAG = HttpGetUtil.class.getName();

	private static final Object LOCK = new Object();

	/**
	 * Static, so a duration set by the phone test carries over to every later instance; the read
	 * loop stops once a request's elapsed milliseconds reach this value.
	 */
	private static long timeLimit = 15 * 1000L;

	/**
	 * All bytes read by DOWNLOAD requests across threads, updated under LOCK.
	 */
	private long totalBytes;

	/**
	 * Bytes read between 3 s and 12 s after startTime, used by the windowed rate and the Timer
	 * samples.
	 */
	private long windowBytes;

	/**
	 * Bytes read by GET requests, accumulated over every testHttpGet call on this instance.
	 */
	private long getBytes;

	private int totalCount;

	private int finishCount;

	/**
	 * Set once, by the first DOWNLOAD request to get a 200 response; every download thread
	 * measures elapsed time from it.
	 */
	private long startTime;

	private boolean started;

	/**
	 * lastBytes, lastSampleTime and sampleTime carry windowBytes and the clock between Timer ticks
	 * so each tick can compute the speed since the previous one.
	 */
	private float lastBytes = 0.0f;

	private long lastSampleTime = 0;

	private long sampleTime = 0;

	private float fastestSpeed = 0.0f;

	/**
	 * 下载速度测试
	 * 
	 * @param urls urls
	 * @param callback callback
	 */
	public synchronized void testHttpDownload(final List<String> urls,
			final Callback<HttpDownloadResult> callback) {
		Logger.info(TAG, "testHttpDownload begin");
		removeEmptyUrls(urls);
		if (!containsHttps(urls)) {
			new HttpSpeedTest().testHttpDownload(urls, callback);
		} else {
			// Counted after empty URLs are removed, so it matches the number of threads that will
			// call onDownloadDone; an empty list never gets here because containsHttps returns
			// false for it.
			totalCount = urls.size();
			for (final String url : urls) {
				ThreadUtils.execute(new Runnable() {

					@Override
					public void run() {
						// Stays null if the request throws, and onDownloadDone then passes null to
						// the callback if this thread finishes last.
						HttpResult requestUrl = null;
						try {
							Logger.info(TAG, "httpTest DOWNLOAD begin");
							requestUrl = requestUrl(url, "DOWNLOAD");
							Logger.info(TAG, "httpTest DOWNLOAD end");
						} catch (Exception e) {
							Logger.error(TAG, "testHttpDownload exception", e);
						}
						// Runs on failure too, so finishCount always reaches totalCount and the
						// callback always fires.
						onDownloadDone(callback, requestUrl);
					}
				});
			}
		}
	}

	/**
	 * phone speed test
	 * 
	 * @param param param
	 * @param callback callback
	 */
	public synchronized void testHttpDownload(PhoneSpeedTestParam param,
			final Callback<PhoneSpeedTestResult> callback) {

		final List<String> urls = param.getUrlList();
		removeEmptyUrls(urls);
		if (!containsHttps(urls)) {
			new HttpSpeedTest().testPhoneSpeed(param, callback);
		} else {
			totalCount = urls.size();
			// Duration is in seconds, e.g. 10 becomes a 10000 ms limit.
			timeLimit = param.getDuration() * 1000L;
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Ticks before the first 200 response report nothing, because started is still
					// false.
					if (started) {
						sampleTime = System.currentTimeMillis();
						float currentSpeed = 0.0f;
						float averageSpeed = 0.0f;
						if (sampleTime > lastSampleTime) {
							// Speeds are in bytes per millisecond. Because windowBytes only grows
							// between 3 s and 12 s, the realtime speed is 0 outside that window.
							// Example: 500000 new bytes over 1000 ms gives 500.
							currentSpeed = (windowBytes - lastBytes * 1.0f)
									/ (sampleTime - lastSampleTime);
						}
						lastSampleTime = sampleTime;

						if (sampleTime > startTime) {
							// The divisor counts from startTime, so the first 3 s, which add no
							// window bytes, lower the average.
							averageSpeed = (windowBytes * 1.0f) / (sampleTime - startTime);
						}

						lastBytes = windowBytes;

						fastestSpeed = currentSpeed > fastestSpeed ? currentSpeed : fastestSpeed;
						PhoneSpeedTestResult result = new PhoneSpeedTestResult();
						result.setAverageSpeed(formatSpeed(averageSpeed));
						result.setFastestSpeed(formatSpeed(fastestSpeed));
						result.setRealtimeSpeed(formatSpeed(currentSpeed));
						result.setState(SpeedTestState.TESTING);
						callback.handle(result);

					}
				}
			}, 0, 1000);

			for (final String url : urls) {
				ThreadUtils.execute(new Runnable() {
					@Override
					public void run() {
						try {
							Logger.info(TAG, "httpTest DOWNLOAD begin");
							requestUrl(url, "DOWNLOAD");
							Logger.info(TAG, "httpTest DOWNLOAD end");
						} catch (Exception e) {
							Logger.error(TAG, "testHttpDownload exception", e);
						}
						// Runs whether or not the request succeeded, so the last thread always
						// cancels the Timer.
						onPhoneSpeedTestDone(callback, timer);
					}
				});
			}
		}

	}

	/**
	 * 过滤掉无效的url
	 *
	 * @param urls urls
	 */
	private static void removeEmptyUrls(final List<String> urls) {
		// Null or empty lists are left alone; blank entries are removed from the caller's own list
		// in place.
		if ((null != urls) && !urls.isEmpty()) {
			Iterator<String> iterator = urls.iterator();
			while (iterator.hasNext()) {
				String url = iterator.next();
				if (StringUtils.isEmpty(url)) {
					iterator.remove();
				}

			}
		}
	}

	private synchronized void onPhoneSpeedTestDone(
			Callback<PhoneSpeedTestResult> callback, Timer timer) {
		finishCount++;
		Logger.info(TAG, "testHttpDownload doResult totalCount " + totalCount + " finishCount "
				+ finishCount);
		// Only the thread that brings finishCount up to totalCount builds and sends the final
		// result.
		if (totalCount <= finishCount) {
			float rate = 0.00f;
			long time = System.currentTimeMillis();
			long totalTime = time - startTime;
			// Past 12 s, only the 3–12 s window counts, so the window bytes are divided by its
			// 9000 ms width, e.g. 45000000 bytes gives 5000 bytes/ms.
			if (totalTime > 12000) {
				// in case of getting more bytes out of time window.
				rate = windowBytes / 9000.0f;
			} else {
				rate = totalBytes * 1.0f / (totalTime * 1.0f);
			}
			timer.cancel();
			PhoneSpeedTestResult phoneSpeedTestResult = new PhoneSpeedTestResult();
			phoneSpeedTestResult.setFastestSpeed(formatSpeed(fastestSpeed));
			phoneSpeedTestResult.setAverageSpeed(formatSpeed(rate));
			phoneSpeedTestResult.setState(SpeedTestState.SUCCESS);
			Logger.info(TAG,
					"doTestSpeedResult callback" + phoneSpeedTestResult.toJSONObject().toString());
			callback.handle(phoneSpeedTestResult);
		}
	}

	/**
	 * Converts bytes per millisecond to kilobits per second (×8×1000/1024) rounded to two
	 * decimals, e.g. 500 gives 3906.25; returns 0 if the rounded text cannot be parsed.
	 */
	private static float formatSpeed(float speedB) {
		float result = 0.00f;
		try {
			// Locale.US forces a '.' separator so Float.valueOf can parse the text; a
			// comma-decimal locale would produce "3906,25".
			DecimalFormat df = new DecimalFormat(".00", DecimalFormatSymbols.getInstance(Locale.US));
			result = Float.valueOf(df.format((speedB * 8 * 1000 / 1024)));
		} catch (NumberFormatException e) {
			Logger.error(TAG, "", e);
		}
		return result;
	}

	private synchronized void onDownloadDone(Callback<HttpDownloadResult> callback,
			HttpResult requestUrl) {
		finishCount++;
		Logger.info(TAG, "testHttpDownload doResult totalCount " + totalCount + " finishCount "
				+ finishCount);
		if (totalCount <= finishCount) {
			float rate = 0.00f;
			long time = System.currentTimeMillis();
			long totalTime = time - startTime;
			// The rate is in kilobits per second. Past 12 s it is window kilobytes ×8 over 9 s,
			// e.g. 9437184 bytes → 9216 KB → 73728 / 9 = 8192. The division by 1024 is on
			// integers, so it truncates.
			if (totalTime > 12000) {
				// in case of getting more bytes out of time window.
				rate = (windowBytes / 1024 * 8) / 9.0f;
			} else {
				rate = (totalBytes / 1024 * 8) / (totalTime / 1000f);
			}
			try {
				// Uses the default locale; if its output cannot be parsed back, the catch keeps
				// the unrounded rate.
				DecimalFormat df = new DecimalFormat(".00");
				rate = Float.valueOf(df.format(rate));
			} catch (NumberFormatException e) {
				Logger.error(TAG, "", e);
			}
			Logger.info(TAG, "testHttpDownload doResult callback");
			// Only the last finisher's result object is reported, with totals from all threads. If
			// that last request failed, the callback gets null even when other URLs succeeded.
			if (requestUrl instanceof HttpDownloadResult) {
				HttpDownloadResult downloadResult = (HttpDownloadResult) requestUrl;
				downloadResult.setTotalTime((int) totalTime);
				downloadResult.setRate(rate);
				downloadResult.setFileSize((int) (totalBytes / 1024));
				callback.handle(downloadResult);
			} else {
				callback.handle(null);
			}
		}
	}

	/**
	 * get测试
	 * 
	 * @param url url
	 * @return HttpGetResult
	 */
	public HttpGetResult testHttpGet(String url) {
		Logger.info(TAG, "httpTest GET begin");
		HttpResult requestUrl = requestUrl(url, "GET");
		Logger.info(TAG, "httpTest GET finish");
		HttpGetResult result = null;
		if (requestUrl instanceof HttpGetResult) {
			result = (HttpGetResult) requestUrl;
			float rate = (getBytes / 1024 * 8) / (requestUrl.getTotalTime() / 1000f);
			try {
				DecimalFormat df = new DecimalFormat(".00");
				rate = Float.valueOf(df.format(rate));
			} catch (NumberFormatException e) {
				Logger.error(TAG, "", e);
			}
			result.setRate(rate);
			result.setFileSize((int) (getBytes / 1024));
		}

		return result;
	}

	/**
	 * Returns null for an empty URL, a final status other than 200, or any I/O or TLS setup error.
	 * Otherwise returns an HttpGetResult for "GET" and an HttpDownloadResult for any other type.
	 */
	private HttpResult requestUrl(String urlStr, String type) {
		if (StringUtils.isEmpty(urlStr)) {
			return null;
		}
		HttpResult httpResult = null;
		if (!urlStr.startsWith("http")) {
			urlStr = "http://" + urlStr;
		}
		URL url;
		HttpURLConnection conn = null;
		InputStream reader = null;
		try {
			url = new URL(urlStr);
			// For https, the connection gets a TLSv1.2 context built with HTTPSTrustManager,
			// wrapped in CustomSslSocketFactory.
			if ("https".equalsIgnoreCase(url.getProtocol())) {
				HttpsURLConnection https = (HttpsURLConnection) url.openConnection();
				SSLContext sslContext = SSLContext.getInstance("TLSv1.2");
				sslContext.init(null, new TrustManager[] { new HTTPSTrustManager() },
						new SecureRandom());
				CustomSslSocketFactory customSslSocketFactory = new CustomSslSocketFactory(
						sslContext.getSocketFactory());
				https.setSSLSocketFactory(customSslSocketFactory);
				conn = https;
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			// Automatic redirects are off here because redirectedConnection follows them itself.
			conn.setInstanceFollowRedirects(false);
			long responseStart = System.currentTimeMillis();
			conn.connect();
			long responseEnd = System.currentTimeMillis();
			// Measures only the connect call, before any redirect hops.
			int connectionDelay = (int) (responseEnd - responseStart);
			conn = redirectedConnection(conn);
			int code = conn.getResponseCode();

			if (HttpURLConnection.HTTP_OK == code) {
				if ("GET".equals(type)) {
					httpResult = new HttpGetResult();
				} else {
					httpResult = new HttpDownloadResult();
				}
				reader = conn.getInputStream();
				byte[] buf = new byte[102400];
				int len = 0;
				boolean bHasGetFirstData = false;
				// The first DOWNLOAD thread to reach this point fixes the shared startTime; GET
				// requests never set it.
				synchronized (LOCK) {
					if (!started && "DOWNLOAD".equals(type)) {
						startTime = System.currentTimeMillis();
						started = true;
					}
				}
				// Starts at 1 so that a body with no data still leaves a nonzero time for
				// testHttpGet to divide by.
				int totalTime = 1;
				while (-1 != (len = reader.read(buf))) {
					if (!bHasGetFirstData) {
						bHasGetFirstData = true;
						// Time from the end of connect to the first chunk of body data.
						int transmissionDelay = (int) (System.currentTimeMillis() - responseEnd);
						httpResult.setTransmissionDelay(transmissionDelay);
					}
					if ("GET".equals(type)) {
						totalTime = (int) (System.currentTimeMillis() - responseStart);
						getBytes += len;
					} else if ("DOWNLOAD".equals(type)) {
						totalTime = (int) (System.currentTimeMillis() - startTime);
						// LOCK keeps the concurrent download threads' additions to the shared
						// counters from being lost.
						synchronized (LOCK) {
							totalBytes += len;
							// only bytes received between 3s and 12s count for the windowed rate
							if (3000L <= totalTime && 12000L > totalTime) {
								windowBytes += len;
							}
						}
					}
					// With the default 15000 ms, a download stops reading after 15 s even if data
					// remains; the finally block then closes the stream.
					if (timeLimit <= totalTime) {
						break;
					}

				}
				httpResult.setTotalTime(totalTime);
				httpResult.setConnectionDelay(connectionDelay);
			}

		} catch (NoSuchAlgorithmException e) {
			Logger.error(TAG, "", e);
			httpResult = null;
		} catch (KeyManagementException e) {
			Logger.error(TAG, "", e);
			httpResult = null;
		} catch (IOException e) {
			Logger.error(TAG, "", e);
			httpResult = null;
		} finally {
			FileUtil.closeIoStream(reader);
			if (null != conn) {
				conn.disconnect();
			}
		}

		return httpResult;

	}

	/**
	 * Follows 301, 302, 303 and 307 by reading the Location header, for up to three hops. On a
	 * fourth redirect, or one with no Location, it returns that redirect connection, so requestUrl
	 * sees a status other than 200 and returns null.
	 */
	private static HttpURLConnection redirectedConnection(HttpURLConnection conn)
			throws IOException {
		int count = 0;
		while (true) {
			int code = conn.getResponseCode();
			if (HttpURLConnection.HTTP_MOVED_PERM != code
					&& HttpURLConnection.HTTP_MOVED_TEMP != code
					&& HttpURLConnection.HTTP_SEE_OTHER != code && 307 != code) {
				return conn;
			}
			count++;
			String location = conn.getHeaderField("Location");
			if (StringUtils.isEmpty(location) || 3 < count) {
				return conn;
			}
			// Hops are opened with a plain openConnection, without the custom SSL socket factory.
			HttpURLConnection next = (HttpURLConnection) new URL(location).openConnection();
			conn.disconnect();
			conn = next;
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setInstanceFollowRedirects(false);
			conn.connect();
		}
	}

	/**
	 * True as soon as one URL parses with an https scheme. A malformed entry, such as one with no
	 * scheme, ends the scan and yields false, even if later entries are https.
	 */
	private static boolean containsHttps(List<String> urls) {
		if ((null != urls) && !urls.isEmpty()) {
			try {
				for (String url : urls) {
					URL u = new URL(url);
					if ("https".equalsIgnoreCase(u.getProtocol())) {
						return true;
					}
				}
			} catch (MalformedURLException e) {
				Logger.error(TAG, String.valueOf(e));
			}
		}
		return false;
	}
}
