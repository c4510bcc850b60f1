/*
 * Stands in for a MongoDB server (version 2.4) towards the agent's Mongo statistics sampler:
 * the part of the wire protocol that mongo-java-driver 2.14.3 uses there. It answers OP_QUERY
 * commands on admin.$cmd (buildinfo, ismaster, getnonce, authenticate, serverStatus, ping) with
 * OP_REPLY, checks the user and password given on its command line (MONGODB-CR), and builds
 * serverStatus from its own counters: commands and connections served, bytes in and out, its
 * uptime, its global lock and its JVM's memory.
 *
 * Run: java -cp mongo-java-driver-2.14.3.jar stubs/MongoServer.java PORT USER PASSWORD
 */

import org.bson.BSONObject;
import org.bson.BasicBSONDecoder;
import org.bson.BasicBSONEncoder;
import org.bson.BasicBSONObject;
import org.bson.types.BasicBSONList;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.management.ManagementFactory;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.ReentrantLock;

public class MongoServer {
	private static final int OP_REPLY = 1;
	private static final int OP_QUERY = 2004;

	private final String user;
	private final String password;
	private final long startMillis = System.currentTimeMillis();
	private final AtomicLong bytesIn = new AtomicLong();
	private final AtomicLong bytesOut = new AtomicLong();
	private final AtomicLong requests = new AtomicLong();
	private final AtomicLong queries = new AtomicLong();
	private final AtomicLong commands = new AtomicLong();
	private final AtomicInteger connections = new AtomicInteger();
	private final AtomicInteger connectionsCreated = new AtomicInteger();
	private final AtomicInteger waiting = new AtomicInteger();
	private final AtomicLong lockNanos = new AtomicLong();
	private final ReentrantLock globalLock = new ReentrantLock();
	private final AtomicInteger nextId = new AtomicInteger();
	private final SecureRandom random = new SecureRandom();

	MongoServer(String user, String password) {
		this.user = user;
		this.password = password;
	}

	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.err.println("usage: java -cp mongo-java-driver.jar stubs/MongoServer.java PORT USER PASSWORD");
			System.exit(2);
		}
		MongoServer server = new MongoServer(args[1], args[2]);
		ServerSocket listener = new ServerSocket(Integer.parseInt(args[0]), 50, InetAddress.getLoopbackAddress());
		System.out.println("MongoServer listening on " + listener.getLocalSocketAddress());
		while (true) {
			Socket socket = listener.accept();
			Thread t = new Thread(() -> server.serve(socket));
			t.setDaemon(true);
			t.start();
		}
	}

	/** One client connection: its own nonce and authentication state. */
	void serve(Socket socket) {
		connections.incrementAndGet();
		connectionsCreated.incrementAndGet();
		String nonce = null;
		boolean authenticated = false;
		try (Socket s = socket) {
			DataInputStream in = new DataInputStream(s.getInputStream());
			OutputStream out = s.getOutputStream();
			while (true) {
				byte[] head = new byte[4];
				try {
					in.readFully(head);
				} catch (IOException eof) {
					return;
				}
				int length = le(head).getInt();
				byte[] rest = new byte[length - 4];
				in.readFully(rest);
				bytesIn.addAndGet(length);
				requests.incrementAndGet();
				ByteBuffer msg = le(rest);
				int requestId = msg.getInt();
				msg.getInt(); // responseTo
				int opCode = msg.getInt();
				// Any other opcode is dropped with no reply, unlike MongoDB, which also executes
				// inserts, updates, deletes, getmores and cursor kills.
				if (opCode != OP_QUERY) {
					System.out.println("ignored opCode " + opCode);
					continue;
				}
				queries.incrementAndGet();
				msg.getInt(); // flags
				String collection = cstring(msg);
				msg.getInt(); // numberToSkip
				msg.getInt(); // numberToReturn
				byte[] doc = new byte[msg.remaining()];
				msg.get(doc);
				BSONObject query = new BasicBSONDecoder().readObject(doc);
				String command = query.keySet().isEmpty() ? "" : query.keySet().iterator().next();
				System.out.println(collection + " " + command);

				BasicBSONObject reply;
				waiting.incrementAndGet();
				globalLock.lock();
				long locked = System.nanoTime();
				try {
					waiting.decrementAndGet();
					commands.incrementAndGet();
					// Only command collections answer here; MongoDB would run the query against
					// any collection and return its documents.
					if (!collection.endsWith(".$cmd")) {
						reply = error("only commands are served here", 2);
					} else if (command.equalsIgnoreCase("buildinfo")) {
						BasicBSONList version = new BasicBSONList();
						version.add(2); version.add(4); version.add(14); version.add(0);
						reply = new BasicBSONObject("version", "2.4.14").append("versionArray", version)
								.append("bits", 64).append("maxBsonObjectSize", 16 * 1024 * 1024).append("ok", 1.0);
					} else if (command.equalsIgnoreCase("ismaster")) {
						reply = new BasicBSONObject("ismaster", true).append("maxBsonObjectSize", 16 * 1024 * 1024)
								.append("maxMessageSizeBytes", 48000000).append("maxWriteBatchSize", 1000)
								.append("localTime", new Date()).append("maxWireVersion", 2).append("minWireVersion", 0)
								.append("ok", 1.0);
					} else if (command.equalsIgnoreCase("ping")) {
						reply = new BasicBSONObject("ok", 1.0);
					} else if (command.equalsIgnoreCase("getnonce")) {
						nonce = Long.toHexString(random.nextLong());
						reply = new BasicBSONObject("nonce", nonce).append("ok", 1.0);
					} else if (command.equalsIgnoreCase("authenticate")) {
						// Only the one user and password from the command line pass, for any
						// database, where MongoDB 2.4 checks the users stored in that database.
						String expected = md5(query.get("nonce") + user + md5(user + ":mongo:" + password));
						authenticated = nonce != null && nonce.equals(query.get("nonce"))
								&& user.equals(query.get("user")) && expected.equals(query.get("key"));
						nonce = null;
						System.out.println("authenticate " + query.get("user") + (authenticated ? " ok" : " refused"));
						reply = authenticated ? new BasicBSONObject("dbname", collection.substring(0, collection.indexOf('.')))
								.append("user", user).append("ok", 1.0) : error("auth failed", 18);
					} else if (command.equalsIgnoreCase("serverStatus")) {
						reply = authenticated ? serverStatus() : error("unauthorized", 13);
					} else {
						reply = error("no such cmd: " + command, 59);
					}
				} finally {
					lockNanos.addAndGet(System.nanoTime() - locked);
					globalLock.unlock();
				}
				send(out, requestId, reply);
			}
		} catch (Exception e) {
			System.out.println("connection closed: " + e);
		} finally {
			connections.decrementAndGet();
		}
	}

	private BasicBSONObject serverStatus() throws Exception {
		long now = System.currentTimeMillis();
		Runtime rt = Runtime.getRuntime();
		long virtual = ((com.sun.management.OperatingSystemMXBean) ManagementFactory.getOperatingSystemMXBean())
				.getCommittedVirtualMemorySize();
		long mb = 1024 * 1024;
		// Unlike MongoDB 2.4, which also reports sections such as backgroundFlushing,
		// indexCounters, extra_info and locks, this reply has none of them; resident is the JVM's
		// heap total rather than the resident set, mapped and the insert, update, delete and
		// getmore counters are always 0, and activeClients is fixed at one reader.
		return new BasicBSONObject("host", InetAddress.getLocalHost().getHostName())
				.append("version", "2.4.14")
				.append("process", "mongod")
				.append("uptime", (double) ((now - startMillis) / 1000))
				.append("uptimeMillis", now - startMillis)
				.append("localTime", new Date(now))
				.append("globalLock", new BasicBSONObject("totalTime", (now - startMillis) * 1000)
						.append("lockTime", lockNanos.get() / 1000)
						.append("currentQueue", new BasicBSONObject("total", waiting.get())
								.append("readers", waiting.get()).append("writers", 0))
						.append("activeClients", new BasicBSONObject("total", 1).append("readers", 1).append("writers", 0)))
				.append("mem", new BasicBSONObject("bits", 64)
						.append("resident", (int) (rt.totalMemory() / mb))
						.append("virtual", (int) (virtual / mb))
						.append("supported", true)
						.append("mapped", 0))
				.append("connections", new BasicBSONObject("current", connections.get())
						.append("available", 1000 - connections.get()).append("totalCreated", (long) connectionsCreated.get()))
				.append("network", new BasicBSONObject("bytesIn", bytesIn.get()).append("bytesOut", bytesOut.get())
						.append("numRequests", requests.get()))
				.append("opcounters", new BasicBSONObject("insert", 0).append("query", queries.get())
						.append("update", 0).append("delete", 0).append("getmore", 0).append("command", commands.get()))
				.append("ok", 1.0);
	}

	private static BasicBSONObject error(String message, int code) {
		return new BasicBSONObject("ok", 0.0).append("errmsg", message).append("code", code);
	}

	private void send(OutputStream out, int responseTo, BSONObject doc) throws IOException {
		byte[] body = new BasicBSONEncoder().encode(doc);
		ByteBuffer b = ByteBuffer.allocate(36 + body.length).order(ByteOrder.LITTLE_ENDIAN);
		b.putInt(36 + body.length).putInt(nextId.incrementAndGet()).putInt(responseTo).putInt(OP_REPLY);
		b.putInt(8).putLong(0).putInt(0).putInt(1).put(body);
		out.write(b.array());
		out.flush();
		bytesOut.addAndGet(b.capacity());
	}

	private static ByteBuffer le(byte[] bytes) {
		return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
	}

	private static String cstring(ByteBuffer b) {
		ByteArrayOutputStream s = new ByteArrayOutputStream();
		for (byte c = b.get(); c != 0; c = b.get()) {
			s.write(c);
		}
		return new String(s.toByteArray(), StandardCharsets.UTF_8);
	}

	private static String md5(String text) throws Exception {
		StringBuilder hex = new StringBuilder();
		for (byte d : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			hex.append(String.format("%02x", d));
		}
		return hex.toString();
	}
}
