// Stand-in for the console's UI plug-in: accessibility mode (off) and the fonts of table cells.
package com.lansatra.mc.ui;

import org.eclipse.jface.resource.JFaceResources;
import org.eclipse.swt.graphics.Font;

public final class UIPlugin {
	private static final UIPlugin PLUGIN = new UIPlugin();
	private final FontColorToolkit m_fontColorToolkit = new FontColorToolkit();

	public static UIPlugin getDefault() {
		return PLUGIN;
	}

	/**
	 * The console's accessibility preference, which is off unless a user turns it on; this
	 * stand-in has no preference page, so it stays off.
	 */
	public boolean getAccessibilityMode() {
		return false;
	}

	public FontColorToolkit getFontColorToolkit() {
		return m_fontColorToolkit;
	}

	/**
	 * Fonts from the JFace registry, which owns and disposes them.
	 */
	public static final class FontColorToolkit {
		public Font getNormalTableFont() {
			return JFaceResources.getDefaultFont();
		}

		public Font getBoldTableFont() {
			return JFaceResources.getFontRegistry().getBold(JFaceResources.DEFAULT_FONT);
		}
	}
}
