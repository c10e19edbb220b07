/*
 * Builds XSD schema elements for XMLA rowset and dataset answers, and converts XSD type names into
 * Java values and JDBC type codes. Conversion uses the static converter map keyed by type string,
 * while getJDBCType keeps its own separate if-chain, so the two can disagree for a type. Every
 * element is created in SoapEnvelopeAdditionalNamespace2 through the single-name constructor. The
 * name/type constructors add name, sql field, type and, when optional, minOccurs attributes on top
 * of it.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.web.soap.SOAPConstants;

import java.sql.Types;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import ln.xml.LNElement;

public class XSDElement extends LNElement
{
	// helper to convert XSD data types
	@FunctionalInterface
	public interface XSDDataConverter
	{
		/**
		 * Only the date converter can actually raise ParseException. The numeric converters report
		 * bad text with NumberFormatException.
		 */
		public Comparable<?> convert(String p_data) throws ParseException;
	}

	// variables
	public static final String stringType = "xsd:string";
	public static final String shortType = "xsd:short";
	public static final String intType = "xsd:int";
	public static final String doubleType = "xsd:double";
	public static final String decimalType = "xsd:decimal";
	public static final String unsignedLongType = "xsd:unsignedLong";
	public static final String longType = "xsd:long";
	public static final String unsignedIntType = "xsd:unsignedInt";
	public static final String unsignedShortType = "xsd:unsignedShort";
	public static final String dateType = "xsd:dateTime";
	public static final String booleanType = "xsd:boolean";
	public static final String uuidType = "uuid";

	/**
	 * The map is a public, mutable HashMap filled once in the static block. uuidType has no entry,
	 * so looking it up returns null. Decimals are parsed as Double. Unsigned types are parsed with
	 * the signed valueOf of the same width, so the accepted range is that of short, int or long.
	 */
	public static final Map<String, XSDDataConverter> xsdConverterMap;

	static {
		xsdConverterMap = new HashMap<>();
		xsdConverterMap.put(stringType, String::valueOf);
		xsdConverterMap.put(shortType, Short::valueOf);
		xsdConverterMap.put(intType, Integer::valueOf);
		xsdConverterMap.put(doubleType, Double::valueOf);
		xsdConverterMap.put(decimalType, Double::valueOf);
		xsdConverterMap.put(unsignedLongType, Long::valueOf);
		xsdConverterMap.put(longType, Long::valueOf);
		xsdConverterMap.put(unsignedIntType, Integer::valueOf);
		xsdConverterMap.put(unsignedShortType, Short::valueOf);
		xsdConverterMap.put(booleanType, Boolean::valueOf);
		// Each conversion creates its own SimpleDateFormat, because that class is not thread-safe.
		// The pattern has no time zone, so the default zone applies. Trailing text such as
		// fractional seconds is ignored, because DateFormat.parse(String) need not consume the
		// whole string.
		xsdConverterMap.put(dateType, s -> new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").parse(s));
	}

	/**
	 * Used as the minOccurs value that marks an element optional.
	 */
	public static final String occursZero = "0";

	public static final String occursUnbounded = "unbounded";

	public static final String complexType = "complexType";
	public static final String simpleType = "simpleType";
	public static final String sequence = "sequence";
	public static final String any = "any";
	public static final String choice = "choice";
	public static final String group = "group";
	public static final String attribute = "attribute";
	public static final String schema = "schema";
	public static final String annotation = "annotation";
	public static final String restriction = "restriction";
	public static final String unique = "unique";

	// functions

	/**
	 * Method used to map xsd data types into JDBC types
	 * @param p_type the xsd data type
	 * @return the matching JDBC data type
	 */
	public static int getJDBCType(String p_type) {
		// A null or unknown type falls through to VARCHAR. This includes string, uuid and decimal,
		// even though the converter map turns decimal text into a Double.
		if (shortType.equals(p_type) || unsignedShortType.equals(p_type)) {
			return Types.SMALLINT;
		}
		if (intType.equals(p_type) || unsignedIntType.equals(p_type)) {
			return Types.INTEGER;
		}
		if (unsignedLongType.equals(p_type) || longType.equals(p_type)) {
			return Types.BIGINT;
		}
		if (booleanType.equals(p_type)) {
			return Types.BOOLEAN;
		}
		if (doubleType.equals(p_type)) {
			return Types.DOUBLE;
		}
		if (dateType.equals(p_type)) {
			return Types.TIMESTAMP;
		}
		return Types.VARCHAR;
	}

	// constructors
	public XSDElement() {
		// Delegates to the single-name constructor, so the element is called "element" in the
		// schema namespace.
		this("element");
	}

	public XSDElement(String p_name, String p_type) {
		this(p_name, p_type, false);
	}

	public XSDElement(String p_name, String p_type, boolean p_optional) {
		// this() must run first so the element exists before any attribute is set. For example,
		// ("CUBE_NAME", "xsd:string", true) yields name="CUBE_NAME", sql field="CUBE_NAME",
		// type="xsd:string" and minOccurs="0".
		this();
		this.addName(p_name);
		this.addType(p_type);
		if (p_optional) {
			this.addMinOccurs(XSDElement.occursZero);
		}
	}

	public XSDElement(String p_name) {
		// Every XSDElement lives in this namespace, which is also the one
		// LNXMLAResponse.getRowSchema uses to find the schema element.
		super(p_name, SOAPConstants.SoapEnvelopeAdditionalNamespace2);
	}

	// operations
	public void addRowsetSchemaAttributes() {
		// Declares the rowset, SQL and additional SOAP namespaces on the schema root and sets the
		// rowset target namespace. The SQL namespace must be declared for the sql field attributes
		// written by addName.
		this.addNamespaceDeclaration(XMLAConstants.XMLA_ROWSET_NAMESPACE);
		this.setAttribute("elementFormDefault", "qualified");
		this.setAttribute("targetNamespace", "urn:schemas-microsoft-com:xml-analysis:rowset");
		this.addNamespaceDeclaration(XMLAConstants.SQL_NAMESPACE);
		this.addNamespaceDeclaration(SOAPConstants.SoapEnvelopeAdditionalNamespace1);
	}

	public void addDatasetSchemaAttributes() {
		this.addNamespaceDeclaration(XMLAConstants.XMLA_DATASET_NAMESPACE);
		this.setAttribute("elementFormDefault", "qualified");
		this.setAttribute("targetNamespace", "urn:schemas-microsoft-com:xml-analysis:mddataset");
	}

	public void addMinOccurs(String p_minOccurs) {
		this.setAttribute("minOccurs", p_minOccurs);
	}

	public void addMaxOccurs(String p_maxOccurs) {
		this.setAttribute("maxOccurs", p_maxOccurs);
	}

	/**
	 * With the flag set, the same name is also written as a "field" attribute in the SQL
	 * namespace. The one-argument overload always sets the flag.
	 */
	public void addName(String p_name, boolean p_withSqlAttr) {
		if (p_withSqlAttr) {
			this.setAttribute("field", p_name, XMLAConstants.SQL_NAMESPACE);
		}
		this.setAttribute("name", p_name);
	}

	public void addName(String p_name) {
		this.addName(p_name, true);
	}

	public void addType(String p_type) {
		this.setAttribute("type", p_type);
	}

	public void addBase(String p_base) {
		this.setAttribute("base", p_base);
	}

	public void addValue(String p_value) {
		this.setAttribute("value", p_value);
	}
}
