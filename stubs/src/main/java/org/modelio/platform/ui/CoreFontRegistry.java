// Stand-in for the host program: derived fonts, created once and kept for the session.
package org.modelio.platform.ui;

import java.util.HashMap;
import java.util.Map;

import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;

/**
 * Fonts derived from a base font with another style and size, shared and never disposed.
 */
public class CoreFontRegistry {
    private static final Map<String, Font> FONTS = new HashMap<>();

    private CoreFontRegistry() {
    }

    /**
     * @param base the base font.
     * @param style the SWT style bits, e.g. SWT.BOLD.
     * @param sizeFactor the factor applied to the base height.
     * @return the derived font.
     */
    public static Font getModifiedFont(Font base, int style, float sizeFactor) {
        FontData[] data = base.getFontData();
        String key = data[0] + "/" + style + "/" + sizeFactor;
        return FONTS.computeIfAbsent(key, k -> {
            for (FontData fd : data) {
                fd.setStyle(style);
                fd.setHeight(Math.max(1, Math.round(fd.getHeight() * sizeFactor)));
            }
            return new Font(base.getDevice(), data);
        });
    }
}
