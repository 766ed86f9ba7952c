/*
 * STAND-IN (not the product's code): plays the part of the camera's RTSP/P2P side (a device) that
 * P2PManager, CameraP2pManager, VideoDisplayClient and HomeStorageClient talk to through RtspClient;
 * the native P2P/RTSP library behind it is not part of this project.
 * - startp2p: the P2P tunnel is up at once: the receiver gets a descriptor, then p2pready
 *   (with rtspclient.standin.p2pFail=true it gets an error descriptor instead);
 * - connectRtspServerProxy: "connecting" to the camera runs the connected callback on a thread;
 * - getRtspPort answers rtspclient.standin.rtspPort (8554);
 * - the audio back channel is a UDP sink on the loopback address that counts the packets it
 *   receives in BACK_CHANNEL_PACKETS;
 * - getFile / startWriteFile / doWriteFile read and write files in a local folder
 *   (rtspclient.standin.storageRoot, default java.io.tmpdir/rtspclient-standin, then device id,
 *   disk name, file name); written blocks are acknowledged asynchronously, a block shorter than the
 *   block size ends the upload.
 */
package com.huawei.netopen.smarthome.rtspproxy.client;

import com.huawei.netopen.smarthome.rtspproxy.RstpDescriptorReciever;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

public class RtspClient {

    private static final AtomicInteger TASK_IDS = new AtomicInteger(0);

    private static final Map<Integer, Boolean> STOPPED_GETS = new ConcurrentHashMap<Integer, Boolean>();

    private static final Map<Integer, WriteTask> WRITE_TASKS = new ConcurrentHashMap<Integer, WriteTask>();

    private static final long ACK_DELAY_MS = 5L;

    private static final ScheduledExecutorService ACKS = Executors.newSingleThreadScheduledExecutor(
        new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable, "RtspClient stand-in acks");
                thread.setDaemon(true);
                return thread;
            }
        });

    private static volatile boolean p2pStarted;

    private static DatagramSocket backChannel;

    /** Number of packets the back channel sink has received. */
    public static final AtomicLong BACK_CHANNEL_PACKETS = new AtomicLong(0);

    /** The tunnel is up at once: a descriptor, then p2pready. */
    public void startp2p(String address, int port, String account, String authHash,
        RstpDescriptorReciever reciever) {
        if (Boolean.getBoolean("rtspclient.standin.p2pFail")) {
            reciever.setDescriptor(0, "-1 standin p2p failure".getBytes(StandardCharsets.UTF_8));
            return;
        }
        p2pStarted = true;
        String descriptor = "standin-descriptor;turn=" + address + ":" + port + ";user=" + account;
        reciever.setDescriptor(0, descriptor.getBytes(StandardCharsets.UTF_8));
        reciever.p2pready();
    }

    public void stopp2p() {
        p2pStarted = false;
    }

    /** Runs connectedHandler on its own thread, as once the camera is connected. */
    public void connectRtspServerProxy(int p2pNum, boolean isTcp, String deviceDomain, int deviceId,
        RstpDescriptorReciever reciever, Runnable connectedHandler, String sn) {
        Thread connect = new Thread(connectedHandler, "RtspClient stand-in connect");
        connect.setDaemon(true);
        connect.start();
    }

    public int getRtspPort() {
        return Integer.getInteger("rtspclient.standin.rtspPort", 8554);
    }

    public String getBackChannelDesc() {
        return "m=audio 0 RTP/AVP 8\r\na=rtpmap:8 PCMA/8000\r\na=sendonly\r\n";
    }

    /** Port of the UDP sink on the loopback address, opened on first use; 0 if it cannot be opened. */
    public int getBackChannelPort() {
        synchronized (RtspClient.class) {
            if (backChannel == null || backChannel.isClosed()) {
                try {
                    backChannel = new DatagramSocket(0, InetAddress.getLoopbackAddress());
                } catch (IOException e) {
                    return 0;
                }
                final DatagramSocket socket = backChannel;
                Thread sink = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        byte[] buffer = new byte[2048];
                        while (!socket.isClosed()) {
                            try {
                                socket.receive(new DatagramPacket(buffer, buffer.length));
                                BACK_CHANNEL_PACKETS.incrementAndGet();
                            } catch (IOException e) {
                                return;
                            }
                        }
                    }
                }, "RtspClient stand-in back channel");
                sink.setDaemon(true);
                sink.start();
            }
            return backChannel.getLocalPort();
        }
    }

    public void preStop() {
    }

    /** Closes the back channel sink. */
    public void disconnect(int type) {
        synchronized (RtspClient.class) {
            if (backChannel != null) {
                backChannel.close();
                backChannel = null;
            }
        }
    }

    public static boolean isP2pStarted() {
        return p2pStarted;
    }

    private static File storageFile(String fileName, String deviceId, String diskName) {
        String root = System.getProperty("rtspclient.standin.storageRoot",
            new File(System.getProperty("java.io.tmpdir"), "rtspclient-standin").getPath());
        return new File(new File(new File(root, deviceId), diskName), fileName);
    }

    /** Reads the stored file from offset on a thread, in 1024-byte blocks; answers the task id. */
    public int getFile(String fileName, String deviceId, String diskName, final long offset,
        final FileTransferReciever reciever) {
        final int taskId = TASK_IDS.incrementAndGet();
        final File file = storageFile(fileName, deviceId, diskName);
        Thread reader = new Thread(new Runnable() {
            @Override
            public void run() {
                try (FileInputStream in = new FileInputStream(file)) {
                    long skipped = in.skip(offset);
                    if (skipped < offset) {
                        reciever.onTransferEnd(-1, "offset beyond end of file");
                        return;
                    }
                    byte[] buffer = new byte[1024];
                    int read;
                    while ((read = in.read(buffer)) > 0) {
                        if (STOPPED_GETS.remove(taskId) != null) {
                            reciever.onTransferEnd(-2, "stopped");
                            return;
                        }
                        int isLast = in.available() > 0 ? 0 : 1;
                        reciever.onReceiveData(read, Arrays.copyOf(buffer, read), isLast);
                    }
                    reciever.onTransferEnd(0, "");
                } catch (IOException e) {
                    reciever.onTransferEnd(-1, e.getMessage());
                }
            }
        }, "RtspClient stand-in getFile");
        reader.setDaemon(true);
        reader.start();
        return taskId;
    }

    public void stopGetFile(int taskId) {
        STOPPED_GETS.put(taskId, Boolean.TRUE);
    }

    /** Opens an upload to the stored file from offset; answers the task id doWriteFile takes. */
    public int startWriteFile(String fileName, String deviceId, String diskName, long offset, int blockSize,
        FileWriteReciever reciever) {
        int taskId = TASK_IDS.incrementAndGet();
        WRITE_TASKS.put(taskId, new WriteTask(storageFile(fileName, deviceId, diskName), offset, blockSize, reciever));
        return taskId;
    }

    /** Writes one block; a block shorter than the block size is the last. Acks come asynchronously. */
    public void doWriteFile(final int taskId, String fileName, String deviceId, String diskName,
        final int blockIndex, byte[] data, int length) {
        final WriteTask task = WRITE_TASKS.get(taskId);
        if (task == null) {
            return;
        }
        try {
            if (length > 0) {
                task.write(data, length);
            }
            final boolean last = length < task.blockSize;
            if (last) {
                WRITE_TASKS.remove(taskId);
                task.close();
            }
            ACKS.schedule(new Runnable() {
                @Override
                public void run() {
                    task.reciever.onTransferBlockFinish(blockIndex);
                    if (last) {
                        task.reciever.onTransferEnd(0, "");
                    }
                }
            }, ACK_DELAY_MS, TimeUnit.MILLISECONDS);
        } catch (final IOException e) {
            WRITE_TASKS.remove(taskId);
            ACKS.schedule(new Runnable() {
                @Override
                public void run() {
                    task.reciever.onTransferEnd(FileWriteReciever.ERROR_CODE_NETWROK, e.getMessage());
                }
            }, ACK_DELAY_MS, TimeUnit.MILLISECONDS);
        }
    }

    /** An upload in progress: the target file and the position of the next block. */
    private static final class WriteTask {
        private final File file;

        private final int blockSize;

        private final FileWriteReciever reciever;

        private long position;

        WriteTask(File file, long position, int blockSize, FileWriteReciever reciever) {
            this.file = file;
            this.position = position;
            this.blockSize = blockSize;
            this.reciever = reciever;
        }

        synchronized void write(byte[] data, int length) throws IOException {
            File parent = file.getParentFile();
            if (parent != null && !parent.exists() && !parent.mkdirs()) {
                throw new IOException("cannot create " + parent);
            }
            try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
                out.seek(position);
                out.write(data, 0, length);
                position += length;
            }
        }

        /** Leaves an empty file when nothing was written. */
        void close() throws IOException {
            if (!file.exists()) {
                write(new byte[0], 0);
            }
        }
    }
}
