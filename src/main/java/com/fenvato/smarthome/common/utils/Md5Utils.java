package com.fenvato.smarthome.common.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 通用摘要算法工具类
 */
public final class Md5Utils
{
	private static final String TAG = Md5Utils.class.getName();

    /**
     * One shared digest is used for every call. It stays null if MD5 is unavailable.
     */
    private static MessageDigest digest = null;

    private static final char HEX_DIGITS[] = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'a',
            'b', 'c', 'd', 'e', 'f' };

    private Md5Utils()
    {
    }

    static
    {
        try
        {
            digest = MessageDigest.getInstance("MD5");
        }
        catch (NoSuchAlgorithmException e)
        {
            SecureLog.debugThrowable(TAG, "", e);
        }
    }

    /**
     * Synchronized because the shared digest holds state between update calls. digest() resets it,
     * so the next call starts fresh.
     */
    public static synchronized String computeMd5(final File file) throws IOException
    {
        FileInputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        try
        {
			String result;
			try
			{
				inputStream = new FileInputStream(file);
				bufferedInputStream = new BufferedInputStream(inputStream);

				// The file is read in 1 MiB chunks, so memory use does not grow with file size.
				byte[] buffer = new byte[1024 * 1024];
				int read = 0;
				while ((read = bufferedInputStream.read(buffer)) != -1)
				{
					digest.update(buffer, 0, read);
				}
				// The streams are closed again in the finally block. A second close on these
				// streams has no effect.
				bufferedInputStream.close();
				inputStream.close();

				// The MD5 result is 16 bytes, which becomes 32 lowercase hex characters.
				byte[] resultBytes = digest.digest();
				result = toHex(resultBytes);
			}
			catch (FileNotFoundException e)
			{
				SecureLog.debugThrowable(TAG, "", e);
				throw e;
			}
			catch (IOException e)
			{
				SecureLog.debugThrowable(TAG, "", e);
				throw e;
			}
			return result;
		} finally
        {
			if (bufferedInputStream != null)
			{
				try
				{
					bufferedInputStream.close();
				}
				catch (IOException e)
				{
					SecureLog.debugThrowable(TAG, "", e);
				}
			}
			if (bufferedInputStream != null)
			{
				try
				{
					inputStream.close();
				}
				catch (IOException e)
				{
					SecureLog.debugThrowable(TAG, "", e);
				}
			}
		}
	}

	/**
	 * Returns a string that is a hexadecimal representation of the input byte array.
	 *
	 * @param bytes input byte array
	 * @return the hexadecimal representation
	 */
    private static String toHex(byte[] bytes)
    {
        return toHexRange(bytes, 0, bytes.length);
    }

	/**
	 * Returns a string that is a hexadecimal representation of a range of a
	 * byte array.
	 * 
	 * @param bytes input byte array
	 * @param start the first byte of the range
	 * @param len the length in bytes of the range
	 * @return the hexadecimal representation of the range as a String
	 */
    private static String toHexRange(byte[] bytes, int start, int len)
    {

        // Capacity is two characters per byte.
        StringBuffer buf = new StringBuffer(len * 2);
		for (int i = 0; i < len; i++)
			appendHexByte(bytes[i + start], buf);

		return buf.toString();
	}

	/**
	 * 将一个字节转为两位16进制字符并追加
	 */
	private static void appendHexByte(byte b, StringBuffer buf)
    {
		// Masking drops the sign extension of negative bytes. Byte 0xAB (-85) gives 'a' then 'b'.
		char high = HEX_DIGITS[(b & 0xf0) >> 4];
		char low = HEX_DIGITS[b & 0x0f];
		buf.append(high);
		buf.append(low);
	}
}
