/*
 * Static helpers for an Android client: date text in one fixed pattern, random ID strings, MAC and
 * hex text conversion, file-type checks by extension, byte array joining, screen unit conversion,
 * and device or settings lookups. The methods are mostly independent, with a few chains:
 * getPhoneMac resolves the address from getLocalIpAddress, hexDecode hands its bytes to
 * byte2String, add falls back to copy, and getVersionName reads through getPackageInfo. Most
 * methods report failure through a fallback value (empty string, -1, null or the current time) and
 * log instead of throwing.
 */
package com.huawei.netopen.common.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;

import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import org.apache.commons.codec.binary.Hex;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.SecureRandom;
import java.text.DateFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.regex.Pattern;

public final class Util {

	private static final String			LOG_TAG					= Util.class
																		.getName();

	/**
	 * SD卡信息常量
	 */
	public static final String			SD_CARD_NOT_EXIST		= "no";

	/**
	 * Toast显示时间
	 */
	public static final int				TOAST_TIME				= 2000;

	private Util() {}

	public static String getTime() {
		// A new SimpleDateFormat is built on each call because that class keeps mutable parse
		// state and is not thread-safe; the other date methods do the same.
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		String time = dateFormat.format(new Date());
		return time;
	}

	public static String getTime(Date date) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		return dateFormat.format(date);
	}

	public static Date getTime(String time) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		Date date;
		try {
			date = dateFormat.parse(time);
		}
		catch (ParseException e) {
			// Unparsable text yields the current time rather than null, unlike getDate, which
			// returns null.
			date = new Date();
			Logger.error(LOG_TAG, "getTime error");
		}
		return date;
	}

	public static Date getDate(String dateTime) {
		DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
				Locale.getDefault());
		Date date = null;
		try {
			date = df.parse(dateTime);
		}
		catch (ParseException e) {
			// date stays null on failure, so callers must check it.
			Logger.error(LOG_TAG, "getDate ParseException", e);
		}
		return date;
	}

	@SuppressLint("TrulyRandom")
	public static int createID() {
		// nextDouble is in [0, 1), so id is between 0 and 99999999; e.g. 0.123456789 gives
		// 12345678.
		int id = (int) Math.floor(new SecureRandom().nextDouble() * 100000000);
		return id;
	}

	public static String createSequenceID() {
		StringBuffer stringBuffer = new StringBuffer();
		int i;
		for (i = 0; i < 8; i++) {
            int number;
            // nextFloat is in [0, 1), so number is 0 to 15; values 10 to 15 map to A to F below,
            // so the 8-digit result looks like 3A0F9C21.
            number = (int) Math.floor(new SecureRandom().nextFloat() * 16);
            String result = String.valueOf(number);
            if (number > 9)
            {
                switch (number) {
                case 10:
                    result = "A";
                    break;
                case 11:
                    result = "B";
                    break;
                case 12:
                    result = "C";
                    break;
                case 13:
                    result = "D";
                    break;
                case 14:
                    result = "E";
                    break;
                case 15:
                    result = "F";
                    break;
                default:
                    result = "0";
                }
            }
            stringBuffer.append(result);
		}
		return stringBuffer.toString();
	}

	public static String formatMac(String mac) {
		if (mac == null) {
			return null;
		}
		StringBuffer sb = new StringBuffer("");
		// Only the part before the first slash is split into pairs; an odd trailing character is
		// dropped. E.g. "a1b2c3d4e5f6/eth0" becomes "eth0 a1:b2:c3:d4:e5:f6".
		String newmac = mac.split("/")[0];
		for (int i = 0; i < newmac.length() / 2; i++) {
			sb.append(newmac.substring(i * 2, i * 2 + 2)).append(':');
		}
		if (mac.split("/").length > 1) {
			// Inserts a space and then the text after the slash at the front, so the suffix
			// precedes the paired MAC.
			sb.insert(0, " ").insert(0, mac.split("/")[1]);
		}
		// Drops the last character, which is the trailing colon after the final pair; empty input
		// gives "".
		return sb.length() > 0 ? sb.substring(0, sb.length() - 1) : sb.toString();
	}

	public static boolean ifContainsPic(String name) {
		String[] picFileEndNames = new String[] { ".png", ".jpg", ".bmp",
				".gif", ".jpeg" };
		for (String picFileEndName : picFileEndNames) {
			// Lower-casing with Locale.US keeps the match case-insensitive and independent of the
			// device locale; name must not be null. isVideo and isMusic work the same way.
			if (name.toLowerCase(Locale.US).endsWith(picFileEndName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isVideo(String name) {
		String[] videoFileEndNames = new String[] { ".mp4", ".3gp", ".rmvb",
				".rm", ".mkv", ".avi", ".mpeg", ".wmv" };
		for (String videoFileEndName : videoFileEndNames) {
			if (name.toLowerCase(Locale.US).endsWith(videoFileEndName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isMusic(String name) {
		String[] musicFileEndNames = new String[] { ".mp3", ".wma", ".wav" };
		for (String musicFileEndName : musicFileEndNames) {
			if (name.toLowerCase(Locale.US).endsWith(musicFileEndName)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isSdcardExist() {
		return (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED));
	}

	/**
	 * 关闭socket
	 * 
	 * @param socket
	 *            socket
	 */
	public static void closeSocket(Socket socket) {
		// A null socket is allowed, and close errors are logged and swallowed, so this can be
		// called from finally blocks without throwing.
		if (null != socket) {
			try {
				socket.close();
			}
			catch (IOException e) {
				Logger.error("Util.java", "ERROR when close Socket", e);
			}
		}
	}

	/**
	 * 将字节数组转化为字符串
	 * 
	 * @param bytes
	 *            字节数组
	 * @return 字符串
	 */
	public static String byte2String(byte[] bytes) {
		if (bytes == null) {
			return "";
		}
		// Decodes as UTF-8; null input gives an empty string rather than null.
		return new String(bytes, Charset.forName("UTF-8"));
	}

	/**
	 * 获取本机Ip
	 * 
	 * @return 本机ip
	 */

	private static String getLocalIpAddress() {
		try {
			if (NetworkInterface.getNetworkInterfaces() == null) {
				return "0.0.0.0";
			}
			for (NetworkInterface networkInterface : Collections
					.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress ipAddress : Collections.list(networkInterface
						.getInetAddresses())) {
					if (!ipAddress.isLoopbackAddress()
							&& ipAddress instanceof Inet4Address) {
						return ipAddress.getHostAddress();
					}
				}
			}
		}
		catch (SocketException ex) {
			Logger.error(LOG_TAG, "", ex);
		}
		return "0.0.0.0";
	}

	/**
	 * 获取手机mac地址
	 * 
	 * @return mac地址
	 */
	public static String getPhoneMac() {
		String strMac = "";
		try {
			InetAddress ip = InetAddress.getByName(getLocalIpAddress());
			if (ip != null) {
				// If no interface owns the resolved address, ne is null and an empty string is
				// returned.
				NetworkInterface ne = NetworkInterface.getByInetAddress(ip);
				if (ne != null) {
					byte[] macADdress = ne.getHardwareAddress();
					if (macADdress != null) {
						StringBuffer res1 = new StringBuffer(macADdress.length);
						for (byte b : macADdress) {
							// Pads each byte to two lowercase hex digits with no separators; e.g.
							// bytes 0A 1B give "0a1b".
							String str = Integer.toHexString(b & 0xFF);
							if (str.length() == 1) {
								res1.append('0').append(str);
							}
							else {
								res1.append(str);
							}
						}
						strMac = res1.toString();
					}
				}
			}
		}
		catch (SocketException | UnknownHostException e) {
			Logger.error(LOG_TAG, "", e);
		}
		return strMac;
	}

	/**
	 * 在UI线程操作
	 * 
	 * @param callback
	 *            回调
	 * @param exception
	 *            异常
	 */
	public static <T> void runOnUIThread(final Callback<T> callback,
			final ActionException exception) {
		// Posting to the main looper makes the callback run on the UI thread whichever thread
		// calls this; the method returns before the callback runs.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				callback.exception(exception);
			}
		});
	}

	/**
	 * Hex编码
	 * 
	 * @param anonymousEncode
	 *            需编码
	 * @return 编码结果
	 */
	public static String hexEncode(String anonymousEncode) {
		String hexEncode = null;
		if (anonymousEncode != null) {
			byte[] utf8Bytes = null;
			try {
				utf8Bytes = anonymousEncode.getBytes("UTF-8");
			}
			catch (UnsupportedEncodingException e) {
				Logger.debug(LOG_TAG, "", e);
			}
			if (utf8Bytes != null) {
				StringBuilder hexEncodeBuilder = new StringBuilder(
						utf8Bytes.length * 2);

				// Each UTF-8 byte becomes two uppercase hex digits, high nibble first; e.g. "A"
				// (0x41) gives "41" and "é" (C3 A9) gives "C3A9". Null input returns null.
				for (int i = 0; i < utf8Bytes.length; ++i) {
					hexEncodeBuilder.append("0123456789ABCDEF"
							.charAt((utf8Bytes[i] & 0xF0) >> 4));
					hexEncodeBuilder.append("0123456789ABCDEF"
							.charAt((utf8Bytes[i] & 0xF) >> 0));
				}
				hexEncode = hexEncodeBuilder.toString();
			}
		}
		return hexEncode;

	}

	/**
	 * 转换Hex编码
	 * 
	 * @param encode
	 *            转换前编码
	 * @return 转换后的编码
	 */
	@SuppressLint("DefaultLocale")
	public static String hexDecode(String encode) {
		// Upper-casing makes decoding case-insensitive. The input must hold an even number of hex
		// characters, and each pair becomes one byte with the high nibble first; e.g. "41" gives 4
		// << 4 | 1 = 65, which decodes as UTF-8 to "A".
		String encode2 = encode.toUpperCase(Locale.US);
		ByteArrayOutputStream baos = new ByteArrayOutputStream(
				encode2.length() / 2);
		for (int i = 0; i < encode2.length(); i += 2) {
			baos.write(("0123456789ABCDEF".indexOf(encode2.charAt(i)) << 4)
					| "0123456789ABCDEF".indexOf(encode2.charAt(i + 1)));
		}
		return Util.byte2String(baos.toByteArray());
	}

	/**
	 * 格式化传入的字符串
	 * 
	 * @param content
	 *            格式化前字符串
	 * @return 格式化后字符串
	 */
	public static String normalizerText(String content) {
		if (content != null) {
			// NFKC folds compatibility forms, e.g. full-width digits become ASCII digits; null
			// passes through unchanged.
			return Normalizer.normalize(content, Normalizer.Form.NFKC);
		}
		return content;
	}

	/**
	 * @param body
	 *            body
	 * @param bodyLen
	 *            body长度
	 * @param head
	 *            head
	 * @return 拼接结果
	 */
	public static byte[] add(final byte[] body, final int bodyLen,
			byte... head) {
		// The result is head followed by the first bodyLen bytes of body; e.g. head {1,2}, body
		// {9,8,7} and bodyLen 2 give {1,2,9,8}. With no usable body, the head array itself is
		// returned, possibly null; with no head, a new copy of the body prefix is returned.
		byte[] bytes = head;
		if (bodyLen > 0 && body != null) {
			if (head == null) {
				bytes = copy(bodyLen, body);
			}
			else {
				byte[] results = new byte[head.length + bodyLen];
				Logger.debug("Util",
						"head = " + new String(Hex.encodeHex(head)));
				System.arraycopy(head, 0, results, 0, head.length);
				System.arraycopy(body, 0, results, head.length, bodyLen);
				bytes = results;
			}
		}
		return bytes;
	}

	/**
	 *@param length
	 *            数组长度
	 * @param source
	 *            数组
	 * @return 复制结果
	 */
	public static byte[] copy(final int length, final byte[] source) {
		// length must not exceed source.length. A null source or a non-positive length gives an
		// empty array, never null.
		byte[] to = null;
		if (source != null && length > 0) {
			to = new byte[length];
			System.arraycopy(source, 0, to, 0, length);
		}
		else {
			to = new byte[0];
		}
		return to;
	}

	public static String getResourcePath(String path) {
		String resPath = path;
		// Walks up the path one slash at a time. At each level, if the parent is a directory, it
		// looks for resource/resource.properties under the current path rather than the parent;
		// e.g. for /a/b/c it first checks /a/b/c/resource/resource.properties. It returns "" once
		// the path is empty or has no slash left.
		while (true) {
			String normalizerTxt = Normalizer
					.normalize(resPath, Normalizer.Form.NFKC);
			if (StringUtils.isEmpty(normalizerTxt) || normalizerTxt.lastIndexOf("/") < 0) {
				return "";
			}
			String parent = normalizerTxt.substring(0,
					normalizerTxt.lastIndexOf("/"));
			if (new File(parent).isDirectory()) {
				String resourcePath = normalizerTxt + File.separator
						+ "resource" + File.separator + "resource.properties";
				if (new File(resourcePath).exists()) {
					return resourcePath;
				}
			}
			resPath = parent;
		}
	}

	public static int px2dip(Context context, float paramFloat) {
		float f = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncating rounds positive values to nearest; e.g. 45 px at density
		// 2.0 gives 22.5 + 0.5 = 23 dp.
		return (int) (paramFloat / f + 0.5F);
	}

	public static int sp2px(Context context, float spValue) {
		final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * fontScale + 0.5f);
	}

	public static int dip2px(Context context, float dipValue) {
		float f = context.getResources().getDisplayMetrics().density;
		// E.g. 10 dp at density 1.5 gives 15 + 0.5 = 15.5, truncated to 15 px.
		return (int) (dipValue * f + 0.5F);
	}

	/**
	 * 字符串转整形
	 * 
	 * @param value
	 *            需要转化的字符串
	 * @return 转化结果
	 */
	public static int stringToInt(String value) {
		// -1 is returned for null, empty or non-numeric text, so a stored value of -1 cannot be
		// told apart from a failure.
		int result = -1;
		if (!StringUtils.isEmpty(value)) {
			try {
				result = Integer.valueOf(value);
			}
			catch (NumberFormatException e) {
			}
		}
		return result;
	}

	/**
	 * 是否为mobile机型
	 * 
	 * @return 是否为mobile机型
	 */
	public static boolean isMobileOnt() {
		final String IS_MOBILE_ONT = "1";
		String value = BaseSharedPreferences.getString("IsMobileOnt");
		// True only when the stored value is exactly "1"; any other value, including a missing
		// one, gives false. isOntSupportSSL follows the same rule.
		return IS_MOBILE_ONT.equals(value);
	}

	/**
	 * 传输加密是否可用
	 * 
	 * @return 传输加密是否可用
	 */
	public static boolean isOntSupportSSL() {
		final String SUPPORT_SSL = "1";
		String value = BaseSharedPreferences.getString("OntSupportSSL");
		return SUPPORT_SSL.equals(value);
	}

	/**
	 * 获取当前日期
	 * 
	 * @return 当前年月日
	 */
	public static String getDateStr() {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd",
				Locale.US);
		String date = dateFormat.format(new Date());
		return date;
	}

	/**
	 * 是否为IP
	 * 
	 * @param host
	 *            IP段
	 * @return 是否为IP
	 */
	public static boolean isIp(String host) {
		Pattern p = Pattern
				.compile("([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}");
		return p.matcher(host).matches();
	}

	/**
	 * 是否为域名
	 * 
	 * @param host
	 *            域名段
	 * @return 是否为域名
	 */
	public static boolean isDomainName(String host) {
		Pattern p = Pattern.compile("^(([A-Za-z0-9-~]+).)+([A-Za-z0-9-~\\/])+$");
		return p.matcher(host).matches();
	}

	public static String getDeviceUniqueId(final Context context) {
		String androidId = Settings.Secure.getString(context.getApplicationContext()
				.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (androidId == null) {
			androidId = "";
		}
		else {
			try {
				// nameUUIDFromBytes derives a name-based MD5 UUID, so the same ANDROID_ID always
				// maps to the same string and the raw ID is not returned.
				androidId = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"))
						.toString();
			}
			catch (UnsupportedEncodingException ex) {
				Logger.warn(LOG_TAG, ex);
			}
			if (androidId == null) {
				androidId = "";
			}
		}
		return androidId;
	}

	public static String getVersionName(final Context context) {
		String result = "";
		PackageInfo pi = getPackageInfo(context);
		if (pi != null) {
			result = pi.versionName;
		}
		return result;
	}

	private static PackageInfo getPackageInfo(final Context context) {
		PackageInfo result = null;
		try {
			// Returns null when the package is not found, which getVersionName turns into an empty
			// string.
			result = context.getPackageManager().getPackageInfo(
					context.getPackageName(),
					16384);
		}
		catch (PackageManager.NameNotFoundException ex) {
			Logger.error(LOG_TAG, "", ex);
		}
		return result;
	}

}
