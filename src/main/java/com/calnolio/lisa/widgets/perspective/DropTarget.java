package com.calnolio.lisa.widgets.perspective;

import com.calnolio.lisa.util.LookAndFeel;
import com.calnolio.lisa.widgets.perspective.PerspectivePaneModel.Location;
import com.calnolio.lisa.widgets.util.LNSwingUtilities;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A drop target handler for arranging perspectives in a {@link PerspectivePane}.
 */
interface DropTarget {

    /**
     * The color used to show drop target areas.
     */
    Color DROP_TARGET_COLOR = LookAndFeel.COLOR_BACKGROUND_PURPLE;

    /**
     * The pixel width of the drop target areas.
     */
    int DROP_TARGET_WIDTH = 50;

    /**
     * The pixel height of the drop target areas.
     */
    int DROP_TARGET_HEIGHT = 50;


    /**
     * A drop target covering a visible location; dropping places the perspective in that location.
     */
    class VisiblePerspectiveDropTarget implements DropTarget {
        /**
         * The single location this target covers. It is applicable only while that location is
         * visible.
         */
        private final Location location;

        VisiblePerspectiveDropTarget(Location location) {
            this.location = location;
        }

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return visibleMap.containsKey(location);
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {
            setPerspective(perspectivePane, droppedPerspective, location);
        }

        @Override
        @Nullable
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            Component visibleComponent = visibleMap.get(location);
            if (visibleComponent == null) {
                return null;
            }
            // Converted so the area is in pane coordinates, because Area bounds are tested against
            // points in the pane.
            Point visibleComponentLocation = LNSwingUtilities.convertPoint(
                    visibleComponent, new Point(0, 0), perspectivePane);

            return new Area(visibleComponentLocation.x, visibleComponentLocation.y,
                    visibleComponent.getWidth(), visibleComponent.getHeight(), this);
        }
    }

    /**
     * A drop target that is applicable when there are no visible components in the perspective
     * pane; i.e. when it is empty. It covers the whole perspective pane.
     */
    class AllDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return visibleMap.isEmpty();
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {
            setPerspective(perspectivePane, droppedPerspective, Location.CENTER);
        }

        @NotNull
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            // Covers the whole pane. It is only applicable when nothing is visible, so it never
            // overlaps another area.
            return new Area(0, 0, perspectivePane.getWidth(), perspectivePane.getHeight(), this);
        }
    }

    /**
     * A drop target along the top edge of the perspective pane. It is applicable when there is
     * only one visible component or a single vertical split.
     *
     * The dropped perspective is placed in TOP_LEFT; the other visible stacks are moved below it.
     */
    class TopDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return (visibleMap.size() == 1) || isSingleVerticalSplit(visibleMap);
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            if (visibleMap.size() == 1) {
                // Every upper location is merged into LEFT so that TOP_LEFT is free for the
                // dropped perspective. Locations that hold nothing are no-ops, so all four can be
                // moved without checking which one is the single visible stack.
                movePerspectives(perspectivePane, Location.TOP_LEFT, Location.LEFT);
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.LEFT);
                movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
                movePerspectives(perspectivePane, Location.RIGHT, Location.LEFT);
            }
            else {
                // There's a single vertical split when we get here.
                if (!visibleMap.containsKey(Location.BOTTOM)) {
                    // L, C and R are moved to BOTTOM to make room for the top stacks
                    movePerspectives(perspectivePane, Location.LEFT, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.CENTER, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.RIGHT, Location.BOTTOM);
                }
                else {
                    // just R to L, BOTTOM stays where it is
                    movePerspectives(perspectivePane, Location.RIGHT, Location.LEFT);
                }

                // By this point LEFT holds only what belongs under the new top stack, so merging
                // the remaining upper locations into it leaves TOP_LEFT free.
                movePerspectives(perspectivePane, Location.TOP_LEFT, Location.LEFT);
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.LEFT);
                movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.TOP_LEFT);
        }

        @NotNull
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            return new Area(0, 0, perspectivePane.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target in the vertical middle between the upper and the lower component of a single
     * vertical split. The dropped perspective is placed in LEFT; the other visible stacks are
     * moved to TOP_LEFT or BOTTOM as necessary.
     */
    class VerticalSplitDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return isSingleVerticalSplit(visibleMap);
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // With BOTTOM present, the other visible component is upper, and all of it is merged
            // into TOP_LEFT so LEFT is free for the drop.
            if (visibleMap.containsKey(Location.BOTTOM)) {
                // all upper stacks go to TL, BOTTOM stays where it is
                movePerspectives(perspectivePane, Location.LEFT, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.CENTER, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.RIGHT, Location.TOP_LEFT);
            }
            else {
                // the lower stacks go to BOTTOM and the upper ones to TL
                movePerspectives(perspectivePane, Location.LEFT, Location.BOTTOM);
                movePerspectives(perspectivePane, Location.CENTER, Location.BOTTOM);
                movePerspectives(perspectivePane, Location.RIGHT, Location.BOTTOM);
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.TOP_LEFT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.LEFT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            // The candidates are listed in order of preference, and the first visible one is used
            // as the upper component.
            Component topPivotComponent = findVisibleComponent(visibleMap, Location.TOP_LEFT,
                    Location.TOP_RIGHT, Location.LEFT, Location.CENTER, Location.RIGHT);
            // BOTTOM is preferred. LEFT or RIGHT stands in as the lower half when the split is
            // TL/L or TR/R.
            Component bottomComp = findVisibleComponent(visibleMap, Location.BOTTOM,
                    Location.LEFT, Location.RIGHT);
            if (topPivotComponent == null || bottomComp == null) {
                return null;
            }

            Point topAnchor = new Point(0, 0);
            Point bottomAnchor = LNSwingUtilities.convertPoint(bottomComp,
                    new Point(0, 0), perspectivePane);

            // calculate middle point between topPivotComponent bottom edge and bottomComp top edge
            int middleY = topAnchor.y + topPivotComponent.getHeight() +
                    (bottomAnchor.y - (topAnchor.y + topPivotComponent.getHeight())) / 2;

            return new Area(0, middleY - DROP_TARGET_HEIGHT / 2,
                    perspectivePane.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target in the horizontal middle between the two upper stacks. It is applicable
     * when there is exactly one horizontal split among the left, center and right stacks.
     *
     * The dropped perspective is placed in CENTER; CENTER is moved aside if necessary.
     */
    class HorizontalSplitDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return getTopSplitCount(visibleMap) == 1;
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // If the left stack (TL, L) is present...
            if (visibleMap.containsKey(Location.LEFT) ||
                    visibleMap.containsKey(Location.TOP_LEFT)) {
                // ... center must move to R
                movePerspectives(perspectivePane, Location.CENTER, Location.RIGHT);
            }
            else if (visibleMap.containsKey(Location.RIGHT) ||
                    visibleMap.containsKey(Location.TOP_RIGHT)) {

                // if R is present (but not L),  C must move to its left
                movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
            }
            setPerspective(perspectivePane, droppedPerspective, Location.CENTER);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            Component leftComp = findVisibleComponent(visibleMap, Location.TOP_LEFT,
                    Location.LEFT, Location.CENTER);
            // This lookup only decides the height of the area, which reaches down to the bottom
            // edge of this component in pane coordinates.
            Component centerComp = findVisibleComponent(visibleMap, Location.LEFT,
                    Location.TOP_LEFT, Location.CENTER);
            Component rightComp = findVisibleComponent(visibleMap, Location.TOP_RIGHT,
                    Location.RIGHT, Location.CENTER);
            if (leftComp == null || centerComp == null || rightComp == null) {
                return null;
            }

            Point leftAnchor = new Point(0, 0);
            Point centerAnchor = LNSwingUtilities.convertPoint(centerComp,
                    new Point(0, 0), perspectivePane);
            Point rightAnchor = LNSwingUtilities.convertPoint(rightComp,
                    new Point(0, 0), perspectivePane);

            // calculate middle point between leftComp right edge and rightComp left edge
            int middleX = leftAnchor.x + leftComp.getWidth() +
                    (rightAnchor.x - (leftAnchor.x + leftComp.getWidth())) / 2;

            return new Area(middleX - DROP_TARGET_WIDTH / 2, 0,
                    DROP_TARGET_WIDTH, centerAnchor.y + centerComp.getHeight(), this);
        }
    }

    /**
     * A drop target at the bottom edge of the left upper component. It is applicable when the
     * BOTTOM component is visible, there is a horizontal top split and the left stack is not
     * already split into TL and L.
     */
    class BottomLeftDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return visibleMap.containsKey(Location.BOTTOM) &&
                    !(visibleMap.containsKey(Location.LEFT) &&
                    visibleMap.containsKey(Location.TOP_LEFT)) &&
                    getTopSplitCount(visibleMap) > 0;
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // if we DON'T have anything in TL and L components, C is moved to TL above the
            // dropped perspective
            boolean isLeftEmpty = !(visibleMap.containsKey(Location.LEFT) ||
                    visibleMap.containsKey(Location.TOP_LEFT));

            // isApplicable rules out having both TL and L. A visible LEFT is therefore alone on
            // the left side and is lifted to TOP_LEFT, above the drop.
            if (visibleMap.containsKey(Location.LEFT)) {
                movePerspectives(perspectivePane, Location.LEFT, Location.TOP_LEFT);
            }
            else if (visibleMap.containsKey(Location.CENTER) && isLeftEmpty) {
                movePerspectives(perspectivePane, Location.CENTER, Location.TOP_LEFT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.LEFT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            Component centerComponent = findVisibleComponent(visibleMap, Location.TOP_LEFT,
                    Location.LEFT, Location.CENTER);
            if (centerComponent == null) {
                return null;
            }
            // The y coordinate comes from the component's height alone, so the strip sits on its
            // bottom edge when the component starts at the pane's top. For example, a 300 px high
            // component gives y 250.
            return new Area(0,
                    centerComponent.getHeight() - DROP_TARGET_HEIGHT,
                    centerComponent.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target at the bottom edge of the right upper component. It is applicable when the
     * BOTTOM component is visible, there is a horizontal top split and the right stack is not
     * already split into TR and R.
     */
    class BottomRightDropTarget implements DropTarget {


        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            return visibleMap.containsKey(Location.BOTTOM) &&
                    !(visibleMap.containsKey(Location.RIGHT) &&
                            visibleMap.containsKey(Location.TOP_RIGHT)) &&
                    getTopSplitCount(visibleMap) > 0;
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // if we DON'T have anything in TR and R components, C is moved to TR above the
            // dropped perspective
            boolean isRightEmpty = !(visibleMap.containsKey(Location.RIGHT) ||
                    visibleMap.containsKey(Location.TOP_RIGHT));

            // isApplicable rules out having both TR and R. A visible RIGHT is therefore alone on
            // the right side and is lifted to TOP_RIGHT, above the drop.
            if (visibleMap.containsKey(Location.RIGHT)) {
                movePerspectives(perspectivePane, Location.RIGHT, Location.TOP_RIGHT);
            }
            else if (visibleMap.containsKey(Location.CENTER) && isRightEmpty) {
                movePerspectives(perspectivePane, Location.CENTER, Location.TOP_RIGHT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.RIGHT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            Component centerComponent = findVisibleComponent(visibleMap, Location.TOP_RIGHT,
                    Location.RIGHT, Location.CENTER);
            if (centerComponent == null) {
                return null;
            }
            Point visibleComponentLocation = LNSwingUtilities.convertPoint(
                    centerComponent, new Point(0, 0), perspectivePane);

            return new Area(visibleComponentLocation.x,
                    centerComponent.getHeight() - DROP_TARGET_HEIGHT,
                    centerComponent.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target along the bottom edge of the perspective pane. It is applicable when there is
     * exactly one visible component, a single vertical split, or when nothing has been docked to
     * the BOTTOM component yet.
     *
     * The dropped perspective is placed in BOTTOM.
     */
    class BottomDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            // The last clause already covers most non-empty layouts without a BOTTOM. An empty map
            // never qualifies, because size 1 and the vertical split both need at least one entry.
            return (visibleMap.size() == 1) || isSingleVerticalSplit(visibleMap) ||
                   (!visibleMap.isEmpty() && !visibleMap.containsKey(Location.BOTTOM));
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // The upper stacks are merged into TOP_LEFT before BOTTOM is moved to LEFT. Moving
            // BOTTOM first would make its perspectives part of LEFT, and the next step would then
            // carry them up into TOP_LEFT.
            if (visibleMap.containsKey(Location.BOTTOM)) {
                // move all upper stacks to top left and move B to L
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.LEFT, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.CENTER, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.RIGHT, Location.TOP_LEFT);
                movePerspectives(perspectivePane, Location.BOTTOM, Location.LEFT);
            }
            setPerspective(perspectivePane, droppedPerspective, Location.BOTTOM);
        }

        @NotNull
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            return new Area(0,
                    perspectivePane.getHeight() - DROP_TARGET_HEIGHT,
                    perspectivePane.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target along the left edge of the perspective pane. It is applicable when the pane
     * is not empty and there is either no top split, or a single one with the left stack not
     * split into TL and L.
     *
     * The dropped perspective is placed in LEFT; the other visible stacks are moved to the right
     * or below as necessary.
     */
    class LeftDropTarget implements DropTarget {

        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {

            int topSplits = getTopSplitCount(visibleMap);
            boolean bothLeftPresent = visibleMap.containsKey(Location.LEFT) &&
                    visibleMap.containsKey(Location.TOP_LEFT);

            // docking from left is applicable:
            // - if there's no top split
            // - if there's a single top split and the left stack is not split
            return (visibleMap.size() > 0 && (topSplits == 0 || (topSplits < 2 && !bothLeftPresent)));
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            if (visibleMap.size() == 1) {
                // move the only visible stack to the right
                movePerspectives(perspectivePane, visibleMap.keySet().iterator().next(), Location.RIGHT);
            }
            else if (isSingleVerticalSplit(visibleMap)) {
                // With BOTTOM present, the other visible component is upper and goes to RIGHT as
                // one stack. Otherwise the split is TL/L or TR/R.
                if (visibleMap.containsKey(Location.BOTTOM)) {
                    // all upper stacks are moved to R, BOTTOM stays where it is
                    movePerspectives(perspectivePane, Location.TOP_LEFT, Location.RIGHT);
                    movePerspectives(perspectivePane, Location.LEFT, Location.RIGHT);
                    movePerspectives(perspectivePane, Location.CENTER, Location.RIGHT);
                    movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.RIGHT);
                }
                else {
                    // L and R are moved to the bottom, TL and TR to R
                    movePerspectives(perspectivePane, Location.LEFT, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.RIGHT, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.TOP_LEFT, Location.RIGHT);
                    movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.RIGHT);
                }
            }
            else {
                if (visibleMap.containsKey(Location.LEFT) &&
                        visibleMap.containsKey(Location.TOP_LEFT)) {
                    // just move TL to TR, L to R
                    movePerspectives(perspectivePane, Location.TOP_LEFT, Location.TOP_RIGHT);
                    movePerspectives(perspectivePane, Location.LEFT, Location.RIGHT);
                }
                else if (visibleMap.containsKey(Location.LEFT) ||
                        visibleMap.containsKey(Location.TOP_LEFT)) {

                    // split available; move C to right
                    movePerspectives(perspectivePane, Location.CENTER, Location.RIGHT);
                    // put TL and L in the MIDDLE
                    movePerspectives(perspectivePane,Location.TOP_LEFT, Location.CENTER);
                    movePerspectives(perspectivePane,Location.LEFT, Location.CENTER);
                }
            }

            setPerspective(perspectivePane, droppedPerspective, Location.LEFT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {
            Component visibleComponent = findVisibleComponent(visibleMap, Location.LEFT,
                    Location.TOP_LEFT, Location.CENTER, Location.RIGHT, Location.TOP_RIGHT,
                    Location.BOTTOM);
            if (visibleComponent == null) {
                return null;
            }

            // Height reaches the bottom edge of the first visible component in the listed order,
            // in that component's parent coordinates.
            return new Area(0, 0, DROP_TARGET_WIDTH,
                    visibleComponent.getY() + visibleComponent.getHeight(), this);
        }
    }

    /**
     * A drop target along the right edge of the perspective pane. It is applicable when the pane
     * is not empty and there is either no top split, or a single one with the right stack not
     * split into TR and R.
     *
     * The dropped perspective is placed in RIGHT; the other visible stacks are moved to the left
     * or below as necessary.
     */
    class RightDropTarget implements DropTarget {
        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {

            int topSplits = getTopSplitCount(visibleMap);
            boolean bothRightPresent = visibleMap.containsKey(Location.RIGHT) &&
                    visibleMap.containsKey(Location.TOP_RIGHT);

            // docking from right is applicable:
            // - if there's no top split
            // - if there's a single top split and the right stack is not split
            return (visibleMap.size() > 0 &&
                    (topSplits == 0 || (topSplits < 2 && !bothRightPresent)));
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // With a single entry, the first key of the key set is the only visible location.
            if (visibleMap.size() == 1) {
                // move the only visible stack to the left
                movePerspectives(perspectivePane, visibleMap.keySet().iterator().next(), Location.LEFT);
            }
            else if (isSingleVerticalSplit(visibleMap)) {
                if (visibleMap.containsKey(Location.BOTTOM)) {
                    // all upper stacks are moved to L, BOTTOM stays where it is
                    movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.LEFT);
                    movePerspectives(perspectivePane, Location.RIGHT, Location.LEFT);
                    movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
                    movePerspectives(perspectivePane, Location.TOP_LEFT, Location.LEFT);
                }
                else {
                    // L and R are moved to the bottom, TL and TR to L
                    movePerspectives(perspectivePane, Location.LEFT, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.RIGHT, Location.BOTTOM);
                    movePerspectives(perspectivePane, Location.TOP_LEFT, Location.LEFT);
                    movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.LEFT);
                }
            }
            else {
                if (visibleMap.containsKey(Location.RIGHT) &&
                        visibleMap.containsKey(Location.TOP_RIGHT)) {
                    // just move TR to TL, R to L
                    movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.TOP_LEFT);
                    movePerspectives(perspectivePane, Location.RIGHT, Location.LEFT);

                }
                else if (visibleMap.containsKey(Location.RIGHT) ||
                        visibleMap.containsKey(Location.TOP_RIGHT)) {

                    // split available; move C to left
                    movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
                    // put TR and R in the MIDDLE
                    movePerspectives(perspectivePane,Location.TOP_RIGHT, Location.CENTER);
                    movePerspectives(perspectivePane,Location.RIGHT, Location.CENTER);

                }
            }

            setPerspective(perspectivePane, droppedPerspective, Location.RIGHT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {

            Component visibleComp = findVisibleComponent(visibleMap, Location.RIGHT,
                    Location.TOP_RIGHT, Location.CENTER, Location.LEFT, Location.TOP_LEFT,
                    Location.BOTTOM);

            if (visibleComp == null) {
                // nothing there
                return null;
            }

            return new Area(perspectivePane.getWidth() - DROP_TARGET_WIDTH, 0, DROP_TARGET_WIDTH,
                    visibleComp.getY() + visibleComp.getHeight(), this);
        }
    }

    /**
     * A drop target at the top edge of the left upper component. It is applicable when there is
     * a top split and the left stack is not already split into TL and L.
     *
     * The dropped perspective is placed in TOP_LEFT.
     */
    class TopLeftDropTarget implements DropTarget {
        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            boolean hasLeft =
                    visibleMap.containsKey(Location.LEFT) &&
                    visibleMap.containsKey(Location.TOP_LEFT);

            return getTopSplitCount(visibleMap) > 0 && !hasLeft;
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // TOP_LEFT is pushed down so the drop can take its place. Without TL or L, CENTER
            // becomes the lower half of the new left stack.
            if (visibleMap.containsKey(Location.TOP_LEFT)) {
                // move TL down to L
                movePerspectives(perspectivePane, Location.TOP_LEFT, Location.LEFT);
            }
            else if (!visibleMap.containsKey(Location.LEFT)) {
                // we have no LEFT but only CENTER -- make room above it
                movePerspectives(perspectivePane, Location.CENTER, Location.LEFT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.TOP_LEFT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {

            Component left = findVisibleComponent(visibleMap, Location.TOP_LEFT,
                    Location.LEFT, Location.CENTER);

            if (left == null) {
                return null;
            }
            return new Area(0, 0, left.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * A drop target at the top edge of the right upper component. It is applicable when there is
     * a top split and the right stack is not already split into TR and R.
     *
     * The dropped perspective is placed in TOP_RIGHT.
     */
    class TopRightDropTarget implements DropTarget {
        @Override
        public boolean isApplicable(Map<Location, Component> visibleMap) {
            boolean hasRight =
                    visibleMap.containsKey(Location.RIGHT) &&
                    visibleMap.containsKey(Location.TOP_RIGHT);

            return getTopSplitCount(visibleMap) > 0 && !hasRight;
        }

        @Override
        public void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
                          Perspective droppedPerspective) {

            // TOP_RIGHT is pushed down so the drop can take its place. Without TR or R, CENTER
            // becomes the lower half of the new right stack.
            if (visibleMap.containsKey(Location.TOP_RIGHT)) {
                // move TR down to R
                movePerspectives(perspectivePane, Location.TOP_RIGHT, Location.RIGHT);
            }
            else if (!visibleMap.containsKey(Location.RIGHT)) {
                // we have no RIGHT but only CENTER -- make room above it
                movePerspectives(perspectivePane, Location.CENTER, Location.RIGHT);
            }

            setPerspective(perspectivePane, droppedPerspective, Location.TOP_RIGHT);
        }

        @Nullable
        @Override
        public Area createDropTargetArea(PerspectivePane perspectivePane,
                                         Map<Location, Component> visibleMap) {

            Component right = findVisibleComponent(visibleMap, Location.TOP_RIGHT,
                    Location.RIGHT, Location.CENTER);

            if (right == null) {
                return null;
            }

            Point visibleComponentLocation = LNSwingUtilities.convertPoint(
                    right, new Point(0, 0), perspectivePane);
            return new Area(visibleComponentLocation.x, 0, right.getWidth(), DROP_TARGET_HEIGHT, this);
        }
    }

    /**
     * Returns the number of horizontal splits between the visible left (TL, L), center (C) and
     * right (TR, R) stacks.
     *
     * @param visibleMap the Map with the currently visible components.
     * @return the number of visible stacks among left, center and right minus one, at least 0.
     */
    static int getTopSplitCount(Map<Location, Component> visibleMap) {
        int topCount = 0;
        // TL and L count as one stack, and TR and R count as one stack. For example, {TL, L, R}
        // gives 2 stacks and therefore 1 split, and {C} alone gives 0.
        if (visibleMap.containsKey(Location.LEFT) ||
                visibleMap.containsKey(Location.TOP_LEFT)) {
            topCount++;
        }
        if (visibleMap.containsKey(Location.CENTER)) {
            topCount++;
        }
        if (visibleMap.containsKey(Location.RIGHT) ||
                visibleMap.containsKey(Location.TOP_RIGHT)) {
            topCount++;
        }
        // if there are 2 stacks, we have a split!
        return Math.max(0, topCount - 1);
    }

    /**
     * Checks if exactly two components are visible, stacked vertically: BOTTOM with another
     * component, TOP_LEFT above LEFT, or TOP_RIGHT above RIGHT.
     *
     * @param visibleMap the map with the currently visible components
     * @return true if there is a split, false if not.
     */
    static boolean isSingleVerticalSplit(Map<Location, Component> visibleMap) {
        // With exactly two entries, BOTTOM plus any other location counts as a vertical split.
        // Otherwise the two must be the halves of one side.
        return visibleMap.size() == 2 &&
                (visibleMap.containsKey(Location.BOTTOM) ||
                (visibleMap.containsKey(Location.LEFT) &&
                 visibleMap.containsKey(Location.TOP_LEFT)) ||
                 (visibleMap.containsKey(Location.RIGHT) &&
                 visibleMap.containsKey(Location.TOP_RIGHT)));
    }

    /**
     * Moves all perspectives from src to dst in the model of the specified pane.
     *
     * @param pane the pane which holds the relevant perspective panels and their locations
     * @param src the source location
     * @param dst the destination location
     */
    static void movePerspectives(PerspectivePane pane, Location src, Location dst) {
        // Indices are collected in a first pass so that the location changes below do not affect
        // which perspectives count as being in src. If nothing is in src, the model is left
        // unchanged.
        PerspectivePaneModel model = pane.getModel();
        List<Integer> perspectiveIndices = new ArrayList<>();
        for (int i = 0; i < model.getPerspectiveCount(); i++) {
            if (model.getLocation(i) == src) {
                perspectiveIndices.add(i);
            }
        }

        // remember the perspective visible in src before moving
        Perspective currentSrcPerspective = pane.getCurrentVisiblePerspective(src);

        for (Integer index : perspectiveIndices) {
            model.setLocation(index, dst);
        }

        if (currentSrcPerspective != null) {
            // keep it visible in its new location
            pane.showInLocation(dst, currentSrcPerspective);
        }
    }

    /**
     * Moves the specified perspective to the specified location from its previous location.
     *
     * @param pane the pane which holds the relevant perspective panels and their locations
     * @param perspective the perspective to move
     * @param dst the destination location
     */
    static void setPerspective(PerspectivePane pane, Perspective perspective, Location dst) {
        PerspectivePaneModel model = pane.getModel();
        // Only the dropped perspective's location is changed. Perspectives already in dst stay
        // there alongside it.
        model.setLocation(model.indexOf(perspective), dst);
    }

    /**
     * Searches through the provided locations in order and returns the component of the first
     * one that is contained in the map of visible components.
     *
     * @param visibleMap the map with the currently visible components
     * @param location the locations to check, in order
     * @return the component at the first visible location, or null if there is none
     */
    @Nullable
    static Component findVisibleComponent(
            Map<Location, Component> visibleMap, Location... location) {
        // The first listed location that is visible wins, so the order of the arguments sets the
        // priority. With no locations given, the result is null.
        for (Location loc : location) {
            if (visibleMap.containsKey(loc)) {
                return visibleMap.get(loc);
            }
        }
        return null;
    }

    /**
     * Applies the outcome of dropping the provided perspective in the specified perspective pane
     * by rearranging the locations of the perspectives in the pane's model.
     *
     * @param perspectivePane the perspective pane
     * @param visibleMap the map with the pane's currently visible component
     * @param droppedPerspective the perspective that got dropped into the perspective pane
     */
    void apply(PerspectivePane perspectivePane, Map<Location, Component> visibleMap,
            Perspective droppedPerspective);

    /**
     * Checks whether this drop target can be used for the currently visible components.
     * @return true if docking is possible on this area, false otherwise.
     */
    boolean isApplicable(Map<Location, Component> visibleMap);

    /**
     * Returns null when the components needed to place the area are not visible.
     */
    @Nullable
    Area createDropTargetArea(PerspectivePane perspectivePane,
            Map<Location, Component> visibleMap);

    /**
     * An actual AWT area in the perspective pane that represents a drop area of a drop target.
     */
    class Area {
        private final Rectangle bounds;
        private final DropTarget dropTarget;

        /**
         * Private, so areas are created only by the drop targets declared inside this interface,
         * and each area keeps a reference back to the target that created it.
         */
        private Area(int x, int y, int width, int height, DropTarget dropTarget) {
            this.bounds = new Rectangle(x, y, width, height);
            this.dropTarget = dropTarget;
        }

        DropTarget getDropTarget() {
            return dropTarget;
        }

        boolean contains(Point point) {
            return bounds.contains(point);
        }

        void draw(Graphics g) {
            // The caller's color is restored so that later painting with the same Graphics is
            // unaffected.
            Color oldColor = g.getColor();
            g.setColor(DROP_TARGET_COLOR);
            g.fillRect(bounds.x, bounds.y, bounds.width, bounds.height);
            g.setColor(oldColor);
        }
    }
}
