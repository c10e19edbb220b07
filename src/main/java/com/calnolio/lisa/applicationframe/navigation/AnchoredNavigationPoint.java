/*
 * Wraps another navigation point and adds an anchor inside its target. Navigating first goes to
 * the wrapped target, then asks the resulting section to jump to the anchor if that section
 * supports it. Name, target section and equality all derive from the wrapped point plus the anchor
 * string.
 */
package com.calnolio.lisa.applicationframe.navigation;

import com.calnolio.lisa.applicationframe.section.Section;
import com.calnolio.lisa.ui.UIContext;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A navigation point, targeting an anchor of its target.
 */
public class AnchoredNavigationPoint extends NavigationPoint {

    @NotNull
    private final NavigationPoint target;
    @NotNull
    private final String anchor;

    /**
     * Create a {@link AnchoredNavigationPoint}.
     * 
     * @param target
     * @param anchor
     *            a non-null anchor
     */
    public AnchoredNavigationPoint(@NotNull NavigationPoint target, @NotNull String anchor) {
        super(target.getName());
        this.target = target;
        this.anchor = anchor;
    }

    @Nullable
    public static String extractAnchorWithLeadingHashMark(String href) {
        InternalURL internalURL = InternalURL.parseInternalReference(href);
        // Yields null both for a reference that is not internal and for one without an anchor key;
        // for an anchor value intro the result is #intro.
        if (internalURL != null && internalURL.containsKey("anchor")) {
            return "#" + internalURL.getString("anchor");
        }
        return null;
    }

    @Override
    public int hashCode() {
        return target.hashCode() + anchor.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof AnchoredNavigationPoint) {
            AnchoredNavigationPoint rhs = (AnchoredNavigationPoint) o;
            return target.equals(rhs.target) && anchor.equals(rhs.anchor);
        } else {
            return false;
        }
    }

    @Override
    protected void navigate(UIContext context, NavigationObserver callback) {
        // Navigating to the target must come first, because the default section lookup reads
        // whichever section is current afterwards. An anchor on a section that is not an
        // AnchorTarget is skipped, and success is still reported.
        context.navigateTo(target);
        Section section = getTargetSection(context);
        if (section instanceof AnchorTarget) {
            AnchorTarget anchorTarget = (AnchorTarget) section;
            anchorTarget.navigateToAnchor(anchor);
        }
        callback.navigationSucceeded();
    }

    @Nullable
    @Override
    protected Section getTargetSection(UIContext context) {
        return target.getTargetSection(context);
    }
}
