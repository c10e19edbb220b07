/*
 * Defines the shared shape of the RQL aggregate functions. create maps a case-insensitive name to
 * a new instance, init records the field name and the argument tokens, accumulateData is called
 * once per input value, and getResult returns the aggregate for the requested type. Subclasses
 * hold their running state in their own fields. The defaults here refuse every argument, require
 * no extra result fields and add no selected columns, while the result name and the data type are
 * derived from the stored function name, arguments and field.
 */
package calnolio.api.modelling.parser.rql;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import ln.base_data.Data;
import ln.base_data.DataType;
import ln.base_data.i18n.UIText;
import ln.base_data.locale.DataFormatContext;
import ln.base_data.num.Int64;
import ln.base_data.other.UserDefinedDataType;
import ln.base_data.text.Name;
import ln.expression.parser.ParseException;
import ln.expression.parser.TokenType;

import calnolio.plaf.jre.service.res.messaging.Field;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * The base class for all RQL functions.
 */
public abstract class RQLFunction {

  /**
   * Holds the two tokens that RQLCountFunction accepts.
   */
  public static final Set<TokenType> ALLOWED_RQL_FUNCTION_ARGUMENTS = new HashSet<>(Arrays.asList(TokenType.DISTINCT, TokenType.NIL));

  /**
   * Builds the error text for functions that need alphanumeric types, replacing %1 with the
   * function name; min and max throw it when a value is not sortable.
   */
  @NotNull
  static UIText nonAlphanumericError(@NotNull Name functionName) {
    return UIText.textDE("Die Funktion '%1' kann nur auf alphanumerischen Datentypen berechnet werden!")
        .param("%1", functionName)
        .build();
  }

  @NotNull
  static UIText nonNumericError(@NotNull Name functionName) {
    return UIText.textDE("Die Funktion '%1' kann nur auf numerischen Datentypen berechnet werden!")
        .param("%1", functionName)
        .build();
  }

  private final String functionName;
  private String fieldName;

  @Nullable
  private TokenType[] arguments;

  public RQLFunction(@NotNull String functionName) {
    this.functionName = functionName;
  }

  /**
   * Matching ignores case, so "SUM" and "Sum" both give a sum function; each call returns a fresh
   * instance, and any other name throws IllegalArgumentException.
   */
  public static RQLFunction create(String function) {
    switch (function.toLowerCase()) {
      case "sum":
        return new RQLSumFunction();
      case "avg":
        return new RQLAvgFunction();
      case "min":
        return new RQLMinFunction();
      case "max":
        return new RQLMaxFunction();
      case "count":
        return new RQLCountFunction();
      default:
        throw new IllegalArgumentException("function '" + function + "' not supported");
    }
  }

  public String getFunctionName() {
    return functionName;
  }

  public @NotNull String getFieldName() {
    // This check runs only when assertions are enabled; otherwise the method returns null before
    // init.
    assert fieldName != null;
    return fieldName;
  }

  /**
   * Returns the function arguments or <code>null</code> if none were set.
   *
   * @return the arguments or <code>null</code>
   */
  @Nullable
  public TokenType[] getArguments() {
    return arguments;
  }

  /**
   * Each argument is followed by an underscore, so a count with arguments A and B on field f
   * yields count(A_B_f). Before init the field appends as "null".
   */
  public String getResultName() {
    StringBuilder builder = new StringBuilder();
    builder.append(this.functionName);
    builder.append("(");
    if (this.arguments != null) {
      for (TokenType argument : arguments) {
        builder.append(argument);
        builder.append("_");
      }
    }
    builder.append(this.fieldName);
    builder.append(")");

    return builder.toString();
  }

  public void init(String fieldName, TokenType... arguments) throws ParseException {
    this.fieldName = fieldName;
    // A call with no tokens passes an empty varargs array, so after init the arguments are
    // non-null.
    this.arguments = arguments;
  }

  public boolean isArgumentAllowed(TokenType argument) {
    // The default rejects every token; only subclasses that accept DISTINCT or NIL override this.
    return false;
  }

  public boolean isAllResultFieldsAreRequired() {
    return false;
  }

  public List<Field> getAdditionalSelectedColumns() {
    return Collections.emptyList();
  }

  /**
   * Called once per input value; min and max use localeContext when comparing values.
   */
  public abstract void accumulateData(Data input, DataFormatContext localeContext);

  public abstract Data getResult(DataType dataType);

  public UserDefinedDataType getDataType(UserDefinedDataType originalDataType) {
    // Decided by name: a function named count, in any letter case, reports Int64 whatever the
    // column type, and all others keep the column's type.
    return functionName.toLowerCase().equals("count") ? UserDefinedDataType.valueOf(Int64.TYPE) : originalDataType;
  }

}
