/*
 * Models an XMLA Discover request in two directions. It can be parsed from an incoming Discover
 * element: the base class reads Properties and Parameters, then this class reads RequestType and
 * the Restrictions/RestrictionList children into a map. It can also be built for sending: a
 * RequestType child is added at construction, and buildRequest later writes the restrictions and
 * properties into the element. The string constants pair schema rowset names with their identifier
 * strings for callers to use. Restrictions are kept in a hash map, so each name appears once and
 * their written order follows the map, not insertion.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.soap.SOAPException;
import com.calnolio.lisa.web.xmla.LNXMLAException;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.xml.LNElement;

public final class XMLADiscoverRequest extends XMLARequest {
	/**
	 * Element names looked up in the namespace of the incoming Discover element itself when
	 * parsing.
	 */
	public static final String REQUESTTYPE = "RequestType";
	public static final String RESTRICTIONS = "Restrictions";

	/**
	 * Identifier strings for the schema rowsets named by each constant; this class only declares
	 * them and uses none of them itself.
	 */
	public static final String UUID_DBSCHEMA_CATALOGS = "C8B52211-5CF3-11CE-ADE5-00AA0044773D"; //DataSource catalogs
    public static final String UUID_DBSCHEMA_PROVIDER_TYPES = "C8B5222C-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_CUBES = "C8B522D8-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_DIMENSIONS = "C8B522D9-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_HIERARCHIES = "C8B522DA-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_LEVELS = "C8B522DB-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_MEASURES = "C8B522DC-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_PROPERTIES = "C8B522DD-5CF3-11CE-ADE5-00AA0044773D";
	public static final String UUID_MDSCHEMA_MEMBERS = "C8B522DE-5CF3-11CE-ADE5-00AA0044773D";
    public static final String UUID_MDSCHEMA_FUNCTIONS = "A07CCD07-8148-11D0-87BB-00C04FC33942";
    public static final String UUID_MDSCHEMA_ACTIONS = "A07CCD08-8148-11D0-87BB-00C04FC33942";
    public static final String UUID_MDSCHEMA_SETS = "A07CCD0B-8148-11D0-87BB-00C04FC33942";
    public static final String UUID_DISCOVER_INSTANCES = "20518699-2474-4C15-9885-0E947EC7A7E3";
    public static final String UUID_MDSCHEMA_KPIS = "2AE44109-ED3D-4842-B16F-B694D1CB0E3F";
    public static final String UUID_MDSCHEMA_MEASUREGROUPS = "E1625EBF-FA96-42FD-BEA6-DB90ADAFD96B";
    public static final String UUID_MDSCHEMA_MEASUREGROUP_DIMENSIONS = "A07CCD33-8148-11D0-87BB-00C04FC33942";

	public static final String UUID_DISCOVER_SCHEMA_ROWSETS = "EEA0302B-7922-4992-8991-0E605D0E5593";
	public static final String UUID_DISCOVER_DATASOURCES = "06C03D41-F66D-49F3-B1B8-987F7AF4CF18";
	public static final String UUID_DISCOVER_PROPERTIES = "4B40ADFB-8B09-4758-97BB-636E8AE97BCF";
	public static final String UUID_DISCOVER_ENUMERATORS = "55A9E78B-ACCB-45B4-95A6-94C5065617A7";
	public static final String UUID_DISCOVER_KEYWORDS = "1426C443-4CDD-4A40-8F45-572FAB9BBAA1";
	public static final String UUID_DISCOVER_LITERALS = "C3EF5ECB-0A07-4665-A140-B075722DBDC2";
	public static final String UUID_DISCOVER_XML_METADATA = "3444B255-171E-4CB9-AD98-19E57888A75F";

    /*database schema uuids*/
    public static final String UUID_DBSCHEMA_TABLES = "C8B52229-5CF3-11CE-ADE5-00AA0044773D";
    public static final String UUID_DBSCHEMA_COLUMNS = "C8B52214-5CF3-11CE-ADE5-00AA0044773D";
    /**
     * Holds the same string as UUID_DBSCHEMA_PROVIDER_TYPES, so either constant identifies that
     * rowset.
     */
    public static final String UUID_PROVIDER_TYPES = "C8B5222C-5CF3-11CE-ADE5-00AA0044773D";

	/**
	 * Rowset names as plain text, the form a RequestType element carries; this class declares them
	 * but does not compare against them.
	 */
	public static final String DISCOVER_DATASOURCES = "DISCOVER_DATASOURCES";
	public static final String DISCOVER_PROPERTIES = "DISCOVER_PROPERTIES";
	public static final String DISCOVER_SCHEMA_ROWSETS = "DISCOVER_SCHEMA_ROWSETS";
	public static final String DISCOVER_ENUMERATORS = "DISCOVER_ENUMERATORS";
	public static final String DISCOVER_KEYWORDS = "DISCOVER_KEYWORDS";
	public static final String DISCOVER_LITERALS = "DISCOVER_LITERALS";
	public static final String DBSCHEMA_CATALOGS = "DBSCHEMA_CATALOGS";
	public static final String DISCOVER_XML_METADATA = "DISCOVER_XML_METADATA";
	public static final String DISCOVER_INSTANCES = "DISCOVER_INSTANCES";
	public static final String MDSCHEMA_CUBES = "MDSCHEMA_CUBES";
	public static final String MDSCHEMA_DIMENSIONS = "MDSCHEMA_DIMENSIONS";
	public static final String MDSCHEMA_HIERARCHIES = "MDSCHEMA_HIERARCHIES";
	public static final String MDSCHEMA_LEVELS = "MDSCHEMA_LEVELS";
	public static final String MDSCHEMA_MEASURES = "MDSCHEMA_MEASURES";
	public static final String MDSCHEMA_MEMBERS = "MDSCHEMA_MEMBERS";
	public static final String MDSCHEMA_PROPERTIES = "MDSCHEMA_PROPERTIES";
	public static final String MDSCHEMA_SETS = "MDSCHEMA_SETS";
    public static final String MDSCHEMA_ACTIONS = "MDSCHEMA_ACTIONS";
    public static final String MDSCHEMA_FUNCTIONS = "MDSCHEMA_FUNCTIONS";
    public static final String MDSCHEMA_KPIS = "MDSCHEMA_KPIS";
    public static final String MDSCHEMA_MEASUREGROUPS = "MDSCHEMA_MEASUREGROUPS";
    public static final String MDSCHEMA_MEASUREGROUP_DIMENSIONS = "MDSCHEMA_MEASUREGROUP_DIMENSIONS";
    public static final String DBSCHEMA_TABLES = "DBSCHEMA_TABLES";
    public static final String DBSCHEMA_COLUMNS = "DBSCHEMA_COLUMNS";
    public static final String DBSCHEMA_PROVIDER_TYPES = "DBSCHEMA_PROVIDER_TYPES";

	/**
	 * Set only when parsing an incoming element; the String constructor writes its type straight
	 * into the XML element and leaves this field null, which toString then shows.
	 */
	private String requestType;
	/**
	 * Restriction name to value; a later put with the same name replaces the earlier value, both
	 * for duplicate parsed children and in addRestriction.
	 */
	private final Map<String, String> restrictions = new HashMap<>();

    /**
     * The base constructor parses Properties and Parameters first, so a parameter conversion
     * failure there stops construction before RequestType is read.
     */
    public XMLADiscoverRequest(LNElement elmt) throws SOAPException, LNXMLAException {
        super(elmt);
        parseElement2(elmt);
    }

    /**
     * The RequestType child is added right away, so it precedes the Restrictions and Properties
     * elements that buildRequest appends later.
     */
    public XMLADiscoverRequest(String requestType){
        super("Discover", XMLAConstants.XMLA_NAMESPACE);
        LNElement requestTypeElement = new LNElement("RequestType", XMLAConstants.XMLA_NAMESPACE);
        requestTypeElement.setText(requestType);
        this.getXMLElement().addChild(requestTypeElement);
    }

	@Override
	public String toString() {
		return "XMLADiscoverRequest{" + "requestType='" + requestType + '\'' + ",\n restrictions=" + restrictions
				+ '}';
	}

	public String getRequestType() {
		return this.requestType;
	}

	/**
	 * Returns the live map, so entries added through it are written by buildRequest just like
	 * those from addRestriction.
	 */
	public Map<String, String> getRestrictions() {
		return this.restrictions;
	}

	@Override
	public XMLARequestType getXMLARequestType() {
		return XMLARequestType.DISCOVER;
	}

	/**
	 * Only affects the XML if called before buildRequest, which copies the map into elements once.
	 */
	public void addRestriction(String key, String value) {
		this.restrictions.put(key, value);
	}

	/**
	 * Appends Restrictions wrapping a RestrictionList with one child per entry, named by the key
	 * with the value as text; for example CUBE_NAME=Sales becomes a CUBE_NAME element containing
	 * Sales. An empty map still yields an empty RestrictionList, and a second call appends a
	 * second Restrictions element.
	 */
	@Override
	public void buildRequest() {
		LNElement xmlElement = getXMLElement();
		LNElement r = new LNElement("Restrictions", xmlElement.getNamespace());
		xmlElement.addChild(r);
		LNElement rList = new LNElement("RestrictionList", xmlElement.getNamespace());
		r.addChild(rList);
		for (Map.Entry<String, String> entry : this.restrictions.entrySet()) {
			LNElement rElem = new LNElement(entry.getKey(), xmlElement.getNamespace());
			rElem.setText(entry.getValue());
			rList.addChild(rElem);
		}

		// The base call comes last, so Properties follows Restrictions in the element.
		super.buildRequest();
	}

	@SuppressWarnings("rawtypes")
    private void parseElement2(LNElement element) {
        LNElement child = element.getChild(REQUESTTYPE, element.getNamespace());
        this.requestType = child.getValue();
        // Restrictions is optional: a missing Restrictions or RestrictionList element leaves the
        // map empty.
        parseRestrictions(element.getChild(RESTRICTIONS, element.getNamespace()));
    }

	@SuppressWarnings({"rawtypes", "unchecked"})
    private void parseRestrictions(LNElement element) {
        if (element != null) {
            LNElement child = element.getChild("RestrictionList", element.getNamespace());
            if (child != null) {
                // The raw cast treats each child as an LNElement; its element name becomes the key
                // and its text the value.
                for (LNElement nl : (List<LNElement>) (List) child.getChildren()) {
                    this.restrictions.put(nl.getName(), nl.getValue());
                }
            }
        }
    }
}
