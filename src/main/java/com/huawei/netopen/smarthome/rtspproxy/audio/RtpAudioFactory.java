/*
 * Chooses a G.711 encoder by codec id and builds audio sessions by payload type. G711Encoder
 * writes one byte per PCM sample, A-law or mu-law as fixed at construction, so encode's byte count
 * always equals its sample count.
 */
package com.huawei.netopen.smarthome.rtspproxy.audio;

/**
 * Creates audio sessions and G.711 encoders by RTP payload type: 8 is PCMA (A-law), any other is
 * PCMU (mu-law).
 */
public final class RtpAudioFactory {
    private RtpAudioFactory() {
    }

    public static RtpAudioSession createAudioSession(int payloadType) {
        return new RtpAudioSessionImpl(payloadType);
    }

    public static AudioEncoder createEncoder(int codecId) {
        // Only 8 gives A-law; every other id, unknown ones included, gets mu-law.
        return (8 == codecId) ? new G711Encoder(true) : new G711Encoder(false);
    }

    /**
     * G.711: one byte per sample, so a frame of n units holds n samples.
     */
    private static final class G711Encoder implements AudioEncoder {
        private final boolean alaw;

        G711Encoder(boolean alaw) {
            this.alaw = alaw;
        }

        @Override
        public int getSampleCount(int frameSize) {
            return frameSize;
        }

        @Override
        public int encode(short[] pcm, int sampleCount, byte[] out, int outOffset) {
            for (int i = 0; i < sampleCount; i++) {
                out[outOffset + i] = alaw ? linearToAlaw(pcm[i]) : linearToUlaw(pcm[i]);
            }
            return sampleCount;
        }

        private static byte linearToAlaw(short sample) {
            // The shift drops the three low bits; for example, 1000 becomes 125.
            int pcm = sample >> 3;
            int mask;
            if (pcm >= 0) {
                mask = 0xD5;
            } else {
                mask = 0x55;
                // Negatives are mirrored with -pcm - 1, so -1 maps to 0 and -32768 (shifted to
                // -4096) maps to 4095.
                pcm = -pcm - 1;
            }
            int seg = 0;
            int[] segEnd = {0x1F, 0x3F, 0x7F, 0xFF, 0x1FF, 0x3FF, 0x7FF, 0xFFF};
            // seg is the index of the first bound not below pcm. Tracing 125: it passes 31 and 63
            // and stops at 127, so seg is 2, aval is (2<<4)|((125>>2)&0x0F) = 47, and 47 XOR 0xD5
            // gives 0xFA.
            while (seg < 8 && pcm > segEnd[seg]) {
                seg++;
            }
            if (seg >= 8) {
                return (byte) (0x7F ^ mask);
            }
            int aval = seg << 4;
            aval |= (seg < 2) ? ((pcm >> 1) & 0x0F) : ((pcm >> seg) & 0x0F);
            return (byte) (aval ^ mask);
        }

        private static byte linearToUlaw(short sample) {
            final int bias = 0x84;
            final int clip = 32635;
            int pcm = sample;
            // For a negative short the arithmetic shift fills with ones, so sign is 0x80;
            // otherwise it is 0.
            int sign = (pcm >> 8) & 0x80;
            if (sign != 0) {
                pcm = -pcm;
            }
            if (pcm > clip) {
                pcm = clip;
            }
            pcm += bias;
            int exponent = 7;
            // Finds the highest set bit from bit 14 down. Tracing 1000: adding 132 gives 1132,
            // whose highest bit is 0x400, so exponent is 3 and mantissa is (1132>>6)&0x0F = 1. The
            // result is ~(0|48|1), the byte 0xCE.
            for (int expMask = 0x4000; (pcm & expMask) == 0 && exponent > 0; expMask >>= 1) {
                exponent--;
            }
            int mantissa = (pcm >> (exponent + 3)) & 0x0F;
            return (byte) ~(sign | (exponent << 4) | mantissa);
        }
    }
}
