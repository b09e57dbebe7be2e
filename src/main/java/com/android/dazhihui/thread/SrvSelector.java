/*
 * Measures round-trip time to each server in GameConstCustom.HTTP_SERVER by sending mRequest over
 * a raw TCP socket. checkNetworkSpeed starts one SendSocketTask per server, whose background step
 * connects with a 5100 ms timeout. On success, onPostExecute starts a ConnectThread that writes
 * the request once and polls readResponsedataSocket until a full reply is parsed. For each server
 * the listener gets either the milliseconds since that thread was created or "Overtime" after a
 * connect or read failure. cleanUp cancels the tasks and tells the threads to stop.
 */
package com.android.dazhihui.thread;

import android.os.AsyncTask;

import com.android.dazhihui.GameConstCustom;
import com.android.dazhihui.http.Request;
import com.android.dazhihui.http.StructRequest;
import com.android.dazhihui.http.StructResponse;
import com.android.dazhihui.util.Functions;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

public class SrvSelector {

	private static final byte START_FLAG = 123; // { 开始界定符
	private static final byte END_FLAG = 125; // } 结束界定符
	private static final byte OTHER_FLAG = ':';
	private static final int SOCKET_TIMEOUT = 5100;

	/**
	 * One slot per server, at the same index as in HTTP_SERVER.
	 */
	private SendSocketTask[] mSendSocketTask = new SendSocketTask[GameConstCustom.HTTP_SERVER.length];
	private NetworkSpeedResultListener mListener = null;
	/**
	 * Length-form selectors passed to readByteArray and writeByteArray: 0 for the short form, 1
	 * for the int form.
	 */
	int STRUCT_LENGTH_SHORT = 0;
	int STRUCT_LENGTH_INT = 1;
	private Request mRequest;

	public SrvSelector(Request r) {
		mRequest = r;
	}

	public void setResultListener(NetworkSpeedResultListener listener) {
		mListener = listener;
	}

	// 检测网速的入口
	public void checkNetworkSpeed() {
		// 遍历所要检测的 IP 集合
		for (int i = 0; i < GameConstCustom.HTTP_SERVER.length; i++) {
			// getSocketResponse uses element 0 of this array as the host and element 1 as the
			// port.
			String[] ads = Functions.getAdsPort(GameConstCustom.HTTP_SERVER[i]);
			mSendSocketTask[i] = new SendSocketTask();
			mSendSocketTask[i].execute(ads);
		}
	}

	// 释放资源
	public void cleanUp() {
		// cleanUp sets the array to null, so checkNetworkSpeed must not be called on this instance
		// afterwards.
		if (mSendSocketTask != null) {
			for (int i = 0; i < mSendSocketTask.length; i++) {
				if (mSendSocketTask[i] != null) {
					// cancel(true) interrupts a connect that is still running; exit() stops the
					// read loop of a thread that has already started.
					mSendSocketTask[i].cancel(true);
					mSendSocketTask[i].exit();
					mSendSocketTask[i] = null;
				}
			}
			mSendSocketTask = null;
		}
	}

	class ConnectThread extends Thread {
		private Socket mSocket;
		private String mHostIp;
		private volatile boolean isReading = false;
		private boolean isSendData = false;
		private OutputStream out = null;
		private InputStream in = null;
		long mStartTime = 0;
		private int initRequestDataLen = 0;

		public ConnectThread(Socket s, String hostIp) {
			mSocket = s;
			mHostIp = hostIp;
			isReading = true;
			// Taken after the connect has succeeded, so the reported time covers only the send and
			// the reply.
			mStartTime = System.currentTimeMillis();
		}

		public void notifyToExit() {
			isReading = false;
		}

		public void run() {

			// Repeats until one full reply arrives, an exception occurs, or notifyToExit; isSendData
			// keeps the request from being sent twice.
			while (isReading) {
				try {
					if (!isSendData) {
						byte[] data = mRequest.getContent();						
						initRequestDataLen = data.length;
						// Socket options are set and the request is written only on the first
						// pass.
						mSocket.setSendBufferSize(1024);
						mSocket.setReceiveBufferSize(10240);
						mSocket.setTcpNoDelay(true);
						in = mSocket.getInputStream();
						out = mSocket.getOutputStream();
						out.write(data, 0, data.length);
						out.flush();
						isSendData = true;
					}

					byte[] rdata = readResponsedataSocket(in);
					// Null means nothing is buffered yet or the reply did not parse, and the loop
					// polls again at once.
					if (rdata == null)
						continue;
					long endTime = System.currentTimeMillis();
					String speedResult = (endTime - mStartTime) + " (ms)";
					// 回调监听
					if (mListener != null) {
						mListener.onNetworkSpeedResult(speedResult, mHostIp);
					}
					break;
				} catch (SocketException e) {
					e.printStackTrace();
					// After notifyToExit, errors are no longer reported to the listener.
					if (isReading && mListener != null) {
						mListener.onNetworkSpeedResult("Overtime", mHostIp);
					}
					break;
				} catch (Exception ex) {
					ex.printStackTrace();
					if (isReading && mListener != null) {
						mListener.onNetworkSpeedResult("Overtime", mHostIp);
					}
					break;
				}

			}

			// The socket is closed on every way out of the loop.
			if (mSocket != null) {
				try {
					mSocket.close();
					mSocket = null;
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	// 发送socket后读数据
	public byte[] readResponsedataSocket(InputStream in) throws Exception {
		// Returns null without blocking when no bytes are buffered. Otherwise it copies the reply
		// into a StructRequest until END_FLAG and returns the copy. Once started it reads the rest
		// of the reply from the stream.
		byte[] result = null;		
		if (in != null) {
			try {
				if (in.available() > 0) {
					Functions.Log("do responsedata");
					StructResponse response = new StructResponse(in);
					StructRequest request = new StructRequest();
					do {
						int bFlag = response.readByte();
						request.writeByte(bFlag);
						if (bFlag == END_FLAG) {
							return request.getBytes();
						}
						// Each START_FLAG or OTHER_FLAG is followed by two shorts and an array;
						// any other byte ends the parse with null and discards what was read.
						if (bFlag == START_FLAG || bFlag == OTHER_FLAG) {
							int number = response.readShort();
							int type = response.readShort();
							request.writeShort(number);
							request.writeShort(type);
							// With the low three bits cleared, type 9 gives 8 and the int form;
							// types 3 and 16 give 0 and 16 and the short form.
							int loadType = type & ~7;
							int typeLength = (loadType == 8) ? STRUCT_LENGTH_INT
									: STRUCT_LENGTH_SHORT;
							byte[] loadData = response
									.readByteArray(typeLength);
							request.writeByteArray(loadData, typeLength);
						} else
							break;
					} while (true);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Rethrown so that ConnectThread reports "Overtime" and stops.
				throw ex;
			}
		}
		return result;
	}

	// 网速回调监听
	public interface NetworkSpeedResultListener {
		public void onNetworkSpeedResult(String speed, String hostIp);
	}

	/**
	 * The background step returns a connected socket, or null after reporting "Overtime".
	 */
	private class SendSocketTask extends AsyncTask<String[], Integer, Socket> {
		ConnectThread mThread;
		String sockIpAddr;

		public void exit() {
			if (mThread != null)
				mThread.notifyToExit();
		}

		@Override
		protected Socket doInBackground(String[]... params) {
			return getSocketResponse(params[0]);
		}

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onCancelled(Socket result) {
			if (result != null) {
				try {
					result.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			super.onCancelled(result);
		}

		@Override
		protected void onPostExecute(Socket result) {
			// A null result was already reported as "Overtime" by notifyFailureConnection.
			if (result != null) {
				mThread = new ConnectThread(result, sockIpAddr);
				mThread.start();
			}
		}

		private Socket getSocketResponse(String[] str) {
			sockIpAddr = str[0];
			SocketAddress remoteAddr = new InetSocketAddress(str[0],
					Integer.parseInt(str[1]));
			Socket conn = new Socket();
			try {
				conn.connect(remoteAddr, SOCKET_TIMEOUT);
			} catch (IllegalArgumentException e) {
				conn = null;
				notifyFailureConnection();
				e.printStackTrace();
			} catch (IOException e) {
				conn = null;
				notifyFailureConnection();
				e.printStackTrace();
			}
			return conn;
		}

		void notifyFailureConnection() {
			if (mListener != null) {
				mListener.onNetworkSpeedResult("Overtime", sockIpAddr);
			}
		}
	}
}
