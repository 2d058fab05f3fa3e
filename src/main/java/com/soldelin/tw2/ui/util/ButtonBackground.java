/*
 * Builds layered button backgrounds whose colors and border patch depend on the button type. Each
 * getButtonBackground call first fills the static buttonResources array through initResources, and
 * the create helpers then read that array. Those helpers are therefore only correct after
 * initResources has run in the same call. Concurrent builds of different types share the array.
 * Round buttons stack fill, noise, gradient, round border, inner shadow and bright border.
 * Standard buttons stack fill, noise, gradient, dark border and bright border, and build queue
 * buttons add a nine-patch border underneath.
 */
package com.soldelin.tw2.ui.util;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.NinePatchDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.x9p.graphics.X9PDrawableUtil;

/**
 * Creates complex button background drawables.
  */
public final class ButtonBackground {

    /**
     * Index layout: 0 background fill, 1 gradient top, 2 gradient bottom, 3 bright border color, 4
     * gradient middle color, 5 round-corner border drawable. It is overwritten by every build.
     */
    private static int[] buttonResources;

    private ButtonBackground() {
    }

    /**
     * Creates the background for round buttons.
     */
    public static LayerDrawable getRoundButtonBackground(final Context context, UIComponentButton.ButtonType buttonType) {
        return getButtonBackground(context, buttonType, true);
    }

    /**
     * Creates the standard background for buttons.
     */
    public static LayerDrawable getButtonBackground(final Context context, UIComponentButton.ButtonType buttonType) {
        return getButtonBackground(context, buttonType, false);
    }

    /**
     * LayerDrawable draws its array in order, so index 0 is at the bottom. setLayerInset addresses
     * layers by that index, so changing the array order means changing the inset indices too.
     */
    public static LayerDrawable getButtonBackground(final Context context, UIComponentButton.ButtonType buttonType, boolean isRoundButton) {
        initResources(buttonType);

        // Both dimensions come as pixel sizes, and the dark border padding is a fixed 1dp
        // converted to pixels.
        int shadowPaddingSize = context.getResources().getDimensionPixelSize(R.dimen.button_shadow_inset);
        int brightBorderInset = context.getResources().getDimensionPixelSize(R.dimen.button_bright_border_inset);
        int darkBorderPaddingSize = TW2Utilities.convertDpToPixel(1, context);

        Resources res = context.getResources();

        // Every call builds fresh layer drawables, so bounds and insets set on one button do not
        // affect another.
        BitmapDrawable noiseDrawable = createNoiseDrawable(res);
        // use a single colored object as the background
        ShapeDrawable backgroundDrawable = createBackgroundDrawable(res);
        ShapeDrawable brightBorderDrawable = createBrightBorderDrawable(res);
        GradientDrawable gradientDrawable = createGradientDrawable(res);

        LayerDrawable layerDrawable;
        if (isRoundButton) {
            Drawable roundBorderDrawable = createRoundBorderDrawable(res);
            NinePatchDrawable shadowDrawable = createShadowDrawable(res);
            layerDrawable = new LayerDrawable(new Drawable[] {backgroundDrawable, noiseDrawable, gradientDrawable, roundBorderDrawable, shadowDrawable, brightBorderDrawable});
            // The fill, noise and gradient layers are inset by the shadow padding, while the round
            // border (index 3) spans the full bounds. The inner shadow is inset twice as far. The
            // bright border is inset by its own inset plus half the shadow padding, with integer
            // division. With shadow 5px and bright inset 2px, the shadow sits at 10px and the
            // bright border at 2+2=4px.
            layerDrawable.setLayerInset(0, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize);
            layerDrawable.setLayerInset(1, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize);
            layerDrawable.setLayerInset(2, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize, shadowPaddingSize);
            layerDrawable.setLayerInset(4, 2 * shadowPaddingSize, 2 * shadowPaddingSize, 2 * shadowPaddingSize, 2 * shadowPaddingSize);
            layerDrawable.setLayerInset(5, brightBorderInset + shadowPaddingSize / 2, brightBorderInset + shadowPaddingSize / 2, brightBorderInset + shadowPaddingSize / 2, brightBorderInset + shadowPaddingSize / 2);
        } else {
            Drawable darkBorderDrawable = createDarkBorderDrawable(res);

            // special handling for the build queue buttons
            if (buttonType == UIComponentButton.ButtonType.BUILD_QUEUE_NORMAL || buttonType == UIComponentButton.ButtonType.BUILD_QUEUE_PREMIUM) {
                // The build queue border at index 0 spans the full bounds, and layers 1 to 4 are
                // inset 1dp so it stays visible around them.
                Drawable borderDrawable = X9PDrawableUtil.createFromResource(res, R.drawable.main_ui_entry_bg_patch);
                layerDrawable = new LayerDrawable(new Drawable[] {borderDrawable, backgroundDrawable, noiseDrawable, gradientDrawable, darkBorderDrawable, brightBorderDrawable});
                layerDrawable.setLayerInset(1, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize);
                layerDrawable.setLayerInset(2, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize);
                layerDrawable.setLayerInset(3, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize);
                layerDrawable.setLayerInset(4, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize, darkBorderPaddingSize);
                // The bright border sits 1dp further in than in the plain standard layout, keeping
                // it inside the extra outer border.
                layerDrawable.setLayerInset(5, brightBorderInset + darkBorderPaddingSize, brightBorderInset + darkBorderPaddingSize, brightBorderInset + darkBorderPaddingSize, brightBorderInset + darkBorderPaddingSize);
            } else {
                // Only the bright border (index 4) is inset; the other four layers fill the whole
                // bounds.
                layerDrawable = new LayerDrawable(new Drawable[] {backgroundDrawable, noiseDrawable, gradientDrawable, darkBorderDrawable, brightBorderDrawable});
                layerDrawable.setLayerInset(4, brightBorderInset, brightBorderInset, brightBorderInset, brightBorderInset);
            }
        }
        return layerDrawable;
    }

    private static Drawable createRoundBorderDrawable(Resources res) {
        // Uses index 5, so each type gets its own round-corner patch, and premium and
        // build-queue-premium share one.
        return X9PDrawableUtil.createFromResource(res, buttonResources[5]);
    }

    private static Drawable createDarkBorderDrawable(Resources res) {
        return X9PDrawableUtil.createFromResource(res, R.drawable.button_bg_dark_border_patch);
    }

    private static GradientDrawable createGradientDrawable(Resources res) {
        // Three stops from top to bottom: gradient top, the middle color at index 4, then gradient
        // bottom.
        return new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[] {
                        res.getColor(buttonResources[1]),
                        res.getColor(buttonResources[4]),
                        res.getColor(buttonResources[2])
                });
    }

    private static ShapeDrawable createBrightBorderDrawable(Resources res) {
        ShapeDrawable brightBorderDrawable = new ShapeDrawable(new RectShape());
        // An empty Rect gives zero padding, so this layer adds no padding to the combined
        // LayerDrawable.
        brightBorderDrawable.setPadding(new Rect());
        brightBorderDrawable.getPaint().setColor(res.getColor(buttonResources[3]));
        // STROKE draws only the outline, with Paint's default stroke width, so only the
        // rectangle's edge is colored.
        brightBorderDrawable.getPaint().setStyle(Paint.Style.STROKE);
        return brightBorderDrawable;
    }

    private static ShapeDrawable createBackgroundDrawable(Resources res) {
        ShapeDrawable backgroundDrawable = new ShapeDrawable(new RectShape());
        backgroundDrawable.setPadding(new Rect());
        backgroundDrawable.getPaint().setColor(res.getColor(buttonResources[0]));
        // FILL_AND_STROKE paints the whole rectangle in the type's background color.
        backgroundDrawable.getPaint().setStyle(Paint.Style.FILL_AND_STROKE);
        return backgroundDrawable;
    }

    private static NinePatchDrawable createShadowDrawable(Resources res) {
        // The cast throws ClassCastException unless the resource inflates to a nine-patch.
        return (NinePatchDrawable)res.getDrawable(R.drawable.button_bg_inner_shadow);
    }

    private static BitmapDrawable createNoiseDrawable(Resources res) {
        BitmapDrawable noiseDrawable = (BitmapDrawable)res.getDrawable(R.drawable.button_bg_noise);
        // Repeating on both axes tiles the noise bitmap across the layer bounds instead of
        // stretching one copy.
        noiseDrawable.setDither(true);
        noiseDrawable.setTileModeXY(Shader.TileMode.REPEAT, Shader.TileMode.REPEAT);
        return noiseDrawable;
    }

    private static void initResources(UIComponentButton.ButtonType buttonType) {
        // PREMIUM and BUILD_QUEUE_PREMIUM share one set. MAXLEVEL uses the positive colors with
        // its own patch, and TUTORIAL differs from MAXLEVEL only in its background. GOOGLE uses
        // one color for all five entries, so its gradient is flat. Every other type,
        // BUILD_QUEUE_NORMAL included, takes the default set. A null buttonType throws
        // NullPointerException at this switch.
        switch (buttonType) {
            case PREMIUM:
            case BUILD_QUEUE_PREMIUM:
                buttonResources = new int[] {
                        R.color.button_premium_background,
                        R.color.button_premium_gradient_top,
                        R.color.button_premium_gradient_bottom,
                        R.color.button_premium_border,
                        R.color.button_premium_background_alpha,
                        R.drawable.button_bg_round_corner_gold_patch};
                break;
            case NEGATIVE:
                buttonResources = new int[] {
                        R.color.button_negative_background,
                        R.color.button_negative_gradient_top,
                        R.color.button_negative_gradient_bottom,
                        R.color.button_negative_border,
                        R.color.button_negative_background_alpha,
                        R.drawable.button_bg_round_corner_red_patch};
                break;
            case POSITIVE:
                buttonResources = new int[] {
                        R.color.button_positive_background,
                        R.color.button_positive_gradient_top,
                        R.color.button_positive_gradient_bottom,
                        R.color.button_positive_border,
                        R.color.button_positive_background_alpha,
                        R.drawable.button_bg_round_corner_green_patch};
                break;
            case MAXLEVEL:
                buttonResources = new int[] {
                        R.color.button_positive_background,
                        R.color.button_positive_gradient_top,
                        R.color.button_positive_gradient_bottom,
                        R.color.button_positive_border,
                        R.color.button_positive_background_alpha,
                        R.drawable.tile_element_button_bg_maxlevel_patch};
                break;
            case TUTORIAL:
                buttonResources = new int[] {
                        R.color.button_tutorial_background,
                        R.color.button_positive_gradient_top,
                        R.color.button_positive_gradient_bottom,
                        R.color.button_positive_border,
                        R.color.button_positive_background_alpha,
                        R.drawable.tile_element_button_bg_maxlevel_patch};
                break;
            case GOOGLE:
                buttonResources = new int[] {
                        R.color.button_google_background,
                        R.color.button_google_background,
                        R.color.button_google_background,
                        R.color.button_google_background,
                        R.color.button_google_background,
                        R.drawable.button_bg_round_corner_red_patch};
                break;
            default:
                buttonResources = new int[] {
                        R.color.button_normal_background,
                        R.color.button_normal_gradient_top,
                        R.color.button_normal_gradient_bottom,
                        R.color.button_normal_border,
                        R.color.button_normal_background_alpha,
                        R.drawable.button_bg_round_corner_orange_patch};
                break;
        }
    }
}
