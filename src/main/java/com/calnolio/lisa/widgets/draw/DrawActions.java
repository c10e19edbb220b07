/*
 * Groups the user actions of a draw editor, each a nested subclass of AbstractDrawAction bound to
 * one editor, an optional drawable and an optional click position. Creation actions build a
 * drawable at that position, sometimes after a dialog, and add it to the editor's draw model.
 * Frames, ovals, clipping frames and polygons are added first and then handed to startRecording.
 * Other actions edit text through dialogs, change a drawable's order in the model, remove
 * drawables or corners, replace the background image or apply the clipping frame.
 */
package com.calnolio.lisa.widgets.draw;

import static ln.base_data.i18n.UIText.DE;
import static ln.base_data.i18n.UIText.textDE;
import static ln.base_data.text.Text.safeValueOf;

import com.calnolio.lisa.ui.ComponentUIContext;
import com.calnolio.lisa.useraction.AbstractUserAction;
import com.calnolio.lisa.util.clipboard.ClipboardContent;
import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.dialogs.LNOneInputDialogCreator;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;

import ln.base_data.Data;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class DrawActions {
	/**
	 * Not instantiable; only the nested action classes are used.
	 */
	private DrawActions() {}

	/**
	 * Holds the context every action needs, so each subclass only supplies its name, symbol and
	 * execute logic.
	 */
	private abstract static class AbstractDrawAction extends AbstractUserAction {
		private Coordinate coordinate;
		private Drawable drawable;
		private DrawEditor editor;
		
		AbstractDrawAction(@NotNull Data name, @Nullable Coordinate coordinate, @Nullable Drawable drawable, DrawEditor editor) {
			super(new ComponentUIContext(editor), name);
			// The click position arrives in view units and is stored in model units: at scale 2.0
			// a click at (100,60) becomes (50,30), truncated by the int cast. A null position
			// stays null.
			this.coordinate = coordinate == null ? null : coordinate.scale(1.0 / editor.getScale());
			this.drawable = drawable;
			this.editor = editor;
		}

		Drawable getDrawable(){
			return drawable;
		}

		DrawEditor getEditor(){
			return editor;
		}

		Coordinate getCoordinate(){
			return coordinate;
		}
	}

	public static class CommitRecordingAction extends AbstractDrawAction {
		public CommitRecordingAction(DrawEditor drawEditor){
			super(DE("Aufzeichnung beenden"), null, null, drawEditor);
		}

		@Override
		protected void execute(ActionEvent e) {
			getEditor().commitRecording();
		}
	}

	public static class CopyAsImageToClipboardAction extends AbstractDrawAction {
		public CopyAsImageToClipboardAction(DrawEditor drawEditor){
			super(DE("Als Grafik kopieren"), null, null, drawEditor);
			setSymbol(Symbol.COPY_16);
			setTooltip(DE("Als Grafik kopieren"));
		}

		@Override
		protected void execute(ActionEvent e) {
			getEditor().copyAsImageToClipboard();
		}
	}

	public static class SaveImageAction extends AbstractDrawAction {
		public SaveImageAction(DrawEditor drawEditor){
			super(DE("Als Grafik speichern"), null, null, drawEditor);
			setSymbol(Symbol.SAVE_16);
			setTooltip(DE("Als Grafik speichern"));
		}

		@Override
		protected void execute(ActionEvent e) {
			getEditor().saveImage();
		}
	}

	public static class NewLabeledPointAction extends AbstractDrawAction {
		NewLabeledPointAction(Coordinate coordinate, DrawEditor drawEditor){
			super(DE("Beschrifteter Punkt"), coordinate, null, drawEditor);
			setSymbol(Symbol.LABELEDPOINT_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			// Starts with empty text and the shared default alignment, so the dialog opens with
			// the last alignment chosen.
			final LabeledPoint newLabeledPoint = new LabeledPoint(getCoordinate(), "", LabeledPoint.defaultAlignment);
			LabeledPointDialog.LabeledPointResult dialogResult = LabeledPointDialog.show(getEditor(), getUIContext(), newLabeledPoint);
			// A cancelled dialog discards the point, so nothing reaches the model.
			if (! dialogResult.wasDialogCanceled()) {
				newLabeledPoint.setText(dialogResult.getText());
				newLabeledPoint.setTextAlignment(dialogResult.getAlignment2());
				getEditor().getDrawModel().add(newLabeledPoint);
				// Stores the chosen alignment as the default for the next new labeled point.
				LabeledPoint.defaultAlignment = newLabeledPoint.getTextAlignment();
			}
		}
	}

	public static class NewStrongTextAreaAction extends AbstractDrawAction {
		public NewStrongTextAreaAction(Coordinate coordinate, DrawEditor drawEditor){
			super(DE("Hinweis-Textfeld"), coordinate, null, drawEditor);
			setSymbol(Symbol.TEXTAREA_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			final StrongTextArea strongTextArea = new StrongTextArea(getCoordinate(), "");
			boolean dialogSuccessful = TextAreaDialog.editTextArea(getEditor(), getUIContext(), strongTextArea);
			// The text area is added only when the dialog reports success.
			if (dialogSuccessful)
				getEditor().getDrawModel().add(strongTextArea);
		}
	}

	public static class NewStrongFrameOvalAction extends AbstractDrawAction {

		/**
		 * Selects which shape execute builds and which symbol the action shows.
		 */
		public static final byte TYPE_OVAL = 1;
		public static final byte TYPE_FRAME = 2;
		public static final byte TYPE_CLIP = 3;
		public static final byte TYPE_WHITE_BACKGROUND = 4;

		private byte type;

		public NewStrongFrameOvalAction(Coordinate coordinate, DrawEditor drawEditor, byte type, @NotNull Data name){
			super(name, coordinate, null, drawEditor);
			this.type = type;
			if(type==TYPE_FRAME){
				setSymbol(Symbol.RECTANGLE_16);
			}else if (type==TYPE_OVAL){
				setSymbol(Symbol.ELLIPSE_16);
			} else if (type == TYPE_WHITE_BACKGROUND) {
				setSymbol(Symbol.NIL);
			}else{
				setSymbol(Symbol.CLIP_16);
			}
		}

		@Override
		protected void execute(ActionEvent e) {
			// Calculate rectangle and contruct FrameOval-inheritant object:
			Coordinate coordinateStart = getCoordinate();
			// The mouse position is read at execution time in view units and rescaled like the
			// stored start.
			Coordinate coordinateEnd = getEditor().getRasteredMouseCoordinate();
			// The mouse position is null-checked and rescaled to model units so both corners share
			// one unit system.
			if (coordinateEnd != null)
				coordinateEnd = coordinateEnd.scale(1.0 / getEditor().getScale());
			
			// The shape is 50 by 50 when there is no mouse position or it equals the start.
			Rectangle rect = new Rectangle(coordinateStart.getX(),
										   coordinateStart.getY(), 50, 50); //default w/h

			// Otherwise the far corner is the mouse: start (10,20) and mouse (110,70) give width
			// 100 and height 50.
			if(coordinateEnd != null && !coordinateEnd.equals(coordinateStart)) {
				// Size spans from the start coordinate to the current mouse position
				rect.width = coordinateEnd.getX() - rect.x;
				rect.height = coordinateEnd.getY() - rect.y;
			}

			FrameOval frameOvalClip;
			// Only frame, oval and clip build a shape; any other type, TYPE_WHITE_BACKGROUND
			// included, reaches the default branch and throws IllegalStateException.
			switch(type) {
			case TYPE_FRAME:
				frameOvalClip = new StrongFrame(rect);
				break;
			case TYPE_OVAL:
				frameOvalClip = new StrongOval(rect);
				break;
			case TYPE_CLIP:
				frameOvalClip = new ClippingFrame(rect);
				break;
			default:
				throw new IllegalStateException("snh");
			}

			// The shape is added to the model before recording starts, the same order as for
			// polygons.
			getEditor().getDrawModel().add(frameOvalClip);
			getEditor().startRecording(frameOvalClip);
		}
	}


	public static class KillDrawableAction extends AbstractDrawAction {
		public KillDrawableAction(Drawable drawable, DrawEditor drawEditor){
			// Uses the default delete label; the other constructor lets callers pick the name.
			this(drawable, drawEditor, DE("Löschen"));
		}
		
		public KillDrawableAction(Drawable drawable, DrawEditor drawEditor, @NotNull Data name) {
			super(name, null, drawable, drawEditor);
			setSymbol(Symbol.DELETE_16);
			setAccelerator(LNKeyStroke.DELETE_SELECTION);
		}

		@Override
		protected void execute(ActionEvent e) {
			// The drawable removes itself from its model.
			getDrawable().removeFromModel();
		}
	}
	
	public static class NewPolygonAction extends AbstractDrawAction {
		public NewPolygonAction(Coordinate coordinate, DrawEditor drawEditor){
			super(DE("Polygon"), coordinate, null, drawEditor);
			setSymbol(Symbol.POLYGON_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			// The polygon starts with one corner at the click position; recording then extends it.
			final Polygon newPolygon = new Polygon(getCoordinate());
			getEditor().getDrawModel().add(newPolygon);  // add BEFORE startRecording()!
			getEditor().startRecording(newPolygon);
		}
	}

	
	public static class EditTextAreaAction extends AbstractDrawAction {
		public EditTextAreaAction(TextArea textArea, DrawEditor drawEditor){
			super(DE("Text ändern"), null, textArea, drawEditor);
			setAccelerator(LNKeyStroke.PROPERTIES);
		}

		@Override
		protected void execute(ActionEvent e) {
			// The constructor only accepts a TextArea, so this cast matches what was stored.
			TextArea textArea = (TextArea) getDrawable();
			TextAreaDialog.editTextArea(getEditor(), getUIContext(), textArea);
		}
	}

	public static class EditLabelAction extends AbstractDrawAction {
		public EditLabelAction(Label label, DrawEditor drawEditor){
			super(DE("Umbenennen"), null, label, drawEditor);
			setAccelerator(LNKeyStroke.PROPERTIES);
		}

		@Override
		protected void execute(ActionEvent e) {
			// The dialog is prefilled with the current text; safeValueOf turns it into the value
			// the dialog shows.
			LNOneInputDialogCreator.Result dialogResult = LNOneInputDialogCreator.showDialog(getUIContext(), DE("Beschriftung editieren"), DE("Text:"), safeValueOf(((TextBase) getDrawable()).getText()), -1, -1);
			// Cancelling yields null and the method returns, so the label keeps its text.
			final String input = dialogResult.wasDialogCanceled() ? null : dialogResult.getString();
			if (input == null)
				return;
			((TextBase) getDrawable()).setText(input);
		}
	}

	public static class NewLabelAction extends AbstractDrawAction {
		public NewLabelAction(Coordinate coordinate, DrawEditor drawEditor){
			super(DE("Beschriftung"), coordinate, null, drawEditor);
			setSymbol(Symbol.LABEL_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			// The dialog is prefilled with a default caption, and a new label appears only after a
			// confirmed input.
			LNOneInputDialogCreator.Result dialogResult = LNOneInputDialogCreator.showDialog(getUIContext(), DE("Neue Beschriftung"), DE("Text:"), DE("Neue Beschriftung"), -1, -1);
			final String input = dialogResult.wasDialogCanceled() ? null : dialogResult.getString();
			if (input == null)
				return;
			Label label = new Label(getCoordinate(), input);
			getEditor().getDrawModel().add(label);
		}
	}

	public static class EditLabeledPointPropertiesAction extends AbstractDrawAction {
		EditLabeledPointPropertiesAction(LabeledPoint labeledPoint, DrawEditor drawEditor){
			super(DE("Eigenschaften"), null, labeledPoint, drawEditor);
			setAccelerator(LNKeyStroke.PROPERTIES);
		}

		@Override
		protected void execute(ActionEvent e) {
			LabeledPoint labeledPoint = (LabeledPoint) getDrawable();
			// Edits the existing point in place; on cancel its text and alignment stay unchanged.
			LabeledPointDialog.LabeledPointResult dialogResult = LabeledPointDialog.show(getEditor(), getUIContext(), labeledPoint);
			if (! dialogResult.wasDialogCanceled()) {
				labeledPoint.setText(dialogResult.getText());
				labeledPoint.setTextAlignment(dialogResult.getAlignment2());
			}
		}
	}

	/**
	 * Brings a drawable in the foreground of the draw area.
	 */
	public static class ToFrontAction extends AbstractDrawAction {
		public ToFrontAction(Drawable drawable, DrawEditor drawEditor){
			super(DE("In den Vordergrund"), null, drawable, drawEditor);
			setSymbol(Symbol.TO_FRONT_16);
		}
		@Override
		protected void execute(ActionEvent e) {
			// Calls addToModel on a drawable already in the model to bring it to the front.
			getDrawable().addToModel();
		}

		@Override
		public boolean isEnabled() {
			final Drawable drawable2 = getDrawable();
			// The action is disabled when the drawable is already first in the model.
			return ! drawable2.isFirstInModel();
		}
	}

	/**
	 * Brings a drawable in the background of the draw area
	 */
	public static class ToBackgroundAction extends AbstractDrawAction {
		public ToBackgroundAction(Drawable drawable, DrawEditor drawEditor){
			super(DE("In den Hintergrund"), null, drawable, drawEditor);
			setSymbol(Symbol.TO_BACK_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			// updateInModel moves the drawable to the background.
			getDrawable().updateInModel();
		}

		@Override
		public boolean isEnabled() {
			final Drawable drawable2 = getDrawable();
			// The action is disabled when the drawable is already last in the model.
			return ! drawable2.isLastInModel();
		}
	}


	/**
	 * Point removes itself
	 */
	public static class RemoveBorderCornerAction extends AbstractDrawAction {
		private Polygon.DragableBorderCorner corner;
		public RemoveBorderCornerAction(Polygon.DragableBorderCorner corner, DrawEditor editor) {
			// The label numbers corners from one: the corner at index 0 shows as "# 1".
			super(textDE("Eckpunkt # %1 löschen").param("%1", corner.getIndex() + 1).build(), null, null, editor);
			this.corner = corner;
		}

		@Override
		protected void execute(ActionEvent e) {
			// The corner removes itself from its polygon.
			this.corner.kill();
		}
	}

	public static class ReplaceBackgroundImageAction extends AbstractDrawAction {
		public ReplaceBackgroundImageAction(DrawEditor editor) {
			super(DE("Hintergrundbild durch Zwischenablage ersetzen"), null, null, editor);
			setSymbol(Symbol.PASTE_16);
			setAccelerator(LNKeyStroke.PASTE);
		}

		@Override
		public boolean isEnabled() {
			// Enabled only while the clipboard holds an image, so execute has an image to read.
			return ClipboardContent.containsImage();
		}

		@Override
		protected void execute(ActionEvent e) {
			final DrawModel d = getEditor().getDrawModel();
			d.replaceBackgroundImage(ClipboardContent.imageFromClipboard());
		}
	}

	public static class ClipAction extends AbstractDrawAction {
		public ClipAction(DrawEditor editor) {
			super(DE("Ausschnitt anwenden"), null, null, editor);
			setSymbol(Symbol.OK_16);
		}

		@Override
		protected void execute(ActionEvent e) {
			// Applies the clipping frame to the draw model.
			getEditor().getDrawModel().clip();
		}
	}

	public static class OptimizeAndClipAction extends AbstractDrawAction {
		/**
		 * Refers to the same editor that the base class stores.
		 */
		DrawEditor editor4;

		public OptimizeAndClipAction(DrawEditor editor, ClippingFrame clippingFrame) {
			super(DE("Ausschnitt optimieren und anwenden"), null, clippingFrame, editor);
			editor4 = editor;
			setSymbol(Symbol.OK_16);
		}

		@Override
		protected void execute(ActionEvent event) {
			// The frame is optimized before clip runs, so the clip uses the adjusted frame.
			editor4.getDrawModel().optimizeClippingFrame();
			editor4.getDrawModel().clip();
		}
	}
}
