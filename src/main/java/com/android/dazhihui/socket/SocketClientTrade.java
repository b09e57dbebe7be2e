/*
 * Replaces trade packet parsing with explicit byte-level reads from the inherited in stream. It
 * reads a fixed 22-byte header, takes the body length from its last 4 bytes and the checksum from
 * its first 4, then reads exactly that many body bytes. A packet is returned only when the header
 * is complete, the body is full length, and the CRC32 of the header after the checksum plus the
 * body equals the checksum; in every other case the result is null. headerContent and crc are
 * instance state reused by each call.
 */
package com.android.dazhihui.socket;

import com.android.dazhihui.GlobeAdapter;
import com.android.dazhihui.trade.n.CRC32;
import com.android.dazhihui.util.Functions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SocketClientTrade extends SocketClient {

    /**
     * 交易包头部分的长度
     */
    private final static int TRADE_PACKET_HEADER_SIZE = 22;
    /**
     * Size of the checksum at the start of the header, which is left out of the CRC input.
     */
    private static final int sCRC_LEN = 4;

    private int crc = 0;
    /**
     * Reused for every packet, so each call overwrites the previous header; readFullData fills it
     * in place.
     */
    private byte[] headerContent = new byte[TRADE_PACKET_HEADER_SIZE];

    @Override
    protected byte[] processTradeIncomingData(InputStream _in) {
        byte[] incomingData = null;
        try {
            if (_in != null) {
                Functions.Log("incoming data len: " + _in.available());
            } else {
                return null;
            }

            // 读取包头
            int headerPacketNum = readFullData(headerContent);
            if (headerPacketNum == TRADE_PACKET_HEADER_SIZE) {

                // 包头末尾4字节为包体长度，开头4字节为crc
                int bodyLen = getIntFromBytes(headerContent, headerContent.length - 4);

                crc = getIntFromBytes(headerContent, 0);

                // crc check, 没有body也是能够有crc的。
                if (bodyLen >= 0 && bodyLen <= Integer.MAX_VALUE - TRADE_PACKET_HEADER_SIZE) {
                    byte[] bodyContent = readBodyData(bodyLen);
                    if (bodyContent.length == bodyLen) {
                        // 组包content， from 4 bytes of crc value, to the end of body content
                        byte[] rawContent = new byte[TRADE_PACKET_HEADER_SIZE + bodyLen - sCRC_LEN];
                        System.arraycopy(headerContent, sCRC_LEN, rawContent, 0, TRADE_PACKET_HEADER_SIZE - sCRC_LEN);
                        System.arraycopy(bodyContent, 0, rawContent, TRADE_PACKET_HEADER_SIZE - sCRC_LEN, bodyLen);
                        int crcV = CRC32.getCRC32(rawContent);
                        if (crcV == crc) {
                            //完整公包
                            incomingData = new byte[TRADE_PACKET_HEADER_SIZE + bodyLen];
                            System.arraycopy(headerContent, 0, incomingData, 0, TRADE_PACKET_HEADER_SIZE);
                            System.arraycopy(bodyContent, 0, incomingData, TRADE_PACKET_HEADER_SIZE, bodyLen);
                            printCRC(incomingData);
                        }

                    }
                }
            }

        } catch (IOException e) {
            e.printStackTrace();
        }

        return incomingData;

    }

    /**
     * Builds an int from 4 bytes starting at offset, least significant first; it returns -1 for
     * null content, which would make a body length fail the range check.
     */
    private int getIntFromBytes(byte[] content, int offset) {
        int re = -1;
        int tmpRe = -1;
        if (content != null) {
            re = 0;
            for (int i = offset; i < offset + 4; i++) {
                tmpRe = content[i] & 0xFF;
                re = re | (tmpRe << (8 * (i - offset)));
            }
        }

        return re;
    }

    /**
     * Combines two bytes, low byte first, into a short; returns -1 for null content or an offset
     * past the end.
     */
    private short getShortFromBytes(byte[] content, int offset) {
        if (content != null && offset < content.length) {
            return (short) ((0xFF & content[offset + 0]) << 0 | (0xFF & content[offset + 1]) << 8);
        }
        return -1;
    }

    /**
     * Reads up to bodyLen bytes in chunks of at most BUFFER_SIZE; end of stream or an IOException
     * stops early, so the caller must compare the returned length. For bodyLen 2500 the reads ask
     * for 1024, 1024 and 452 bytes.
     */
    private byte[] readBodyData(int bodyLen) {
        ByteArrayOutputStream body = new ByteArrayOutputStream(Math.min(bodyLen, SocketConstants.BUFFER_SIZE));
        byte[] chunk = new byte[SocketConstants.BUFFER_SIZE];
        int remaining = bodyLen;
        while (remaining > 0) {
            try {
                int nRead = in.read(chunk, 0, Math.min(remaining, chunk.length));
                if (nRead <= 0) {
                    break;
                }
                body.write(chunk, 0, nRead);
                remaining -= nRead;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return body.toByteArray();
    }

    /**
     * Fills desData and returns how many bytes arrived: the full length on success, the partial
     * count when a read returns 0 or an IOException breaks the loop, and -1 at end of stream.
     */
    private int readFullData(byte[] desData) {
        int byteCount = 0;
        int length = desData.length;
        byte[] buffer = new byte[desData.length];
        while (length > 0) {
            try {
                // 只读取剩余所需的字节数
                int nRead = in.read(buffer, 0, length);
                if (nRead < 0) {
                    byteCount = -1;
                    break;
                }
                if(nRead == 0)
                {
                    byteCount = desData.length - length;
                    break;
                }
                System.arraycopy(buffer, 0, desData, byteCount, nRead);
                byteCount += nRead;
                length -= nRead;
            } catch (IOException e) {
                e.printStackTrace();
                break;
            }
        }
        return byteCount;
    }



    /**
     * Prints incomingData as uppercase two-digit hex, but only when GlobeAdapter.debug is set.
     */
    void printCRC(byte[] incomingData) {
        if (GlobeAdapter.debug) {
            System.out.println("Trade Packet CRC Content Start...");
            for (int i = 0; i < incomingData.length; i++) {
                String tmp = Integer.toHexString(incomingData[i] & 0xFF);
                if (tmp.length() == 1)
                    tmp = "0" + tmp;
                System.out.print(tmp.toUpperCase() + " ");
                if(i == incomingData.length - 1)
                    System.out.print("\n");
            }
            System.out.println("Trade Packet CRC Content End...");
        }
    }




}
