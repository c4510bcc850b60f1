/*
 * Stands in for the Stratis cloud endpoint that FlexAgent's CloudSender posts its reports to.
 *
 *   java -cp mongo-java-driver-2.14.3.jar stubs/CloudEndpoint.java PORT
 *
 * An HTTP server on PORT. Each POST to /services/cloudmonitoring carries one BSON document; the
 * endpoint decodes it, keeps and prints it, and answers a BSON document
 * {ok: 1.0, n: attribute results in it, received: documents received so far, err: null, _id}.
 * A body that is not BSON gets 400.
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.bson.BSON;
import org.bson.BSONObject;
import org.bson.BasicBSONObject;
import org.bson.types.ObjectId;

public class CloudEndpoint {

	static final List<BSONObject> documents = new ArrayList<>();

	public static void main(String[] args) throws Exception {
		if (args.length != 1) {
			System.err.println("usage: CloudEndpoint PORT");
			System.exit(2);
		}
		HttpServer server = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		server.createContext("/services/cloudmonitoring", CloudEndpoint::handle);
		server.start();
		say("listening on " + server.getAddress().getPort());
	}

	static void handle(HttpExchange exchange) throws IOException {
		String from = exchange.getRemoteAddress().getAddress().getHostAddress();
		if (!exchange.getRequestMethod().equals("POST")) {
			reply(exchange, 405, new byte[0]);
			return;
		}
		byte[] body = exchange.getRequestBody().readAllBytes();
		BSONObject document;
		try {
			document = BSON.decode(body);
		} catch (RuntimeException e) {
			say("undecodable body of " + body.length + " bytes from " + from + ": " + e);
			reply(exchange, 400, new byte[0]);
			return;
		}
		int received;
		synchronized (documents) {
			documents.add(document);
			received = documents.size();
		}
		say("document from " + from + " " + document);

		Object results = document.get("attributeResults");
		BasicBSONObject answer = new BasicBSONObject("ok", 1.0);
		answer.put("n", results instanceof List ? ((List<?>) results).size() : 0);
		answer.put("received", received);
		answer.put("err", null);
		answer.put("_id", new ObjectId());
		reply(exchange, 200, BSON.encode(answer));
	}

	static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", "application/bson");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	static synchronized void say(String line) {
		System.out.println(line);
		System.out.flush();
	}
}
