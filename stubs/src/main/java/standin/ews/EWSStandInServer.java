/*
 * Stand-in for the Exchange Web Services (EWS) host, which these machines lack. A small SOAP server on
 * plain HTTP that keeps one mailbox's folders and items in memory and answers the operations that the
 * project sends through the EWS client: CreateItem (save, send, send and save a copy; calendar items,
 * tasks and contacts go to their own folders), FindItem (paged and calendar views), GetItem, UpdateItem, DeleteItem
 * (hard or to Deleted Items), GetFolder and CreateFolder. No authentication is asked.
 * Run it alone with: java standin.ews.EWSStandInServer [port]
 */
package standin.ews;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Unlike Exchange, the whole mailbox lives in this object's maps, so it starts with the eight
 * folders above and no items, and is lost on close. Item ids ("AAMk" plus a counter) and change
 * keys (a number from 1) are short counters, not the opaque strings Exchange hands out.
 */
public final class EWSStandInServer implements AutoCloseable {
    private static final String SOAP = "http://schemas.xmlsoap.org/soap/envelope/";
    private static final String MESSAGES = "http://schemas.microsoft.com/exchange/services/2006/messages";
    private static final String TYPES = "http://schemas.microsoft.com/exchange/services/2006/types";

    /** A stored item: its properties as sent by the client, without the ItemId. */
    private static final class Item {
        final String id;
        String folderId;
        int changeKey = 1;
        final Element element;

        Item(String id, String folderId, Element element) {
            this.id = id;
            this.folderId = folderId;
            this.element = element;
        }
    }

    private static final class Folder {
        final String id;
        final String parentId;
        final String displayName;
        final String elementName;

        Folder(String id, String parentId, String displayName, String elementName) {
            this.id = id;
            this.parentId = parentId;
            this.displayName = displayName;
            this.elementName = elementName;
        }
    }

    private final HttpServer server;
    private final Document store;
    private final Map<String, Folder> folders = new LinkedHashMap<>();
    private final Map<String, Item> items = new LinkedHashMap<>();
    private final AtomicInteger ids = new AtomicInteger();

    private EWSStandInServer(int port) throws Exception {
        store = builder().newDocument();
        for (String[] f : new String[][] {{"msgfolderroot", "Top of Information Store", "Folder"}, {"inbox", "Inbox", "Folder"},
                {"sentitems", "Sent Items", "Folder"}, {"drafts", "Drafts", "Folder"}, {"deleteditems", "Deleted Items", "Folder"},
                {"calendar", "Calendar", "CalendarFolder"}, {"tasks", "Tasks", "TasksFolder"}, {"contacts", "Contacts", "ContactsFolder"}}) {
            folders.put(f[0], new Folder(f[0], f[0].equals("msgfolderroot") ? null : "msgfolderroot", f[1], f[2]));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/EWS/exchange.asmx", this::handle);
        server.start();
    }

    /**
     * @param port the port on the loopback address, 0 for any free one.
     */
    public static EWSStandInServer start(int port) throws Exception {
        return new EWSStandInServer(port);
    }

    public URI getUrl() {
        return URI.create("http://127.0.0.1:" + server.getAddress().getPort() + "/EWS/exchange.asmx");
    }

    /**
     * @return the subjects of the items in a folder, e.g. "inbox", in the order they were stored.
     */
    public synchronized List<String> getSubjects(String folderId) {
        List<String> subjects = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.folderId.equals(folderId)) {
                Element subject = child(item.element, TYPES, "Subject");
                subjects.add(subject == null ? "" : subject.getTextContent());
            }
        }
        return subjects;
    }

    @Override
    public void close() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        EWSStandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("EWS stand-in at " + server.getUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] answer;
        int status = 200;
        try {
            Document request = builder().parse(new ByteArrayInputStream(exchange.getRequestBody().readAllBytes()));
            Element body = child(request.getDocumentElement(), SOAP, "Body");
            Element operation = body == null ? null : firstChild(body);
            StringBuilder out = new StringBuilder();
            synchronized (this) {
                answer(operation, out);
            }
            answer = envelope(out.toString());
        } catch (Exception e) {
            status = 500;
            answer = ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Body><s:Fault>"
                    + "<faultcode>s:Client</faultcode><faultstring>" + escape(String.valueOf(e.getMessage())) + "</faultstring>"
                    + "</s:Fault></s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
        exchange.sendResponseHeaders(status, answer.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(answer);
        }
    }

    private void answer(Element operation, StringBuilder out) throws Exception {
        String name = operation == null ? "" : operation.getLocalName();
        out.append("<m:").append(name).append("Response><m:ResponseMessages>");
        switch (name) {
            case "CreateItem":
                createItems(operation, out);
                break;
            case "FindItem":
                findItems(operation, out);
                break;
            case "GetItem":
                // GetItem ignores the ItemShape sent and returns every stored property, where EWS
                // returns only the properties the shape asks for.
                for (Element id : children(child(operation, MESSAGES, "ItemIds"))) {
                    Item item = items.get(id.getAttribute("Id"));
                    if (item == null) {
                        error(out, "GetItem", "ErrorItemNotFound", "The specified object was not found in the store.");
                    } else {
                        success(out, "GetItem").append("<m:Items>");
                        appendItemId(item, out, true);
                        out.append("</m:Items></m:GetItemResponseMessage>");
                    }
                }
                break;
            case "UpdateItem":
                updateItems(operation, out);
                break;
            case "DeleteItem":
                for (Element id : children(child(operation, MESSAGES, "ItemIds"))) {
                    Item item = items.get(id.getAttribute("Id"));
                    if (item == null) {
                        error(out, "DeleteItem", "ErrorItemNotFound", "The specified object was not found in the store.");
                    } else {
                        if (operation.getAttribute("DeleteType").equals("MoveToDeletedItems")) {
                            item.folderId = "deleteditems";
                        } else {
                            items.remove(item.id);
                        }
                        success(out, "DeleteItem").append("</m:DeleteItemResponseMessage>");
                    }
                }
                break;
            case "GetFolder":
                for (Element id : children(child(operation, MESSAGES, "FolderIds"))) {
                    Folder folder = folders.get(id.getAttribute("Id"));
                    if (folder == null) {
                        error(out, "GetFolder", "ErrorFolderNotFound", "The specified folder could not be found in the store.");
                    } else {
                        success(out, "GetFolder").append("<m:Folders>");
                        appendFolder(folder, out);
                        out.append("</m:Folders></m:GetFolderResponseMessage>");
                    }
                }
                break;
            case "CreateFolder":
                createFolders(operation, out);
                break;
            default:
                throw new IllegalArgumentException("operation not served by the stand-in: " + name);
        }
        out.append("</m:ResponseMessages></m:").append(name).append("Response>");
    }

    private void createItems(Element operation, StringBuilder out) throws Exception {
        String disposition = operation.getAttribute("MessageDisposition");
        Element saved = child(operation, MESSAGES, "SavedItemFolderId");
        String savedFolder = saved == null ? null : firstChild(saved).getAttribute("Id");
        for (Element element : children(child(operation, MESSAGES, "Items"))) {
            success(out, "CreateItem").append("<m:Items>");
            if (disposition.equals("SendOnly") || disposition.equals("SendAndSaveCopy")) {
                // the one mailbox receives what is sent
                store(element, "inbox");
                if (disposition.equals("SendAndSaveCopy")) {
                    store(element, savedFolder == null ? "sentitems" : savedFolder);
                }
            } else {
                Item item = store(element, savedFolder != null ? savedFolder
                        : element.getLocalName().equals("CalendarItem") ? "calendar"
                        : element.getLocalName().equals("Task") ? "tasks"
                        : element.getLocalName().equals("Contact") ? "contacts" : "drafts");
                appendItemId(item, out, false);
            }
            out.append("</m:Items></m:CreateItemResponseMessage>");
        }
    }

    private Item store(Element element, String folderId) {
        if (!folders.containsKey(folderId)) {
            throw new IllegalArgumentException("no folder " + folderId);
        }
        Item item = new Item("AAMk" + ids.incrementAndGet(), folderId, (Element) store.importNode(element, true));
        items.put(item.id, item);
        return item;
    }

    /**
     * FindItem ignores any Restriction, SortOrder and Traversal, and the paged view's Offset. It
     * lists the folder's items from the first, in the order they were stored, up to
     * MaxEntriesReturned, whereas EWS filters, sorts and starts at the offset.
     */
    private void findItems(Element operation, StringBuilder out) throws Exception {
        String folderId = firstChild(child(operation, MESSAGES, "ParentFolderIds")).getAttribute("Id");
        Element paged = child(operation, MESSAGES, "IndexedPageItemView");
        Element calendar = child(operation, MESSAGES, "CalendarView");
        int max = Integer.MAX_VALUE;
        Element view = paged != null ? paged : calendar;
        if (view != null && !view.getAttribute("MaxEntriesReturned").isEmpty()) {
            max = Integer.parseInt(view.getAttribute("MaxEntriesReturned"));
        }
        List<Item> found = new ArrayList<>();
        for (Item item : items.values()) {
            if (item.folderId.equals(folderId) && (calendar == null || overlaps(item, calendar)) && found.size() < max) {
                found.add(item);
            }
        }
        // TotalItemsInView here counts only the items returned, and IncludesLastItemInRange is
        // always "true", even when MaxEntriesReturned cut the list short. EWS gives the full count
        // of the view and "false" while more items remain.
        success(out, "FindItem").append("<m:RootFolder TotalItemsInView=\"").append(found.size())
                .append("\" IncludesLastItemInRange=\"true\"").append(paged != null ? " IndexedPagingOffset=\"" + found.size() + "\"" : "")
                .append("><t:Items>");
        for (Item item : found) {
            // As in GetItem, every stored property is returned, a body included, where an EWS
            // FindItem returns a summary set without the body.
            appendItemId(item, out, true);
        }
        out.append("</t:Items></m:RootFolder></m:FindItemResponseMessage>");
    }

    /**
     * Only an item's own Start and End are compared, so a recurring series is not expanded into
     * its occurrences as an EWS calendar view does.
     */
    private static boolean overlaps(Item item, Element calendarView) {
        Element start = child(item.element, TYPES, "Start");
        Element end = child(item.element, TYPES, "End");
        return start != null && end != null
                && Instant.parse(start.getTextContent()).isBefore(Instant.parse(calendarView.getAttribute("EndDate")))
                && Instant.parse(end.getTextContent()).isAfter(Instant.parse(calendarView.getAttribute("StartDate")));
    }

    private void updateItems(Element operation, StringBuilder out) throws Exception {
        for (Element change : children(child(operation, MESSAGES, "ItemChanges"))) {
            // The ChangeKey sent with the ItemId and the ConflictResolution attribute are ignored
            // here, so a stale change key is accepted, where EWS may refuse the update.
            Item item = items.get(child(change, TYPES, "ItemId").getAttribute("Id"));
            if (item == null) {
                error(out, "UpdateItem", "ErrorItemNotFound", "The specified object was not found in the store.");
                continue;
            }
            for (Element update : children(child(change, TYPES, "Updates"))) {
                Element field = firstChild(update);
                String uri = field.getAttribute("FieldURI");
                Element old = child(item.element, TYPES, uri.substring(uri.indexOf(':') + 1));
                if (old != null) {
                    item.element.removeChild(old);
                }
                if (update.getLocalName().equals("SetItemField")) {
                    Element value = firstChild(children(update).get(1));
                    item.element.appendChild(store.importNode(value, true));
                }
            }
            item.changeKey++;
            success(out, "UpdateItem").append("<m:Items>");
            appendItemId(item, out, false);
            out.append("</m:Items><m:ConflictResults><t:Count>0</t:Count></m:ConflictResults></m:UpdateItemResponseMessage>");
        }
    }

    private void createFolders(Element operation, StringBuilder out) throws Exception {
        String parentId = firstChild(child(operation, MESSAGES, "ParentFolderId")).getAttribute("Id");
        for (Element element : children(child(operation, MESSAGES, "Folders"))) {
            Element name = child(element, TYPES, "DisplayName");
            String displayName = name == null ? "" : name.getTextContent();
            boolean exists = folders.values().stream().anyMatch(f -> parentId.equals(f.parentId) && f.displayName.equals(displayName));
            if (exists) {
                error(out, "CreateFolder", "ErrorFolderExists", "A folder with the specified name already exists.");
            } else {
                Folder folder = new Folder("AAMf" + ids.incrementAndGet(), parentId, displayName, element.getLocalName());
                folders.put(folder.id, folder);
                success(out, "CreateFolder").append("<m:Folders><t:").append(folder.elementName).append("><t:FolderId Id=\"")
                        .append(folder.id).append("\" ChangeKey=\"1\"/></t:").append(folder.elementName)
                        .append("></m:Folders></m:CreateFolderResponseMessage>");
            }
        }
    }

    private void appendFolder(Folder folder, StringBuilder out) {
        long count = items.values().stream().filter(i -> i.folderId.equals(folder.id)).count();
        long childCount = folders.values().stream().filter(f -> folder.id.equals(f.parentId)).count();
        out.append("<t:").append(folder.elementName).append("><t:FolderId Id=\"").append(folder.id).append("\" ChangeKey=\"1\"/>")
                .append("<t:DisplayName>").append(escape(folder.displayName)).append("</t:DisplayName><t:TotalCount>").append(count)
                .append("</t:TotalCount><t:ChildFolderCount>").append(childCount).append("</t:ChildFolderCount></t:")
                .append(folder.elementName).append(">");
    }

    private void appendItemId(Item item, StringBuilder out, boolean withProperties) throws Exception {
        String name = item.element.getLocalName();
        out.append("<t:").append(name).append("><t:ItemId Id=\"").append(item.id).append("\" ChangeKey=\"").append(item.changeKey).append("\"/>");
        if (withProperties) {
            for (Element property : children(item.element)) {
                out.append(serialize(property));
            }
            if (name.equals("Message")) {
                // a message always has its recipient lists, if empty
                for (String list : new String[] {"ToRecipients", "CcRecipients", "BccRecipients"}) {
                    if (child(item.element, TYPES, list) == null) {
                        out.append("<t:").append(list).append("/>");
                    }
                }
            }
        }
        out.append("</t:").append(name).append(">");
    }

    private static StringBuilder success(StringBuilder out, String operation) {
        return out.append("<m:").append(operation).append("ResponseMessage ResponseClass=\"Success\"><m:ResponseCode>NoError</m:ResponseCode>");
    }

    private static void error(StringBuilder out, String operation, String code, String text) {
        out.append("<m:").append(operation).append("ResponseMessage ResponseClass=\"Error\"><m:MessageText>").append(text)
                .append("</m:MessageText><m:ResponseCode>").append(code).append("</m:ResponseCode><m:DescriptiveLinkKey>0</m:DescriptiveLinkKey></m:")
                .append(operation).append("ResponseMessage>");
    }

    private static byte[] envelope(String body) {
        // The header always reports Exchange2010_SP1, whatever RequestServerVersion the request
        // names, where a real server reports its own version.
        return ("<?xml version=\"1.0\" encoding=\"utf-8\"?><s:Envelope xmlns:s=\"" + SOAP + "\"><s:Header>"
                + "<h:ServerVersionInfo MajorVersion=\"14\" MinorVersion=\"1\" MajorBuildNumber=\"0\" MinorBuildNumber=\"0\" Version=\"Exchange2010_SP1\""
                + " xmlns:h=\"" + TYPES + "\"/></s:Header><s:Body xmlns:m=\"" + MESSAGES + "\" xmlns:t=\"" + TYPES + "\">"
                + body + "</s:Body></s:Envelope>").getBytes(StandardCharsets.UTF_8);
    }

    private static DocumentBuilder builder() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder();
    }

    private static String serialize(Element element) throws Exception {
        Transformer transformer = TransformerFactory.newInstance().newTransformer();
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter writer = new StringWriter();
        transformer.transform(new DOMSource(element), new StreamResult(writer));
        return writer.toString();
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static Element firstChild(Element parent) {
        List<Element> children = children(parent);
        return children.isEmpty() ? null : children.get(0);
    }

    private static Element child(Element parent, String namespace, String localName) {
        for (Element element : children(parent)) {
            if (namespace.equals(element.getNamespaceURI()) && localName.equals(element.getLocalName())) {
                return element;
            }
        }
        return null;
    }

    private static List<Element> children(Element parent) {
        List<Element> children = new ArrayList<>();
        if (parent != null) {
            for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
                if (n instanceof Element) {
                    children.add((Element) n);
                }
            }
        }
        return children;
    }
}
