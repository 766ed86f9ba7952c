/*
 * Moves files between the app and a storage disk on a home device over an RTSP client once the P2P
 * link is up. A download waits for the link, then hands the request and a receiver to the client.
 * An upload runs on the calling thread. It reads the stream in BLOCK_SIZE blocks, sends each one
 * with a sequence number and records it in pendingBlocks until UploadProgressListener sees it
 * confirmed and adds it to the progress count. The send loop and the listener share the finished,
 * stopped and pendingBlocks state. This state ends the loop on completion, on stopUpload or on a
 * failure, and holds back sending while 300 blocks are unconfirmed.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.service.storage.listener.UploadListener;
import com.huawei.netopen.mobile.sdk.service.storage.pojo.StorageDeviceDiskDefine;
import com.huawei.netopen.smarthome.rtspproxy.P2PManager;
import com.huawei.netopen.smarthome.rtspproxy.client.FileTransferReciever;
import com.huawei.netopen.smarthome.rtspproxy.client.FileWriteReciever;
import com.huawei.netopen.smarthome.rtspproxy.client.RtspClient;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class HomeStorageClient {

    /**
     * Size of each upload block; it is also passed to startWriteFile. ByteArrayPool compares
     * download blocks against it to find the last one.
     */
    public static final int BLOCK_SIZE = 1024;

    private static final String TAG = HomeStorageClient.class.getName();

    private StorageDeviceDiskDefine storageDeviceDisk;

    /**
     * Maps each sent block's sequence number to its byte length. The send loop adds entries, the
     * listener removes them, and the map's size drives flow control.
     */
    private volatile Map<Integer, Integer> pendingBlocks = new ConcurrentHashMap<Integer, Integer>();

    /**
     * Set by onTransferEnd, and reset before each upload starts its write task.
     */
    private volatile boolean finished = false;

    private volatile boolean stopped = false;

    private volatile int taskId = 0;

    /**
     * The file position handed to startWriteFile. Only the two-argument constructor sets it;
     * otherwise it is 0.
     */
    private volatile long startOffset = 0;

    private RtspClient rtspClient;

    public HomeStorageClient(StorageDeviceDiskDefine storageDeviceDisk) {
        this.storageDeviceDisk = storageDeviceDisk;
        rtspClient = new RtspClient();
    }

    public HomeStorageClient(StorageDeviceDiskDefine storageDeviceDisk, long startOffset) {
        this.storageDeviceDisk = storageDeviceDisk;
        this.startOffset = startOffset;
        rtspClient = new RtspClient();
    }

    /**
     * 等待P2P连接后开始下载
     *
     * @param fileName fileName
     * @param offset offset
     * @param receiver receiver
     */
    public int downloadFile(final String fileName, final long offset, final FileTransferReciever receiver) {
        // Polls the P2P status with no time limit, sleeping 100 microseconds between checks. An
        // interrupt is logged and the wait goes on.
        while (!P2PManager.getInstance().getP2pStatus()) {
            try {
                TimeUnit.MICROSECONDS.sleep(100);
                Logger.error(TAG, "getP2pStatus  connect");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(TAG, "getP2pStatus  InterruptedException");
            }
        }
        Logger.info(TAG, "start download");
        return rtspClient.getFile(fileName, storageDeviceDisk.getStorageDeviceId(),
            storageDeviceDisk.getStorageDeviceDiskName(), offset, receiver);
    }

    public void stopDownload(int taskId) {
        rtspClient.stopGetFile(taskId);
    }

    public void stopUpload() {
        // Only raises the flag. uploadFile sees it at the top of its next loop pass, leaves the
        // loop and sends the closing empty block.
        stopped = true;
    }

    public void uploadFile(final String fileName, InputStream inputStream, UploadListener listener) {
        int blockId = 0;
        // Cleared first so that a stop from an earlier upload does not end this one.
        stopped = false;
        FileWriteReciever writeReceiver = new UploadProgressListener(pendingBlocks, listener);
        while (!P2PManager.getInstance().getP2pStatus()) {// 看是否P2P是否连上
            try {
                TimeUnit.MICROSECONDS.sleep(100);
                Logger.error(TAG, "getP2pStatus  wait");
            } catch (InterruptedException e) {
                e.printStackTrace();
                Logger.error(TAG, "getP2pStatus  InterruptedException");
            }
        }
        finished = false;
        taskId = rtspClient.startWriteFile(fileName, storageDeviceDisk.getStorageDeviceId(),
            storageDeviceDisk.getStorageDeviceDiskName(), startOffset, BLOCK_SIZE, writeReceiver);
        // The task id returned by startWriteFile identifies every block written for this file.
        blockId = taskId;
        Logger.info(TAG, "begin to write file taskId:" + blockId);
        boolean keemInfile = true;
        // time is the block sequence number; it is sent with each block and used as the
        // pendingBlocks key. It runs from 1 to 65535, then restarts at 2, because it is reset to 1
        // before the increment.
        int time = 0;
        // The check order matters. A stop wins over everything, then completion, then the 300-block
        // backlog limit. After the last block, the loop only waits until onTransferEnd sets
        // finished.
        while (true) {
            if (stopped) { // 取消发送
                break;
            } else if (finished) { // 文件发送完毕
                break;
            } else if (pendingBlocks.size() >= 300) { // 流量控制
                waitForBacklogClear();
                continue;
            } else if (!keemInfile) { // 发送最后一个block, 先循环等待流量控制消除
                waitForBacklogClear();
                continue;
            }
            try {
                byte[] image = new byte[BLOCK_SIZE];
                int len = readBlock(inputStream, image);
                // A short block is taken as the end of the stream: the stream is closed and no
                // further reads happen. For example, 2500 bytes read in full go out as 1024, 1024
                // and 452.
                if (len < BLOCK_SIZE) {
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (Exception e) {
                            Logger.error(TAG, "closeStream Exception", e);
                        }
                    }
                    keemInfile = false;
                }
                // readBlock returns -1 only when nothing was read, so a stream that ends on a
                // block boundary sends a final empty block. For example, 2048 bytes go out as
                // blocks of 1024, 1024 and 0.
                if (len == -1) {
                    image = new byte[0];
                    len = 0;
                }
                if (time == 65535) {
                    time = 1;
                }
                time++;
                rtspClient.doWriteFile(blockId, fileName, storageDeviceDisk.getStorageDeviceId(),
                    storageDeviceDisk.getStorageDeviceDiskName(), time, image, len);
                // Recorded after the send so the listener can credit the block's length once the
                // device confirms it.
                pendingBlocks.put(time, len);
                try {
                    // A 3 ms pause between blocks spaces out the sends.
                    TimeUnit.MILLISECONDS.sleep(3);
                } catch (InterruptedException e) {
                    Logger.error(TAG, "doWrite InterruptedException");
                }
            } catch (Exception e) {
                Logger.error(TAG, "IOException", e);
                // A read or send failure stops the upload as stopUpload does, so the end block below
                // closes the write task, and the listener is told of the failure.
                stopped = true;
                listener.exception(new ActionException("-99999", e.getMessage()));
            }
        }
        // A stopped upload, whether ended by stopUpload or by a failure, tells the device with an
        // empty block under the next sequence number.
        if (stopped) {
            byte[] lastBlock = new byte[0];
            time += 1;
            rtspClient.doWriteFile(blockId, fileName, storageDeviceDisk.getStorageDeviceId(),
                storageDeviceDisk.getStorageDeviceDiskName(), time, lastBlock, 0);
        }
    }

    /**
     * Fills buf with repeated reads, since one read may return fewer bytes than asked. It stops
     * early only at the end of the stream, and returns -1 when no byte was read at all.
     */
    private static int readBlock(InputStream in, byte[] buf) throws IOException {
        int total = 0;
        while (total < buf.length) {
            int n = in.read(buf, total, buf.length - total);
            if (n == -1) {
                break;
            }
            total += n;
        }
        return total == 0 ? -1 : total;
    }

    /**
     * Sleeps 60 ms between flow-control checks. An interrupt only ends the sleep early.
     */
    private static void waitForBacklogClear() {
        try {
            TimeUnit.MILLISECONDS.sleep(60);
        } catch (InterruptedException e) {
            Logger.error(TAG, "doWrite InterruptedException");
        }
    }

    /**
     * Receives the device's confirmations for one upload and reports progress and the final
     * outcome to the listener.
     */
    private final class UploadProgressListener implements FileWriteReciever {

        private Map<Integer, Integer> pendingBlocks;

        private UploadListener listener;

        /**
         * Running total of confirmed bytes, reported after each confirmation.
         */
        private long bytesTransferred = 0L;

        public UploadProgressListener(Map<Integer, Integer> pendingBlocksParam, UploadListener listenerParam) {
            pendingBlocks = pendingBlocksParam;
            listener = listenerParam;
        }

        @Override
        public void onTransferBlockFinish(int index) {
            // Unknown or already confirmed indexes are ignored. For example, confirming a
            // 1024-byte block when 2048 bytes are already confirmed reports 3072.
            if (pendingBlocks.get(index) != null) {
                int length = pendingBlocks.get(index);
                pendingBlocks.remove(index);
                bytesTransferred += length;
                listener.onProgressChange(bytesTransferred);
            }
        }

        @Override
        public void onTransferEnd(int result, String resultMessage) {
            Logger.info(TAG, "uploadPack onTransferEnd result = " + result + ", resultMessage = " + resultMessage);
            // Setting the outer finished flag lets the send loop exit, including while it waits
            // after the last block.
            finished = true;
            // A successful end after stopUpload is not reported as a success. Any nonzero result
            // is reported as an exception that carries that code and message.
            if (result == 0) {
                if (!stopped) {
                    Logger.info(TAG, "uploadpicture result finish");
                    listener.handle(true);
                }
            } else {
                listener.exception(new ActionException(String.valueOf(result), resultMessage));
                Logger.info(TAG, "uploadpicture progress  exception: " + resultMessage);
            }
        }
    }

}
