package com.calnolio.lisa.application.viewconfig;

import com.calnolio.lisa.util.CollectionUtil;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.Rectangle;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import ln.ui_data.geom.Bounds;
import ln.ui_x.XWindow;
import ln.ui_x.dialog.XDialog;
import ln.ui_x.dialog.XDialogDelegate;

import org.jetbrains.annotations.NotNull;

/**
 * This Singleton class encapsulates the LisaDialog bounds saving and loading.
 *
 * Currently LisaDialog provides the saving- and loading-methods in its
 * superclass {@link ln.ui_x.XWindow}. This class is just working like a registry.
 *
 *
 * Since our center-methods can not be called from {@link ln.ui_x.XWindow} (just
 * to make this work) I have added flags to set (types that should be displayed
 * centerd).
 */
public final class DialogBoundsConfig {

    /**
     * Only types in this set are centred on screen after their saved bounds are restored; the
     * constructor fills it and nothing else changes it.
     */
    private final Set<Type> centeredTypes = new HashSet<>();
    /**
     * Keyed by Type.name(), so renaming an enum constant orphans any bounds already saved or
     * imported under the old name.
     */
    private final Map<String, Rectangle> savedBounds = new HashMap<>();

    private static DialogBoundsConfig instance;

    /**
     * Lazy creation with no synchronization; two threads calling this first could each build an
     * instance.
     */
    public static DialogBoundsConfig getInstance() {
        if (instance == null) {
            instance = new DialogBoundsConfig();
        }
        return instance;
    }

    private DialogBoundsConfig() {
        centeredTypes.add(Type.FlyingNewBusinessEvent);
        centeredTypes.add(Type.AutomaticTaskMarkerConfigDialog);

    }

    public enum Type {
        FlyingDetailPanel,
        FlyingNewBusinessEvent,
        FlyingDatabaseState,
        FlyingAssignmentTable,
        FlyingReconciliationDialog,
        HelpTopicNodeObserveContentChangesReportAction,
        HelpTopicNodeToDosReportAction,
        HelpTopicNodeCheckHelpIDsAction,
        HelpTopicNodesInProgressReportAction,
        HelpTopicReportActionDialog,
        HelpTopicNodeShowMissingTranslationsDialog,
        AutomaticTaskMarkerConfigDialog,
        DOMDialog,
        DOMOptionsDialog,
        DOMInformationDialog,
        DomInformationDialogWithoutDocumentationTab,
        TaxonomyDialog,
        InstanceDocumentDialog,
        ScriptDesignerDialog,
        StyleSheetDialog,
        InstanceDocumentEditorDocumentation,
        InstanceDocumentEditorRules,
        DashboardPreviewDialog,
        TaskManagementDialog,
        LNRepository
    }

    /**
     * Tries to load and restore position and bounds of the XDialog.
     *
     * @param dialog The dialog which bounds should be loaded.
     * @param type   The type of the dialog.
     * @return {@code true} if no further action needs to be taken.
     */
    public boolean  loadState(@NotNull XDialog dialog, @NotNull DialogBoundsConfig.Type type) {
        // A type with no saved entry falls back to the dialog's preferred size and is not centred
        // by this method.
        Rectangle rectangle = savedBounds.get(type.name());
        if (rectangle == null) {
            dialog.pack(); // will not take scaling into account
            return false;
        } else {
            // Saved width and height are stored unscaled, so they are scaled back by the dialog's
            // own context; x and y are stored and restored unchanged.
            if (dialog instanceof UIScaleContextAware) {
                UIScaleContext scaleContext = ((UIScaleContextAware)dialog).getUIScaleContext();

                dialog.setBounds(Bounds.valueOf(
                        rectangle.x,
                        rectangle.y,
                        scaleContext.scaleValue(rectangle.width),
                        scaleContext.scaleValue(rectangle.height)));
            } else {
                dialog.setBounds(Bounds.valueOf(rectangle.x, rectangle.y,
                        rectangle.width * dialog.getScaleFactor() / 100, rectangle.height * dialog.getScaleFactor() / 100));
            }
        }

        // Centring overrides the restored x and y but keeps the restored size.
        if (centeredTypes.contains(type)) {
            dialog.centerToScreen();
            return true;
        } else {
            // A delegate dialog returns false here, meaning the caller still has more to do after
            // its bounds were restored.
            return !(dialog instanceof XDialogDelegate);
        }
    }

    /**
     * Saves the passed window bounds for the given type.
     *
     * @param window The window to get the bounds.
     * @param type   The type of bounds.
     */
    public void saveState(XWindow window, DialogBoundsConfig.Type type) {
        // A null window is ignored, leaving any earlier saved bounds for this type in place.
        if (window == null) return;
        // two distinct cases where the scale factor can change:
        // - the LisaDialog has been moved from one monitor to another
        // - the scale factor of the os are changed by the user
        // both have in common that the dialog will only be affected if its upper left
        // dot is moved to a different monitor (= to a monitor with a different scale factor)

        double scaleFactor;
        if (window instanceof UIScaleContextAware) {
            // This factor is a percentage: 150 turns a width of 300 into 300 / 150 * 100 = 200.
            scaleFactor = ((UIScaleContextAware)window).getUIScaleContext().getScaleFactor();
        } else {
            scaleFactor = window.getScaleFactor();
        }

        // update default scale context; this LC will always be scaled at 100% before being
        // restored (see loadState above)
        Bounds bounds = window.getBounds();
        // Flooring can lose a pixel per save and restore cycle; toIntExact throws only if the
        // result leaves the int range.
        savedBounds.put(type.name(), new Rectangle(
                bounds.x,
                bounds.y,
                Math.toIntExact((long)Math.floor((double)bounds.width / scaleFactor * 100)),
                Math.toIntExact((long)Math.floor((double)bounds.height / scaleFactor * 100))
        ));
    }

    Map<String, String> exportBounds() {
        return formatBounds(savedBounds);
    }

    void importBounds(Map<String, String> bounds) {
        // Importing replaces every saved entry rather than merging with them.
        savedBounds.clear();
        savedBounds.putAll(parseBounds(bounds));
    }

    private static Map<String, Rectangle> parseBounds(Map<String, String> bounds) {
        Map<String, Rectangle> parsedBounds = new HashMap<>();
        for (Map.Entry<String, String> entry : bounds.entrySet()) {
            String boundsStrValue = entry.getValue();
            Rectangle rectangle = parseRectangle(boundsStrValue);
            parsedBounds.put(entry.getKey(), rectangle);
        }
        return parsedBounds;
    }

    private static Rectangle parseRectangle(String boundsStrValue) {
        // Expects exactly "x|y|width|height" as written by formatBounds; a missing token throws
        // NoSuchElementException and a non-number throws NumberFormatException.
        StringTokenizer st = new StringTokenizer(boundsStrValue, "|");
        int x = Integer.parseInt(st.nextToken());
        int y = Integer.parseInt(st.nextToken());
        int width = Integer.parseInt(st.nextToken());
        int height = Integer.parseInt(st.nextToken());
        return new Rectangle(x, y, width, height);
    }

    private Map<String, String> formatBounds(Map<String, Rectangle> bounds) {
        Map<String, String> formattedBounds = new HashMap<>();
        for (Map.Entry<String, Rectangle> entry : bounds.entrySet()) {
            Rectangle rectangle = entry.getValue();
            String entryValue = rectangle.x + "|" + rectangle.y + "|" + rectangle.width + "|" + rectangle.height;
            formattedBounds.put(entry.getKey(), entryValue);
        }
        // The exported map cannot be modified, so callers cannot change the saved bounds through
        // it.
        return CollectionUtil.unmodifiableMap(formattedBounds);
    }

}
