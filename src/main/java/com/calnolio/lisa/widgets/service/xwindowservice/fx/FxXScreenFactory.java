/*
 * Lists the available screens and picks the primary one. Each call queries afresh. When the
 * java.awt.headless property is true, the list holds only the library's headless screen; otherwise
 * every JavaFX screen is wrapped in an FxXScreen. The primary screen is the first one in that list
 * that reports itself primary.
 */
package com.calnolio.lisa.widgets.service.xwindowservice.fx;

import java.util.List;
import java.util.stream.Collectors;

import javafx.stage.Screen;

import ln.ui_x.XScreen;
import ln.ui_x.XScreenFactory;

import org.jetbrains.annotations.NotNull;

public class FxXScreenFactory implements XScreenFactory {

    @Override
    @NotNull
    public List<XScreen> getScreens() {
        return findScreens();
    }

    @Override
    @NotNull
    public XScreen getPrimaryScreen() {
        return findPrimaryScreen();
    }

    @NotNull
    private XScreen findPrimaryScreen() {
        // If no screen reports itself primary, get() throws NoSuchElementException.
        return findScreens().stream().filter(XScreen::isPrimary).findFirst().get();
    }

    @NotNull
    private List<XScreen> findScreens() {
        if (isHeadless()) {
            return List.of(XScreen.forHeadlessEnvironment());
        } else {
            return Screen.getScreens().stream().map(FxXScreen::new).collect(Collectors.toList());
        }
    }

    private boolean isHeadless() {
        String headless = System.getProperty("java.awt.headless");
        // Parsing ignores case, so "TRUE" counts as headless while "yes" or an unset property does
        // not.
        return headless != null && Boolean.parseBoolean(headless);
    }
}
