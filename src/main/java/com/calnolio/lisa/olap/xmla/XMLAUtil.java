/*
 * Maps XMLA numeric locale codes to UI translation services, adds or strips the square brackets
 * around identifiers, and turns a SOAP Fault in an XMLA response into log entries plus an
 * exception. handleError looks only at the first child of the SOAP body. If that child is a Fault,
 * each child of its detail element becomes a ResponseMessage, which logs itself as an error or a
 * warning. After that, the faultstring text is thrown. A response with no body, an empty body or a
 * first child that is not a Fault returns normally.
 */
package com.calnolio.lisa.olap.xmla;

import com.calnolio.lisa.locale.UILocale;
import com.calnolio.lisa.locale.UILocaleManager;
import com.calnolio.lisa.locale.spi.UITranslationService;
import com.calnolio.lisa.olap.xmla.api.LNXMLAAPIException;
import com.calnolio.lisa.olap.xmla.api.LNXMLAResponse;
import com.calnolio.lisa.util.interrupt.UserAbortedException;
import com.calnolio.lisa.web.soap.SOAPBody;
import com.calnolio.lisa.widgets.processlogger.ProcessLogger;

import java.util.List;

import ln.base_data.text.Text;
import ln.base_data.text.TextBlock;
import ln.xml.LNElement;

public class XMLAUtil
{
	// xmla parameter 'Locale' values
	public static final int LOCALE_GERMANY = 0x0407; // german
	public static final int LOCALE_AUSTRIA = 0x0C19; // german
	public static final int LOCALE_SWITZERLAND = 0x0807; // german
	public static final int LOCALE_FRANCE = 0x040C; // french
	public static final int LOCALE_BELGIUM = 0x080C; // french
	public static final int LOCALE_BRITAIN = 0x0809; // english
	public static final int LOCALE_USA = 0x0409; // english
	public static final int LOCALE_AUSTRALIA = 0x0C09; // english
	public static final int LOCALE_IRELAND = 0x1809; // english
	public static final int LOCALE_DUTCH = 0x0413; // dutch
	public static final int LOCALE_RUSSIAN = 0x0419; // russian

	/**
	 * Several codes share one language, and all four English codes give English_US. Any code not
	 * listed falls back to the translation service currently set in UILocaleManager.
	 */
	public static UITranslationService getUILocale(int localeCode) {
		switch (localeCode) {
			case LOCALE_GERMANY:
			case LOCALE_SWITZERLAND:
			case LOCALE_AUSTRIA:
				return UILocale.German;
			case LOCALE_FRANCE:
			case LOCALE_BELGIUM:
				return UILocale.French;
			case LOCALE_BRITAIN:
			case LOCALE_USA:
			case LOCALE_AUSTRALIA:
			case LOCALE_IRELAND:
				return UILocale.English_US;
			case LOCALE_DUTCH:
				return UILocale.Dutch;
			case LOCALE_RUSSIAN:
				return UILocale.Russian;
			default:
				return UILocaleManager.getTranslationService();
		}
	}

	/**
	 * The value is left alone only when it both starts with "[" and ends with "]". So "Sales"
	 * becomes "[Sales]" and "[Sales]" stays as it is, but "[Sales" becomes "[[Sales]". A null
	 * value throws NullPointerException.
	 */
	public static String addQuotes(String p_value) {
		if (p_value.startsWith("[") && p_value.endsWith("]")) {
			return p_value;
		}
		StringBuilder result = new StringBuilder();
		result.append("[");
		result.append(p_value);
		result.append("]");
		return result.toString();
	}

	/**
	 * Drops the first and last characters without checking that they are brackets, so "[Sales]"
	 * gives "Sales". Strings shorter than two characters throw StringIndexOutOfBoundsException.
	 */
	public static String unquote(String p_value) {
		return p_value.substring(1, p_value.length() - 1);
	}

	public static void handleError(ProcessLogger p_logger, LNXMLAResponse p_response) throws LNXMLAAPIException {
		SOAPBody soapBody = p_response.getSoapBody();
		if (soapBody != null) {
			List<LNElement> childs = soapBody.getXMLElement().getChildren();
			if (childs.size() > 0) {
				LNElement firstChild = childs.get(0);
				// The name is compared case-insensitively, so "fault" and "FAULT" also count as a
				// fault.
				if (firstChild.getName().equalsIgnoreCase("Fault")) {
					LNElement faultString = firstChild.getChild("faultstring", firstChild.getNamespace());
					LNElement details = firstChild.getChild("detail", firstChild.getNamespace());

					// Detail messages are logged before the exception is thrown, so the log
					// already holds them when the caller handles the fault.
					if (details != null) {
						List<LNElement> detailMessages = details.getChildren();
						for (int i = 0; i < detailMessages.size(); i++) {
							new ResponseMessage(detailMessages.get(i)).logTo(p_logger);
						}
					}
					throw new LNXMLAAPIException(Text.safeValueOf(faultString.getText()));
				}
			}
		}
	}

	/**
	 * Holds one child of a fault's detail element. An element named "Error" (ignoring case) is an
	 * error, and every other name is treated as a warning.
	 */
	private static class ResponseMessage
	{
		private final boolean isError;
		private final String code;
		private final String description;

		private ResponseMessage(LNElement element) {
			isError = element.getName().equalsIgnoreCase("Error");
			if (isError) {
				// Errors and warnings keep their code in different attributes. The attribute name
				// must match the kind chosen above.
				code = element.getAttribute("ErrorCode");
			} else {
				code = element.getAttribute("WarningCode");
			}
			description = element.getAttribute("Description");
		}

		/**
		 * A UserAbortedException raised while logging is swallowed, so one abort neither skips the
		 * remaining detail messages nor stops handleError from throwing the fault.
		 */
		private void logTo(ProcessLogger logger) {
			try {
				if (isError) {
					logger.logErrorWithDebugDetails(TextBlock.safeValueOf(description), toTextBlock());
				} else {
					logger.logWarningWithDebugDetails(TextBlock.safeValueOf(description), toTextBlock());
				}
			} catch (UserAbortedException e) {
				// an abort while logging is ignored
			}
		}

		private TextBlock toTextBlock() {
			StringBuilder result = new StringBuilder();
			// For an error with code "E1" and description "bad cube", this gives "ErrorCode: E1",
			// a newline, then "Description: bad cube".
			result.append(isError ? "ErrorCode: " : "WarningCode: ").append(code).append("\n");
			result.append("Description: ").append(description);
			return TextBlock.safeValueOf(result.toString());
		}
	}
}
