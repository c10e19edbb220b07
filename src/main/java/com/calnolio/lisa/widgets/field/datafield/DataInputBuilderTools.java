package com.calnolio.lisa.widgets.field.datafield;

import com.calnolio.lisa.ui.UIContext;
import com.calnolio.lisa.widgets.complexdata.ComplexDataResult;
import com.calnolio.lisa.widgets.complexdata.Mode;
import com.calnolio.lisa.widgets.field.datafield.renderinghints.DataFieldRenderingHints;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;
import ln.base_data.other.UserDefinedDataType;

import org.jetbrains.annotations.NotNull;

/**
 * Provides possibilities to interact with {@link DataInputBuilder}s directly. The problem with direct access is, that
 * {@link DataInputBuilder}'s are not cached well by the {@link DataInputBuilderFactory Factory}, since the factory
 * is typically called at Runtime. Instead the class caches the {@link DataInputBuilder}'s and the clients can call
 * the specific methods more easily.
 *
 */
public class DataInputBuilderTools {
    /**
     * One shared hints instance, used for every builder created here.
     */
    private static final DataFieldRenderingHints renderingHints = new DataFieldRenderingHints();
    /**
     * Weak keys let builders go away with their context; the inner HashMap and this map are not
     * synchronized, so access is only consistent from a single thread.
     */
    private static final WeakHashMap<UIContext, Map<UserDefinedDataType, DataInputBuilder>> builderCache = new WeakHashMap<>();

    /**
     * Decide in advance if the dialog-way of {@link DataInputBuilder#showDialog(UIContext, Data, Mode, DataFieldRenderingHints, Data)}
     * is adequate.
     *
     * @param userDefinedDataType
     * @return true if {@link #showDialog(UIContext, UserDefinedDataType, Data)} provides an appropriate dialog
     */
    public static boolean displayDialog(@NotNull UIContext uiContext,
                                        UserDefinedDataType<?> userDefinedDataType) {
        DataInputBuilder<?> builder = getBuilder(uiContext, userDefinedDataType);
        return builder.isComplexDataEditor();
    }

    /**
     * shows the {@link DataInputBuilder#showDialog(UIContext, Data, Mode, DataFieldRenderingHints, Data)}
     *
     * @param userDefinedDataType
     * @param value
     * @return the dialog for the requested {@link DataInputBuilder} for the requested {@link #displayDialog(UIContext, UserDefinedDataType)}
     */
    public static <T extends Data> ComplexDataResult<T> showDialog(@NotNull UIContext uiContext, UserDefinedDataType<T> userDefinedDataType, @NotNull T value) {
        DataInputBuilder<T> builder = getBuilder(uiContext, userDefinedDataType);

        // The dialog is always opened read-only, with a fixed "Details" title.
        return builder.showDialog(uiContext, UIText.DE("Details"), Mode.READ, renderingHints, value);
    }


    @SuppressWarnings("unchecked")
    private static <T extends Data> DataInputBuilder<T> getBuilder(@NotNull UIContext uiContext, UserDefinedDataType<T> userDefinedDataTypes) {
        // One builder per context and data type, always in CELL mode, so the factory is not called
        // again for the same pair.
        return (DataInputBuilder<T>) builderCache.computeIfAbsent(uiContext, ctx -> new HashMap<>()).computeIfAbsent(userDefinedDataTypes,
                udt -> DataInputBuilderFactory.getDataInputBuilder(uiContext, udt, DataField.FieldMode.CELL, renderingHints));
    }


}
