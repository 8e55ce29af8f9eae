package com.cyroza.engine.net;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the feedback server that FeedbackClient posts false-positive reports to. It
 * listens on the loopback address only, stores the body of each request it receives and answers
 * 200 (success). Point FeedbackClient at it with the URL_PROPERTY setting set to url().
 */
public class FeedbackServer {
	private final ServerSocket serverSocket;
	private final List<String> reports = new ArrayList<String>();

	/**
	 * Port 0 picks a free port.
	 */
	public FeedbackServer(int port) throws IOException {
		serverSocket = new ServerSocket(port, 10, InetAddress.getByName("127.0.0.1"));
		Thread t = new Thread(new Runnable() {
			public void run() {
				serve();
			}
		});
		t.setDaemon(true);
		t.start();
	}

	public String url() {
		return "http://127.0.0.1:" + serverSocket.getLocalPort() + "/feedback";
	}

	public synchronized List<String> getReports() {
		return new ArrayList<String>(reports);
	}

	public void stop() throws IOException {
		serverSocket.close();
	}

	private void serve() {
		while (!serverSocket.isClosed()) {
			try {
				Socket socket = serverSocket.accept();
				try {
					handle(socket);
				} finally {
					socket.close();
				}
			} catch (IOException e) {
				// closed by stop(), or a broken request: keep serving until closed
			}
		}
	}

	private void handle(Socket socket) throws IOException {
		InputStream in = socket.getInputStream();
		int length = 0;
		String line;
		while ((line = readLine(in)).length() > 0) {
			if (line.toLowerCase().startsWith("content-length:")) {
				length = Integer.parseInt(line.substring(15).trim());
			}
		}
		byte[] body = new byte[length];
		int off = 0;
		while (off < length) {
			int n = in.read(body, off, length - off);
			if (n < 0) {
				break;
			}
			off += n;
		}
		synchronized (this) {
			reports.add(new String(body, 0, off, "UTF-8"));
		}
		OutputStream out = socket.getOutputStream();
		out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\nConnection: close\r\n\r\nOK".getBytes("UTF-8"));
		out.flush();
	}

	private static String readLine(InputStream in) throws IOException {
		ByteArrayOutputStream buf = new ByteArrayOutputStream();
		int c;
		while ((c = in.read()) != -1 && c != '\n') {
			if (c != '\r') {
				buf.write(c);
			}
		}
		return buf.toString("UTF-8");
	}

	/**
	 * Runs the server on this machine: java com.cyroza.engine.net.FeedbackServer [port]
	 */
	public static void main(String[] args) throws Exception {
		FeedbackServer server = new FeedbackServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
		System.out.println("feedback server at " + server.url());
		Thread.currentThread().join();
	}
}
