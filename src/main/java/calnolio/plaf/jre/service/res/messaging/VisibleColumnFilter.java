/*
 * Partial ConditionInterpreter that filters column fields and column results down to non-virtual
 * ones, using one generic selection that maps each element to its Field. Subclasses can override
 * isSelectedField to change which columns pass.
 */
package calnolio.plaf.jre.service.res.messaging;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

abstract class VisibleColumnFilter implements ConditionInterpreter
{
    @Override
    public List<Field> getSelectedColumnFields(List<Field> columnFields, boolean selectedFieldsOnly)
    {
        // selectedFieldsOnly is not consulted, so the same filter applies either way.
        return selectBy(columnFields, field -> field);
    }

    @Override
    public List<ColumnResult> getSelectedColumnValues(List<ColumnResult> columnResults)
    {
        return selectBy(columnResults, ColumnResult::getColumnField);
    }

    // virtual fields (prefixed with "$") are not selected
    protected boolean isSelectedField(Field column)
    {
        return !column.getCurrentName().startsWith("$");
    }

    /**
     * Keeps the input order; for example, [a, $uri, b] yields [a, b].
     */
    private <E> List<E> selectBy(List<E> enums, Function<E,Field> selectFunction)
    {
        List<E> retList = new ArrayList<>(enums.size());
        for (E enu : enums)
        {
            if (isSelectedField(selectFunction.apply(enu)))
                retList.add(enu);
        }
        return retList;
    }
}
