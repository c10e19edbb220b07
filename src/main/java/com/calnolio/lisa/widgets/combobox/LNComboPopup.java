/*
 * Customizes the Swing combo box popup in four ways. It will not show while the combo box reports
 * a resize in progress. While the list is open it blocks the editable text field's key actions and
 * hides its caret. A single mouse release selects an item. When attached to a window, it takes
 * that window's scale context and pushes it down its own component tree. If the window is not
 * scale-aware, it registers a tree observer with the scaling service instead, and removes it again
 * on detach. The cell renderer is wrapped to add padding and the combo box foreground, and
 * keyboard steps from the UI move the list highlight within the list bounds.
 */
package com.calnolio.lisa.widgets.combobox;

import com.calnolio.lisa.widgets.LNKeyStroke;
import com.calnolio.lisa.widgets.SwingXComponent;
import com.calnolio.lisa.widgets.borders.BorderFactory;
import com.calnolio.lisa.widgets.util.ResizableComponent;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;
import com.calnolio.ui_scaling.service.UIScalingManagerService;
import com.calnolio.ui_util.UITreeObserver;
import com.calnolio.ui_util.border.ScaleBorderTransformer;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.ActionMap;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.ListCellRenderer;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.plaf.basic.BasicComboPopup;

class LNComboPopup extends BasicComboPopup
                    implements
                      SwingXComponent,
                      UIScaleContextAware
{
  /**
   * Holds the text field's action map while the popup is open; setEditorActive(false) fills it and
   * setEditorActive(true) puts it back, so the two calls are meant to alternate.
   */
  private ActionMap savedActionMap;
  /**
   * Starts with the service's default context and is replaced when the popup joins a scale-aware
   * window or is notified of a change; setBorder reads it at the moment a border is set.
   */
  protected UIScaleContext uiScaleContext = UIScalingManagerService.getDefaultUIScaleContext();
  /**
   * Observer registered with the scaling service only when the window ancestor is not scale-aware;
   * kept so addNotify and removeNotify can unregister it.
   */
  private UITreeObserver treeObserver;

  LNComboPopup(JComboBox<? super Object> comboBox)
  {
    // The raw cast lets the wildcard-typed combo box reach the superclass constructor.
    super((JComboBox) comboBox);
  }

  @Override
  public void setVisible(boolean b)
  {
    // Prevents the combobox-popup from showing up whilst resizing a table column.
    if (b && (comboBox instanceof ResizableComponent) && ((ResizableComponent)comboBox).isInResizeMode())
      return;

    super.setVisible(b);
    // Tests the resulting visibility rather than b, so the editor state follows what the
    // superclass actually did.
    if (isVisible())
    {
      setEditorActive(false);
    }
    else
    {
      setEditorActive(true);
    }
  }

  @Override
  public void addNotify()
  {
    super.addNotify();
    if (treeObserver != null)
    {
      // remove old and create a new one
      // because of reattaching the window to a new component, the window might be a completly new component
      // on this new component the treeObserver can be attached
      UIScalingManagerService.getInstance().removeUIScaleContextAware(treeObserver);
    }
    Window window = SwingUtilities.getWindowAncestor(LNComboPopup.this);
    // A scale-aware window supplies the context directly; otherwise a tree observer is created so
    // the scaling service can reach this popup's window.
    if (window instanceof UIScaleContextAware)
    {
      uiScaleContext = ((UIScaleContextAware) window).getUIScaleContext();
      applyScaleContext(this, uiScaleContext);
    }
    else
    {
      treeObserver = UITreeObserver.createUITreeObserver(
          SwingUtilities.getWindowAncestor(LNComboPopup.this), 
          UIScalingManagerService.getInstance());
      // The registration is keyed by the identifier of the screen device the popup is configured
      // for.
      UIScalingManagerService.getInstance().registerUIScaleContextAware(
          treeObserver, 
          getGraphicsConfiguration().getDevice().getIDstring());
    }
  }

  /**
   * Invalidates each component in the subtree before notifying it, so layout is recomputed at the
   * new scale; recursion visits nested containers depth first, starting with this popup itself.
   */
  private void applyScaleContext(Component component, UIScaleContext uiScaleContext)
  {
    component.invalidate();
    if (component instanceof UIScaleContextAware)
    {
      ((UIScaleContextAware) component).uiScaleContextChanged(uiScaleContext);
    }
    if (component instanceof Container)
    {
      Container container = (Container) component;
      Component[] components = container.getComponents();
      for (Component c : components)
      {
        applyScaleContext(c, uiScaleContext);
      }
    }
  }

  @Override
  public void removeNotify()
  {
    // Unregisters the observer before the superclass releases the native resources.
    if (treeObserver != null)
    {
      UIScalingManagerService.getInstance().removeUIScaleContextAware(treeObserver);
    }
    super.removeNotify();
  }

  @Override
  public void uiScaleContextChanged(UIScaleContext newContext)
  {
    uiScaleContext = newContext;
  }

  @Override
  public UIScaleContext getUIScaleContext()
  {
    return uiScaleContext;
  }

  @Override
  public void setBorder(Border border)
  {
    super.setBorder(ScaleBorderTransformer.transform(border, uiScaleContext));
  }

  @Override
  protected MouseListener createListMouseListener()
  {
    return new PopupListMouseHandler();
  }

  @Override
  protected PropertyChangeListener createPropertyChangeListener()
  {
    return new PopupPropertyChangeHandler();
  }

  /**
   * Commits the highlighted list entry by copying its index to the combo box, closing the popup,
   * refreshing an editable combo's editor with the new item, then committing the edit; always
   * returns true.
   */
  boolean selectFromList()
  {
    comboBox.setSelectedIndex(list.getSelectedIndex());
    comboBox.setPopupVisible(false);
    if (comboBox.isEditable() && comboBox.getEditor() != null)
      comboBox.configureEditor(comboBox.getEditor(), comboBox.getSelectedItem());
    commitEditorValue();

    return true;
  }

  void commitEditorValue()
  {
    // Precondition: the combo box must be an LNComboBox, otherwise the cast throws.
    LNComboBox lnComboBox = (LNComboBox) comboBox;
    lnComboBox.commitEditing();
  }

  void showPopup()
  {
    show();
  }

  Object getSelectedValue()
  {
    return list.getSelectedValue();
  }

  /**
   * Moves only the list highlight, by the step the UI assigns to the keystroke, clamped to the
   * list. Example: index 2, step 5, size 4 gives 7, clamped to 3. With nothing selected (index -1)
   * and step 1 the first entry is chosen.
   */
  void moveSelection(LNKeyStroke stroke)
  {
    LNComboBoxUI ui = (LNComboBoxUI) comboBox.getUI();
    int traverseStep = ui.getTraverseStep(stroke);
    if (traverseStep == 0)
      return;

    // move the list selection.
    ListModel listModel = list.getModel();
    int length = listModel.getSize();
    if (length == 0)
      return;

    int newIndex = list.getSelectedIndex() + traverseStep;
    if (newIndex < 0)
      newIndex = 0;
    if (newIndex >= length)
      newIndex = length-1;

    list.setSelectedIndex(newIndex);
    list.ensureIndexIsVisible(newIndex);
  }

  /**
   * Sets whether the popup's editor should be active. If the combo box is not editable this
   * method does nothing.
   *
   * @param active
   *      whether the popup's editor should be active, i.e. enables or disables
   *      input in the prompt.
   */
  private void setEditorActive(boolean active)
  {
    // Non-editable combo boxes have no text field to guard; the editor component is assumed to be
    // a JTextField.
    if (comboBox.isEditable())
    {
      JTextField textField = (JTextField) comboBox.getEditor().getEditorComponent();
      if (active)
      {
        // re-enable the text field.
        textField.setActionMap(savedActionMap);
        textField.getCaret().setVisible(true);
      }
      else
      {
        // disable the text field.
        savedActionMap = textField.getActionMap();
        // An empty action map leaves the field's key bindings with no actions to run while the
        // list is open.
        textField.setActionMap(new ActionMap());
        textField.getCaret().setVisible(false);
      }
    }
  }

  private class PopupPropertyChangeHandler extends BasicComboPopup.PropertyChangeHandler
  {
    @Override
    public void propertyChange(PropertyChangeEvent ev)
    {
      // A renderer change skips the superclass handling, and the new renderer is wrapped instead;
      // every other property goes to the superclass.
      if (ev.getPropertyName().equals("renderer"))
      {
        // wrap the new renderer with our custom bordered renderer
        list.setCellRenderer(new BorderedCellRenderer(comboBox.getRenderer()));
      }
      else
      {
        super.propertyChange(ev);
      }
    }
  }

  /**
   * Replaces the superclass release handling: any release on the list commits the current list
   * selection and closes the popup.
   */
  private class PopupListMouseHandler extends BasicComboPopup.ListMouseHandler
  {
    @Override
    public void mouseReleased(MouseEvent anEvent)
    {
      // Allows the user to choose one item with a single mouse click
      selectFromList();
    }
  }

  /**
   * Decorates the combo box's own renderer; one border instance is shared by all cells.
   */
  private class BorderedCellRenderer implements ListCellRenderer<Object>
  {
    private final ListCellRenderer delegate;
    private final Border border;

    private BorderedCellRenderer(ListCellRenderer delegate)
    {
      this.border = BorderFactory.getDefaultBorderFactory().createEmptyBorder(1, 2, 1, 2);
      this.delegate = delegate;
    }

    @Override
    public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus)
    {
      JComponent comp = (JComponent) delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
      // Border and foreground are set on every call because renderers commonly hand back one
      // reused component; this also overrides any selection foreground the delegate chose.
      comp.setBorder(border);
      comp.setForeground(comboBox.getForeground());
      return comp;
    }
  }
}
