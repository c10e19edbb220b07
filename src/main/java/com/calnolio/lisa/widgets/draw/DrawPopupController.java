/*
 * Builds the context-menu actions a draw editor shows at a clicked point. While the editor is
 * recording, the menu holds only the commit-recording action. Otherwise the current rollover item
 * picks a type-specific builder; most builders start with the shared "new item" submenu, then
 * z-order actions, then delete and edit entries. With no matching item, the menu offers the
 * submenu plus copy-as-image and replace-background. Every non-recording menu except a
 * ClippingFrame's ends with an action that opens a new clip frame at the point.
 */
package com.calnolio.lisa.widgets.draw;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNKeyStroke;

import ln.base_data.Data;
import ln.base_data.i18n.UIText;

/**
 * A draw editor's default popup controller.
 */
class DrawPopupController implements DrawEditor.PopupController {

    /**
     * Assembles a fresh list on each call, so nothing is kept between popups. The point is passed
     * through to every creation action so new items appear where the user clicked.
     */
    @Override
    public UserActionList getUserActionList(DrawEditor editor, Coordinate point) {
        UserActionList listToUpdate = new UserActionList();

        // Recording short-circuits the rollover checks, so during recording the rollover item
        // never affects the menu.
        if (editor.isRecording()) {
            listToUpdate.add(new DrawActions.CommitRecordingAction(editor));
        }
        else {
            // check rollover item
            RollOverItem currentItem = editor.getRollOverItem();
            // The first matching instanceof branch wins, so the order matters if one of these item
            // types extends another.
            if (currentItem instanceof LabeledPoint) {
                addLabeledPointActions(listToUpdate, (LabeledPoint) currentItem, editor, point);
            }
            else if (currentItem instanceof Label) {
                addLabelActions(listToUpdate, (Label) currentItem, editor, point);
            }
            else if (currentItem instanceof TextArea) {
                addTextAreaActions(listToUpdate, (TextArea) currentItem, editor, point);
            }
            else if (currentItem instanceof Polygon) {
                addPolygonActions(listToUpdate, (Polygon) currentItem, editor, point);
            }
            else if (currentItem instanceof Polygon.DragableBorderLine) {
                // A dragged border line is resolved to its owning polygon, so it gets exactly the
                // polygon's menu.
                addPolygonActions(listToUpdate, ((Polygon.DragableBorderLine) currentItem).getPolygon(), editor, point);
            }
            else if (currentItem instanceof ClippingFrame) {
                addClippingFrameActions(listToUpdate, (ClippingFrame) currentItem, editor, point);
            }
            else if (currentItem instanceof FrameOval) {
                addFrameOvalActions(listToUpdate, (FrameOval) currentItem, editor, point);
            }
            else if (currentItem instanceof Polygon.DragableBorderCorner) {
                // A border corner gets only the remove-corner entry and no new-item submenu; the
                // clip-frame entry below is still appended.
                addBorderCornerActions(listToUpdate, (Polygon.DragableBorderCorner) currentItem, editor);
            }
            else {
                // currently there is no item associated with given point
                addNewItemActions(listToUpdate, editor, point);
                listToUpdate.addSeparator();
                listToUpdate.add(new DrawActions.CopyAsImageToClipboardAction(editor));
                listToUpdate.add(new DrawActions.ReplaceBackgroundImageAction(editor));
            }

            // For a ClippingFrame the menu ends with the new-item submenu. Every other case,
            // including the no-item case, gets a separator and a TYPE_CLIP frame action at the
            // point.
            if (!(currentItem instanceof ClippingFrame)) {
                listToUpdate.addSeparator();
                listToUpdate.add(new DrawActions.NewStrongFrameOvalAction(point, editor, DrawActions.NewStrongFrameOvalAction.TYPE_CLIP,
                        (Data) UIText.DE("Ausschnitt festlegen")));
            }
        }

        return listToUpdate;
    }

    /**
     * Polygon and FrameOval menus share one layout: new-item submenu, order actions, then delete,
     * each group split by separators.
     */
    private void addPolygonActions(UserActionList listToUpdate, Polygon item, DrawEditor editor, Coordinate point) {
        addNewItemActions(listToUpdate, editor, point);

        listToUpdate.addSeparator();
        addOrderActions(listToUpdate, item, editor);
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor));
    }

    private void addFrameOvalActions(UserActionList listToUpdate, FrameOval item, DrawEditor editor, Coordinate point) {
        addNewItemActions(listToUpdate, editor, point);

        listToUpdate.addSeparator();
        addOrderActions(listToUpdate, item, editor);
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor));
    }

    /**
     * Unlike the other item menus, clip actions come first and the new-item submenu comes last.
     * The delete action here uses its own caption instead of the default.
     */
    private void addClippingFrameActions(UserActionList listToUpdate, ClippingFrame item, DrawEditor editor,
                                         Coordinate point) {
        listToUpdate.add(new DrawActions.OptimizeAndClipAction(editor, item));
        listToUpdate.add(new DrawActions.ClipAction(editor));
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor, (Data) UIText.DE("Ausschnitt verwerfen")));
        listToUpdate.addSeparator();
        addNewItemActions(listToUpdate, editor, point);
    }

    private void addBorderCornerActions(UserActionList listToUpdate, Polygon.DragableBorderCorner cornerPoint,
                                        DrawEditor editor) {
        listToUpdate.add(new DrawActions.RemoveBorderCornerAction(cornerPoint, editor));
    }

    /**
     * For labeled points, delete comes before the properties editor. Label and TextArea menus put
     * their edit action before delete.
     */
    private void addLabeledPointActions(UserActionList listToUpdate, LabeledPoint item, DrawEditor editor,
                                        Coordinate point) {

        addNewItemActions(listToUpdate, editor, point);

        listToUpdate.addSeparator();
        addOrderActions(listToUpdate, item, editor);
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor));
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.EditLabeledPointPropertiesAction(item, editor));
    }

    private void addLabelActions(UserActionList listToUpdate, Label item, DrawEditor editor,
                                          Coordinate point) {

        addNewItemActions(listToUpdate, editor, point);

        listToUpdate.addSeparator();
        addOrderActions(listToUpdate, item, editor);
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.EditLabelAction(item, editor));
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor));
    }

    private void addTextAreaActions(UserActionList listToUpdate, TextArea item, DrawEditor editor,
                                    Coordinate point) {

        addNewItemActions(listToUpdate, editor, point);

        listToUpdate.addSeparator();
        addOrderActions(listToUpdate, item, editor);
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.EditTextAreaAction(item, editor));
        listToUpdate.addSeparator();
        listToUpdate.add(new DrawActions.KillDrawableAction(item, editor));
    }

    /**
     * Collects the six creation actions into a captioned child list bound to the NEW keystroke.
     * addChildren nests it under the caller's list, so it shows as a submenu, not six flat
     * entries. The two NewStrongFrameOvalAction entries differ only in type, TYPE_FRAME versus
     * TYPE_OVAL, and caption.
     */
    private void addNewItemActions(UserActionList listToUpdate, DrawEditor editor, Coordinate point) {

        UserActionList newListToUpdate = new UserActionList((Data) UIText.DE("Neu"), LNKeyStroke.NEW);

        newListToUpdate.add(new DrawActions.NewLabelAction(point, editor));
        newListToUpdate.add(new DrawActions.NewStrongTextAreaAction(point, editor));
        newListToUpdate.add(new DrawActions.NewStrongFrameOvalAction(point, editor, DrawActions.NewStrongFrameOvalAction.TYPE_FRAME,
                (Data) UIText.DE("Hinweis-Rahmen")));
        newListToUpdate.add(new DrawActions.NewStrongFrameOvalAction(point, editor, DrawActions.NewStrongFrameOvalAction.TYPE_OVAL,
                (Data) UIText.DE("Hinweis-Ellipse")));
        newListToUpdate.add(new DrawActions.NewLabeledPointAction(point, editor));
        newListToUpdate.add(new DrawActions.NewPolygonAction(point, editor));

        listToUpdate.addChildren(newListToUpdate);
    }

    /**
     * Adds to-background before to-front for any Drawable, so every item menu lists them in the
     * same order.
     */
    private void addOrderActions(UserActionList listToUpdate, Drawable item, DrawEditor editor) {
        listToUpdate.add(new DrawActions.ToBackgroundAction(item, editor));
        listToUpdate.add(new DrawActions.ToFrontAction(item, editor));
    }
}
