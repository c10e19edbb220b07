package com.calnolio.lisa.web.shared;

/**
 * Contains all constants regarding HTTP
 * 
 *
 */
public interface HTTPConstants {

	/**
	 * the constant gzip http content encoding
	 */
	String GZIP_CONTENT_ENCODING = "gzip";

	/**
	 * the constant for the legacy rql binary content type
	 */
	String RQL_BINARY_CONTENT_TYPE_LEGACY = "application/rql";

	/**
	 * the content type for rql binary
	 */
	String RQL_BINARY_CONTENT_TYPE = "application/ln-binary-rql";

	/**
	 * the content type for text/plain
	 */
	String TEXT_PLAIN_CONTENT_TYPE = "text/plain";

	/**
	 * the content type for text/html
	 */
	String TEXT_HTML_CONTENT_TYPE = "text/html";

	/**
	 * the content type for text/xml
	 */
	String TEXT_XML_CONTENT_TYPE = "text/xml";
	/**
	 * the content type for text/csv
	 */
	String TEXT_CSV_CONTENT_TYPE = "text/csv";
	/**
	 * the content type for application/json
	 */
	String APPLICATION_JSON = "application/json";
	/**
	 * the content type for application/x-www-form-urlencoded
	 */
	String APPLICATION_FORM_URL = "application/x-www-form-urlencoded";
	/**
	 * the content type for application/octet-stream
	 */
	String EXECUTABLE_CONTENT_TYPE = "application/octet-stream";

	/**
	 * the constant for utf-8 encoding
	 */
	String UTF_8 = "UTF-8";

	/**
	 * the constant for utf-8 charset
	 */
	String CHARSET_UTF_8 = "charset=" + UTF_8;

	/**
	 * the accept header value for rql content
	 */
	String RQL_ACCEPT_TYPE = RQL_BINARY_CONTENT_TYPE + ";q=1, " + RQL_BINARY_CONTENT_TYPE_LEGACY + ";q=0.7, "
			+ TEXT_CSV_CONTENT_TYPE + ";q=0.5";

}
