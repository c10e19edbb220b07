/*
 * A history point standing for a whole section, identified by its section key; navigate loads that
 * section through the SectionManager and passes the point to that section's navigation controller,
 * reporting failures to the observer as denied or invalid NavigationExceptions.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.applicationframe.SectionManager;
import com.calnolio.lisa.applicationframe.section.InsufficientSectionAccessException;
import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.ui.UIContext;

import ln.base_data.text.NameData;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

public abstract class SectionNavigationPoint extends InternalNavigationPoint {
  private final String sectionKey;

  protected SectionNavigationPoint(String sectionKey, @NotNull NameData name) {
    super("DEFAULT_HISTORY", name);
    this.sectionKey = sectionKey;
  }

  public String getSectionKey() {
    return sectionKey;
  }

  /**
   * Equality and hash use only the section key, so points for the same section compare equal
   * whatever their names.
   */
  public boolean equals(Object obj) {
    if (this == obj) {
      return true;
    }
    if (!(obj instanceof SectionNavigationPoint)) {
      return false;
    }
    return sectionKey.equals(((SectionNavigationPoint) obj).sectionKey);
  }

  public int hashCode() {
    return sectionKey.hashCode();
  }

  protected void navigate(UIContext uiContext, NavigationObserver navigationObserver) {
    // get the section manager
    SectionManager sectionManager = uiContext.getUiContainer().getSectionManager();

    // An unavailable section class is reported as denied, as is an access exception while loading.
    if (sectionManager.isSectionClassAvailable(getSectionKey())) {
      try {
        // A false result ends navigation without notifying the observer.
        if (!sectionManager.loadSection(getSectionKey(), true)) {
          return;
        }
      } catch (InsufficientSectionAccessException exc) {
        navigationObserver.navigationExceptionOccurred(NavigationException.denied(this, exc.getMessageData()));
        return;
      }
      Section currentSection = sectionManager.getCurrentSection();
      // After loading, the current section must carry this key; otherwise the move is reported as
      // invalid.
      if (currentSection.getKey().equals(getSectionKey())) {
        currentSection.getNavigationController().navigateTo(this, navigationObserver);
      } else {
        navigationObserver.navigationExceptionOccurred(NavigationException.invalid(this,
            Text.safeValueOf("could not load " + getSectionKey())));
      }
    } else navigationObserver.navigationExceptionOccurred(NavigationException.denied(this));
  }

  /**
   * Reports an invalid-navigation exception naming this section's key to the given observer.
   */
  protected void navigationExceptionOccured(NavigationObserver observer) {
    observer.navigationExceptionOccurred(NavigationException
        .invalid(this, Text
            .safeValueOf("Navigation failed, section " + getSectionKey() + " could not be loaded.")));
  }
}
