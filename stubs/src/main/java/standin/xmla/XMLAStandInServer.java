/* Stand-in for an XMLA (OLAP) server, which these machines lack: answers Discover and simple Execute requests over HTTP from a small in-memory cube. */
package standin.xmla;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Serves POST requests on {@code /xmla} at the address of the setting {@code xmla.standin.address} (host:port,
 * default 127.0.0.1 on a free port). With the settings {@code xmla.standin.user} and {@code xmla.standin.password}
 * it asks for these basic credentials. Catalog "Sales" holds cube "Sales" with dimensions Product and Year and
 * measures Amount and Count; ASSL Create and Delete of a Database add and drop catalogs, Alter and Process need
 * an existing one. MDX: {@code SELECT {set} ON COLUMNS[, {set} ON ROWS] FROM [Sales] [WHERE member]}, a set holding
 * measures, members or {@code [Dim].[Dim].Members}. Faults come with status 200, as the client reads them there.
 */
public class XMLAStandInServer implements AutoCloseable {

    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String XMLA = "urn:schemas-microsoft-com:xml-analysis";
    private static final String ROWSET = XMLA + ":rowset";
    private static final String MDDATASET = XMLA + ":mddataset";
    private static final String EMPTY = XMLA + ":empty";
    private static final String ENGINE = "http://schemas.microsoft.com/analysisservices/2003/engine";
    private static final String XSD_XSI = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"";

    private static final Map<String, List<String>> DIMENSIONS = new LinkedHashMap<>();
    private static final List<String> MEASURES = List.of("Amount", "Count");
    /** Product, year, amount. */
    private static final Object[][] FACTS = {
        {"Apples", "2025", 10}, {"Apples", "2026", 12}, {"Pears", "2025", 7},
        {"Pears", "2026", 5}, {"Plums", "2025", 3}, {"Plums", "2026", 4}};

    static {
        DIMENSIONS.put("Product", List.of("Apples", "Pears", "Plums"));
        DIMENSIONS.put("Year", List.of("2025", "2026"));
    }

    /** Schema rowsets: name, then column name and XSD type pairs. */
    private static final Map<String, String[]> ROWSETS = new LinkedHashMap<>();

    static {
        ROWSETS.put("DISCOVER_SCHEMA_ROWSETS", new String[]{"SchemaName", "xsd:string", "Restrictions", "xsd:string", "Description", "xsd:string"});
        ROWSETS.put("DBSCHEMA_CATALOGS", new String[]{"CATALOG_NAME", "xsd:string", "DESCRIPTION", "xsd:string"});
        ROWSETS.put("MDSCHEMA_CUBES", new String[]{"CATALOG_NAME", "xsd:string", "CUBE_NAME", "xsd:string"});
        ROWSETS.put("MDSCHEMA_DIMENSIONS", new String[]{"CATALOG_NAME", "xsd:string", "CUBE_NAME", "xsd:string",
            "DIMENSION_NAME", "xsd:string", "DIMENSION_CARDINALITY", "xsd:unsignedInt"});
        ROWSETS.put("MDSCHEMA_MEASURES", new String[]{"CATALOG_NAME", "xsd:string", "CUBE_NAME", "xsd:string",
            "MEASURE_NAME", "xsd:string", "MEASURE_UNIQUE_NAME", "xsd:string"});
    }

    private final HttpServer server;
    private final Set<String> catalogs = ConcurrentHashMap.newKeySet();
    private final Set<String> sessions = ConcurrentHashMap.newKeySet();

    public XMLAStandInServer() throws IOException {
        String[] address = System.getProperty("xmla.standin.address", "127.0.0.1:0").split(":");
        catalogs.add("Sales");
        server = HttpServer.create(new InetSocketAddress(address[0], Integer.parseInt(address[1])), 0);
        server.createContext("/xmla", this::handle);
        server.start();
    }

    /** The address to give a connection, e.g. {@code http://127.0.0.1:41234/xmla}. */
    public String getURL() {
        return "http://" + server.getAddress().getHostString() + ":" + server.getAddress().getPort() + "/xmla";
    }

    public Set<String> getCatalogs() {
        return catalogs;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("XMLA stand-in at " + new XMLAStandInServer().getURL());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String user = System.getProperty("xmla.standin.user");
        String expected = "Basic " + Base64.getEncoder().encodeToString((user + ":" + System.getProperty("xmla.standin.password", ""))
            .getBytes(StandardCharsets.UTF_8));
        if (user != null && !expected.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
            reply(exchange, 401, "text/plain", "not authorized");
            return;
        }
        String header = "";
        String body;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            factory.setNamespaceAware(true);
            Document request = factory.newDocumentBuilder().parse(exchange.getRequestBody());
            Element session = child(child(request.getDocumentElement(), SOAP, "Header"), XMLA, null);
            if (session != null && session.getLocalName().equals("BeginSession")) {
                String id = UUID.randomUUID().toString();
                sessions.add(id);
                header = "<Session xmlns=\"" + XMLA + "\" SessionId=\"" + id + "\"/>";
            } else if (session != null && !sessions.contains(session.getAttribute("SessionId"))) {
                throw new IllegalArgumentException("unknown session " + session.getAttribute("SessionId"));
            } else if (session != null && session.getLocalName().equals("EndSession")) {
                sessions.remove(session.getAttribute("SessionId"));
            }
            Element method = child(child(request.getDocumentElement(), SOAP, "Body"), XMLA, null);
            if (method.getLocalName().equals("Discover")) {
                body = discover(text(child(method, XMLA, "RequestType")), properties(method, "Restrictions"));
            } else {
                body = execute(child(method, XMLA, "Command"), properties(method, "Properties").get("Catalog"));
            }
        } catch (Exception e) {
            // Every fault carries the same ErrorCode and repeats the exception message as its
            // Description. A real XMLA server gives a code that depends on the failure.
            body = "<SOAP-ENV:Fault><SOAP-ENV:faultcode>XMLAnalysisError</SOAP-ENV:faultcode><SOAP-ENV:faultstring>" + esc(e.getMessage())
                + "</SOAP-ENV:faultstring><SOAP-ENV:detail><Error ErrorCode=\"3238658052\" Description=\"" + esc(e.getMessage())
                + "\" Source=\"XMLA stand-in\"/></SOAP-ENV:detail></SOAP-ENV:Fault>";
        }
        reply(exchange, 200, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"UTF-8\"?><SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP
            + "\"><SOAP-ENV:Header>" + header + "</SOAP-ENV:Header><SOAP-ENV:Body>" + body + "</SOAP-ENV:Body></SOAP-ENV:Envelope>");
    }

    private String discover(String requestType, Map<String, String> restrictions) {
        String[] columns = ROWSETS.get(requestType);
        if (columns == null) {
            throw new IllegalArgumentException("unknown schema rowset " + requestType);
        }
        List<Map<String, String>> rows = new ArrayList<>();
        if (requestType.equals("DISCOVER_SCHEMA_ROWSETS")) {
            ROWSETS.forEach((name, cols) -> {
                StringBuilder restrictionElements = new StringBuilder();
                for (int i = 0; i < cols.length; i += 2) {
                    restrictionElements.append("<Restrictions><Name>").append(cols[i]).append("</Name><Type>").append(cols[i + 1]).append("</Type></Restrictions>");
                }
                rows.add(row("SchemaName", name, "Restrictions", restrictionElements.toString(), "Description", "the " + name + " rowset"));
            });
        } else if (requestType.equals("DBSCHEMA_CATALOGS")) {
            catalogs.forEach(catalog -> rows.add(row("CATALOG_NAME", catalog, "DESCRIPTION", "catalog " + catalog)));
        } else if (requestType.equals("MDSCHEMA_CUBES")) {
            // The cube, dimension and measure rowsets always describe the one Sales cube, with
            // CATALOG_NAME Sales. This holds even for catalogs added by Create and after Sales has
            // been deleted, whereas a real server lists the cubes of the databases it holds.
            rows.add(row("CATALOG_NAME", "Sales", "CUBE_NAME", "Sales"));
        } else if (requestType.equals("MDSCHEMA_DIMENSIONS")) {
            DIMENSIONS.forEach((name, members) -> rows.add(row("CATALOG_NAME", "Sales", "CUBE_NAME", "Sales", "DIMENSION_NAME", name,
                "DIMENSION_CARDINALITY", String.valueOf(members.size()))));
        } else {
            MEASURES.forEach(name -> rows.add(row("CATALOG_NAME", "Sales", "CUBE_NAME", "Sales", "MEASURE_NAME", name,
                "MEASURE_UNIQUE_NAME", "[Measures].[" + name + "]")));
        }
        StringBuilder xml = new StringBuilder("<DiscoverResponse xmlns=\"" + XMLA + "\"><return><root xmlns=\"" + ROWSET + "\" " + XSD_XSI
            + "><xsd:schema targetNamespace=\"" + ROWSET + "\"><xsd:complexType name=\"row\"><xsd:sequence>");
        for (int i = 0; i < columns.length; i += 2) {
            xml.append("<xsd:element name=\"").append(columns[i]).append("\" type=\"").append(columns[i + 1]).append("\" minOccurs=\"0\"/>");
        }
        xml.append("</xsd:sequence></xsd:complexType></xsd:schema>");
        for (Map<String, String> row : rows) {
            if (restrictions.entrySet().stream().allMatch(r -> !row.containsKey(r.getKey()) || row.get(r.getKey()).equals(r.getValue()))) {
                xml.append("<row>");
                // the Restrictions of a schema rowset are elements of their own
                row.forEach((name, value) -> xml.append(name.equals("Restrictions") ? value
                    : "<" + name + ">" + esc(value) + "</" + name + ">"));
                xml.append("</row>");
            }
        }
        return xml.append("</root></return></DiscoverResponse>").toString();
    }

    private String execute(Element command, String catalog) {
        Element engine = child(command, ENGINE, null);
        String result = "";
        if (engine != null) {
            String database = text(child(child(engine, ENGINE, null), ENGINE, "DatabaseID"));
            // ASSL commands here only add, check or drop catalog names, and a command of any other
            // kind succeeds without effect. Alter and Process change nothing in the cube, unlike a
            // real server, which alters or processes the named objects.
            switch (engine.getLocalName()) {
                case "Create":
                    if (child(engine, ENGINE, "ParentObject") == null) {
                        catalogs.add(text(child(child(child(engine, ENGINE, "ObjectDefinition"), ENGINE, "Database"), ENGINE, "ID")));
                        break;
                    }
                    // fall through: a child object needs its database
                case "Alter":
                case "Process":
                    if (!catalogs.contains(database)) {
                        throw new IllegalArgumentException("unknown database " + database);
                    }
                    break;
                case "Delete":
                    if (!catalogs.contains(database)) {
                        throw new IllegalArgumentException("unknown database " + database);
                    }
                    // The catalog is dropped only when Object holds a single engine element, its
                    // DatabaseID. Deleting an object inside a database only checks that the
                    // database exists and removes nothing.
                    if (child(engine, ENGINE, "Object").getElementsByTagNameNS(ENGINE, "*").getLength() == 1) {
                        catalogs.remove(database);
                    }
                    break;
                default:
            }
        } else {
            String statement = text(child(command, XMLA, "Statement"));
            if (!statement.isBlank()) {
                result = select(statement, catalog);
            }
        }
        if (result.isEmpty()) {
            result = "<root xmlns=\"" + EMPTY + "\"/>";
        }
        return "<ExecuteResponse xmlns=\"" + XMLA + "\"><return>" + result + "</return></ExecuteResponse>";
    }

    /**
     * Answers an MDX SELECT: one cell per combination of the axis tuples, holding the measure summed over the
     * facts of the members (cells without facts are left out).
     */
    private String select(String statement, String catalog) {
        Matcher select = Pattern.compile("SELECT\\s+(.*)\\s+FROM\\s+\\[([^\\]]+)\\](?:\\s+WHERE\\s+\\(?([^)]*)\\)?)?\\s*",
            Pattern.CASE_INSENSITIVE | Pattern.DOTALL).matcher(statement.trim());
        // Only cube Sales can be queried. A Catalog property naming a catalog added by Create is
        // refused here, though a real server would answer from that database.
        if (!select.matches() || !"Sales".equals(select.group(2)) || (catalog != null && !catalog.equals("Sales"))) {
            throw new IllegalArgumentException("cannot answer: " + statement);
        }
        Map<Integer, List<String[]>> axes = new TreeMap<>();
        Matcher axis = Pattern.compile("\\{([^}]*)\\}\\s+ON\\s+(COLUMNS|ROWS|\\d+)", Pattern.CASE_INSENSITIVE).matcher(select.group(1));
        while (axis.find()) {
            String name = axis.group(2).toUpperCase();
            axes.put(name.equals("COLUMNS") ? 0 : name.equals("ROWS") ? 1 : Integer.parseInt(name), members(axis.group(1)));
        }
        List<String[]> slicer = select.group(3) == null ? List.of() : members(select.group(3));

        StringBuilder info = new StringBuilder("<AxesInfo>");
        StringBuilder tuples = new StringBuilder("<Axes>");
        for (Map.Entry<Integer, List<String[]>> entry : axes.entrySet()) {
            info.append("<AxisInfo name=\"Axis").append(entry.getKey()).append("\">");
            tuples.append("<Axis name=\"Axis").append(entry.getKey()).append("\"><Tuples>");
            Set<String> hierarchies = new LinkedHashSet<>();
            for (String[] member : entry.getValue()) {
                String hierarchy = member[0].equals("Measures") ? "[Measures]" : "[" + member[0] + "].[" + member[0] + "]";
                hierarchies.add(hierarchy);
                tuples.append("<Tuple><Member Hierarchy=\"").append(hierarchy).append("\"><UName>").append(hierarchy).append(".[")
                    .append(esc(member[1])).append("]</UName><Caption>").append(esc(member[1])).append("</Caption><LNum>")
                    .append(member[0].equals("Measures") ? 0 : 1).append("</LNum></Member></Tuple>");
            }
            for (String hierarchy : hierarchies) {
                info.append("<HierarchyInfo name=\"").append(hierarchy).append("\"><UName name=\"").append(hierarchy)
                    .append(".[MEMBER_UNIQUE_NAME]\"/><Caption name=\"").append(hierarchy).append(".[MEMBER_CAPTION]\"/></HierarchyInfo>");
            }
            info.append("</AxisInfo>");
            tuples.append("</Tuples></Axis>");
        }
        info.append("</AxesInfo>");
        tuples.append("</Axes>");

        StringBuilder cells = new StringBuilder("<CellData>");
        List<List<String[]>> axisList = new ArrayList<>(axes.values());
        int cellCount = axisList.stream().mapToInt(List::size).reduce(1, (a, b) -> a * b);
        for (int ordinal = 0; ordinal < cellCount; ordinal++) {
            List<String[]> coordinates = new ArrayList<>(slicer);
            int rest = ordinal;
            for (List<String[]> members : axisList) {
                coordinates.add(members.get(rest % members.size()));
                rest /= members.size();
            }
            Integer value = value(coordinates);
            if (value != null) {
                cells.append("<Cell CellOrdinal=\"").append(ordinal).append("\"><Value xsi:type=\"xsd:int\">").append(value)
                    .append("</Value><FmtValue>").append(value).append("</FmtValue></Cell>");
            }
        }
        cells.append("</CellData>");
        return "<root xmlns=\"" + MDDATASET + "\" " + XSD_XSI + "><OlapInfo><CubeInfo><Cube><CubeName>Sales</CubeName></Cube></CubeInfo>"
            + info + "<CellInfo><Value name=\"VALUE\"/><FmtValue name=\"FORMATTED_VALUE\"/></CellInfo></OlapInfo>" + tuples + cells + "</root>";
    }

    /** Members of a comma list as dimension and member name; {@code [D].[D].Members} gives all members of D. */
    private static List<String[]> members(String set) {
        List<String[]> result = new ArrayList<>();
        for (String expression : set.split(",")) {
            Matcher member = Pattern.compile("\\s*\\[([^\\]]+)\\](?:\\.\\[[^\\]]+\\])?\\.(?:&?\\[([^\\]]+)\\]|(Members|Children))\\s*",
                Pattern.CASE_INSENSITIVE).matcher(expression);
            if (!member.matches()) {
                throw new IllegalArgumentException("unknown member " + expression.trim());
            }
            String dimension = member.group(1);
            List<String> known = dimension.equals("Measures") ? MEASURES : DIMENSIONS.get(dimension);
            if (known == null || (member.group(2) != null && !known.contains(member.group(2)))) {
                throw new IllegalArgumentException("unknown member " + expression.trim());
            }
            for (String name : member.group(2) == null ? known : List.of(member.group(2))) {
                result.add(new String[]{dimension, name});
            }
        }
        return result;
    }

    private static Integer value(List<String[]> coordinates) {
        String measure = "Amount";
        Integer sum = null;
        for (Object[] fact : FACTS) {
            boolean match = true;
            for (String[] coordinate : coordinates) {
                if (coordinate[0].equals("Measures")) {
                    measure = coordinate[1];
                } else {
                    match &= coordinate[1].equals(fact[coordinate[0].equals("Product") ? 0 : 1]);
                }
            }
            if (match) {
                sum = (sum == null ? 0 : sum) + (measure.equals("Count") ? 1 : (Integer) fact[2]);
            }
        }
        return sum;
    }

    private static Map<String, String> row(String... nameValues) {
        Map<String, String> row = new LinkedHashMap<>();
        for (int i = 0; i < nameValues.length; i += 2) {
            row.put(nameValues[i], nameValues[i + 1]);
        }
        return row;
    }

    /** The name and text of the children of the list element below the child named listName. */
    private static Map<String, String> properties(Element method, String listName) {
        Map<String, String> result = new LinkedHashMap<>();
        Element list = child(child(method, XMLA, listName), XMLA, null);
        for (Element e = list == null ? null : child(list, XMLA, null); e != null; e = next(e)) {
            result.put(e.getLocalName(), text(e));
        }
        return result;
    }

    /** The first child element in the namespace, with the local name if one is given. */
    private static Element child(Element parent, String namespace, String localName) {
        if (parent == null) {
            return null;
        }
        NodeList children = parent.getChildNodes();
        for (int i = 0; i < children.getLength(); i++) {
            Node node = children.item(i);
            if (node instanceof Element && namespace.equals(node.getNamespaceURI()) && (localName == null || localName.equals(node.getLocalName()))) {
                return (Element) node;
            }
        }
        return null;
    }

    private static Element next(Element element) {
        for (Node node = element.getNextSibling(); node != null; node = node.getNextSibling()) {
            if (node instanceof Element) {
                return (Element) node;
            }
        }
        return null;
    }

    private static String text(Element element) {
        return element == null ? "" : element.getTextContent().trim();
    }

    private static String esc(String text) {
        return String.valueOf(text).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void reply(HttpExchange exchange, int status, String contentType, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
