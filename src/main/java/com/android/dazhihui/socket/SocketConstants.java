/*
 * Holds shared constants for socket handling: handler types, exception tags, connection states,
 * retry and timing defaults, special package types and a buffer size. BUFFER_SIZE caps the chunk
 * size that SocketClientTrade uses when reading packet bodies.
 */
package com.android.dazhihui.socket;

/**
 * 常量接口(Constants interface)
 *
 */
public interface SocketConstants {

    /**
     * HANDLER_TYPE常量
     */
    public final static int HANDLER_TYPE_HQ = 0;
    public final static int HANDLER_TYPE_TRADE = 1;

    /**
     * 异常种类
     */
    public final static String EXCEPTION_SOCKET_ABNORMITY = "SOCKET_ABNORMITY";
    public final static String EXCEPTION_SOCKET_TIMEOUT = "SOCKET_TIMEOUT";
    public final static String EXCEPTION_PACKAGE_ILLEGIMATE = "PACKAGE_ILLEGIMATE";

    /**
     * 用户终端的socket状态
     */
    public final static int STATE_UNAVAILABLE = -2; // 不可用，socket中断
    public final static int STATE_CONNECTING = -1; // 连接中
    public final static int STATE_AVAILABLE = 0; // 可用，但未读或写
    public final static int STATE_READING = 2; // 读数据
    public final static int STATE_WRITING = 4; // 写数据
    /**
     * READING and WRITING are separate bits, so their OR is 2 | 4 = 6 and each flag can still be
     * tested on its own.
     */
    public final static int STATE_READING_WRITING = STATE_READING | STATE_WRITING; // 读写数据

    /**
     * 默认重试次数
     */
    public final static int DEFAULT_RETRIES = 3;

    /**
     * SOCKET 默认的超时时长
     */
    public final static int DEFAULT_TRANS_OVERTIME = 60;

    /**
     * 长时间没有交互时注销连接
     */
    public final static int DEFAULT_DISCONNECT_TIME = 60;

    /**
     * 监控间隔
     */
    public final static long MONITOR_INTERVAL = 1*1000;  //ms

    /**
     * 特殊包的类型
     */
    public final static int TYPE_WMLC = 1;
    public final static int TYPE_GAME_PACK = 2;

    /**
     *设置默认BUFFER SIZE = 1024
     */
    public final static int BUFFER_SIZE = 1024;

}
