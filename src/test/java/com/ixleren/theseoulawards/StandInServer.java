package com.ixleren.theseoulawards;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Starts the stand-in API server (stubs/server/server.py) for the tests and the launcher, unless
 * something already listens on its port. It reads its settings from a copy of config.json in
 * target/ (CONFIG), which tests may change while it runs; the mailed and texted codes that it
 * prints are echoed on this console and kept for code(). It stops when the JVM exits.
 */
public final class StandInServer {

	public static final int PORT = 18443;
	public static final Path CONFIG = Paths.get("target/server-config.json");

	private static final List<String> lines = new ArrayList<String>();
	private static Process process;

	private StandInServer() {
	}

	public static synchronized void start() throws Exception {
		if (isListening()) {
			return;
		}
		Files.copy(Paths.get("stubs/server/config.json"), CONFIG, StandardCopyOption.REPLACE_EXISTING);
		process = new ProcessBuilder("python3", "-u", "stubs/server/server.py",
				"--port", String.valueOf(PORT), "--cert-dir", "target/cert", "--config", CONFIG.toString())
				.redirectErrorStream(true).start();
		final Process started = process;
		Runtime.getRuntime().addShutdownHook(new Thread() {
			@Override
			public void run() {
				started.destroy();
			}
		});
		Thread echo = new Thread() {
			@Override
			public void run() {
				try (BufferedReader reader = new BufferedReader(new InputStreamReader(started.getInputStream(), StandardCharsets.UTF_8))) {
					for (String line; (line = reader.readLine()) != null; ) {
						System.out.println(line);
						synchronized (lines) {
							lines.add(line);
						}
					}
				} catch (IOException e) {
					// the server has stopped
				}
			}
		};
		echo.setDaemon(true);
		echo.start();
		long deadline = System.currentTimeMillis() + 30000;
		while (!isListening()) {
			if (!process.isAlive() || System.currentTimeMillis() > deadline) {
				throw new IllegalStateException("the stand-in API server did not start");
			}
			Thread.sleep(100);
		}
	}

	/**
	 * Stops the server that start() started, so that requests fail as without a network; start()
	 * starts a new one, with the seed data only.
	 */
	public static synchronized void stop() throws InterruptedException {
		if (process != null) {
			process.destroy();
			process.waitFor();
			process = null;
		}
	}

	/**
	 * The last code the server has "mailed" or "texted" to the recipient, or null; waits up to
	 * 5 s, as the echo thread may not have read the line yet when the server's reply is in.
	 */
	public static String code(String recipient) {
		Pattern sent = Pattern.compile("to " + Pattern.quote(recipient) + "\\].*?(\\d{4,})");
		for (long deadline = System.currentTimeMillis() + 5000; ; ) {
			synchronized (lines) {
				for (int i = lines.size() - 1; i >= 0; i--) {
					Matcher m = sent.matcher(lines.get(i));
					if (m.find()) {
						return m.group(1);
					}
				}
			}
			if (System.currentTimeMillis() > deadline) {
				return null;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return null;
			}
		}
	}

	/** Rewrites one setting of the server's config copy; the server reads it on every request. */
	public static void setConfig(String key, Object value) throws Exception {
		org.json.JSONObject config = new org.json.JSONObject(new String(Files.readAllBytes(CONFIG), StandardCharsets.UTF_8));
		config.put(key, value);
		Files.write(CONFIG, config.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** Puts config.json back in force. */
	public static void resetConfig() throws IOException {
		Files.copy(Paths.get("stubs/server/config.json"), CONFIG, StandardCopyOption.REPLACE_EXISTING);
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
