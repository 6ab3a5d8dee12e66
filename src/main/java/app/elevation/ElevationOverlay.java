/*
 * Tints a background color according to elevation when the theme turns the feature on.
 * compositeOverlayIfNeeded is the gate: it passes through any color that isn't the theme surface,
 * and otherwise calls compositeOverlay. compositeOverlay asks calculateOverlayAlpha for a strength
 * based on the elevation in dp, blends the overlay color in by that fraction, may layer a faint
 * accent on top, and then restores the original alpha. All state is fixed at construction, either
 * read from the theme by the Context constructor or passed in through the value constructor.
 */
package app.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import app.res.AttrRes;
import app.theme.AttributeColors;
import app.theme.ThemeBooleans;

public class ElevationOverlay {
    /**
     * round(255 × 0.02) = round(5.1), so the accent layer is drawn at alpha 5 out of 255.
     */
    private static final int OVERLAY_ALPHA = (int) Math.round(255 * 0.02D);

    private final boolean enabled;
    private final int overlayColor;
    private final int systemOverlayColorAlphaMayOverlay;
    private final int surfaceColor;
    private final float displayDensity;

    public ElevationOverlay(Context context) {
        // Reads four theme attributes and the display density, then delegates to the value
        // constructor below.
        this(
                ThemeBooleans.resolveBoolean(context, AttrRes.elevationOverlayEnabled, false),
                AttributeColors.resolveColor(context, AttrRes.elevationOverlayColor, 0),
                AttributeColors.resolveColor(context, AttrRes.elevationOverlayAccentColor, 0),
                AttributeColors.resolveColor(context, AttrRes.colorSurface, 0),
                context.getResources().getDisplayMetrics().density);
    }

    private boolean isSurfaceColor(int color) {
        // The alpha is forced to 0xFF before comparing, so a translucent copy of the surface color
        // still counts as surface.
        return ColorUtils.setAlphaComponent(color, 0xFF) == surfaceColor;
    }

    public float calculateOverlayAlpha(float elevation) {
        // A non-positive density would make the dp division meaningless, and no elevation means no
        // tint, so both cases yield 0.
        if (displayDensity <= 0 || elevation <= 0) {
            return 0f;
        } else {
            // Alpha grows logarithmically with the elevation in dp, capped at 1.
            float dp = elevation / displayDensity;
            // Example: an elevation of 8px at density 2 is 4dp; log1p(4) ≈ 1.609, so (4.5 × 1.609
            // + 2) / 100 ≈ 0.092.
            return Math.min(((4.5f * ((float) Math.log1p(dp)) + 2.0f) / 100.0f), 1);
        }
    }

    public int compositeOverlay(int backgroundColor, float elevation) {
        float overlayAlphaFraction = calculateOverlayAlpha(elevation);
        int backgroundAlpha = Color.alpha(backgroundColor);
        // Blending works on the opaque version of the background; its own alpha was saved above
        // and is put back in the return.
        int compositeBackgroundColor = ColorUtils.setAlphaComponent(backgroundColor, 0xFF);
        int backgroundColorWithOverlay =
                AttributeColors.blendColors(
                        compositeBackgroundColor,
                        overlayColor,
                        overlayAlphaFraction);
        // The accent layer is skipped when there is no tint at all or when the accent color is 0.
        if (overlayAlphaFraction > 0f && systemOverlayColorAlphaMayOverlay != 0) {
            int compositeOverlay =
                    ColorUtils.setAlphaComponent(systemOverlayColorAlphaMayOverlay, OVERLAY_ALPHA);
            backgroundColorWithOverlay =
                    AttributeColors.layerColors(backgroundColorWithOverlay, compositeOverlay);
        }
        return ColorUtils.setAlphaComponent(backgroundColorWithOverlay, backgroundAlpha);
    }

    public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
        if (!enabled || !isSurfaceColor(backgroundColor)) {
            return backgroundColor;
        }
        return compositeOverlay(backgroundColor, elevation);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public ElevationOverlay(
            boolean enabled,
            int overlayColor,
            int systemOverlayColorAlphaMayOverlay,
            int surfaceColor,
            float displayDensity) {
        this.enabled = enabled;
        this.overlayColor = overlayColor;
        this.systemOverlayColorAlphaMayOverlay = systemOverlayColorAlphaMayOverlay;
        this.surfaceColor = surfaceColor;
        this.displayDensity = displayDensity;
    }
}
