package stub.jrserver;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectOutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.NoSuchFileException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PropertyResourceBundle;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.stream.Stream;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.h2.tools.RunScript;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import net.sf.jasperreports.engine.JRParameter;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.JasperReport;

/**
 * Stand-in for a JasperReports Server, REST v1 API only: login, list, describe, input control query values,
 * download, upload, run a report unit (JasperReports compiles and fills its JRXML) and fetch the JasperPrint.
 * The repository is a folder of files (a working copy of stubs/server/repository): a resource with uri /a/b
 * has its descriptor in a/b.rd.xml and its file in a/b; a report unit's own resources live in a/b_files/.
 * The data sources are an embedded H2 database seeded from stubs/server/seed.sql.
 * Settings (system properties): jrs.port (8080), jrs.users (user:password,...), jrs.denied (uris answered 403),
 * jrs.repository, jrs.seed, jrs.db. It listens on localhost only.
 */
public class StandInServer {

	static final String BASE = "/jasperserver/rest";
	static final String SUFFIX = ".rd.xml";
	static final String FILES = "_files";

	private final Path repository;
	private final Map<String, String> users = new HashMap<>();
	private final List<String> denied = new ArrayList<>();
	/**
	 * Session ids stay valid until the process ends and are not tied to a user, whereas the real
	 * server's sessions time out and carry the user's permissions.
	 */
	private final Set<String> sessions = ConcurrentHashMap.newKeySet();
	private final Map<String, byte[]> outputs = new ConcurrentHashMap<>();
	private HttpServer http;

	public StandInServer(Path source, String users, String denied) throws IOException {
		// The repository is copied into a new temporary folder, so uploads change only the copy
		// and are lost with it, whereas the real server keeps its repository in its database.
		repository = Files.createTempDirectory("jrs-repository");
		try (Stream<Path> files = Files.walk(source)) {
			for (Path file : (Iterable<Path>) files::iterator) {
				Path copy = repository.resolve(source.relativize(file).toString());
				if (Files.isDirectory(file)) {
					Files.createDirectories(copy);
				} else {
					Files.copy(file, copy, StandardCopyOption.REPLACE_EXISTING);
				}
			}
		}
		for (String user : users.split(",")) {
			String[] pair = user.split(":", 2);
			this.users.put(pair[0], pair[1]);
		}
		for (String uri : denied.split(",")) {
			this.denied.add(uri.trim());
		}
	}

	/** Runs the seed script on the embedded database the sample data sources name. */
	public static void seed(String jdbcUrl, Path script) throws SQLException, IOException {
		try (Connection connection = DriverManager.getConnection(jdbcUrl, "sa", "");
				Reader reader = Files.newBufferedReader(script)) {
			RunScript.execute(connection, reader);
		}
	}

	/** Starts listening on localhost; port 0 takes a free one. Returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext(BASE, this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	private void handle(HttpExchange exchange) throws IOException {
		try {
			String path = exchange.getRequestURI().getPath().substring(BASE.length());
			String method = exchange.getRequestMethod();
			Map<String, String> query = parseForm(exchange.getRequestURI().getRawQuery());
			if (path.equals("/login") && method.equals("POST")) {
				login(exchange);
			} else if (!hasSession(exchange)) {
				send(exchange, 401, "text/plain", "Unauthorized".getBytes(StandardCharsets.UTF_8));
			} else if (path.startsWith("/resources")) {
				String uri = uriOf(path, "/resources");
				// The denied uris apply to every user and only to folder listing, whereas the real
				// server checks each user's permissions on every resource.
				if (denied.contains(uri)) {
					send(exchange, 403, "text/plain", "Forbidden".getBytes(StandardCharsets.UTF_8));
				} else {
					sendXml(exchange, 200, list(uri));
				}
			} else if (path.startsWith("/resource/") && method.equals("POST")) {
				upload(exchange, uriOf(path, "/resource"));
			} else if (path.startsWith("/resource/")) {
				String uri = uriOf(path, "/resource");
				if ("true".equals(query.get("fileData"))) {
					send(exchange, 200, "application/octet-stream", Files.readAllBytes(file(uri)));
				} else if (query.containsKey("IC_GET_QUERY_DATA")) {
					sendXml(exchange, 200, queryData(uri));
				} else {
					sendXml(exchange, 200, describe(uri));
				}
			} else if (path.startsWith("/report/") && method.equals("PUT")) {
				sendXml(exchange, 201, run(uriOf(path, "/report"), exchange.getRequestBody().readAllBytes()));
			} else if (path.startsWith("/report/") && outputs.containsKey(path.substring(8))) {
				send(exchange, 200, "application/octet-stream", outputs.get(path.substring(8)));
			} else {
				send(exchange, 404, "text/plain", ("Not found: " + path).getBytes(StandardCharsets.UTF_8));
			}
		} catch (NoSuchFileException e) {
			send(exchange, 404, "text/plain", ("Not found: " + e.getMessage()).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(exchange, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	private void login(HttpExchange exchange) throws IOException {
		Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
		String password = users.get(form.get("j_username"));
		if (password == null || !password.equals(form.get("j_password"))) {
			send(exchange, 401, "text/plain", "Bad credentials".getBytes(StandardCharsets.UTF_8));
			return;
		}
		String session = UUID.randomUUID().toString();
		sessions.add(session);
		exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + session + "; Path=/jasperserver");
		send(exchange, 200, "text/plain", new byte[0]);
	}

	private boolean hasSession(HttpExchange exchange) {
		for (String header : exchange.getRequestHeaders().getOrDefault("Cookie", List.of())) {
			for (String cookie : header.split(";")) {
				String[] pair = cookie.trim().split("=", 2);
				if (pair.length == 2 && pair[0].equals("JSESSIONID") && sessions.contains(pair[1])) {
					return true;
				}
			}
		}
		return false;
	}

	/** The children of a folder, each descriptor without its nested ones. */
	Document list(String uri) throws Exception {
		Path folder = file(uri);
		if (!Files.isDirectory(folder)) {
			throw new NoSuchFileException(uri);
		}
		Document answer = newDocument();
		Element root = (Element) answer.appendChild(answer.createElement("resourceDescriptors"));
		List<Path> children;
		try (Stream<Path> stream = Files.list(folder)) {
			children = stream.sorted().toList();
		}
		String parent = uri.endsWith("/") ? uri : uri + "/";
		for (Path child : children) {
			String name = child.getFileName().toString();
			Element descriptor = null;
			if (Files.isDirectory(child) && !name.endsWith(FILES)) {
				descriptor = folderDescriptor(answer, parent + name, name);
			} else if (name.endsWith(SUFFIX)) {
				descriptor = (Element) answer.importNode(load(parent + name.substring(0, name.length() - SUFFIX.length())), true);
				for (Element nested : children(descriptor, "resourceDescriptor")) {
					descriptor.removeChild(nested);
				}
			}
			if (descriptor != null) {
				root.appendChild(descriptor);
			}
		}
		return answer;
	}

	Document describe(String uri) throws Exception {
		Document answer = newDocument();
		answer.appendChild(answer.importNode(load(uri), true));
		return answer;
	}

	/** The input control's descriptor with PROP_QUERY_DATA: a row per record of its query, on the unit's data source. */
	Document queryData(String uri) throws Exception {
		// Each row carries only the first visible column, where the real server sends one column
		// for each visible column.
		Document answer = describe(uri);
		Element control = answer.getDocumentElement();
		Element query = child(control, "resourceDescriptor", "wsType", "query");
		String valueColumn = property(query, "PROP_QUERY_VALUE_COLUMN");
		String shownColumn = property(query, "PROP_QUERY_VISIBLE_COLUMNS").split(",")[0].trim();
		Element data = addProperty(control, "PROP_QUERY_DATA", null);
		try (Connection connection = connect(load(unitOf(uri)));
				Statement statement = connection.createStatement();
				ResultSet rows = statement.executeQuery(property(query, "PROP_QUERY"))) {
			while (rows.next()) {
				Element row = addProperty(data, "PROP_QUERY_DATA_ROW", rows.getString(valueColumn));
				addProperty(row, "PROP_QUERY_DATA_ROW_COLUMN", rows.getString(shownColumn));
			}
		}
		return answer;
	}

	/** Stores the file part of a multipart upload as the resource's file. */
	private void upload(HttpExchange exchange, String uri) throws Exception {
		// Only the file part is used; a descriptor part, which the real server reads to update the
		// resource, is ignored here.
		load(uri);
		String type = exchange.getRequestHeaders().getFirst("Content-Type");
		String marker = type.substring(type.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
		byte[] boundary = ("--" + marker).getBytes(StandardCharsets.ISO_8859_1);
		byte[] body = exchange.getRequestBody().readAllBytes();
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
			int next = indexOf(body, boundary, start + boundary.length);
			if (headersEnd < 0 || next < 0) {
				break;
			}
			String headers = new String(body, start, headersEnd - start, StandardCharsets.ISO_8859_1);
			if (headers.contains("filename=")) {
				byte[] content = new byte[next - 2 - (headersEnd + 4)];
				System.arraycopy(body, headersEnd + 4, content, 0, content.length);
				Files.write(file(uri), content);
				send(exchange, 200, "text/plain", new byte[0]);
				return;
			}
			start = next;
		}
		send(exchange, 400, "text/plain", "No file part".getBytes(StandardCharsets.UTF_8));
	}

	/** Compiles and fills the unit's JRXML with the parameters sent; keeps the JasperPrint for fetching. */
	Document run(String uri, byte[] request) throws Exception {
		// Any requested output format is ignored and the result is always a serialized
		// JasperPrint, while the real server's report service can produce other formats.
		Element unit = load(uri);
		Map<String, Object> sent = new LinkedHashMap<>();
		Element body = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new ByteArrayInputStream(request)).getDocumentElement();
		for (Element parameter : children(body, "parameter")) {
			String name = parameter.getAttribute("name");
			if ("true".equals(parameter.getAttribute("isListItem"))) {
				@SuppressWarnings("unchecked")
				List<String> values = (List<String>) sent.computeIfAbsent(name, key -> new ArrayList<String>());
				values.add(parameter.getTextContent());
			} else {
				sent.put(name, parameter.getTextContent());
			}
		}
		Element jrxml = child(unit, "resourceDescriptor", "wsType", "jrxml");
		JasperReport report;
		try (InputStream in = Files.newInputStream(file(jrxml.getAttribute("uriString")))) {
			report = JasperCompileManager.compileReport(in);
		}
		Map<String, Object> values = new HashMap<>();
		for (JRParameter parameter : report.getParameters()) {
			if (!parameter.isSystemDefined() && sent.containsKey(parameter.getName())) {
				values.put(parameter.getName(), convert(sent.get(parameter.getName()), parameter.getValueClass()));
			}
		}
		if (report.getResourceBundle() != null) {
			Element bundle = child(unit, "resourceDescriptor", "name", report.getResourceBundle() + ".properties");
			if (bundle != null) {
				try (InputStream in = Files.newInputStream(file(bundle.getAttribute("uriString")))) {
					values.put(JRParameter.REPORT_RESOURCE_BUNDLE, new PropertyResourceBundle(in));
				}
			}
		}
		JasperPrint print;
		try (Connection connection = connect(unit)) {
			print = JasperFillManager.fillReport(report, values, connection);
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(print);
		}
		String id = UUID.randomUUID().toString();
		outputs.put(id, bytes.toByteArray());
		Document answer = newDocument();
		Element root = (Element) answer.appendChild(answer.createElement("report"));
		String pages = String.valueOf(print.getPages().size());
		String[][] fields = { { "uuid", id }, { "originalUri", uri }, { "totalPages", pages }, { "startPage", "1" },
				{ "endPage", pages }, { "file", "jasperPrint" } };
		for (String[] field : fields) {
			root.appendChild(answer.createElement(field[0])).setTextContent(field[1]);
		}
		((Element) root.getLastChild()).setAttribute("type", "application/octet-stream");
		return answer;
	}

	static Object convert(Object value, Class<?> type) {
		if (Collection.class.isAssignableFrom(type)) {
			return value instanceof List ? value : List.of(value);
		}
		String text = String.valueOf(value instanceof List && !((List<?>) value).isEmpty() ? ((List<?>) value).get(0) : value);
		if (type == Boolean.class) {
			return Boolean.valueOf(text);
		} else if (type == Integer.class) {
			return Integer.valueOf(text);
		} else if (type == Long.class) {
			return Long.valueOf(text);
		} else if (type == Double.class) {
			return Double.valueOf(text);
		} else if (type == BigDecimal.class) {
			return new BigDecimal(text);
		}
		return text;
	}

	/** A connection to the jdbc data source a report unit references. */
	private Connection connect(Element unit) throws Exception {
		// Only a JDBC data source is handled, through DriverManager, whereas the real server also
		// supports other kinds of data source.
		Element reference = child(unit, "resourceDescriptor", "wsType", "datasource");
		Element jdbc = load(property(reference, "PROP_REFERENCE_URI"));
		return DriverManager.getConnection(property(jdbc, "PROP_DATASOURCE_CONNECTION_URL"),
				property(jdbc, "PROP_DATASOURCE_USERNAME"), property(jdbc, "PROP_DATASOURCE_PASSWORD"));
	}

	/** The descriptor of a uri: its own .rd.xml, or the nested one in its report unit. */
	Element load(String uri) throws Exception {
		Path descriptor = file(uri + SUFFIX);
		Element element;
		if (Files.exists(descriptor)) {
			element = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(descriptor.toFile()).getDocumentElement();
		} else if (Files.isDirectory(file(uri)) && !uri.endsWith(FILES)) {
			element = folderDescriptor(newDocument(), uri, uri.substring(uri.lastIndexOf('/') + 1));
		} else if (unitOf(uri) != null) {
			element = child(load(unitOf(uri)), "resourceDescriptor", "uriString", uri);
		} else {
			element = null;
		}
		if (element == null) {
			throw new NoSuchFileException(uri);
		}
		stamp(element);
		return element;
	}

	/** Adds the time its file was last written (PROP_UPDATE_DATE) to a descriptor and its nested ones. */
	private void stamp(Element descriptor) throws IOException {
		Path data = file(descriptor.getAttribute("uriString"));
		if (Files.isRegularFile(data)) {
			addProperty(descriptor, "PROP_UPDATE_DATE", String.valueOf(Files.getLastModifiedTime(data).toMillis()));
		}
		for (Element nested : children(descriptor, "resourceDescriptor")) {
			stamp(nested);
		}
	}

	private static String unitOf(String uri) {
		String parent = uri.substring(0, Math.max(uri.lastIndexOf('/'), 0));
		return parent.endsWith(FILES) ? parent.substring(0, parent.length() - FILES.length()) : null;
	}

	private static Element folderDescriptor(Document document, String uri, String name) {
		Element descriptor = document.createElement("resourceDescriptor");
		descriptor.setAttribute("name", name);
		descriptor.setAttribute("wsType", "folder");
		descriptor.setAttribute("uriString", uri);
		descriptor.appendChild(document.createElement("label")).setTextContent(name);
		return descriptor;
	}

	private Path file(String uri) throws NoSuchFileException {
		Path file = repository.resolve(uri.replaceFirst("^/+", "")).normalize();
		if (!file.startsWith(repository)) {
			throw new NoSuchFileException(uri);
		}
		return file;
	}

	static String property(Element descriptor, String name) {
		Element property = child(descriptor, "resourceProperty", "name", name);
		return property == null ? null : children(property, "value").get(0).getTextContent();
	}

	private static Element addProperty(Element parent, String name, String value) {
		Document document = parent.getOwnerDocument();
		Element property = document.createElement("resourceProperty");
		property.setAttribute("name", name);
		if (value != null) {
			property.appendChild(document.createElement("value")).setTextContent(value);
		}
		return (Element) parent.appendChild(property);
	}

	static Element child(Element parent, String tag, String attribute, String value) {
		for (Element element : children(parent, tag)) {
			if (value.equals(element.getAttribute(attribute))) {
				return element;
			}
		}
		return null;
	}

	static List<Element> children(Element parent, String tag) {
		List<Element> elements = new ArrayList<>();
		NodeList nodes = parent.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node node = nodes.item(i);
			if (node instanceof Element && ((Element) node).getTagName().equals(tag)) {
				elements.add((Element) node);
			}
		}
		return elements;
	}

	private static String uriOf(String path, String prefix) {
		String uri = path.substring(prefix.length());
		return uri.isEmpty() ? "/" : uri;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer: for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}

	private static Map<String, String> parseForm(String text) {
		Map<String, String> values = new HashMap<>();
		if (text != null && !text.isEmpty()) {
			for (String pair : text.split("&")) {
				String[] parts = pair.split("=", 2);
				values.put(URLDecoder.decode(parts[0], StandardCharsets.UTF_8),
						parts.length > 1 ? URLDecoder.decode(parts[1], StandardCharsets.UTF_8) : "");
			}
		}
		return values;
	}

	private static Document newDocument() throws Exception {
		return DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
	}

	private static void sendXml(HttpExchange exchange, int status, Document document) throws Exception {
		StringWriter text = new StringWriter();
		var transformer = TransformerFactory.newInstance().newTransformer();
		transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
		transformer.transform(new DOMSource(document), new StreamResult(text));
		send(exchange, status, "text/xml; charset=UTF-8", text.toString().getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", contentType);
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		if (body.length > 0) {
			exchange.getResponseBody().write(body);
		}
		exchange.close();
	}

	/** The folder of this module (stubs/server), found from where its classes were loaded. */
	public static Path moduleFolder() throws Exception {
		Path classes = Paths.get(StandInServer.class.getProtectionDomain().getCodeSource().getLocation().toURI());
		return classes.getParent().getParent();
	}

	public static void main(String[] args) throws Exception {
		Path module = moduleFolder();
		seed(System.getProperty("jrs.db", "jdbc:h2:mem:sample;DB_CLOSE_DELAY=-1"),
				Paths.get(System.getProperty("jrs.seed", module.resolve("seed.sql").toString())));
		StandInServer server = new StandInServer(Paths.get(System.getProperty("jrs.repository", module.resolve("repository").toString())),
				System.getProperty("jrs.users", "jasperadmin:jasperadmin,joeuser:joeuser"), System.getProperty("jrs.denied", "/secret"));
		int port = server.start(Integer.getInteger("jrs.port", 8080));
		System.out.println("Report server stand-in listening on http://localhost:" + port + "/jasperserver");
	}
}
