package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadResult;
import com.huawei.netopen.mobile.sdk.service.diagnosis.pojo.FtpDownloadSetting;

import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * FTP download test of the Wi-Fi survey, through the platform's ftp: URL handler. Rates are in
 * kbit/s, sizes in KB and times in ms, as in the HTTP tests.
 */
public final class FtpGetUtil {
	private static final String TAG = FtpGetUtil.class.getName();

	/**
	 * The download stops after this long.
	 */
	private static final long TIME_LIMIT = 15 * 1000L;

	private FtpGetUtil() {
	}

	/**
	 * Downloads the file of the setting once.
	 *
	 * @param setting url, user name and password of the FTP file
	 * @return the result, or null when the file could not be fetched
	 */
	public static FtpDownloadResult getFtpDownloadResult(FtpDownloadSetting setting) {
		if (null == setting || StringUtils.isEmpty(setting.getUrl())) {
			return null;
		}
		InputStream reader = null;
		try {
			URL url = new URL(buildUrl(setting));
			URLConnection conn = url.openConnection();
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(5000);
			long start = System.currentTimeMillis();
			conn.connect();
			long connected = System.currentTimeMillis();
			reader = conn.getInputStream();
			byte[] buf = new byte[102400];
			long bytes = 0;
			int len;
			int transmissionDelay = -1;
			long totalTime = 1;
			while (-1 != (len = reader.read(buf))) {
				if (transmissionDelay < 0) {
					transmissionDelay = (int) (System.currentTimeMillis() - connected);
				}
				bytes += len;
				totalTime = System.currentTimeMillis() - start;
				if (TIME_LIMIT <= totalTime) {
					break;
				}
			}
			totalTime = Math.max(1, System.currentTimeMillis() - start);
			FtpDownloadResult result = new FtpDownloadResult();
			result.setConnectionDelay((int) (connected - start));
			result.setTransmissionDelay(Math.max(0, transmissionDelay));
			result.setTotalTime((int) totalTime);
			result.setFileSize((int) (bytes / 1024));
			result.setRate((bytes / 1024 * 8) / (totalTime / 1000f));
			return result;
		} catch (IOException e) {
			Logger.error(TAG, "getFtpDownloadResult", e);
			return null;
		} finally {
			FileUtil.closeIoStream(reader);
		}
	}

	/**
	 * ftp://user:password@host/path, the scheme added when the setting has none.
	 */
	private static String buildUrl(FtpDownloadSetting setting) throws UnsupportedEncodingException {
		String url = setting.getUrl();
		if (url.startsWith("ftp://")) {
			url = url.substring("ftp://".length());
		}
		if (!StringUtils.isEmpty(setting.getUserName()) && !url.contains("@")) {
			String userInfo = URLEncoder.encode(setting.getUserName(), "UTF-8");
			if (!StringUtils.isEmpty(setting.getPassword())) {
				userInfo += ":" + URLEncoder.encode(setting.getPassword(), "UTF-8");
			}
			url = userInfo + "@" + url;
		}
		return "ftp://" + url;
	}
}
