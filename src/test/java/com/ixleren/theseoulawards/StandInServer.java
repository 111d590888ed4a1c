package com.ixleren.theseoulawards;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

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

	private static boolean isListening() {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress("localhost", PORT), 1000);
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
