package hbservice;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

/**
 * Stand-in for the booking partner's SOAP service that OrderInfoManager.passOrder calls at the
 * hbService setting: operation {http://ws.mstar.org}approvalOrder(user, password,
 * ApprovalOrderInfo), RPC/encoded as Axis 1.4 sends it. It listens on a loopback port at path
 * /hbService, prints and records the order id, check value and check result of every request, and
 * answers "1" (accepted).
 *
 * Run (after mvn compile): java -cp target/classes hbservice.HbServiceStandIn [port], port 8090 by
 * default.
 */
public class HbServiceStandIn {
	private static final String RESPONSE = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\""
			+ " xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\">"
			+ "<soapenv:Body><ns1:approvalOrderResponse soapenv:encodingStyle=\"http://schemas.xmlsoap.org/soap/encoding/\""
			+ " xmlns:ns1=\"http://ws.mstar.org\"><approvalOrderReturn xsi:type=\"xsd:string\">1</approvalOrderReturn>"
			+ "</ns1:approvalOrderResponse></soapenv:Body></soapenv:Envelope>";

	private final HttpServer server;

	/** One entry per request: order id, check value, check result. */
	private final List<String[]> received = Collections.synchronizedList(new ArrayList<String[]>());

	/**
	 * Starts listening on the loopback port (0 picks a free one).
	 */
	public HbServiceStandIn(int port) throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/hbService", this::handle);
		server.start();
	}

	public int getPort() {
		return server.getAddress().getPort();
	}

	public List<String[]> getReceived() {
		return received;
	}

	public void stop() {
		server.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try (InputStream in = exchange.getRequestBody()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			// Axis may send the bean as a multiRef next to the operation element, so the fields
			// are looked up anywhere in the envelope.
			Document doc = factory.newDocumentBuilder().parse(in);
			String[] order = { text(doc, "forderformid"), text(doc, "checkvalue"), text(doc, "checkResult") };
			received.add(order);
			System.out.println("approvalOrder received: forderformid=" + order[0] + " checkvalue=" + order[1]
					+ " checkResult=" + order[2]);
		} catch (Exception e) {
			throw new IOException(e);
		}
		byte[] body = RESPONSE.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private static String text(Document doc, String name) {
		NodeList nodes = doc.getElementsByTagNameNS("*", name);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent();
	}

	public static void main(String[] args) throws IOException {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8090;
		HbServiceStandIn standIn = new HbServiceStandIn(port);
		System.out.println("hbService stand-in listening at http://localhost:" + standIn.getPort() + "/hbService");
	}
}
