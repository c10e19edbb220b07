/*
 * Section generator that wraps a MainMenuContext, built by a subclass, in a
 * WorkspaceNavigationPanel. Subclasses decide only how the context is created from the config.
 */
package com.calnolio.lisa.widgets.mainmenu;

import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.applicationframe.section.SectionClass;
import com.calnolio.lisa.applicationframe.section.SectionGenerator;
import com.calnolio.lisa.applicationframe.section.SectionGeneratorConfig;

public abstract class MainMenuSectionGenerator implements SectionGenerator {

  @Override
  public Section generate(SectionGeneratorConfig config_, SectionClass sectionClass_) {
    // The section class is ignored, and each call builds a new context and panel.
    return new WorkspaceNavigationPanel(createMainMenuContext(config_));
  }
  
  protected abstract MainMenuContext createMainMenuContext(SectionGeneratorConfig config_);

}
