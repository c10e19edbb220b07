/*
 * Stand-in for the product's server, which these machines lack. A small HTTP server on loopback that keeps the
 * rows sent to /res/<db>/<path> in memory and answers the REST client's create, read, update, delete and execute
 * (binary RQL or CSV, read and written with the program's own messaging classes), and the servlet calls with JSON
 * on /rest/servletapi/v<version>/<site>/<servlet>. Each request must carry the session cookie or the Basic
 * credentials the stand-in was started with; any other is refused with 401.
 * Run it alone with: java standin.restserver.RestServerStandIn <port> <session> <user> <password>
 */
package standin.restserver;

import com.calnolio.lisa.web.shared.SessionCredentials;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ln.base_connection.HTTPResponse;
import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.num.NumericData;
import ln.base_data.uri.URIPath;

import calnolio.plaf.jre.service.res.messaging.ColumnBasedRequestReader;
import calnolio.plaf.jre.service.res.messaging.ColumnResult;
import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.ResponseResultHandler;

/**
 * POST on a collection path ({@code /res/shop/orders}) stores each row sent under the next number and answers the
 * column "URIPath" with their paths ({@code orders/1}); GET, PUT and DELETE on {@code /res/shop/orders/1} read,
 * update (the columns sent) and remove a row, GET on the collection reads all its rows. POST on a path ending in
 * "sum" executes: it answers one row with the total of each numeric column of the rows sent. Every servlet answers
 * {@code {"site":..,"servlet":..,"sum":..}}, the sum of the numeric arguments of the JSON array sent.
 */
public final class RestServerStandIn implements AutoCloseable {
    private static final Pattern SERVLET = Pattern.compile("/rest/servletapi/v\\d+/(\\d+)/(\\d+)");

    /** The rows of one collection: the columns of its first create and the rows by number. */
    private static final class Rows {
        final List<String> names;
        final List<DataType> types;
        final TreeMap<Integer, Data[]> byNumber = new TreeMap<>();

        Rows(List<String> names, List<DataType> types) {
            this.names = names;
            this.types = types;
        }
    }

    private final HttpServer server;
    private final String session;
    private final String basic;
    private final Map<String, Rows> collections = new HashMap<>();

    private RestServerStandIn(int port, String session, String user, String password) throws IOException {
        this.session = session;
        this.basic = "Basic " + Base64.getEncoder().encodeToString((user + ":" + password).getBytes(StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /**
     * @param port the port on the loopback address, 0 for any free one
     * @param session the session id the cookie {@code calnolio_session_id} must name
     * @param user the user of the Basic credentials accepted instead of the session
     */
    public static RestServerStandIn start(int port, String session, String user, String password) throws IOException {
        return new RestServerStandIn(port, session, user, password);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.out.println("usage: java standin.restserver.RestServerStandIn <port> <session> <user> <password>");
            return;
        }
        RestServerStandIn standIn = start(Integer.parseInt(args[0]), args[1], args[2], args[3]);
        System.out.println("Server stand-in at http://127.0.0.1:" + standIn.getPort() + " for session " + args[1] + " and user " + args[2]);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        try {
            Matcher servlet = SERVLET.matcher(path);
            if (!session.equals(SessionCredentials.getSessionIDFromCookie(exchange.getRequestHeaders().getFirst("Cookie")))
                    && !basic.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                error(exchange, 401, "wrong session or password");
            } else if (servlet.matches()) {
                callServlet(exchange, Integer.parseInt(servlet.group(1)), Integer.parseInt(servlet.group(2)));
            } else if (path.startsWith("/res/")) {
                resource(exchange, path.substring("/res/".length()));
            } else {
                error(exchange, 404, "no such path " + path);
            }
        } catch (IOException | RuntimeException e) {
            error(exchange, 400, String.valueOf(e.getMessage()));
        }
    }

    private void callServlet(HttpExchange exchange, int site, int servlet) throws IOException {
        ObjectMapper mapper = new ObjectMapper();
        BigDecimal sum = BigDecimal.ZERO;
        for (Object argument : mapper.readValue(exchange.getRequestBody(), List.class)) {
            if (argument instanceof Number) {
                sum = sum.add(new BigDecimal(argument.toString()));
            }
        }
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("site", site);
        answer.put("servlet", servlet);
        answer.put("sum", sum);
        reply(exchange, 200, "application/json", mapper.writeValueAsBytes(answer));
    }

    /** @param path the path below /res/, starting with the database */
    private void resource(HttpExchange exchange, String path) throws IOException {
        String last = path.substring(path.lastIndexOf('/') + 1);
        Integer number = last.matches("\\d+") ? Integer.valueOf(last) : null;
        String collection = number == null ? path : path.substring(0, path.lastIndexOf('/'));
        String method = exchange.getRequestMethod();
        // answers in the type the client names first in its Accept header
        ResponseResultHandler writer = ResponseResultHandler.createFromContentType(
                exchange.getRequestHeaders().getFirst("Accept").split("[;,]")[0].trim());
        ByteArrayOutputStream answer = new ByteArrayOutputStream();
        Rows rows = collections.get(collection);
        if (method.equals("POST") && last.equals("sum")) {
            sum(read(exchange), writer, answer);
        } else if (method.equals("POST") && number == null) {
            ColumnBasedRequestReader reader = read(exchange);
            if (rows == null) {
                rows = new Rows(reader.getColumnNames(), reader.getColumnDataTypes());
                collections.put(collection, rows);
            }
            List<DataField> fields = fields(reader);
            // the paths are relative to the database, as the client names resources
            String relative = collection.substring(collection.indexOf('/') + 1);
            List<Data[]> created = new ArrayList<>();
            while (reader.next()) {
                int next = rows.byNumber.isEmpty() ? 1 : rows.byNumber.lastKey() + 1;
                rows.byNumber.put(next, fill(rows, fields, reader, new Data[rows.names.size()]));
                created.add(new Data[] {URIPath.TYPE.decode(relative + "/" + next)});
            }
            write(writer, answer, List.of("URIPath"), List.of(URIPath.TYPE), created);
        } else if (rows == null || number != null && !rows.byNumber.containsKey(number)) {
            error(exchange, 404, "no such resource " + path);
            return;
        } else if (method.equals("GET")) {
            write(writer, answer, rows.names, rows.types, number == null ? rows.byNumber.values() : List.<Data[]>of(rows.byNumber.get(number)));
        } else if (method.equals("PUT") && number != null) {
            ColumnBasedRequestReader reader = read(exchange);
            List<DataField> fields = fields(reader);
            reader.next();
            fill(rows, fields, reader, rows.byNumber.get(number));
        } else if (method.equals("DELETE") && number != null) {
            rows.byNumber.remove(number);
        } else {
            error(exchange, 405, method + " of " + path);
            return;
        }
        reply(exchange, 200, answer.size() == 0 ? null : writer.getContentType(), answer.toByteArray());
    }

    /** Answers one row with the total of each numeric column of the rows read. */
    private static void sum(ColumnBasedRequestReader reader, ResponseResultHandler writer, OutputStream answer) throws IOException {
        List<DataField> fields = fields(reader);
        fields.removeIf(field -> !(field.getDataType().getBaseDataType() instanceof NumericData.NumericDataType));
        List<String> names = new ArrayList<>();
        List<DataType> types = new ArrayList<>();
        Data[] totals = new Data[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            names.add(fields.get(i).getCurrentName());
            types.add(fields.get(i).getDataType().getBaseDataType());
            totals[i] = ((NumericData.NumericDataType<?>) types.get(i)).zero();
        }
        while (reader.next()) {
            for (int i = 0; i < fields.size(); i++) {
                Data value = reader.getData(fields.get(i), null);
                if (value != null && !value.isNIL()) {
                    totals[i] = ((NumericData<?>) totals[i]).add((NumericData<?>) value);
                }
            }
        }
        write(writer, answer, names, types, List.<Data[]>of(totals));
    }

    /** The fields of the columns the reader holds, checked so that their values can be read. */
    private static List<DataField> fields(ColumnBasedRequestReader reader) {
        List<DataField> fields = new ArrayList<>();
        for (int i = 0; i < reader.getColumnNames().size(); i++) {
            fields.add(DataField.valueOf(reader.getColumnNames().get(i), reader.getColumnDataTypes().get(i), false));
        }
        reader.checkColumns(fields.toArray(new DataField[0]));
        return fields;
    }

    /** Sets the values of the reader's current row into the row's columns of the same names. */
    private static Data[] fill(Rows rows, List<DataField> fields, ColumnBasedRequestReader reader, Data[] row) {
        for (DataField field : fields) {
            int column = rows.names.indexOf(field.getCurrentName());
            if (column < 0) {
                throw new IllegalArgumentException("no column " + field.getCurrentName());
            }
            row[column] = reader.getData(field, null);
        }
        return row;
    }

    private static ColumnBasedRequestReader read(HttpExchange exchange) throws IOException {
        return ColumnBasedRequestReader.createFromHTTPResponse(new HTTPResponse() {
            @Override
            public String getContentType() {
                return exchange.getRequestHeaders().getFirst("Content-Type").split(";")[0].trim();
            }

            @Override
            public InputStream getContentStream() {
                return exchange.getRequestBody();
            }
        });
    }

    private static void write(ResponseResultHandler writer, OutputStream out, List<String> names, List<DataType> types, Collection<Data[]> rows)
            throws IOException {
        writer.writeHeaderContent(names, types, out);
        for (Data[] row : rows) {
            List<ColumnResult> columns = new ArrayList<>();
            for (int i = 0; i < names.size(); i++) {
                columns.add(new ColumnResult(DataField.valueOf(names.get(i), types.get(i), false), row[i]));
            }
            writer.writeRowContent(columns.iterator(), out);
        }
    }

    private static void error(HttpExchange exchange, int status, String detail) throws IOException {
        Map<String, Object> error = new LinkedHashMap<>();
        error.put("status", status);
        error.put("detail", detail);
        reply(exchange, status, "application/json", new ObjectMapper().writeValueAsBytes(Map.of("errors", List.of(error))));
    }

    private static void reply(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().set("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
