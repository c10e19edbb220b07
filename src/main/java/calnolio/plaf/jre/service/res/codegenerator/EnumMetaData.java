package calnolio.plaf.jre.service.res.codegenerator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ln.base_data.i18n.UIText;
import ln.base_data.locale.DisplayDataFormatContextManager;
import ln.base_data.text.Text;
import ln.base_util.StringUtil;

import calnolio.plaf.jre.service.res.messaging.ContainerUtil;

/**
 * stores modificateable data for a ResourceMetaData, which are meta data from an java enum resource, including the path to the resource
 *
 */
public class EnumMetaData extends ResourceMetaData {

    /**
     * Kept apart from the class name of the parent metadata so generated code can refer to the
     * enclosing container class.
     */
    private final String containerClassName;
    private final String enumPath;
    /**
     * Both lists are returned live by their getters and filled through the package-private add
     * methods, so callers see later additions.
     */
    private final List<Field> fieldList = new ArrayList<>();
    private final List<Constant> constantList = new ArrayList<>();

    /**
     * c'tor
     * @param containerClassName name of the ressource container
     * @param enumPath path to the enum resource
     */
    public EnumMetaData(String containerClassName, String enumPath) {
        this.containerClassName = containerClassName;
        this.enumPath = enumPath;
    }

    /**
     * returns container class name
     * @return containerClassName
     */
    public String getContainerClassName() {
        return containerClassName;
    }

    /**
     * returns fields list
     * @return fields
     */
    public List<Field> getFields() {
        return fieldList;
    }

    /**
     * returns constants list
     * @return constants
     */
    public List<Constant> getConstants() {
        return constantList;
    }

    /**
     * return full path to enum
     * @return enumPath
     */
    public String getEnumPath() {
        return enumPath;
    }

    /**
     * returns classname converted to upper snake case
     * @return upperClassName
     */
    public String getUpperClassName() {
        return ContainerUtil.toUpperSnakeCaseName(getClassName());
    }



    /**
     * adds field
     * @param dataType datatype
     * @param name name
     */
    void addField(String dataType, String name) {
        // Fields must all be added before the first constant, since each constant's value map is
        // keyed by field name and is built against a complete field set.
        if (!constantList.isEmpty()) {
            throw new IllegalStateException("fill fields first, then fill constants");
        }
        fieldList.add(new Field(dataType, name));
    }

    /**
     * adds constant
     * @param name name
     * @param pathSegment path segment
     * @param values map of values. cannot be null
     */
    void addConstant(String name, String pathSegment, Map<String, String> values) {
        // No check here that the values map covers every field; a missing entry only fails later
        // in Constant.valueOf.
        constantList.add(new Constant(name, pathSegment, values));
    }


    //#########################inner classes###################################
    /**
     * holds field data
     */
    public static final class Field {

        private final String dataType;
        private final String name;
        private final String memberName;

        /**
         * c'tor
         * @param dataType datatype
         * @param name name
         */
        private Field(String dataType, String name) {
            this.dataType = dataType;
            this.name = name;
            // Member name is the field name with only its first character lowered, e.g.
            // "DisplayName" becomes "displayName".
            this.memberName = StringUtil.firstCharToLowerCase(name);
        }

        /**
         * returns field data type
         * @return dataType
         */
        public String getDataType() {
            return dataType;
        }

        /**
         * returns field name
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * returns field name as member name
         * @return memberName
         */
        public String getMemberName() {
            return memberName;
        }
    }

    /**
     * holds constant data
     */
    public static final class Constant {

        private final String pathSegment;
        private final String name;
        /**
         * Values are copied into a map owned by the constant, so later changes to the caller's map
         * do not affect it.
         */
        private final Map<String, String> values = new HashMap<>();


        /**
         * c'tor
         * @param name name
         * @param pathSegment path segment
         * @param values map of values. cannot be null
         */
        public Constant(String name, String pathSegment, Map<String, String> values) {
            this.name = name;
            this.pathSegment = pathSegment;
            this.values.putAll(values);
        }

        /**
         * returns the constant name
         * @return name
         */
        public String getName() {
            return name;
        }

        /**
         * returns path segment
         * @return path segment
         */
        public String getPathSegment() {
            return pathSegment;
        }

        /**
         * returns the value set on the given field.
         * @param fieldName fieldName
         * @return value
         * @throws IllegalStateException if no value was set on that field.
         */
        public String valueOf(String fieldName) {
            String ret = values.get(fieldName);
            // A null result means no value was given for that field, so this fails rather than
            // emitting null into the generated source.
            if (ret == null) {
                UIText errorMsg = UIText.textDE("Für die Konstante '%1' wurde auf dem Feld '%2' kein Wert gesetzt!")
                        .param("%1", Text.safeValueOf(name)).param("%2", Text.safeValueOf(fieldName)).build();
                throw new IllegalStateException(DisplayDataFormatContextManager.toDisplayString(errorMsg));
            }
            return ret;
        }

    }

}
