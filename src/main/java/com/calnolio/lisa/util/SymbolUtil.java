/*
 * Converts a Symbol into a Swing icon through the shared IconService and narrows the result to the
 * icon type the caller needs. The 16-pixel variant falls back to a grey bullet icon when the
 * symbol is NIL or the created icon has another type. The other two lookups return null in those
 * cases. writeSymbolBytes renders a symbol's icon as a PNG image.
 */
package com.calnolio.lisa.util;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;
import javax.swing.Icon;

import jvm.ui_svg.resources.ResourceSwingIcon;
import jvm.ui_svg.resources.ResourceSwingIcon16;
import jvm.ui_svg.resources.SwingIcon;

import ln.base_data.IconService;
import ln.base_data.other.Symbol;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class SymbolUtil {
	
	@NotNull
	public static ResourceSwingIcon16 toResourceIcon16OrDefault(@NotNull Symbol symbol) {
		if (symbol.isNIL()) {
			return SwingIcon.Bullet_Grey_16;
		}
		// The instanceof test also rejects a null result from createIcon, so that case also falls
		// through to the grey bullet.
		Icon icon = IconService.get().createIcon(symbol);
		if (icon instanceof ResourceSwingIcon16) {
			return  (ResourceSwingIcon16) icon;
		}
		return SwingIcon.Bullet_Grey_16;
	}

	@Nullable
	public static ResourceSwingIcon toResourceSwingIcon(@NotNull Symbol symbol) {
		if (symbol.isNIL()) {
			return null;
		}
		Icon icon = IconService.get().createIcon(symbol);
		if (icon instanceof ResourceSwingIcon) {
			return  (ResourceSwingIcon) icon;
		}
		return null;
	}

	@Nullable
	public static SwingIcon toSwingIcon(@NotNull Symbol symbol) {
		if (symbol.isNIL()) {
			return null;
		}
		Icon icon = IconService.get().createIcon(symbol);
		if (icon instanceof SwingIcon) {
			return  (SwingIcon) icon;
		}
		return null;
	}

	/**
	 * The image is width by height ARGB, and the icon is painted at the origin with no component.
	 * A NIL symbol is not checked here, and a null icon writes nothing to out.
	 */
	public static void writeSymbolBytes(OutputStream out, Symbol symbol, int width, int height) throws IOException {
		BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Icon icon = IconService.get().createIcon(symbol);
		if (icon != null) {
			icon.paintIcon(null, image.createGraphics(), 0, 0);
			ImageIO.write(image, "png", out);
		}
	}

}
