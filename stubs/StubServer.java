/*
 * Stand-in for the two servers the app calls, on 127.0.0.1: the voice-pack file server and the
 * speech service. Speech synthesis is not rebuilt: /speech?q=TEXT answers a short plain WAV tone
 * whose length grows with the text. /files/NAME serves the file NAME of the folder given at the
 * start, with Content-Length, and honours "Range: bytes=N-".
 *
 * Run alone: java stubs/StubServer.java FOLDER [PORT]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URLDecoder;

public class StubServer {
	private final HttpServer server;

	public StubServer(final File folder, int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/files/", exchange -> serveFile(exchange, new File(folder,
				exchange.getRequestURI().getPath().substring("/files/".length()))));
		server.createContext("/speech", exchange -> {
			String query = exchange.getRequestURI().getRawQuery();
			String text = query == null || !query.startsWith("q=") ? "" : URLDecoder.decode(query.substring(2), "UTF-8");
			send(exchange, 200, text.isEmpty() ? new byte[0] : tone(text.length()));
		});
		server.start();
	}

	/** The base address, such as http://127.0.0.1:PORT/ */
	public String url() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public void stop() {
		server.stop(0);
	}

	private static void serveFile(HttpExchange exchange, File file) throws IOException {
		if (!file.isFile()) {
			send(exchange, 404, new byte[0]);
			return;
		}
		long start = 0;
		String range = exchange.getRequestHeaders().getFirst("Range");
		if (range != null && range.matches("bytes=\\d+-")) {
			start = Long.parseLong(range.substring(6, range.length() - 1));
		}
		try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
			byte[] body = new byte[(int) Math.max(0, in.length() - start)];
			in.seek(start);
			in.readFully(body);
			if (range != null) {
				exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + (in.length() - 1) + "/" + in.length());
			}
			send(exchange, range != null ? 206 : 200, body);
		}
	}

	private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	/** An 8 kHz, 8-bit mono WAV of a 440 Hz tone, a tenth of a second per character. */
	static byte[] tone(int characters) {
		int samples = 800 * characters;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeAscii(out, "RIFF");
		writeInt(out, 36 + samples);
		writeAscii(out, "WAVEfmt ");
		writeInt(out, 16);
		writeInt(out, 1 | 1 << 16); // PCM, one channel
		writeInt(out, 8000);
		writeInt(out, 8000);
		writeInt(out, 1 | 8 << 16); // block align 1, 8 bits
		writeAscii(out, "data");
		writeInt(out, samples);
		for (int i = 0; i < samples; i++) {
			out.write((int) (128 + 40 * Math.sin(2 * Math.PI * 440 * i / 8000)));
		}
		return out.toByteArray();
	}

	private static void writeAscii(ByteArrayOutputStream out, String s) {
		out.write(s.getBytes(), 0, s.length());
	}

	private static void writeInt(ByteArrayOutputStream out, int v) {
		for (int i = 0; i < 4; i++) {
			out.write(v >> (8 * i) & 0xff);
		}
	}

	public static void main(String[] args) throws IOException {
		StubServer stub = new StubServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080);
		System.out.println("Serving " + args[0] + " at " + stub.url());
	}
}
