/*
 * Provides hashing and AES helpers that report failure by returning null or an empty string
 * instead of throwing. getMD5 and encryptionSHA256 both produce lowercase hex digests. encryptONT
 * and decryptONT use AES/ECB with no padding, zero-fill the plaintext themselves, and exchange hex
 * text. encryptApp and decryptApp use AES/CBC/PKCS5Padding with a fixed IV and exchange Base64
 * text. encryptAESKey and decryptAESKey bind the CBC pair to KEY_AES, and getONTEncryptKey chains
 * the digests into a 32-character hex string.
 */
package com.huawei.netopen.common.util;

import android.util.Base64;
import org.apache.commons.codec.DecoderException;
import org.apache.commons.codec.binary.Hex;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Locale;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * security method tools
 */
public final class SecurityUtils {

    /**
     * AES key used by encryptAESKey and decryptAESKey
     */
    public static final String KEY_AES = "YOUR_AES_KEY_16B";

    /**
     * globalization encode
     */
    public static final String  GBK_ENCODING = "utf-8";
    private static final String logTag       = SecurityUtils.class.getName();

    /**
     * Only static members exist, so the private constructor blocks instantiation.
     */
    private SecurityUtils() {

    }

    /**
     * calculate MD5 value of a string
     *
     * @param str the string to be calculating MD5
     * @return MD5 value
     */
    public static String getMD5(final String str) {
        // A null or whitespace-only input yields "" here, whereas the byte[] overload returns null
        // for null.
        final StringBuilder emptyString = new StringBuilder();
        if (StringUtils.isEmpty(str)) {
            return emptyString.toString();
        }
        try {
            // The UTF-8 bytes of a non-blank string are never null, so a null result can only come
            // from MD5 being unavailable.
            return getMD5(str.getBytes(GBK_ENCODING));
        } catch (UnsupportedEncodingException e) {
            Logger.debug(logTag, "", e);
        }
        return emptyString.toString();
    }

    /**
     * calculate MD5 value of a byte array
     *
     * @param src the string to be calculating MD5
     * @return MD5 value
     */
    public static String getMD5(final byte[] src) {
        // Stays null when src is null or the digest algorithm is missing, so callers must handle
        // null.
        String md5Str = null;
        try {
            if (null != src) {
                final MessageDigest md = MessageDigest.getInstance("MD5");
                md.update(src);
                // The 16-byte MD5 digest becomes 32 lowercase hex characters.
                md5Str = bytesToHexString(md.digest());
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "NoSuchAlgorithmException.");
        }
        return md5Str;
    }

    /**
     * convert bytes array to HEX string
     *
     * @param src the bytes array to be converted
     * @return hex string
     */
    public static String bytesToHexString(final byte[] src) {
        if (null == src) {
            return null;
        }
        final StringBuffer sb = new StringBuffer(src.length);
        String tmp;
        for (byte b : src) {
            // Masking turns the signed byte into 0..255, so byte -1 gives "ff" rather than
            // "ffffffff".
            tmp = Integer.toHexString(b & 0xFF);
            // Values below 16 give a single digit, so a zero is prepended: 0x0A gives "a", which
            // becomes "0a".
            if (tmp.length() < 2) {
                sb.append(0);
            }
            sb.append(tmp.toLowerCase(Locale.getDefault()));
        }
        return sb.toString();
    }

    // SHA-256加密
    public static String encryptionSHA256(String personInfo) {
        // Null maps to null, but a blank string maps to "" because isEmpty trims.
        if (personInfo == null) {
            return null;
        }
        if (StringUtils.isEmpty(personInfo)) {
            return "";
        }
        final StringBuffer buffer = new StringBuffer();
        try {
            final MessageDigest messageDigest = MessageDigest.getInstance("SHA-256");
            messageDigest.update(personInfo.getBytes(GBK_ENCODING));
            byte[] cipherData = messageDigest.digest();

            for (final byte cipher : cipherData) {
                // Each byte becomes two uppercase digits; the final lowercasing makes the
                // 64-character result match bytesToHexString's style.
                buffer.append(String.format("%02X", cipher));
            }
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "", e);
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "", e);
        }
        // Both exceptions occur before any byte is appended, so a failure returns "".
        return buffer.toString().toLowerCase(Locale.US);
    }

    /**
     * decrypt AES key
     * @param data: key decrypt String
     */
    public static String decryptAESKey (String data) {
        // Blank input returns "" without decrypting, while a decryption failure in decryptApp
        // returns null.
        if (StringUtils.isEmpty(data)) {
            return "";
        }
        return decryptApp(data, KEY_AES);
    }


    /**
     * encript AES key
     *
     * @param data: key String
     */
    public static String encryptAESKey (String data) {
        // Returns Base64 text from encryptApp, or null when encryption fails.
        return encryptApp(data, KEY_AES);
    }

    /**
     * Either argument null gives null; every checked failure below is logged and also ends in
     * null.
     */
    public static String encryptONT(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        SecretKeySpec keySpec;
        String encryptedText = null;
        try {
            // NoPadding makes the cipher reject input that is not a whole number of blocks, so the
            // plaintext is padded by hand below.
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            int blockSize = cipher.getBlockSize();
            byte[] dataBytes = data.getBytes(GBK_ENCODING);
            int plaintextLength = dataBytes.length;
            // Complete the ciphertext length, reserved for zero
            if (plaintextLength % blockSize != 0) {
                // Rounds up to the next block multiple: 20 bytes with a 16-byte block become 20 +
                // (16 - 4) = 32.
                plaintextLength = plaintextLength + (blockSize - plaintextLength % blockSize);
            }
            // A new Java array is zero-filled, so the bytes after the copied data are 0x00.
            byte[] plaintext = new byte[plaintextLength];
            System.arraycopy(dataBytes, 0, plaintext, 0, dataBytes.length);
            // The UTF-8 key bytes must form a valid AES key length, or init throws
            // InvalidKeyException.
            keySpec = new SecretKeySpec(key.getBytes(GBK_ENCODING), "AES");

            cipher.init(Cipher.ENCRYPT_MODE, keySpec);

            byte[] data3 = cipher.doFinal(plaintext);
            // The ciphertext is emitted as lowercase hex, two characters per byte, which is the
            // form decryptONT expects.
            encryptedText = new String(Hex.encodeHex(data3));
        } catch (InvalidKeyException e) {
            Logger.error(logTag, "ERROR: InvalidKeyException.");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "ENPT_ERROR: NoSuchAlgorithmException.");
        } catch (IllegalBlockSizeException e) {
            Logger.error(logTag, "ERROR: NoSuchPaddingException.");
        } catch (NoSuchPaddingException e) {
            Logger.error(logTag, "ERROR: IllegalBlockSizeException.");
        } catch (BadPaddingException e) {
            Logger.error(logTag, "ERROR: BadPaddingException.");
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "", e);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "Key may be lost.");
        }
        return encryptedText;
    }

    public static String decryptONT(String data, String key) {
        if (data == null || key == null) {
            return null;
        }
        try {

            // Odd-length or non-hex input throws DecoderException, which is caught below.
            byte[] encrypted = Hex.decodeHex(data.toCharArray());

            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");

            SecretKeySpec keySpec = new SecretKeySpec(key.getBytes(GBK_ENCODING), "AES");

            cipher.init(Cipher.DECRYPT_MODE, keySpec);

            // The ciphertext length must be a multiple of 16. Any zero bytes that encryptONT added
            // are still in data1, because this method does not strip them.
            byte[] data1 = cipher.doFinal(encrypted);
            return Util.byte2String(data1);

        } catch (InvalidKeyException e) {
            Logger.error(logTag, "ERROR: InvalidKeyException.");
        } catch (NoSuchAlgorithmException e) {
            Logger.error(logTag, "ERROR: NoSuchAlgorithmException.");
        } catch (NoSuchPaddingException e) {
            Logger.error(logTag, "ERROR: NoSuchPaddingException.");
        } catch (IllegalBlockSizeException e) {
            Logger.error(logTag, "ERROR: IllegalBlockSizeException.");
        } catch (BadPaddingException e) {
            Logger.error(logTag, "ERROR: BadPaddingException.");
        } catch (DecoderException e) {
            Logger.error(logTag, "ERROR: DecoderException.");
        } catch (UnsupportedEncodingException e) {
            Logger.error(logTag, "", e);
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "Key may be lost.");
        }
        return null;
    }

    /**
     * get Sequence id
     *
     * @return "0x0000" followed by a zero-padded random number
     */
    public static String getSequenceId() {
        // nextInt(1000) yields 0..999, at most three digits, so the loop below always adds at
        // least one leading zero.
        String sequenceId = String.valueOf(new SecureRandom().nextInt(1000));
        // Left-pads to four digits: 7 becomes "0007" and 42 becomes "0042", giving "0x00000007"
        // and "0x00000042".
        for (int i = sequenceId.length(); i < 4; i++) {
            sequenceId = "0" + sequenceId;
        }
        return "0x0000" + sequenceId;
    }

    /**
     * Encryption button of App
     * @param original network encryption request parameter (encrypted key parameter)
     * @param AesKey aes System key after decryption
     * @return Encrypted key parameters
     */
    public static String encryptApp(String original, String AesKey) {
        SecretKeySpec keySpec = null;
        try {
            keySpec = new SecretKeySpec(AesKey.getBytes(GBK_ENCODING), "AES");

            // The IV is a constant 16 zero bytes that decryptApp rebuilds identically; as a
            // result, the same text and key always produce the same output.
            byte[] iv = new byte[16];
            Arrays.fill(iv, (byte) 0);
            // "UTF8" names the same charset as GBK_ENCODING, so the bytes match what decryptApp
            // decodes to.
            byte[] data = original.getBytes("UTF8");
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, keySpec, ivParameterSpec);
            byte[] data2 = cipher.doFinal(data);
            // NO_WRAP emits a single line with no newline, matching the NO_WRAP decode in
            // decryptApp.
            byte[] base = Base64.encode(data2, Base64.NO_WRAP);
            return Util.byte2String(base);
        } catch (InvalidKeyException e) {
            Logger.error(logTag, "", e);
        } catch (UnsupportedEncodingException | InvalidAlgorithmParameterException | BadPaddingException | NoSuchPaddingException | IllegalBlockSizeException | NoSuchAlgorithmException e) {
            Logger.debug(logTag, "encryptApp error");
        } catch (IllegalArgumentException e) {
            Logger.error(logTag, "Key may be lost.");
        }
        return null;
    }

    /**
     * Decryption button of App
     * @param encrypted server return result parameter (encrypted result parameter)
     * @param AesKey aes System key after decryption, if server return null, decryption is not required
     * @return Unencrypted server return result parameters
     */
    public static String decryptApp(String encrypted, String AesKey) {
        // A null ciphertext or key skips decryption and returns null.
        if (encrypted != null && AesKey != null) {
            try {
                SecretKeySpec key = new SecretKeySpec(AesKey.getBytes(GBK_ENCODING), "AES");

                byte iv[] = new byte[16];
                Arrays.fill(iv, (byte) 0);
                IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
                // Malformed Base64 throws IllegalArgumentException, which the last catch also
                // handles.
                byte[] encrypt1 = Base64.decode(encrypted.getBytes(GBK_ENCODING), Base64.NO_WRAP);
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
                // PKCS5 padding is removed here; a wrong key or IV usually surfaces as
                // BadPaddingException.
                byte[] original = cipher.doFinal(encrypt1);
                return Util.byte2String(original);
            } catch (InvalidKeyException | NoSuchAlgorithmException | NoSuchPaddingException | IllegalBlockSizeException | BadPaddingException | InvalidAlgorithmParameterException e) {
                Logger.debug(logTag, "decryptApp error");
            } catch (UnsupportedEncodingException e) {
                Logger.debug(logTag, "", e);
            } catch (IllegalArgumentException e) {
                Logger.error(logTag, "Key may be lost.");
            }
        }
        return null;
    }

    /**
     * 获取ONT的密码算法的key
     * @param str ，密码
     * @return String ，加密后key
     */
    public static String getONTEncryptKey(String str) {
        // Blank input gives null instead of a hash.
        if(StringUtils.isEmpty(str)) {
            return null;
        }
        // MD5 of str yields 32 hex characters, SHA-256 of that text yields 64, and MD5 of that
        // yields a 32-character lowercase hex string.
        return getMD5(encryptionSHA256(getMD5(str)));
    }

}
