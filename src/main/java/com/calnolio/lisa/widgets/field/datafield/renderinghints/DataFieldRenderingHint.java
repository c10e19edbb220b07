package com.calnolio.lisa.widgets.field.datafield.renderinghints;

/**
 * RenderingHints can be attached to DataFields using DataField.addRenderingHint() to
 * modify the way the Field is displayed without having to use complex inheritance.
 *
 * Also if you want to create a widget to display a certain type of DataFields you can check
 * for a type of RenderingHint to ensure the DataField will be rendered correctly.
 */
public interface DataFieldRenderingHint {

}
