/*
 * Runs the system ping command five times against a host and parses its text output.
 * getPingTestResult returns the raw output as a string, or "" when the host is rejected or the run
 * fails. getPingTimeout, getPingPacketLossProbability and getPingTTL each take that text and pull
 * one figure out of it by string searching. Each parser returns 0 when the text is empty or its
 * marker is absent, so callers cannot tell 0 from "not found".
 */
package com.huawei.netopen.mobile.sdk.impl.service.diagnosis;

import com.huawei.netopen.common.util.IOUtils;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.common.util.StringUtils;
import com.huawei.netopen.common.util.ThreadUtils;
import com.huawei.netopen.common.util.Util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;

/**
 * 网络诊断的ping测试
 *
 */
public final class PingTestUtil {
    private static final String logTag = PingTestUtil.class.getName();

    private PingTestUtil() {
    }

    public static String getPingTestResult(final String netPath) {
        String str = "";
        String ifconfigEth0 = "";
        // Only strings accepted by Util.isIp or Util.isDomainName reach the command; anything else
        // returns "" without starting a process.
        if (!Util.isIp(netPath) && !Util.isDomainName(netPath)) {
            return ifconfigEth0;
        }

        // ping the target five times; output is capped at 4096 characters
        String[] command = new String[]{"ping", "-c", "5", netPath};
        InputStream inputStream = null;
        OutputStream outputStream = null;
        Process process = null;
        InputStream errorInputStream = null;
        try {
            ProcessBuilder builder = new ProcessBuilder(command);
            // Merging stderr into stdout means ping's error text is read by the same loop and
            // counts toward the same cap.
            builder.redirectErrorStream(true);
            process = builder.start();
            StringBuffer stringBuffer = new StringBuffer();
            inputStream = process.getInputStream();
            int temp;
            int size = 0;
            // Reads byte by byte and casts each byte to a char, stopping at 4096 characters or end
            // of stream; the read blocks until ping writes more or exits.
            while (size < 4096 && (temp = inputStream.read()) != -1) {
                size++;
                stringBuffer.append((char) temp);
            }
            errorInputStream = process.getErrorStream();
            dealInputStream(errorInputStream);
            outputStream = process.getOutputStream();
            outputStream.close();

            str = stringBuffer.toString();
            Logger.info(logTag, "ping output: " + str);
        } catch (IOException e) {
            Logger.error(logTag, "getNetworkTimeout Exception");
        } catch (OutOfMemoryError e) {
            Logger.error(logTag, "getNetworkTimeout Exception");
        } finally {
            IOUtils.close(inputStream);
            IOUtils.close(errorInputStream);
            IOUtils.close(outputStream);
            // destroy ends the process if it is still running, for example when reading stopped at
            // the cap.
            if (null != process) {
                process.destroy();
            }
        }
        // After an exception str is still "", so the caller gets an empty string and every parser
        // then returns 0.
        ifconfigEth0 = str;
        return ifconfigEth0;
    }

    /**
     * Returns the average round-trip time in whole milliseconds. For "rtt min/avg/max/mdev =
     * 10.1/20.5/30.2/4.0 ms", the text from the last "avg" is cut at "=", which gives "=
     * 10.1/20.5/30.2/4.0 ms". Everything after the first '/' is "20.5/30.2/4.0 ms". The part
     * before the next '/' is "20.5".
     */
    public static long getPingTimeout(final String str) {
        long strAvgRtt = 0l;

        if (StringUtils.isEmpty(str)) {
            return strAvgRtt;
        }
        int indexAvg = str.lastIndexOf("avg");
        if (-1 != indexAvg) {
            String avgTemp = str.substring(indexAvg);
            int indexEqual = avgTemp.indexOf("=");
            if (-1 == indexEqual) {
                return strAvgRtt;
            }
            String arg = avgTemp.substring(indexEqual, avgTemp.length());
            arg = arg.trim();
            int indexMsToMsMsMs = arg.indexOf('/');
            arg = arg.substring(indexMsToMsMsMs + 1, arg.length());
            arg = arg.trim();
            indexMsToMsMsMs = arg.indexOf('/');
            if (-1 == indexMsToMsMsMs) {
                return strAvgRtt;
            }
            String tempStrAvgRtt = arg.substring(0, indexMsToMsMsMs);
            try {
                // longValue drops the fraction, so "20.5" becomes 20.
                strAvgRtt = new BigDecimal(tempStrAvgRtt).longValue();
            } catch (NumberFormatException e) {
                Logger.error(logTag, "strAvgRtt NumberFormatException");
            }
        }

        return strAvgRtt;
    }

    /**
     * For "5 packets transmitted, 4 received, 20% packet loss", the text before the first '%' is
     * cut after its last comma, which leaves " 20"; trimmed and parsed, that gives 20.
     */
    public static int getPingPacketLossProbability(final String str) {
        int packetLossProbability = 0;

        if (StringUtils.isEmpty(str)) {
            return packetLossProbability;
        }
        int indexPercentage = str.indexOf("%");
        if (-1 != indexPercentage) {
            String packetStr = str.substring(0, indexPercentage);
            // When there is no comma, lastIndexOf gives -1, so the index becomes 0 and the whole
            // prefix is parsed.
            int indexComma = packetStr.lastIndexOf(",") + 1;

            packetStr = packetStr.substring(indexComma);
            packetStr = packetStr.trim();
            try {
                packetLossProbability = Integer.parseInt(packetStr);
            } catch (NumberFormatException e) {
                Logger.error(logTag, "getPingPacketLossProbability NumberFormatException");
            }
        }

        return packetLossProbability;
    }

    /**
     * Reads the TTL of the first reply line: in "icmp_seq=1 ttl=64 time=10.1 ms", the text after
     * "ttl=" is cut at "time=", which gives "64 ", and trimming gives 64.
     */
    public static int getPingTTL(final String str) {
        int ttl = 0;

        if (StringUtils.isEmpty(str)) {
            return ttl;
        }
        int indexTTL = str.indexOf("ttl=");
        if (-1 != indexTTL) {
            String ttlStr = str.substring(indexTTL + 4);
            int ttlLength = ttlStr.indexOf("time=");
            ttlStr = ttlStr.substring(0, ttlLength);
            ttlStr = ttlStr.trim();
            try {
                ttl = Integer.parseInt(ttlStr);
            } catch (NumberFormatException e) {
                Logger.error(logTag, "getPingPacketLossProbability NumberFormatException");
            }
        }

        return ttl;
    }

    /**
     * 解析ping命令失败返回的异常信息
     *
     */
    public static void dealInputStream(final InputStream inputStream) {
        // Drains the stream on a ThreadUtils background thread so the caller does not wait. Once
        // the stream ends, its whole content is logged at error level.
        ThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                StringBuffer stringBuffer = new StringBuffer();
                try {
                    while (true) {
                        int temp = inputStream.read();
                        if (temp != -1) {
                            stringBuffer.append((char) temp);
                        } else {
                            break;
                        }
                    }
                    Logger.error(logTag, "dealInputStream " + stringBuffer.toString());
                } catch (IOException e) {
                    Logger.error(logTag, "dealInputStream error " + stringBuffer.toString());
                }
            }
        });
    }

}
