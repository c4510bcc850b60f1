/*
 * Stands in for the central monitoring server that FlexAgent reports to.
 *
 *   java stubs/MonitoringServer.java PORT CHECKS_FILE
 *       Listens on PORT, one framed message a connection ("ZBXD", byte 1, 8-byte little-endian length,
 *       UTF-8 body), and
 *       - keeps and prints each heartbeat (<heartbeat>...</heartbeat>) with the sender's address;
 *       - answers "FSC_GET_ACTIVE_CHECKS\nHOST\n" with the checks of CHECKS_FILE, read again at every
 *         request, one "key:refreshSeconds:lastRecordId:itemId" line a check, then "FSC_EOF";
 *         the lastRecordId of an item is the last one the agent sent for it, if any;
 *       - decodes each value (<req>...</req>, base64 fields) alone or in a batch
 *         (<items><item><req>...</req></item>...</items>), keeps and prints it, keeps the item's
 *         lastRecordId and answers OK.
 *
 *   java stubs/MonitoringServer.java get HOST PORT KEY
 *       Sends one passive-check request for KEY to the agent at HOST:PORT and prints the reply.
 */

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MonitoringServer {

	static final String ACTIVE_CHECKS_PREFIX = "FSC_GET_ACTIVE_CHECKS";
	static final Pattern TAG = Pattern.compile("<(\\w+)>([^<]*)</\\1>");
	static final Pattern ITEM = Pattern.compile("<item>(.*?)</item>", Pattern.DOTALL);

	final Path checksFile;
	final List<Map<String, String>> heartbeats = new ArrayList<>();
	final List<Map<String, String>> values = new ArrayList<>();
	final Map<String, String> lastRecordIds = new ConcurrentHashMap<>();

	MonitoringServer(Path checksFile) {
		this.checksFile = checksFile;
	}

	public static void main(String[] args) throws Exception {
		if (args.length == 4 && args[0].equals("get")) {
			System.out.println(get(args[1], Integer.parseInt(args[2]), args[3]));
			return;
		}
		if (args.length != 2) {
			System.err.println("usage: MonitoringServer PORT CHECKS_FILE | get HOST PORT KEY");
			System.exit(2);
		}
		new MonitoringServer(Path.of(args[1])).serve(Integer.parseInt(args[0]));
	}

	static String get(String host, int port, String key) throws IOException {
		try (Socket socket = new Socket()) {
			socket.connect(new InetSocketAddress(host, port), 5000);
			socket.setSoTimeout(30000);
			write(socket.getOutputStream(), key);
			return read(socket.getInputStream());
		}
	}

	void serve(int port) throws IOException {
		try (ServerSocket server = new ServerSocket(port)) {
			say("listening on " + server.getLocalPort());
			while (true) {
				Socket socket = server.accept();
				new Thread(() -> handle(socket)).start();
			}
		}
	}

	void handle(Socket socket) {
		String from = socket.getInetAddress().getHostAddress();
		try (socket) {
			socket.setSoTimeout(10000);
			String message = read(socket.getInputStream());
			String reply = answer(from, message);
			if (reply != null) {
				write(socket.getOutputStream(), reply);
			}
		} catch (Exception e) {
			say("error from " + from + ": " + e);
		}
	}

	/** The reply to one message, or null when the message gets none. */
	String answer(String from, String message) throws IOException {
		if (message.startsWith("<heartbeat>")) {
			Map<String, String> heartbeat = fields(message);
			heartbeat.put("from", from);
			synchronized (heartbeats) {
				heartbeats.add(heartbeat);
			}
			say("heartbeat " + heartbeat);
			return null;
		}
		if (message.startsWith(ACTIVE_CHECKS_PREFIX + "\n")) {
			String host = message.split("\n")[1];
			String reply = activeChecks();
			say("active checks for " + host + " from " + from + ": " + reply.replace("\n", "|"));
			return reply;
		}
		if (message.startsWith("<items>") && message.endsWith("</items>")) {
			Matcher items = ITEM.matcher(message);
			int count = 0;
			while (items.find()) {
				if (!value(from, "batch", items.group(1))) {
					return "NOT OK";
				}
				count++;
			}
			say("batch of " + count + " from " + from);
			return "OK";
		}
		if (message.startsWith("<req>")) {
			return value(from, "value", message) ? "OK" : "NOT OK";
		}
		say("unknown message from " + from + ": " + message);
		return "NOT OK";
	}

	String activeChecks() throws IOException {
		StringBuilder reply = new StringBuilder();
		for (String line : Files.readAllLines(checksFile)) {
			String[] parts = line.split(":");
			if (parts.length < 4) {
				continue;
			}
			// key may hold ':'; the last three fields are refresh, lastRecordId, itemId
			String itemId = parts[parts.length - 1];
			String key = line.substring(0, line.lastIndexOf(':', line.lastIndexOf(':', line.lastIndexOf(':') - 1) - 1));
			String refresh = parts[parts.length - 3];
			String lastRecordId = lastRecordIds.getOrDefault(itemId, parts[parts.length - 2]);
			reply.append(key).append(':').append(refresh).append(':').append(lastRecordId).append(':').append(itemId).append('\n');
		}
		return reply.append("FSC_EOF\n").toString();
	}

	boolean value(String from, String kind, String request) {
		if (!request.startsWith("<req>") || !request.endsWith("</req>")) {
			return false;
		}
		Map<String, String> value = fields(request.substring(5, request.length() - 6));
		for (Map.Entry<String, String> field : value.entrySet()) {
			field.setValue(new String(Base64.getDecoder().decode(field.getValue()), StandardCharsets.UTF_8));
		}
		if (!value.containsKey("host") || !value.containsKey("key") || !value.containsKey("itemid")) {
			return false;
		}
		lastRecordIds.put(value.get("itemid"), value.getOrDefault("lastlogsize", "0"));
		synchronized (values) {
			values.add(value);
		}
		say(kind + " from " + from + " " + value);
		return true;
	}

	static Map<String, String> fields(String text) {
		Map<String, String> fields = new LinkedHashMap<>();
		Matcher tag = TAG.matcher(text);
		while (tag.find()) {
			fields.put(tag.group(1), tag.group(2));
		}
		return fields;
	}

	static String read(InputStream in) throws IOException {
		DataInputStream data = new DataInputStream(in);
		byte[] header = new byte[13];
		data.readFully(header);
		if (!new String(header, 0, 4, StandardCharsets.US_ASCII).equals("ZBXD") || header[4] != 1) {
			throw new IOException("bad header");
		}
		long length = ByteBuffer.wrap(header, 5, 8).order(ByteOrder.LITTLE_ENDIAN).getLong();
		byte[] body = new byte[(int) length];
		data.readFully(body);
		return new String(body, StandardCharsets.UTF_8);
	}

	static void write(OutputStream out, String message) throws IOException {
		byte[] body = message.getBytes(StandardCharsets.UTF_8);
		ByteArrayOutputStream framed = new ByteArrayOutputStream();
		framed.write("ZBXD".getBytes(StandardCharsets.US_ASCII));
		framed.write(1);
		framed.write(ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putLong(body.length).array());
		framed.write(body);
		out.write(framed.toByteArray());
		out.flush();
	}

	static synchronized void say(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
