/*
 * Groups child fields under one name as a structure that is never mandatory, and can flatten
 * nested structures into a plain field list.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class DataStructureField extends Field {

    private final List<Field> content = new ArrayList<>();

    public DataStructureField(String name, Field... content) {
        super(name, false);
        this.content.addAll(Arrays.asList(content));
    }

    public List<Field> getContent() {
        return Collections.unmodifiableList(content);
    }

    public List<Field> getRolledOutContent() {
        List<Field> rolledOutFields = new ArrayList<>();
        // Depth-first flattening, expanding only DataStructureField children: S(a, S2(b, c), d)
        // yields [a, b, c, d].
        for (Field field : content)
            if (field instanceof DataStructureField)
                rolledOutFields.addAll(((DataStructureField) field).getRolledOutContent());
            else
                rolledOutFields.add(field);
        return Collections.unmodifiableList(rolledOutFields);
    }

    @Override
    public Field copyWithNewName(String newName) {
        // The copy holds the same child Field instances, not copies of them.
        return new DataStructureField(newName, content.toArray(new Field[content.size()]));
    }
}
