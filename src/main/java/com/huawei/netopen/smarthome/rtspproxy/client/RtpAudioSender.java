/*
 * Frames each encoded payload with a 12-byte RTP header and sends it as one UDP datagram. start
 * resolves the host, picks the random counters and opens the socket; send builds and transmits a
 * packet; stop closes the socket. send and stop share the socket under the object lock, and send
 * refuses to run until start has opened it.
 */
package com.huawei.netopen.smarthome.rtspproxy.client;

import com.huawei.netopen.common.util.Logger;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.security.SecureRandom;

/**
 * Sends G.711 payloads as RTP packets over UDP to the back channel port of the RTSP proxy.
 * The payload type is the codec id (0 PCMU, 8 PCMA); the timestamp advances by one per sample.
 */
public class RtpAudioSender {
    private static final String TAG = RtpAudioSender.class.getSimpleName();

    private static final int RTP_HEADER_SIZE = 12;

    private DatagramSocket socket;

    private InetAddress address;

    private int port;

    private int payloadType;

    private int sequence;

    private long timestamp;

    private int ssrc;

    public void start(String host, int port, int codecId) {
        try {
            this.address = InetAddress.getByName(host);
            this.port = port;
            // Masked to 7 bits, so the marker bit in the same header byte stays 0.
            this.payloadType = codecId & 0x7F;
            SecureRandom random = new SecureRandom();
            // The sequence starts at a random 16-bit value and the SSRC is random, while the
            // timestamp starts at 0.
            this.sequence = random.nextInt(0x10000);
            this.ssrc = random.nextInt();
            this.socket = new DatagramSocket();
        } catch (IOException e) {
            // The error is only logged, so the socket stays null and a later send throws
            // IOException.
            Logger.error(TAG, "start error", e);
        }
    }

    public synchronized void send(byte[] payload) throws IOException {
        if (socket == null) {
            throw new IOException("sender not started");
        }
        byte[] packet = new byte[RTP_HEADER_SIZE + payload.length];
        // 0x80 sets RTP version 2 with no padding, no extension and no CSRC entries.
        packet[0] = (byte) 0x80;
        packet[1] = (byte) payloadType;
        packet[2] = (byte) (sequence >> 8);
        packet[3] = (byte) sequence;
        packet[4] = (byte) (timestamp >> 24);
        packet[5] = (byte) (timestamp >> 16);
        packet[6] = (byte) (timestamp >> 8);
        packet[7] = (byte) timestamp;
        packet[8] = (byte) (ssrc >> 24);
        packet[9] = (byte) (ssrc >> 16);
        packet[10] = (byte) (ssrc >> 8);
        packet[11] = (byte) ssrc;
        System.arraycopy(payload, 0, packet, RTP_HEADER_SIZE, payload.length);
        socket.send(new DatagramPacket(packet, packet.length, address, port));
        sequence = (sequence + 1) & 0xFFFF;
        // One G.711 byte is one sample, so a 160-byte payload moves the timestamp by 160. Both
        // counters wrap: the sequence at 65536 and the timestamp at 2^32.
        timestamp = (timestamp + payload.length) & 0xFFFFFFFFL;
    }

    public synchronized void stop() {
        if (socket != null) {
            socket.close();
            socket = null;
        }
    }
}
