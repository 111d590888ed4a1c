package com.ixleren.theseoulawards;

import java.io.IOException;
import java.net.InetSocketAddress;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Starts the stand-in API server (stubs/server/server.py) for the tests and the launcher, unless
 * something already listens on its port; the server prints the mailed and texted codes on this
 * console and stops when the JVM exits.
 */
public final class StandInServer {

	public static final int PORT = 18443;

	private StandInServer() {
	}

	public static synchronized void start() throws Exception {
		if (isListening()) {
			return;
		}
		final Process process = new ProcessBuilder("python3", "stubs/server/server.py",
				"--port", String.valueOf(PORT), "--cert-dir", "target/cert").inheritIO().start();
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				process.destroy();
			}
		});
		long deadline = System.currentTimeMillis() + 30000;
		while (!isListening()) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the stand-in API server did not start");
			}
			Thread.sleep(100);
		}
	}

	// a whole TLS handshake, so that the server sees a client and not a broken connection
	private static boolean isListening() {
		try (SSLSocket socket = (SSLSocket) SSLSocketFactory.getDefault().createSocket()) {
			socket.connect(new InetSocketAddress("localhost", PORT), 1000);
			socket.setSoTimeout(5000);
			socket.startHandshake();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
