package com.calnolio.lisa.applicationframe.navigation;

import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.Nullable;

/**
 * Looks for and parses navigation URIs found inside text.
 */
class NavigationUriParser {

  /**
   * Holds the matched text and each URI part; parts left out of the text are null, and a present
   * but empty query or fragment is an empty string.
   */
  static class ParsedNavigationUri {
    final String matchedText;
    final String host;
    final String port;
    final String target;
    final String path;
    final String query;
    final String fragment;

    ParsedNavigationUri(String matchedText, String host, String port, String target,
        String path, String query, String fragment) {
      this.matchedText = matchedText;
      this.host = host;
      this.port = port;
      this.target = target;
      this.path = path;
      this.query = query;
      this.fragment = fragment;
    }

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      if (o == null || getClass() != o.getClass()) return false;
      ParsedNavigationUri that = (ParsedNavigationUri) o;
      return Objects.equals(matchedText, that.matchedText)
              && Objects.equals(host, that.host)
              && Objects.equals(port, that.port)
              && Objects.equals(target, that.target)
              && Objects.equals(path, that.path)
              && Objects.equals(query, that.query)
              && Objects.equals(fragment, that.fragment);
    }
  }

  private static final String lnPrefixPattern = "([lL][nN]):";
  private static final String lnsPrefixPattern = "([lL][nN][sS]):";
  /**
   * The port accepts 1 to 5 digits and is not range checked, so "99999" passes as text.
   */
  private static final String portPattern = "(:(\\d{1,5}))?";
  private static final String hostPattern = "(//([^:\\s]+)" + portPattern + "/)";
  private static final String gotoPrefixPattern = "[gG][oO][tT][oO]/";
  private static final String targetPattern = "([lL][nN]\\p{Alpha}+)";
  private static final String pathPattern = "(/([^?#\\s]+))?";
  private static final String queryPattern = "(\\?([^#\\s]*))?";
  private static final String fragmentPattern = "(#([^\\s]*))?";

  /**
   * The host part is optional for "ln", so "ln:goto/lnTable" matches with a null host and port.
   */
  private static final Pattern lnPattern = Pattern.compile(
    lnPrefixPattern + hostPattern + "?" + gotoPrefixPattern + targetPattern
      + pathPattern + queryPattern + fragmentPattern);

  /**
   * The host part is required for "lns", so "lns:goto/lnTable" finds no match.
   */
  private static final Pattern lnsPattern = Pattern.compile(
    lnsPrefixPattern + hostPattern + gotoPrefixPattern + targetPattern
      + pathPattern + queryPattern + fragmentPattern);

  /**
   * Look for a navigation URI in a String. A URI with the "ln" prefix needs a target, one with
   * the "lns" prefix needs a host as well. All other parts are optional.
   * The expected format is:
   * "protocol:[//hostname[:port]/]goto/target/first/second/third?parameters#anchor".
   * Matches end at the first whitespace.
   *
   * @param token a string that may or may not contain a navigation uri
   */
  @Nullable
  static ParsedNavigationUri parse(String token) {

    Matcher matcher = lnPattern.matcher(token);

    // The "ln" pattern is tried first, and "lns" only when it finds nothing anywhere in the token.
    if (!matcher.find()) {
      matcher = lnsPattern.matcher(token);
      if (!matcher.find()) {
        return null;
      }
    }

    // The group numbers follow the nesting of the patterns: 3 host, 5 port, 6 target, 8 path, 10
    // query, 12 fragment. Adding a group before any of these shifts the numbers.
    return new ParsedNavigationUri(
      matcher.group(0),
      matcher.group(3),
      matcher.group(5),
      matcher.group(6),
      matcher.group(8),
      matcher.group(10),
      matcher.group(12));
  }
}
