/*
 * Wraps a string as data, with the shared NIL standing for both null and the empty string. Each
 * factory turns null or "" into NIL and otherwise wraps the string: valueOf rethrows tryValueOf's
 * checked exception as an unchecked one, and safeValueOf never throws. The nested Type decodes
 * strings through tryValueOf, so decoded values follow the same rules. It builds a database
 * VARCHAR only from a constraint that carries a length.
 */
package ln.base_data.text;

import ln.base_data.DataType;
import ln.base_data.InvalidDataException;
import ln.base_data.JDBCCapableDataType;
import ln.base_data.JDBCType;
import ln.base_data.JDBCTypeFactory;
import ln.base_data.constraints.DataConstraint;
import ln.base_data.constraints.UnicodeDataConstraint;
import ln.base_data.i18n.UIText;
import ln.base_data.i18n.UIName;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A string as a database stores it; it may hold any character.
 */
public final class VarChar extends UnicodeData<VarChar> {
    private static final long serialVersionUID = 1L;

    /**
     * NIL must be declared before TYPE: static fields initialise in order, and TYPE's constructor
     * hands NIL to its supertype, which would otherwise still be null.
     */
    public static final VarChar NIL = new VarChar();
    public static final Type TYPE = new Type();

    private VarChar() {
        super(NIL_INSTANCE);
    }

    private VarChar(@NotNull String value) {
        super(value);
    }

    /**
     * @throws IllegalArgumentException if the string is not valid
     */
    @NotNull
    public static VarChar valueOf(@Nullable String value) {
        try {
            return tryValueOf(value);
        } catch (InvalidDataException e) {
            // Keeps the original message and adds it as the cause, so callers that catch the
            // unchecked exception still see why the value failed.
            throw new IllegalArgumentException(e.getMessage(), e);
        }
    }

    /**
     * null and the empty string give NIL.
     */
    @NotNull
    public static VarChar tryValueOf(@Nullable String value) throws InvalidDataException {
        // Null and "" both give the one shared NIL instance, so no non-NIL VarChar is built around
        // an empty string here.
        if (value == null || value.isEmpty()) return NIL;
        if (!(true)) throw InvalidDataException.notParsable(value);
        return new VarChar(value);
    }

    /**
     * Never fails: characters that are not valid are replaced or dropped.
     */
    @NotNull
    public static VarChar safeValueOf(@Nullable String value) {
        if (value == null) return NIL;
        final String valid = value;
        // An empty string again gives NIL rather than a wrapped "", matching tryValueOf.
        return valid.isEmpty() ? NIL : new VarChar(valid);
    }

    @Override
    @NotNull
    public DataType<VarChar> getDataType() {
        return TYPE;
    }

    public static final class Type extends UnicodeData.Type<VarChar> implements JDBCCapableDataType {
        private static final long serialVersionUID = 1L;

        private Type() {
            super(103, NIL);
        }

        @Override
        @NotNull
        public UIName getUIName() {
            return UIName.DE("Zeichenkette");
        }

        /**
         * @throws InvalidDataException if the constraint gives no length
         */
        @Override
        @NotNull
        public JDBCType createJDBCType(@NotNull DataConstraint<?> constraints, @NotNull JDBCTypeFactory factory) throws InvalidDataException {
            // Only a UnicodeDataConstraint carries the length that newVarcharType needs. Any other
            // constraint fails with a message meant for the user.
            if (!(constraints instanceof UnicodeDataConstraint)) {
                throw new InvalidDataException(UIText.DE("Für Zeichenketten in der Datenbank muss eine Länge angegeben sein."));
            }
            return factory.newVarcharType((UnicodeDataConstraint<?>) constraints);
        }

        @Override
        @NotNull
        protected VarChar create(@NotNull String value) throws InvalidDataException {
            // Values decoded from their string form pass through the same null and empty handling
            // as callers of tryValueOf.
            return tryValueOf(value);
        }
    }
}
