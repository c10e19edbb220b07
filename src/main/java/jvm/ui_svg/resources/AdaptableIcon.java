package jvm.ui_svg.resources;

import javax.swing.Icon;

/**
 * An icon drawn from shapes, so that it stays sharp at any size.
 */
public interface AdaptableIcon extends Icon, ContentDependentPaintable {
}
