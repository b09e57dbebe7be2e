package standin;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * What the stand-ins share, written apart from the app's classes so that the tests cross-check
 * them: a little-endian codec (a string is a 2-byte byte count and UTF-8, an array a 2-byte count
 * and its elements), the data files, and a listener on this machine with one thread per connection,
 * which counts the bytes it sends.
 */
public final class Wire {
	private static final AtomicLong SENT = new AtomicLong();

	interface Conn {
		void serve(InputStream in, OutputStream out) throws IOException;
	}

	static final class Out {
		final ByteArrayOutputStream b = new ByteArrayOutputStream();

		Out u8(int v) {
			b.write(v);
			return this;
		}

		Out u16(int v) {
			return u8(v).u8(v >> 8);
		}

		Out u32(int v) {
			return u16(v).u16(v >> 16);
		}

		Out raw(byte[] d) {
			b.write(d, 0, d.length);
			return this;
		}

		Out str(String s) {
			byte[] d = s.getBytes(StandardCharsets.UTF_8);
			return u16(d.length).raw(d);
		}

		Out strs(String... s) {
			u16(s.length);
			for (String x : s) {
				str(x);
			}
			return this;
		}

		byte[] bytes() {
			return b.toByteArray();
		}
	}

	static final class In {
		final byte[] d;
		int p;

		In(byte[] d) {
			this.d = d;
		}

		int u8() {
			return d[p++] & 0xFF;
		}

		int u16() {
			return u8() | u8() << 8;
		}

		int u32() {
			return u16() | u16() << 16;
		}

		byte[] raw(int n) {
			byte[] r = new byte[n];
			System.arraycopy(d, p, r, 0, n);
			p += n;
			return r;
		}

		String str() {
			return new String(raw(u16()), StandardCharsets.UTF_8);
		}
	}

	/** n bytes from the stream; null at a clean end before the first byte. */
	static byte[] read(InputStream in, int n) throws IOException {
		byte[] b = new byte[n];
		for (int i = 0, r; i < n; i += r) {
			r = in.read(b, i, n - i);
			if (r < 0) {
				if (i == 0) {
					return null;
				}
				throw new EOFException();
			}
		}
		return b;
	}

	/** Listens on 127.0.0.1:port (0 = any free port) and returns the bound port. */
	static int listen(int port, final Conn conn) throws IOException {
		return listen("127.0.0.1", port, conn);
	}

	/** Listens on host:port, host an address of this machine, and returns the bound port. */
	static int listen(String host, int port, final Conn conn) throws IOException {
		final ServerSocket ss = new ServerSocket(port, 50, InetAddress.getByName(host));
		daemon(new Runnable() {
			public void run() {
				while (true) {
					try {
						final Socket s = ss.accept();
						daemon(new Runnable() {
							public void run() {
								try {
									conn.serve(s.getInputStream(), new FilterOutputStream(s.getOutputStream()) {
										public void write(byte[] b, int off, int len) throws IOException {
											SENT.addAndGet(len);
											out.write(b, off, len);
										}
									});
								} catch (IOException e) {
									// the client went away
								} finally {
									try {
										s.close();
									} catch (IOException e) {
									}
								}
							}
						});
					} catch (IOException e) {
						return;
					}
				}
			}
		});
		return ss.getLocalPort();
	}

	/** The bytes the stand-ins of this process have sent to their clients. */
	public static long sent() {
		return SENT.get();
	}

	private static void daemon(Runnable r) {
		Thread t = new Thread(r);
		t.setDaemon(true);
		t.start();
	}

	/**
	 * The lines of a data file (in the folder named by the system property standin.data, default
	 * stubs/servers/data) whose first field is kind, split on blanks into at most limit fields
	 * (the last keeps its blanks). Blank lines and lines starting with # are skipped.
	 */
	public static List<String[]> rows(String file, String kind, int limit) throws IOException {
		File dir = new File(System.getProperty("standin.data", "stubs/servers/data"));
		List<String[]> rows = new ArrayList<String[]>();
		BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(new File(dir, file)), StandardCharsets.UTF_8));
		try {
			for (String line; (line = r.readLine()) != null;) {
				String[] f = line.trim().split("\\s+", limit);
				if (f[0].equals(kind)) {
					rows.add(f);
				}
			}
		} finally {
			r.close();
		}
		return rows;
	}

	/** The second field of the first kind line, or def. */
	static String value(String file, String kind, String def) throws IOException {
		List<String[]> r = rows(file, kind, 2);
		return r.isEmpty() || r.get(0).length < 2 ? def : r.get(0)[1];
	}

	/** Blocks the main thread of a stand-in started from the command line. */
	static void serveForever(String name, int port) throws InterruptedException {
		System.out.println(name + " listening on 127.0.0.1:" + port);
		Thread.currentThread().join();
	}
}
