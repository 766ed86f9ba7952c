/*
 * Exposes a remote storage file as an InputStream that fills itself from an asynchronous download.
 * The first read starts the download at the position last given to skip. The transfer receiver
 * copies each incoming chunk into a shared byte pool, and reads drain that pool. Closing the
 * stream, or the transfer ending, marks the pool finished, and close also stops the download by
 * its transfer id.
 */
package com.huawei.netopen.mobile.sdk.impl.service.storage;

import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.smarthome.rtspproxy.client.FileTransferReciever;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

public class StorageInputStream extends InputStream{
	
	final static String logTag = StorageInputStream.class.getName();
	
	final ByteArrayPool pool = new ByteArrayPool();
	
	private HomeStorageClient client;
	
	private String fileId;
	
	private long offset = 0;
	
	private int transferId = 0;
	
	private boolean started = false;
	
	public StorageInputStream(HomeStorageClient client,String fileId){
		this.client = client;
		this.fileId = fileId;
	}
	
	@Override
	public int read() throws IOException {
		byte[] one = new byte[1];
		// -1 at the end, or when the wait for the byte was interrupted.
		return readFromPool(one, 0, 1) == 1 ? one[0] & 0xff : -1;
	}
	
	@Override
	public int read(byte[] buf) throws IOException {
		return readFromPool(buf, 0, buf.length);
	}
	
	@Override
	public int read(byte buffer[], int offset, int length) throws IOException {
		return readFromPool(buffer, offset, length);
	}
	
	/**
	 * Only records the start position for the download and reports zero bytes skipped; it has
	 * effect only before the first read, since the position is read once when the download starts.
	 */
	@Override
	public long skip(long byteCount) {
		offset = byteCount;
		return 0;
	}
	
	@Override
	public void close() throws IOException {
		Logger.info(logTag, "stream closing......");
		StorageInputStream.this.pool.setEnd(true);
		client.stopDownload(transferId);
		super.close();
	}
	
    private int readFromPool(byte[] buffer, int offset, int length) throws IOException {
        int contentLength = buffer.length;
        // OR-ing offset and length catches either one being negative in a single test; for a
        // buffer of 10, offset 8 and length 3, the check 10 - 8 < 3 throws.
        if ((offset | length) < 0 || offset > contentLength || contentLength - offset < length) {
            throw new ArrayIndexOutOfBoundsException();
        }
        
        final long newOffset = this.offset;
        if (!started) {
            started = true;
            // Guarded by started so the download is requested once per stream; its transfer id is
            // kept so close can stop it.
            this.transferId = client.downloadFile(fileId, newOffset, new FileTransferReciever() {
            	@Override
            	public void onTransferEnd(int errcode, String errmsg) {
            		if (errcode == 0) {
            			Logger.info(logTag, "open handleTransferSuccess");
            			byte[] lastBuff = new byte[1];
            			lastBuff[0] = (byte)0xff;
            			pool.addBlock(lastBuff);
            			pool.setEnd(true);
            		} else {
            			Logger.info(logTag, "handleTransferFailed errCode = " + errcode + ", errMessage = " + errmsg);
            			pool.setEnd(true);
            		}
            		
            	}
            	@Override
            	public void onReceiveData(int lenth, byte[] data, int isLast) {
            		// The chunk is copied into a fresh array so the pool holds its own bytes,
            		// independent of the array the receiver passed in.
            		byte[] newData = new byte[data.length];
            		System.arraycopy(data, 0, newData, 0, data.length);
            		pool.addBlock(newData);
            	}
            });
        }
        
        int readCount = pool.getBlock(buffer, offset, length);
        // When nothing is buffered the call sleeps briefly and then returns 0, so callers of the
        // array reads get 0 rather than -1 while data is still pending.
        if(readCount == 0) {
            try {
                TimeUnit.MILLISECONDS.sleep(2);
            } catch (InterruptedException e) {
            	Logger.error(logTag, "readBytes InterruptedException", e);
            }
        }
        
        return readCount;
    }
}
