/*
 * Checked exception describing why a navigation failed, as one of five kinds: aborted, denied,
 * invalid, archived or not found. Static factories fix the kind and optionally carry message data,
 * the failing reference or the navigation point. getMessageData turns these into user text, and
 * the package-private is-methods let the manager and observers pick a reaction.
 */
package com.calnolio.lisa.applicationframe.navigation;

import ln.base_data.Data;
import ln.base_data.exception.LNCheckedException;
import ln.base_data.i18n.UIText;
import ln.base_data.text.Text;

import org.jetbrains.annotations.NotNull;

/**
 * Thrown when a {@link NavigationPoint} is not valid.
 */
public class NavigationException extends LNCheckedException {

	private static final byte ABORTED = 1;
	private static final byte DENIED = 2;
	private static final byte INVALID = 3;
	private static final byte ARCHIVED = 4;
	private static final byte INVALID_NOT_FOUND = 5;

	private final byte type;
	private final Data data;
	private final String reference;

	private final NavigationPoint navigationPoint;

	private NavigationException(byte type, @NotNull Data data, String reference, NavigationPoint navigationPoint) {
		this.type = type;
		this.data = data;
		this.reference = reference;
		this.navigationPoint = navigationPoint;
		// Attaching the exception makes that point report isValid false from then on, so later
		// dispatches of the same point go straight to the observer with this exception without
		// navigating.
		if (this.navigationPoint != null) {
			this.navigationPoint.setNavigationException(this);
		}
	}

	public static NavigationException aborted(NavigationPoint navigationPoint) {
		return new NavigationException(ABORTED, UIText.NIL, null, navigationPoint);
	}

	public static NavigationException denied(NavigationPoint navigationPoint) {
		return new NavigationException(DENIED, UIText.NIL, null, navigationPoint);
	}

	public static NavigationException denied(NavigationPoint navigationPoint, @NotNull Data data) {
		return new NavigationException(DENIED, data, null, navigationPoint);
	}

	public static NavigationException archived(NavigationPoint navigationPoint, @NotNull Data data) {
		return new NavigationException(ARCHIVED, data, null, navigationPoint);
	}

	public static NavigationException invalid(NavigationPoint navigationPoint, @NotNull Data data) {
		return new NavigationException(INVALID, data, null, navigationPoint);
	}

	public static NavigationException invalid(@NotNull Data data) {
		return new NavigationException(INVALID, data, null, null);
	}

	public static NavigationException invalid(@NotNull String reference) {
		return new NavigationException(INVALID, UIText.NIL, reference, null);
	}

    public static NavigationException invalidNotFound(String reference) {
        return new NavigationException(INVALID_NOT_FOUND, UIText.NIL, reference, null);
    }

	public NavigationPoint getNavigationPoint() {
		return navigationPoint;
	}

	@Override
	@NotNull
	public Data getMessageData() {
		if (type == ABORTED) {
			return Text.valueOf("aborted!");
		} else if (type == INVALID || type == ARCHIVED) {
			// Supplied data takes precedence; without it the text names the reference, so
			// invalid("x") gives a message with x in place of %1. Text.safeValueOf is used because
			// factories taking a point or data leave the reference null.
			return (data.isNIL() ? UIText
					.textDE("Das Ziel der URL '%1' kann nicht ge\u00f6ffnet werden!")
					.param("%1", Text.safeValueOf(reference)).build() : data);
        } else if (type == INVALID_NOT_FOUND) {
            return (data.isNIL() ? UIText
                    .textDE("Das Ziel der URL '%1' ist nicht vorhanden!")
                    .param("%1", Text.safeValueOf(reference)).build() : data);
		} else if (type == DENIED) {
			// The data passed to denied(point, data) is not consulted here; denied always yields
			// this fixed text.
			return UIText.DE("Sie verf\u00fcgen nicht \u00fcber die Berechtigung, das Ziel dieses Links anzuzeigen!");
		} else {
			throw new IllegalArgumentException("snh");
		}
	}

	boolean isAborted() {
		return type == ABORTED;
	}

	boolean isInvalid() {
		// Covers the not-found kind too, so callers treat both alike.
		return type == INVALID || type == INVALID_NOT_FOUND;
	}

	boolean isDenied() {
		return type == DENIED;
	}

	boolean isArchived() {
		return type == ARCHIVED;
	}
}
