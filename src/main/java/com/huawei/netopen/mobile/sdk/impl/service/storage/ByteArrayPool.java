/*
 * Hands downloaded file blocks from a producer to a reader that wants the bytes copied into an
 * array at an offset. Blocks wait in a bounded queue. Each read takes one block, copies as much as
 * fits and keeps the remainder in rest for the next read. The ended flag marks the end of data; it
 * is set when a block shorter than BLOCK_SIZE arrives, when a read times out, or by setEnd. Once
 * it is set, reads return -1 as soon as both rest and the queue are empty.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.Logger;

import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * 用来保存文件下载块的缓冲区
 */
public class ByteArrayPool {

    private static final String TAG = ByteArrayPool.class.getName();

    /**
     * Holds at most 1000 blocks, and addBlock waits while it is full.
     */
    private LinkedBlockingQueue<byte[]> buffer = new LinkedBlockingQueue<byte[]>(1000);

    private boolean ended = false;

    /**
     * The part of a block that a shorter read left; the next read takes it before the queue.
     */
    private byte[] rest;

    /**
     * 存入缓存池
     */
    public int addBlock(byte[] in) {
        try {
            // put blocks until space frees up. If the wait is interrupted, the block is dropped
            // and 0 is still returned.
            buffer.put(in);
        } catch (InterruptedException e) {
            Logger.error(TAG, "InterruptedException.");
        }
        return 0;
    }

    /**
     * 从缓存池中读取数据数据，
     */
    public int getBlock(byte[] resoult, int off, int len) {
        // Returns the bytes copied, at most len, or -1 at the end, after a stop marker or after
        // 180 s with nothing queued, or 0 if interrupted.
        int count = 2;
        // Leftover bytes are served first, even after ended is set. With 300 bytes in rest and len
        // 200, 200 bytes are copied and 100 stay in rest.
        if (rest != null) {
            count = Math.min(rest.length, len);
            System.arraycopy(rest, 0, resoult, off, count);
            rest = count < rest.length ? Arrays.copyOfRange(rest, count, rest.length) : null;
            return count;
        }
        // The end is reported only once the queue is drained, so blocks queued before the last one
        // are still read.
        if (buffer.isEmpty() && ended) {
            return -1;
        }
        try {
            // 设置下载超时时间为180s
            byte[] temp = buffer.poll(180, TimeUnit.SECONDS);
            if (temp == null) {
                Logger.error(TAG, "poll timeout after 180 seconds......");
                count = -1;
                ended = true;
            } else {
                count = temp.length;
                boolean isStop = false;
                // A block of exactly one byte equal to -1 is a stop marker and ends this read with
                // -1. A longer block that starts with -1 is copied as data.
                if (temp[0] == -1) {
                    isStop = true;
                }
                if (count == 1 && isStop) {
                    count = -1;
                    Logger.info(TAG, "read file stopped......");
                } else {
                    System.arraycopy(temp, 0, resoult, off, Math.min(count, len));
                    // A block shorter than BLOCK_SIZE is the last one. ended is set, so the next
                    // read after the queue drains returns -1.
                    if (count > 0 && count < HomeStorageClient.BLOCK_SIZE) {
                        Logger.info(TAG, "get last package......");
                        ended = true;
                    }
                    // If the block is longer than the caller's space, the tail goes to rest and
                    // only len is reported. For example, a 1024-byte block read with len 600
                    // returns 600 and leaves 424 in rest.
                    if (count > len) {
                        rest = Arrays.copyOfRange(temp, len, count);
                        count = len;
                    }
                }
            }
        } catch (InterruptedException e) {
            Logger.error(TAG, "InterruptedException.");
            count = 0;
        }
        return count;
    }

    public void clearBuffer() {
        Logger.error(TAG, "clearBuffer");
    }

    public boolean isEnd() {
        return ended;
    }

    public void setEnd(boolean ended) {
        this.ended = ended;
    }
}
