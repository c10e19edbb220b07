/*
 * Counts the values fed to an RQL count aggregate in one of five modes, chosen in init from the
 * field name and the argument tokens. init must run before accumulateData, because accumulateData
 * switches on the mode that init sets. Each accumulated value may raise a running counter, and the
 * distinct modes keep every value already counted in a list to detect repeats. getResult wraps the
 * counter as an Int64, matching the Int64 column that getAdditionalSelectedColumns declares under
 * the result name.
 */
package calnolio.api.modelling.parser.rql;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;
import ln.expression.parser.ParseException;
import ln.expression.parser.TokenType;

import calnolio.plaf.jre.service.res.messaging.DataField;
import calnolio.plaf.jre.service.res.messaging.Field;

/**
 * The RQL count(...) function.
 * It supports these modes:
 * count(): counts all cell values for a given column.
 * count(nil): counts the NIL cell values for a given column.
 * count(distinct): counts distinct non-NIL cell values for a given column.
 * count(distinct nil): counts distinct cell values for a given column, NIL included.
 * count(*): counts all cell values.
 */
public class RQLCountFunction extends RQLFunction {
  /**
   * Only NIL and DISTINCT are accepted as single tokens; their order and combination are checked
   * later in init.
   */
  private final List<TokenType> allowedArgumentTypes = Arrays.asList(TokenType.NIL, TokenType.DISTINCT);

  private CountMode mode;
  private int count = 0;
  /**
   * Values already counted in the distinct modes; contains does one equals check per stored value,
   * so lookups grow linearly with the number of distinct values.
   */
  private List<Data> seenData = new ArrayList<>();

  private enum CountMode {
    DEFAULT, NIL, DISTINCT, DISTINCT_NIL, STAR;
  }

  public RQLCountFunction() {
    super("count");
  }

  @Override
  public boolean isArgumentAllowed(TokenType argument) {
    return allowedArgumentTypes.contains(argument);
  }

  @Override
  public boolean isAllResultFieldsAreRequired() {
    // True only in the two modes that count NIL cells.
    return (CountMode.NIL.equals(mode) || CountMode.DISTINCT_NIL.equals(mode));
  }

  @Override
  public List<Field> getAdditionalSelectedColumns() {
    return  Collections.singletonList(DataField.valueOf(this.getResultName(), UserDefinedDataType.valueOf(Int64.TYPE), true));
  }

  @Override
  public void init(String fieldName, TokenType... arguments) throws ParseException {
    super.init(fieldName, arguments);

    // '*' takes precedence over any arguments, so a '*' field with DISTINCT still ends in STAR
    // mode and counts every value.
    if (fieldName.equals("*")) {
      mode = CountMode.STAR;
      return;
    }

    if (arguments.length == 1) {
      if (arguments[0].equals(ln.expression.parser.TokenType.NIL)) {
        mode = CountMode.NIL;
        return;
      }
    }

    if (arguments.length == 1) {
      if (arguments[0].equals(ln.expression.parser.TokenType.DISTINCT)) {
        mode = CountMode.DISTINCT;
        return;
      }
    }

    if (arguments.length == 2) {
      // Only the order DISTINCT then NIL is accepted; NIL followed by DISTINCT falls through to
      // the exception.
      if (arguments[0].equals(ln.expression.parser.TokenType.DISTINCT) && arguments[1].equals(ln.expression.parser.TokenType.NIL)) {
        mode = CountMode.DISTINCT_NIL;
        return;
      }
    }

    if (arguments.length == 0) {
      mode = CountMode.DEFAULT;
      return;
    }
    // Reached for any other shape, for example two NIL tokens, a lone unknown token or three
    // arguments.
    throw new ParseException(String.format("The function '%s' does not allow '%s'.", this.getFunctionName(), Arrays.asList(arguments)));
  }

  @Override
  public void accumulateData(Data input, DataFormatContext localeContext) {
    switch (mode) {
      case NIL: {
        // A Java null is counted the same as a NIL value.
        if (input == null || input.isNIL()) {
          count++;
        }
        break;
      }
      case DISTINCT: {
        // Inputs 5, NIL, 5, 7 give a count of 2: NIL is skipped and the second 5 is already
        // stored.
        if (input != null && !input.isNIL()) {
          if (!this.seenData.contains(input)) {
            count++;
            seenData.add(input);
          }
        }
        break;
      }
      case DISTINCT_NIL: {
        // NIL and null inputs are stored like any other value, so inputs 5, NIL, NIL, 5 give a
        // count of 2.
        if (!this.seenData.contains(input)) {
          count++;
          seenData.add(input);
        }
        break;
      }
      // DEFAULT and STAR both count every call, including NIL and null inputs.
      default:
        count++;
    }
  }

  @Override
  public Data getResult(DataType dataType) {
    // The requested type is ignored; the result is always an Int64.
    return Int64.valueOf(count);
  }
}
