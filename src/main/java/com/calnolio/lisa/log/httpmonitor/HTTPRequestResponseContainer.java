/*
 * Holds one HTTP exchange: its URL, thread name, request and response sizes, start time, duration
 * and, optionally, the request and response as HTTPContent with header, body and content type. An
 * instance is filled either through the field constructor plus createHTTPRequestContent and
 * createHTTPResponseContent, or by parsing XML. getXMLElement writes the fields as attributes and
 * each present content as a child element. parseXml reads the same attribute names back, and it
 * also accepts a legacy startTime attribute in place of startDateTime.
 */
package com.calnolio.lisa.log.httpmonitor;

import com.calnolio.lisa.time.LisaTimeLegacyUtil;

import ln.base_data.time.point.DateTime;
import ln.base_encode.Encodings;
import ln.xml.LNElement;
import ln.xml.XMLUtil;

import org.jetbrains.annotations.NotNull;

public class HTTPRequestResponseContainer {

    public static final String XML_CONTENT_TYPE = "text/xml";

    private String url;
    private String threadName;
    private int requestSize;
    private int responseSize;
    private DateTime startTime;
    private long duration;
    private HTTPContent request;
    private HTTPContent response;

    public HTTPRequestResponseContainer() {
        // Sizes and duration of -1 and DateTime.NIL mark an empty container; the url, the thread
        // name and both contents stay null.
        this(null, null, -1, -1, DateTime.NIL, -1);
    }

    public HTTPRequestResponseContainer(String url, String threadName,
                                        int requestSize, int responseSize,
                                        @NotNull DateTime startTime, long duration) {
        this.threadName = threadName;
        this.startTime = startTime;
        this.duration = duration;
        this.url = url;
        this.requestSize = requestSize;
        this.responseSize = responseSize;
    }

    /**
     * Expects an element that holds the container element as a child; see parseXml.
     */
    public HTTPRequestResponseContainer(LNElement xml) {
        parseXml(xml);
    }

    public String getUrl() {
        return url;
    }

    public @NotNull DateTime getStartTime() {
        return startTime;
    }

    public String getThread() {
        return threadName;
    }

    public int getRequestSize() {
        return requestSize;
    }

    public int getResponeSize() {
        return responseSize;
    }

    public long getDuration() {
        return duration;
    }

    public HTTPContent getRequest() {
        return request;
    }

    public HTTPContent getResponse() {
        return response;
    }

    public void createHTTPRequestContent(String requestText, String payloadText, String contentType) {
        request = new HTTPContent(requestText, payloadText, contentType);
    }

    public void createHTTPResponseContent(String responseText, String payloadText, String contentType) {
        response = new HTTPContent(responseText, payloadText, contentType);
    }

    public LNElement getXMLElement() {
        LNElement el = new LNElement("HTTPRequestResponseContainer");

        el.setAttribute("url", XMLUtil.toString(url));
        el.setAttribute("threadName", XMLUtil.toString(threadName));
        el.setAttribute("requestSize", XMLUtil.toString(requestSize));
        el.setAttribute("responseSize", XMLUtil.toString(responseSize));
        // The start time is encoded with Encodings; parseXml decodes this same startDateTime
        // attribute unless a startTime attribute is present.
        el.setAttribute("startDateTime", Encodings.encodeToXML(startTime));
        el.setAttribute("duration", XMLUtil.toString(duration));

        // Absent contents are left out instead of being written empty, and parseXml reads a
        // missing child back as null.
        if (request != null) {
            el.addChild(request.toXMLElement("request"));
        }
        if (response != null) {
            el.addChild(response.toXMLElement("response"));
        }

        return el;
    }

    private void parseXml(LNElement xml) {
        // The given element must be the parent of the container element; every field below is read
        // from its child of that name.
        xml = xml.getChild("HTTPRequestResponseContainer");

        url = XMLUtil.getStringOrNull(xml,"url");
        threadName = XMLUtil.getStringOrNull(xml,"threadName");
        requestSize = XMLUtil.getInteger(xml, "requestSize");
        responseSize = XMLUtil.getInteger(xml, "responseSize");
        // A startTime attribute takes priority and is decoded with the legacy time utility;
        // otherwise startDateTime, as written by getXMLElement, is used.
        if(XMLUtil.containsAttribute(xml, "startTime")){
            startTime = LisaTimeLegacyUtil.decodeLisaTimeToDateTimeData(XMLUtil.getString(xml, "startTime"));
        } else {
            startTime = (DateTime) Encodings.decodeFromXML(XMLUtil.getString(xml, "startDateTime"));
        }
        duration = XMLUtil.getLong(xml, "duration");

        // Each content is created only if the element has the matching request or response child.
        request = (xml.getChild("request") != null) ? new HTTPContent(xml.getChild("request")) : null;
        response = (xml.getChild("response") != null) ? new HTTPContent(xml.getChild("response")) : null;
    }

    /**
     * Header, body and content type of one request or response; equals and hashCode both cover all
     * three fields and treat two nulls as equal.
     */
    static class HTTPContent {
        private String header;
        private String content;
        private String contentType;

        private HTTPContent(String header, String content, String contentType) {
            this.header = header;
            this.content = content;
            this.contentType = contentType;
        }

        HTTPContent(LNElement xml) {
            parseXml(xml);
        }

        String toText() {
            // A null body becomes an empty string, so a header "GET /a" with no body yields "GET
            // /a" followed by a newline.
            return header + "\n" + ((content != null) ? content : "");
        }

        String getContentType() {
            return contentType;
        }

        String toPrettyText() {
            // Falls back to toText when XMLUtil.pretty throws a checked exception; runtime
            // exceptions are rethrown unchanged.
            try {
                String formattedContent = XMLUtil.pretty(content);
                return header + "\n" + formattedContent;
            } catch (RuntimeException e) {
                throw e;
            } catch (Exception e) {
                // is not xml
            }
            return toText();
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) {
                return true;
            }
            if (!(o instanceof HTTPContent)) {
                return false;
            }

            HTTPContent that = (HTTPContent) o;

            if (content != null ? !content.equals(that.content) : that.content != null) {
                return false;
            }
            if (contentType != null ? !contentType.equals(that.contentType) : that.contentType != null) {
                return false;
            }
            return header != null ? header.equals(that.header) : that.header == null;

        }

        @Override
        public int hashCode() {
            // Combines the three hashes with the usual multiplier of 31; null fields contribute 0,
            // which is consistent with equals.
            int result = header != null ? header.hashCode() : 0;
            result = 31 * result + (content != null ? content.hashCode() : 0);
            result = 31 * result + (contentType != null ? contentType.hashCode() : 0);
            return result;
        }

        LNElement toXMLElement(String nodeName){
            // Writes all three fields as attributes of an element named by the caller;
            // getXMLElement passes "request" or "response".
            LNElement el = new LNElement(nodeName);

            el.setAttribute("header", XMLUtil.toString(header));
            el.setAttribute("contentType", XMLUtil.toString(contentType));
            el.setAttribute("content", XMLUtil.toString(content));

            return el;
        }

        private void parseXml(LNElement xml) {
            // Reads the attribute names that toXMLElement writes, using getStringOrNull for each.
            header = XMLUtil.getStringOrNull(xml, "header");
            contentType = XMLUtil.getStringOrNull(xml, "contentType");
            content = XMLUtil.getStringOrNull(xml, "content");
        }
    }
}
