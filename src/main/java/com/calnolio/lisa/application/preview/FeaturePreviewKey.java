/*
 * Named feature-preview switches, each with an id and a label; whether a toggleable key is active
 * is decided by one global supplier installed via init, which every key shares.
 */
package com.calnolio.lisa.application.preview;

import com.calnolio.lisa.applicationframe.navigation.InternalURL;

import java.util.function.Supplier;

/**
 * Schlüssel für Vorschau-Features. Ob diese aktiv sind, bestimmt der mit
 * {@link #init(Supplier)} gesetzte Supplier.
 */
public final class FeaturePreviewKey {

    /**
     * Until init is called, every key reports inactive.
     */
    private static Supplier<Boolean> activationSupplier = () -> false;

	public static final FeaturePreviewKey CALNOLIO_IDE = new FeaturePreviewKey(18905557L, "CalnoLio.IDE");

	public static final FeaturePreviewKey SCRIPT_REST = new FeaturePreviewKey(18823341L, "REST-Wurzelordner in Skript integrieren");

	public static final FeaturePreviewKey REST = new FeaturePreviewKey(17606043L, "RQL/REST");

	public static final FeaturePreviewKey MULTI_DIM_TREE = new FeaturePreviewKey(19015729L, "Multidimensionale B\u00e4ume");
	
	/**
	 * Created as not toggleable, so isActivated is false for it whatever the supplier returns.
	 */
	public static final FeaturePreviewKey STYLE_SHEETS = new FeaturePreviewKey(18276567L, "Stilvorlagen", false);

    public static void init(final Supplier<Boolean> supplier) {
        // Replaces the supplier for all keys at once; a null supplier would make isActivated throw
        // NullPointerException on toggleable keys.
        activationSupplier = supplier;
    }

	private final long id;
	private final String label;
	private final boolean toggleable;

	private FeaturePreviewKey(final long id, final String label) {
		this(id, label, true);
	}
	
	private FeaturePreviewKey(final long id, final String label, boolean toggleable) {
		this.id = id;
		this.label = label;
		this.toggleable = toggleable;
	}

	@SuppressWarnings("unused")
	@Override
	public final String toString() {
		return String.format("%s (%s)", label, InternalURL.create(id));
	}

	public final boolean isActivated() {
		// The supplier is called on each check, so a change in its answer takes effect
		// immediately; non-toggleable keys short-circuit and skip the call.
		return toggleable && activationSupplier.get();
	}
}
