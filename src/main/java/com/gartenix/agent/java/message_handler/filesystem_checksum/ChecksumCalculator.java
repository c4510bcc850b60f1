package com.gartenix.agent.java.message_handler.filesystem_checksum;

/**
 * The POSIX cksum checksum: a CRC with the polynomial 0x04C11DB7 over the data
 * followed by its length, complemented.
 */
public class ChecksumCalculator {

    public static int toggleCounter;

    private int crc;
    private long length;

    public void update(byte[] buf, int off, int len) {
        for (int i = off; i < off + len; i++) {
            updateByte(buf[i]);
        }
        length += len;
    }

    public long getValue() {
        int value = crc;
        for (long n = length; n != 0; n >>>= 8) {
            updateByte((byte) n);
        }
        long result = ~crc & 0xFFFFFFFFL;
        crc = value;
        return result;
    }

    private void updateByte(byte b) {
        crc ^= (b & 0xFF) << 24;
        for (int k = 0; k < 8; k++) {
            crc = (crc & 0x80000000) != 0 ? (crc << 1) ^ 0x04C11DB7 : crc << 1;
        }
    }
}
