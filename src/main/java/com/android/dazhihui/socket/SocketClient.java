/*
 * Keeps one TCP connection to a quote or trade server, sends raw request bytes and rebuilds one
 * response each time a read is called. connect or connect(host, port) must run first, because they
 * open the socket and set the in and out streams that every other method uses. readResponse passes
 * to readResponsedata, which uses trade parsing when the connected "host:port" string equals
 * Globe.setTradeIP, and otherwise copies marker-delimited segments until an end marker. The time
 * field is reset by connect and by each send, and readResponse reports the elapsed time and the
 * length through Globe. close marks the client unavailable, so later send failures are swallowed
 * instead of thrown.
 */
package com.android.dazhihui.socket;

import android.util.Log;

import com.android.dazhihui.Globe;
import com.android.dazhihui.GlobeAdapter;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.trade.n.CRC32;
import com.android.dazhihui.trade.n.DataBuffer;
import com.android.dazhihui.util.Functions;
import com.android.dazhihui.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketTimeoutException;

/**
 * Socket类
 */
public class SocketClient {

    protected InputStream in;
    private OutputStream out;
    private Socket conn;
    /**
     * Connect timeout in milliseconds for each single attempt; with RETRY_MAX_TIMES attempts the
     * worst-case wait is about 7 × 5100 = 35700 ms.
     */
    private static final int CONNECT_OUT_TIME = 5100;
    /**
     * Number of connect attempts before SocketTimeoutException is thrown; only timeouts count, and
     * any other connect error leaves the method at once.
     */
    private static final byte RETRY_MAX_TIMES = 7;
    private int bufferSize = 0;
    /**
     * Cleared by close; while it is false, sendRequest and sendData swallow write exceptions
     * instead of rethrowing them.
     */
    private boolean avaliable = true;

    private int packSize = 0;
    private long time = 0; // 数据请求时间

    /**
     * Collects the segments kept by getPartData across calls; nothing in this class resets it.
     */
    private ByteArrayOutputStream partDataBuffer = new ByteArrayOutputStream();

    /**
     * Set by sendRequest before the write, so getSentRequest still reports it if the write then
     * fails.
     */
    private Request mLastRequest = null;


    /**
     * 打开连接Socket
     */
    public void connect() throws Exception {
        time = System.currentTimeMillis();

        // connect to host:port
        Functions.Log("Now Start connect: " + Globe.serHangIP2 + " PORT: "
                + Globe.serHangPort);
        boolean connect_success_flag = false;
        int thisTry = 0;
        // Only SocketTimeoutException is caught, so any other connect failure goes straight to the
        // caller; attempts 1 to 7 are made, and the eighth pass throws.
        while (!connect_success_flag) {
            thisTry++;
            if (thisTry > RETRY_MAX_TIMES) {
                Functions.Log("throw time out exception");
                throw new SocketTimeoutException();
            }
            try {
                conn = new Socket();
                SocketAddress remoteAddr = new InetSocketAddress(Globe.serHangIP2, Globe.serHangPort);
                conn.connect(remoteAddr, CONNECT_OUT_TIME);
                connect_success_flag = true;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }

            Functions.Log("thisTry=" + thisTry);
        }

        // These options are set only after a successful connect; the 1024-byte send and 10240-byte
        // receive sizes are hints to the platform.
        conn.setSendBufferSize(1024);
        conn.setReceiveBufferSize(10240);
        conn.setTcpNoDelay(true);

        // get the streams ready
        in = conn.getInputStream();
        out = conn.getOutputStream();

        avaliable = true;

        // Unlike establishConnection, this path leaves mSrvFullAddr unchanged, so on its own it
        // does not select trade parsing in readResponsedata.
        mHost = Globe.serHangIP2;
        mPort = Globe.serHangPort;
        Functions.Log("in len=" + in.available());
        Functions.Log("Socket Connect OK. time = "
                + (System.currentTimeMillis() - time));
    }

    /* 主机名或者主机IP */
    private String mHost;
    private int mPort;
    /**
     * Holds "host:port" of the last establishConnection call; readResponsedata compares it with
     * Globe.setTradeIP to choose the trade parser.
     */
    private String mSrvFullAddr;
    private int remainBytes;


    /**
     * 连接Socket
     *
     * @throws Exception
     */
    private void establishConnection(String host, int port) throws Exception {
        // Same retry loop as connect, but for the given address; it records mSrvFullAddr on every
        // attempt and keeps host and port in mHost and mPort for error logs.
        time = System.currentTimeMillis();
        boolean connect_success_flag = false;
        int thisTry = 0;
        while (!connect_success_flag) {
            thisTry++;
            if (thisTry > RETRY_MAX_TIMES) {
                Logger.Log("throw time out exception");
                throw new SocketTimeoutException();
            }

            try {
                conn = new Socket();
                SocketAddress remoteAddr = new InetSocketAddress(host, port);
                Logger.Log("socket new connection : "
                        + host + ":" + port);
                conn.connect(remoteAddr, CONNECT_OUT_TIME);
                connect_success_flag = true;
            } catch (SocketTimeoutException e) {
                e.printStackTrace();
            }

            mSrvFullAddr = host + ":" + port;
            Logger.Log("thisTry=" + thisTry);
        }

        conn.setSendBufferSize(1024);
        conn.setReceiveBufferSize(10240);
        conn.setTcpNoDelay(true);

        // get the streams ready
        in = conn.getInputStream();
        out = conn.getOutputStream();

        avaliable = true;

        mHost = host;
        mPort = port;
    }

    /**
     * 连接指定的服务地址
     *
     * @param host
     * @param port
     * @throws Exception
     */
    public void connect(String host, int port) throws Exception {
        establishConnection(host, port);
    }


    /**
     * Wraps readResponsedata, and for a non-null packet stores its length in Globe along with the
     * time since the last send or connect; a null result leaves those values untouched.
     */
    public byte[] readResponse() throws Exception {
        byte[] data = readResponsedata();
        if (data != null) {
            Globe.dataLength = data.length;
            Functions.Log("data.length = " + data.length);
            Globe.dataTime = (System.currentTimeMillis() - time);
        }
        return data;
    }

    /**
     * 返回 SocketClient 对象使用的 InputStream，由此套接字的数据得到。 SocketClient 在这里没有提供单包check
     * 所以我们自己做一下检查。 组完整的包
     *
     * @return byte[]
     */
    private byte[] readResponsedata() {
        byte[] responseBytes = null;
        if (conn != null) {
            if (in != null) {
                try {
                    // available() > 0 makes this a poll: with no buffered bytes the call returns
                    // null at once rather than waiting.
                    if (in.available() > 0) {
                        if (mSrvFullAddr != null && mSrvFullAddr.equals(Globe.setTradeIP)) {
                            System.out.println(new StringBuilder().append(mSrvFullAddr).append(" -> ").toString());
                            responseBytes = processTradeIncomingData(in);
                        } else {
                            Globe.debugWords = Globe.debugWords + "socket recieve begin. time = " + (System.currentTimeMillis() - time) + "\n";
                            Functions.Log("do responsedata");
                            StructResponse struct = new StructResponse(in);
                            StructRequest data = new StructRequest();
                            // Each pass copies one segment: a marker byte, a type short, an attr
                            // short and a byte array. The marker 0x7D ends the packet after it is
                            // copied, and any byte other than 0x7B or 0x3A throws away everything
                            // read and returns null.
                            while (true) {
                                int tmp = struct.readByte();
                                data.writeByte(tmp);
                                if (tmp == 0x7D) {
                                    break;
                                } else if (tmp != 0x7B && tmp != 0x3a) {
                                    return null;
                                }

                                int type = struct.readShort();
                                int attr = struct.readShort();
                                data.writeShort(type);
                                data.writeShort(attr);
                                int param = 0;
                                // Clearing the low three bits and comparing with 8 selects attr
                                // values 8 through 15: attr 9 gives 9 & ~7 = 8, so param is 1,
                                // while attr 16 stays 16 and param remains 0.
                                if (((attr & ~7) == 8)) {
                                    param = 1;
                                }
                                // param is passed unchanged to writeByteArray below, so reading
                                // and writing use the same mode flag.
                                byte[] barray = struct.readByteArray(param);

                                data.writeByteArray(barray, param);
                            }
                            responseBytes = data.getBytes();
                        }

                    }
                } catch (Exception ex) {
                    // Parse errors are swallowed and null is returned; only connections to
                    // GlobeAdapter.serHangIP2 also log to Logcat.
                    ex.printStackTrace();
                    if (mHost.equals(GlobeAdapter.serHangIP2)) {
                        Log.e("SocketClient + " + mHost + ":" + mPort, " Parsing data error");
                    }
                }
            }
        }
        return responseBytes;
    }

    /**
     * 按段解析数据，类型不为0的段写入partDataBuffer
     *
     * @param _data   当前获取数据
     * @param isStart 是不是第一次获取数据
     */
    public void getPartData(byte[] _data, boolean isStart) {
        // Parses the first segment of _data, and if its suffix is 0x3A it recurses on the rest, so
        // a buffer with n segments nests n calls. Segments with type 0 are dropped and the others
        // are appended to partDataBuffer. Any exception, including one from malformed input, is
        // printed and ends parsing, keeping whatever was already written.
        StructResponse struct = new StructResponse(_data);
        try {
            int index = 0;
            int tmp;

            // 跳到段起始标记
            do {
                tmp = struct.readByte();
                // index counts every byte consumed so far, including bytes skipped before the
                // marker, so those skipped bytes are written to partDataBuffer as well.
                index++;
                // A -1 from readByte is taken as running out of data before any start marker.
                if (tmp == -1) {
                    throw new IOException(" DATA");
                }
            } while (tmp != 0x7B && tmp != 0x3a);

            int type = struct.readShort();
            index += 2;
            int attr = struct.readShort();
            index += 2;

            int param = 0;
            if (((attr & ~7) == 8)) {
                param = 1;
            }

            byte[] barray = struct.readByteArray(param);
            // index adds only barray.length here, so it stops at the suffix byte rather than after
            // it.
            index += barray.length;

            byte suf = struct.readByte();

            if (suf == 0x7D) {
                if (type != 0) {
                    partDataBuffer.write(_data, 0, index);
                }
            } else if (suf == 0x3A) {
                if (type != 0) {
                    partDataBuffer.write(_data, 0, index);
                }
                // Because index leaves out the suffix, the copy begins with the 0x3A byte, which
                // the recursive call's scan accepts as its start marker. Example: a 20-byte input
                // whose first segment ends at index 12 passes on bytes 12 to 19, eight bytes.
                byte[] data = new byte[_data.length - index];
                System.arraycopy(_data, index, data, 0, data.length);
                getPartData(data, false);
            } else {
                // Any suffix other than 0x7D or 0x3A rejects the segment without writing it.
                throw new IOException("BAD DATA");
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public int getBufferSize() {
        return bufferSize;
    }

    public int getRemainBytes() {
        // Negative counts are reported as 0.
        return remainBytes < 0 ? 0 : remainBytes;
    }

    /**
     * 给服务器发送数据
     *
     * @param req
     * @throws Exception
     */
    public void sendRequest(Request req) throws Exception {
        try {
            // The metrics are reset even when req is null; in that case nothing is written.
            GlobeAdapter.dataLength = 0;
            time = System.currentTimeMillis();
            GlobeAdapter.dataTime = 0L;
            if (req != null) {
                mLastRequest = req;
                byte[] packet = req.getContent();
                out.write(packet, 0, packet.length);
                out.flush();
                System.out.println(new StringBuilder().append(mSrvFullAddr).append(" -> ").append(packet.length).append(" bytes").toString());
            }
        } catch (Exception e) {
            // Once close has cleared avaliable, write failures are swallowed, so a closed client
            // raises no errors to the sender.
            if (avaliable)
                throw e;
        }
    }

    /**
     * 返回刚发出的请求。当应答结果可能是另一个请求所发来的，从而造成应答结果和请求不一致时，请用此方法区别本次应答结果属于哪个请求。
     *
     * @return Request
     */
    public Request getSentRequest() {
        return mLastRequest;
    }

    /**
     * 发送数据数据
     *
     * @param data                  目标数据
     * @param numberOfBytesToWrite
     */
    public void sendData(byte[] data, int numberOfBytesToWrite) throws Exception {
        try {
            Globe.dataLength = 0;
            time = System.currentTimeMillis();
            Globe.dataTime = 0L;
            // Writes only the first numberOfBytesToWrite bytes of data; it does not touch
            // mLastRequest, so getSentRequest still returns the last Request sent.
            out.write(data, 0, numberOfBytesToWrite);
            out.flush();
        } catch (Exception e) {
            if (avaliable)
                throw e;
        }
    }

    /**
     * 关闭链接
     */

    public void close() {
        try {
            // Clearing avaliable first means any send that fails from here on is swallowed rather
            // than thrown.
            avaliable = false;
            if (conn != null) {
                // The socket is closed before its streams; nulling the fields makes
                // readResponsedata return null instead of reading.
                conn.close();
                conn = null;
            }
            if (in != null) {
                in.close();
                in = null;
            }
            if (out != null) {
                out.close();
                out = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 交易，处理由网络传递过来的数据，交易专用数据解析 导入网络传递过来的数据，按照一定的格式解析
     *
     * @return byte[]
     */
    protected byte[] processTradeIncomingData(InputStream _in) {
        // Reads one trade packet. The header is crc32, then zlib and type bytes, then cookie,
        // synId, rawLen and length ints, 4+1+1+4+4+4+4 = 22 bytes, and length body bytes follow.
        // Header and body are copied back into one array, and the checksum field is compared with
        // a CRC32 over everything after it; a mismatch or any exception yields null.
        byte[] incomingData = null;
        try {
            _in.available();
            StructResponse struct = new StructResponse(_in);
            StructRequest data = new StructRequest();
            //校验和
            int crc32 = struct.readInt();
            data.writeInt(crc32);
            int zlib = struct.readByte();
            data.writeByte(zlib);
            int type = struct.readByte();
            data.writeByte(type);
            int cookie = struct.readInt();
            data.writeInt(cookie);
            int synId = struct.readInt();
            data.writeInt(synId);
            int rawLen = struct.readInt();
            data.writeInt(rawLen);
            int length = struct.readInt();
            data.writeInt(length);
            byte[] body = struct.readBytesWithLength(length);
            for (int i = 0; i < body.length; i++) {
                data.writeByte(body[i]);
            }
            incomingData = data.getBytes();
            if (GlobeAdapter.debug) {
                System.out.println("Trade Packet CRC Content Start...");
                for (int i = 0; i < incomingData.length; i++) {
                    // Each byte is masked to 0..255 and padded to two hex digits, so the value 10
                    // prints as 0A.
                    String tmp = Integer.toHexString(incomingData[i] & 0xFF);
                    if (tmp.length() == 1) {
                        tmp = "0" + tmp;
                    }
                    System.out.print(tmp.toUpperCase() + " ");
                    if (i == incomingData.length - 1) {
                        System.out.print("\n");
                    }
                }
                System.out.println("Trade Packet CRC Content End...");
            }

            DataBuffer db = new DataBuffer(incomingData);
            db.getInt(); //跳过校验和
            int start = db.getOffset();
            // The checksum covers only the bytes after the first 4, where crc32 itself was read;
            // on a mismatch the packet is dropped.
            if (CRC32.getCRC32(db.getData(start)) != crc32) {
                Log.e("NetAddr " + mHost + ":" + mPort, " Parsing data error, Response dumped!");
                incomingData = null;
            }
            return incomingData;

        } catch (RuntimeException runTimtExp) {
            Log.e("Data Error", "Reading network data error from NetAddr " + mHost + ":" + mPort);
            runTimtExp.printStackTrace();
        } catch (Exception e) {
            Log.e("NetAddr " + mHost + ":" + mPort, " Parsing data error, Response dumped!");
            e.printStackTrace();
        }

        return null;
    }
}
