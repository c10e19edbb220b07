/*
 * Shows popup menus kept inside the visible screen area, and can nest a menu built from a
 * UserActionList inside a popup that is already open instead of opening a separate window. To
 * nest, a private PopupManager instance wraps itself in a panel and captures the
 * MenuSelectionManager path up to the parent popup. It then adds the panel to that popup and
 * extends the path with its own popup menu. It also listens to the default MenuSelectionManager,
 * and once its popup drops out of the selected path it restores the earlier focus owner and
 * removes itself. MenuItemSelectionManager lets a menu item close only that nested level when the
 * selection is cleared.
 */
package com.calnolio.lisa.widgets.tabbedpane;

import com.calnolio.lisa.useraction.UserActionList;
import com.calnolio.lisa.widgets.LNPanel;
import com.calnolio.lisa.widgets.layout.PopupVerticalFlowLayout;
import com.calnolio.lisa.widgets.menu.LNMenu;
import com.calnolio.ui_scaling.api.UIScaleContextAware;
import com.calnolio.ui_scaling.dto.UIScaleContext;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.FocusManager;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.MenuElement;
import javax.swing.MenuSelectionManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.PopupMenuListener;

import ln.base_data.Data;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public class PopupManager extends LNMenu implements ChangeListener {
  /**
   * Open popup that hosts menuPanel; the captured selection path ends at it.
   */
  private JPopupMenu parentMenu;
  /**
   * Selection path prefix captured at construction, ending with parentMenu; restoreSelection
   * reapplies it.
   */
  private MenuElement[] selectedPath;
  /**
   * Wrapper holding this menu, added to parentMenu when shown and removed from it on cleanup.
   */
  private LNPanel menuPanel;
  /**
   * Component that had focus when this instance was built; it gets focus back on cleanup.
   */
  private Component focusOwner;

  /**
   * Same as the five-argument overload with up false, so the popup opens downward from the point.
   */
  public static void showPopup(JPopupMenu menu, @NotNull final Component owner, final int x, final int y) {
    showPopup(menu, owner, x, y, false);
  }

  public static void showPopup(JPopupMenu menu, @NotNull final Component owner, final int x, final int y, final boolean up) {
    if (menu == null)
      return;
    // The owner is both anchor and parent here, so the returned point stays relative to owner.
    final Point point = computePopupLocation(owner, menu, owner, x, y, up);
    if (owner instanceof UIScaleContextAware) {
      applyUIScaleContext(menu, ((UIScaleContextAware)owner).getUIScaleContext());
    }
    menu.show(owner, point.x, point.y);
  }

  /**
   * Invalidates the component and every descendant, depth first, and passes the context to each
   * one that is UIScaleContextAware.
   */
  private static void applyUIScaleContext(Component component, UIScaleContext context) {
    component.invalidate();
    if (component instanceof UIScaleContextAware) {
      ((UIScaleContextAware)component).uiScaleContextChanged(context);
    }
    if (component instanceof Container) {
      Container container = (Container)component;
      for (Component c : container.getComponents()) {
        applyUIScaleContext(c, context);
      }
    }
  }

  /**
   * x and y are relative to owner, and a null or empty list shows nothing. Inside an open popup
   * the menu is embedded; otherwise owner must be UIScaleContextAware, or IllegalArgumentException
   * is thrown after the new popup has been created.
   */
  public static void showPopup(UserActionList list, @NotNull final Container owner, int x, int y, boolean up) {
    if (list == null || list.isEmpty())
      return;

    JPopupMenu parentPopupMenu = findParentPopupMenu(owner);
    if (parentPopupMenu != null) {
      PopupManager m = new PopupManager(parentPopupMenu, owner);
      list.buildMenu(m, m.uiScaleContext);
      // The location is computed relative to the parent popup because the panel is added to that
      // popup.
      Point point = computePopupLocation(parentPopupMenu, m.getPopupMenu(), owner, x, y, up);
      applyUIScaleContext(m, m.getUIScaleContext());
      m.showEmbedded(point);
    } else {
      JPopupMenu popupMenu = new JPopupMenu();
      // Lets the owner observe the visibility events of the new popup.
      if (owner instanceof PopupMenuListener) {
        popupMenu.addPopupMenuListener((PopupMenuListener) owner);
      }
      popupMenu.setLayout(new PopupVerticalFlowLayout(owner));
      if (!(owner instanceof UIScaleContextAware)) {
        throw new IllegalArgumentException("Component owner must implement UIScaleContextAware to invoke this method! " + owner.getClass());
      }
      list.buildMenu(popupMenu, ((UIScaleContextAware)owner).getUIScaleContext());
      applyUIScaleContext(popupMenu, ((UIScaleContextAware)owner).getUIScaleContext());
      showPopup(popupMenu, owner, x, y, up);
    }
  }

  /**
   * Cuts the global selection path right after parentPopup, closing deeper submenus; if
   * parentPopup is not on the path, the selection is left as it is. Example: path [bar, menuA,
   * popupA, item] with parentPopup popupA becomes [bar, menuA, popupA].
   */
  public static void clearInnerSelection(JPopupMenu parentPopup) {
    final MenuSelectionManager msm = MenuSelectionManager.defaultManager();
    MenuElement[] selectedPath = msm.getSelectedPath();
    List<MenuElement> p = new ArrayList<MenuElement>();
    boolean got = false;
    for (MenuElement e : selectedPath) {
      p.add(e);
      if (e == parentPopup) {
        got = true;
        break;
      }
    }
    if (got) {
      msm.setSelectedPath(p.toArray(new MenuElement[p.size()]));
    }
  }

  /**
   * Returns a manager for a menu item whose clearSelectedPath closes only the enclosing embedded
   * menu.
   */
  public static MenuSelectionManager createMenuItemSelectionManager(JMenuItem source) {
    return new MenuItemSelectionManager(source);
  }



  /**
   * Order matters: parentMenu must be set before captureSelectionPath, which compares path
   * elements with it. Throws IllegalArgumentException if no selection path exists or parentMenu is
   * not on it.
   */
  private PopupManager(JPopupMenu parentMenu, final Component c) {
    super((Data) Text.valueOf("FakeMenu"));

    menuPanel = new LNPanel(new BorderLayout());

    if (c instanceof UIScaleContextAware) {
      uiScaleContextChanged(((UIScaleContextAware) c).getUIScaleContext());
    }

    // Remembered so focus can return here once the embedded menu closes.
    focusOwner = FocusManager.getCurrentManager().getFocusOwner();

    menuPanel.add(this, BorderLayout.CENTER);

    getPopupMenu().setLayout(new PopupVerticalFlowLayout(c));

    this.parentMenu = parentMenu;

    captureSelectionPath();
  }

  /**
   * Runs on every change of the default selection. While this popup is still on the path nothing
   * happens; once it is gone, focus is restored and the panel and the listener are removed, so
   * cleanup runs at most once.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    // perform the cleanup only when this PopupManager's popup is no longer part of the current selection
    // Structure: PopupContainer(Box) > PopupMenu(Popup) > Menu(JPopupMenu)(PopupMenu) > Menu(JPopupMenu) ...
    MenuSelectionManager msm = MenuSelectionManager.defaultManager();
    MenuElement[] selectedPath = msm.getSelectedPath();
    boolean got = false;
    for (MenuElement menuElement : selectedPath) {
      if (menuElement == getPopupMenu()) {
        got = true;
        break;
      }
    }
    if (got) {
      return;
    }
    if (focusOwner != null) {
      focusOwner.requestFocus();
    }
    parentMenu.remove(menuPanel);
    msm.removeChangeListener(this);
  }

  /**
   * Requires parentMenu to use PopupVerticalFlowLayout, otherwise ClassCastException is thrown.
   * The bounds have zero size at p, and the new path is the captured prefix plus this popup menu.
   */
  private void showEmbedded(Point p) {
    if (!(parentMenu.getLayout() instanceof PopupVerticalFlowLayout)) {
      throw new ClassCastException("wrong layout: " + parentMenu.getLayout());
    }
    clearInnerSelection(parentMenu);
    parentMenu.add(menuPanel, "embeddedMenu");
    setBounds(p.x, p.y, 0, 0);
    MenuElement newSelection[] = new MenuElement[selectedPath.length + 1];
    System.arraycopy(selectedPath, 0, newSelection, 0, selectedPath.length);
    newSelection[newSelection.length - 1] = getPopupMenu();
    MenuSelectionManager.defaultManager().setSelectedPath(newSelection);
    // Registered only after both path changes, because the truncated path from clearInnerSelection
    // lacks this popup and would otherwise make stateChanged clean up at once.
    MenuSelectionManager.defaultManager().addChangeListener(this);
  }

  /**
   * Dropping this popup from the path makes stateChanged remove the embedded menu.
   */
  private void restoreSelection() {
    MenuSelectionManager.defaultManager().setSelectedPath(selectedPath);
  }

  /**
   * Walks up the parents, jumping from each JPopupMenu to its invoker, and returns the first
   * invoker that is a PopupManager, or null at the top of the hierarchy.
   */
  private static PopupManager findEnclosingPopupManager(Component current) {
    Component parent = current.getParent();
    if (parent == null)
      return null;
    if (parent instanceof JPopupMenu) {
      final Component invoker = ((JPopupMenu)parent).getInvoker();
      if (invoker instanceof PopupManager) {
        return (PopupManager)invoker;
      }
      parent = invoker;
    }
    return findEnclosingPopupManager(parent);
  }

  /**
   * Returns the nearest JPopupMenu ancestor, or null if there is none.
   */
  private static JPopupMenu findParentPopupMenu(Component current) {
    final Container parent = current.getParent();
    if (parent == null)
      return null;
    if (parent instanceof JPopupMenu) {
      return (JPopupMenu)parent;
    }
    return findParentPopupMenu(parent);
  }

  /**
   * Takes the screen location of l plus x and y, moved up by the popup height when up is set, and
   * clamps it into the screen of l minus that screen's insets. It then makes the point relative to
   * owner. Example: screen 1920x1080, bottom inset 40, popup 200x300, l at (1800, 900), x 50, y
   * 20: x clamps to 1719 and y to 739, so with owner equal to l the result is (-81, -161).
   */
  private static Point computePopupLocation(final Component owner, final JPopupMenu popupMenu, final Component l, final int x, final int y, boolean up) {
    GraphicsConfiguration config = l.getGraphicsConfiguration().getDevice().getDefaultConfiguration();
    Rectangle screenBounds = config.getBounds();
    Dimension size = popupMenu.getPreferredSize();
    Insets insets = Toolkit.getDefaultToolkit().getScreenInsets(config);

    int maxAllowedX = screenBounds.x + screenBounds.width - insets.right - size.width - 1;
    int maxAllowedY = screenBounds.y + screenBounds.height - insets.bottom - size.height - 1;

    Point ownerLoc = l.getLocationOnScreen();

    final int popupX = Math.max(insets.left + screenBounds.x, Math.min(ownerLoc.x + x, maxAllowedX));
    final int popupY = Math.max(insets.top + screenBounds.y, Math.min(ownerLoc.y + (y - (up ? size.height : 0)), maxAllowedY));

    // respect possible menu parent, eg. x/y will be then relative to it!
    Point menuLoc = owner.getLocationOnScreen();
    final int _x = popupX - menuLoc.x;
    final int _y = popupY - menuLoc.y;
    return new Point(_x, _y);
  }

  /**
   * Stores the current path up to and including parentMenu.
   */
  private void captureSelectionPath() {
    MenuSelectionManager msm = MenuSelectionManager.defaultManager();
    MenuElement[] selectedPathLocal = msm.getSelectedPath();
    if (selectedPathLocal.length == 0) {
      throw new IllegalArgumentException("no current popup selection!");
    }
    List<MenuElement> p = new ArrayList<>();
    boolean got = false;
    for (MenuElement e : selectedPathLocal) {
      p.add(e);
      if (e == parentMenu) {
        got = true;
        break;
      }
    }
    if (got) {
      selectedPath = p.toArray(new MenuElement[p.size()]);
    } else {
      throw new IllegalArgumentException("popupMenuParent " + parentMenu + " is no part of MenuSelection!");
    }
  }

  /**
   * Overrides only clearSelectedPath; when no enclosing PopupManager is found, it clears the path
   * of the default manager.
   */
  private static class MenuItemSelectionManager extends MenuSelectionManager {
    private JMenuItem menuItem;

    private MenuItemSelectionManager(JMenuItem source) {
      this.menuItem = source;
    }

    @Override
    public void clearSelectedPath() {
      final PopupManager m = findEnclosingPopupManager(menuItem);
      if (m != null) {
        m.restoreSelection();
      } else {
        MenuSelectionManager.defaultManager().clearSelectedPath();
      }
    }
  }
}
