package com.calnolio.lisa.util.csv;

import ln.base_util.StringUtil;
import ln.source.api.Date;
import ln.source.api.ScriptExecutionException;

/**
 * Static helpers for converting CSV text values.
 *
 */
public class ConverterUtil {

  /** Private Contructor for utility class. */
  private ConverterUtil() {
  }

  /**
   * Converts a String to a Double
   * @param groupingSeparator the grouping separator that is removed before parsing
   * 
   * @param decadeSeparator the decade separator e.g. ","
   * @param stringToConvert the String parameter to convert, e.g. "-2,0"
   * @return the resulting double value, e.g.: -2.0
   */
  public static double convertNumber(final String stringToConvert,
        String decadeSeparator, String groupingSeparator) {
	  
	  
	  // result holds the sign (+1 or -1) until the final multiplication. For example, "1.234,5-"
	  // with decimal "," and grouping "." becomes -1 * 1234.5.
	  String replacedString = stringToConvert;
	  double result = 0.0;
      // Null or empty input yields 0.0 rather than an exception.
      if (StringUtil.isEmpty(replacedString)) {
    	  return result;
      } else {
    	 
    	  replacedString = replacedString.replace(" ", "");
    	  replacedString = replacedString.replace("\t","");
    	  // Grouping separators are removed before the decimal separator is replaced, so they
    	  // cannot be mistaken for the decimal point.
    	  replacedString = replacedString.replace(groupingSeparator, "");
  	        
          // A sign may appear at either end, but not at both. Strings like "-5-" or "+5+" are
          // rejected.
          if (replacedString.startsWith("-")) {
              if (replacedString.endsWith("-") || replacedString.endsWith("+")) {
                  throw new NumberFormatException("invalid sign");
              }
              result = -1;
              replacedString = replacedString.substring(1);
          } else if (replacedString.endsWith("-")) {
              if (replacedString.startsWith("+")) {
                  throw new NumberFormatException("invalid sign");
              }
              result = -1;
              replacedString = replacedString.substring(0, replacedString.length() - 1);
          } else if (replacedString.startsWith("+")) {
              if (replacedString.endsWith("+")) {
                  throw new NumberFormatException("invalid sign");
              }
              result = 1;
              replacedString = replacedString.substring(1);
          } else if (replacedString.endsWith("+")) {
              result = 1;
              replacedString = replacedString.substring(0, replacedString.length() - 1);
          } else {
              result = 1;
          }
    	  // Anything still unparsable after normalising throws NumberFormatException from
    	  // parseDouble.
    	  replacedString = replacedString.replace(decadeSeparator, ".");  
    	  
      }
      
      return result * Double.parseDouble(replacedString);
      
    
  }
  
   
  /**
   * Converts a String to a Double, returning 0 if it cannot be parsed
   * 
   * @param decadeSeparator the decade separator e.g. "."
   * @param stringToConvert the String parameter to convert, e.g. "2.0"
   * @return the resolt double value
   */
  public static double convertNumberIgnoreException(final String stringToConvert,
  	String decadeSeparator, String groupingSeparator) {
      
      double returnValue = 0;
      try {
    	  returnValue = convertNumber(stringToConvert, decadeSeparator, groupingSeparator);
      } catch (NumberFormatException e) {
          // Any parse failure maps to 0, so it cannot be told apart from a real zero or empty
          // input.
          returnValue = 0;
      }
      return returnValue;
  }
  
  
  /**
   * Parses a date string with the given format.
   */
  public static Date convertDateEntry(final Date.Format format, final String date)
      throws ScriptExecutionException {
    return format.parseString(date);
  }
  
  /**
   * Replaces escaped special characters (newline, carriage return, horizontal tab) to their according char
   */
  public static String replaceSpecialCharacters(String value) {
      if (value == null) {
    	  return null;
      }
      
      // Escaped double backslashes are handled last; note that "\\n" is still turned into a
      // newline by the first step.
      value = value.replace("\\n", "\n");
      value = value.replace("\\r", "\r");
      value = value.replace("\\t", "\t");
      value = value.replace("\\\\", "\\");
      return value;
  }

}
