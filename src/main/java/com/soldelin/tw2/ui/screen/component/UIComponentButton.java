/*
 * A game-styled Android Button that paints a coloured layer at its left edge. The layer holds an
 * optional icon and an optional secondary text, which may sit under a struck-through upper text,
 * and the button's own text is drawn to the right of it. Setters for type, icon, texts and the
 * round and icon-only flags store state and call refreshButton. refreshButton recomputes colours,
 * typefaces, paints, the measured text bounds, background and padding, and onDraw then reads those
 * cached values. The icon is scaled lazily on the first draw after it changes, because scaling
 * needs the view's height. Touches drive a tutorial-aware HighlightEffect, and clicks post sounds
 * on the Otto bus.
 */
package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.CommandPlaySound;
import com.soldelin.tw2.ui.tutorial.FragmentTutorial;
import com.soldelin.tw2.ui.tutorial.tasks.TutorialTask;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.tw2.ui.util.ButtonBackground;
import com.soldelin.tw2.ui.util.FontManager;
import com.soldelin.tw2.ui.util.HighlightEffect;

public class UIComponentButton extends Button {

	/**
	 * setAttrs picks a constant with values()[...] by ordinal, so each value must keep matching
	 * its declaration position or the layout attribute maps to the wrong type.
	 */
	public enum ButtonType {
		NORMAL(0), PREMIUM(1), POSITIVE(2), NEGATIVE(3), RESEARCHED(4), MAXLEVEL(5), BUILD_QUEUE_NORMAL(6),
		BUILD_QUEUE_PREMIUM(7), TUTORIAL(8), GOOGLE(9);

		private int value;

		private ButtonType(int value) {
			this.value = value;
		}

		public final int getValue() {
			return value;
		}
	}

	/**
	 * These dimensions are read once per instance from resources and never change afterwards.
	 */
	private final int textPadding = getResources().getDimensionPixelSize(R.dimen.button_text_padding);
	private final int iconPaddingTopBottom = getResources()
			.getDimensionPixelSize(R.dimen.button_icon_padding_top_bottom);
	private final int brightBorderInset = getResources().getDimensionPixelSize(R.dimen.button_bright_border_inset);
	private final int shadowInset = getResources().getDimensionPixelSize(R.dimen.button_shadow_inset);
	private final int twoTextsPadding = getResources().getDimensionPixelSize(R.dimen.button_two_texts_padding);

	/**
	 * Unlike the final insets, this padding can be replaced through setIconPadding.
	 */
	private int iconPadding = getResources().getDimensionPixelSize(R.dimen.button_icon_padding);
	/**
	 * onDraw may swap this for a scaled copy of the loaded bitmap.
	 */
	private BitmapDrawable iconDrawable;

	/**
	 * Reset whenever a new icon is loaded, and set by onDraw once the icon has been checked
	 * against the button height and scaled if needed.
	 */
	private boolean iconResized = false;
	private boolean roundButton;
	private boolean iconOnly;
	private boolean useIconPaddingTopBottom;
	/**
	 * Holds the measured box of upperText, or of secondaryText, or is empty. refreshButton refills
	 * the same object, and onDraw, the padding and getBounds all read it.
	 */
	private Rect bounds;
	private Paint rectPaint, strikeThroughPaint, textPaintForSecondaryText;
	private int textColor;
	private int layerColor;
	// 0 plays the default sound, -1 plays no sound, any other value is a custom sound resource
	private int customSoundResourceId = 0;
	/**
	 * When upperText is set, it is drawn struck through above secondaryText.
	 */
	private String secondaryText, upperText;
	private ButtonType buttonType;

	private int iconId = 0;

	private TutorialTask.TutorialCallback tutorialCallback;

	private HighlightEffect highlightEffect;

	/**
	 * While true, the highlight effect stays disabled and touches neither press nor release it.
	 */
	private boolean disabledClickable = false;

	public UIComponentButton(Context context) {
		// A button made in code gets the same paints and default attributes as one from XML.
		this(context, null);
	}

	public UIComponentButton(Context context, AttributeSet attrs) {
		super(context, attrs);

		init(context, attrs, 0);
	}

	public UIComponentButton(Context context, AttributeSet attrs, int defStyles) {
		super(context, attrs, defStyles);

		init(context, attrs, defStyles);
	}

	/**
	 * The paints, bounds and highlight effect must exist before setAttrs runs, because setAttrs
	 * reaches setIcon and refreshButton, which use all of them.
	 */
	private void init(Context context, AttributeSet attrs, int defStyles) {
		this.highlightEffect = new HighlightEffect(this);

		this.rectPaint = new Paint();
		this.bounds = new Rect();
		this.textPaintForSecondaryText = new Paint();
		this.strikeThroughPaint = new Paint();

		setAttrs(context, attrs, defStyles);

		// Outside tutorial mode every button is usable; in tutorial mode only ids listed in
		// MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL are.
		final State state = State.get();
		this.highlightEffect.setTutorialEnabled(
				!state.isInTutorialMode() || FragmentTutorial.MAIN_UI_BUTTONS_ENABLED_IN_TUTORIAL.contains(getId()));

		setLongClickable(true);
	}

	/**
	 * Reads and store AttributeSet
	 * 
	 * @param {Context} context
	 * 
	 * @param {AttributeSet} attrs
	 * 
	 * @param {int} defStyles
	 */
	private void setAttrs(Context context, AttributeSet attrs, int defStyles) {
		// The numeric indices passed to the getters below refer to positions in the
		// UIComponentButton styleable array. UIComponent_Button fills in any attribute the layout
		// leaves unset.
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.UIComponentButton, defStyles,
				R.style.UIComponent_Button);
		this.secondaryText = a.getString(0);
		this.iconOnly = a.getBoolean(2, false);
		this.roundButton = a.getBoolean(5, false);
		// An attribute value outside 0..9 throws ArrayIndexOutOfBoundsException here.
		this.buttonType = ButtonType.values()[a.getInt(4,
				ButtonType.NORMAL.getValue())];
		// With no icon attribute, the id 0 equals the current iconId, so setIcon does nothing and
		// the explicit refresh below is needed.
		this.setIcon(a.getResourceId(1, 0));
		refreshButton();
		a.recycle();
	}

	/**
	 * Sets a type of the button
	 * 
	 * @param {ButtonType} buttonType
	 */
	public void setButton(ButtonType buttonType) {
		// The refresh happens only when the type actually changes, since refreshButton rebuilds
		// the background and paints.
		if (buttonType != this.buttonType) {
			this.buttonType = buttonType;
			refreshButton();
		}
	}

	public ButtonType getButtonType() {
		return this.buttonType;
	}

	/**
	 * Sets if the button is an icon only button
	 * 
	 * @param {boolean} iconOnly If true the button is an icon only button
	 */
	public void setIconOnly(boolean iconOnly) {
		if (this.iconOnly != iconOnly) {
			this.iconOnly = iconOnly;
			refreshButton();
		}
	}

	public void setRoundButton(boolean roundButton) {
		if (this.roundButton != roundButton) {
			this.roundButton = roundButton;
			refreshButton();
		}
	}

	/**
	 * Sets the text of the button.<br>
	 * Strings are passed through {@link TW2Utilities#getString} first.
	 * 
	 * @param {CharSequence} text
	 */
	@Override
	public void setText(CharSequence text, TextView.BufferType type) {
		// Plain Strings pass through TW2Utilities.getString with no arguments, while other
		// CharSequences such as spans are set unchanged.
		if (text instanceof String) {
			text = TW2Utilities.getString((String) text, new Object[] {});
		}
		// Empty text is always applied, and identical non-empty text is skipped so no refresh is
		// done.
		if (TextUtils.isEmpty(text) || !text.equals(getText())) {
			super.setText(text, type);
			refreshButton();
		}
	}

	/**
	 * No refresh happens here, so the new padding only reaches setPadding and onDraw after the
	 * next refreshButton call.
	 */
	public void setIconPadding(int padding) {
		this.iconPadding = padding;
	}

	/**
	 * Sets the secondary text of the button.
	 * 
	 * @param {CharSequence} text
	 */
	public void setSecondaryText(CharSequence text) {
		// The check compares references, so an equal string held in a different object still
		// triggers a refresh.
		if (this.secondaryText != text) {
			if (text != null) {
				this.secondaryText = text.toString();
			} else {
				this.secondaryText = null;
			}
			refreshButton();
		}
	}

	/**
	 * Sets the resource id of the icon.
	 * 
	 * @param iconId The resource id of the icon
	 */
	public void setIcon(int iconId) {
		if (this.iconId != iconId) {
			// An id of 0 or less keeps the previous drawable object, but the iconId > 0 checks in
			// onDraw and refreshButton then skip the icon layer.
			if (iconId > 0) {
				// The resource must be a bitmap drawable, or the cast throws ClassCastException.
				this.iconDrawable = (BitmapDrawable) getResources().getDrawable(iconId);
				iconResized = false;
			}
			this.iconId = iconId;
			refreshButton();
		}
	}

	/**
	 * Sets the resource id of the icon and defines if padding should be applied
	 * on top and bottom.
	 * 
	 * @param iconId The resource id of the icon
	 */
	public void setIcon(int iconId, boolean useIconPaddingTopBottom) {
		// The flag is stored before setIcon so that its refresh and the next draw see it; if the
		// id is unchanged, no refresh follows.
		this.useIconPaddingTopBottom = useIconPaddingTopBottom;
		this.setIcon(iconId);
	}

	/**
	 * Enables or disables this button and its highlight effect
	 */
	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// TextView's constructor calls this for a layout's enabled attribute, before init;
		// refreshButton passes the state on then.
		if (highlightEffect != null) {
			highlightEffect.setEnabled(enabled && !disabledClickable);
		}
	}

	@Override
	public void refreshDrawableState() {
		super.refreshDrawableState();
		// The main text is bold when enabled and regular when disabled (GOOGLE excepted), so the
		// typeface is reapplied whenever the drawable state changes.
		updateTypeface(null);
	}

	public void setDisabledClickable(boolean disabledClickable) {
		this.disabledClickable = disabledClickable;
		// This mirrors the rule in refreshButton and setEnabled that the highlight effect is
		// active only when the button is enabled and not disabled-clickable.
		highlightEffect.setEnabled(isEnabled() && !disabledClickable);
	}

	/**
	 * Draws the button and given icon and text.
	 * 
	 * @param Canvas canvas
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int extraIconPadding = 0;
		if (this.useIconPaddingTopBottom) {
			extraIconPadding = this.iconPaddingTopBottom;
		}

		// Scaling runs once per icon, on the first draw, because it needs the laid-out height.
		if (this.iconDrawable != null && !this.iconResized) {
			float iconHeight = this.iconDrawable.getIntrinsicHeight();
			float iconWidth = this.iconDrawable.getIntrinsicWidth();
			// Round buttons reserve four shadow insets and square ones two. For example, with
			// shadowInset 3 and height 60 on a square button, a 100x50 icon exceeds 54, so ratio
			// is 2 and it is scaled to 54 tall by 27 wide (minus twice the extra padding, if any).
			int buttonPadding = roundButton ? 4 : 2;
			if (iconHeight > (this.getHeight() - (this.shadowInset * buttonPadding))) {
				float ratio = iconHeight / iconWidth;
				iconHeight = this.getHeight() - (this.shadowInset * buttonPadding) - (extraIconPadding * 2);
				Bitmap scaledIconBitmap = Bitmap.createScaledBitmap(this.iconDrawable.getBitmap(),
						(int) (iconHeight / ratio), (int) iconHeight, true);
				// The replacement drawable keeps any colour filter that setColorFilter put on the
				// old one.
				ColorFilter colorFilter = this.iconDrawable.getPaint().getColorFilter();
				this.iconDrawable = new BitmapDrawable(getResources(), scaledIconBitmap);
				this.iconDrawable.setColorFilter(colorFilter);
			}
			this.iconResized = true;
		}

		if (iconId > 0 && !this.iconOnly) {
			rectPaint.setColor(layerColor);
			Bitmap iconBitmap = iconDrawable.getBitmap();
			Paint iconPaint = iconDrawable.getPaint();
			// Round buttons move the layer further in from the edge than square ones.
			int leftPadding = roundButton ? shadowInset * 2 : shadowInset;
			int topPadding = roundButton ? shadowInset : 0;
			if (this.secondaryText == null) {
				// rightPadding is the layer's right edge. For example, a 40 px bitmap with
				// leftPadding 3, topPadding 0 and iconPadding 5 ends the layer at x = 53.
				int rightPadding = iconBitmap.getWidth() + topPadding + leftPadding + (iconPadding * 2);
				// GOOGLE buttons get a 2 px strip that ends at the layer's right edge and is drawn
				// before the layer.
				if (this.buttonType == ButtonType.GOOGLE) {
					Paint dividerPaint = new Paint();
					dividerPaint.setARGB(100, 88, 25, 25);
					canvas.drawRect(rightPadding - 2, leftPadding, rightPadding, this.getHeight() - leftPadding,
							dividerPaint);
				}
				canvas.drawRect(leftPadding, leftPadding, rightPadding, this.getHeight() - leftPadding, rectPaint);
				canvas.drawBitmap(iconBitmap, iconPadding + leftPadding,
						getHeight() / 2 - iconBitmap.getHeight() / 2, iconPaint);
			} else {
				// With a secondary text, the layer widens to cover the icon plus the measured text
				// and its padding.
				canvas.drawRect(leftPadding, leftPadding,
						iconBitmap.getWidth() + bounds.width() + textPadding + (iconPadding * 2),
						this.getHeight() - leftPadding, rectPaint);
				canvas.drawBitmap(iconBitmap, iconPadding + topPadding,
						getHeight() / 2 - iconBitmap.getHeight() / 2 + extraIconPadding, iconPaint);

				// In two-line mode the struck-through upper text sits above the centre line and
				// the secondary text below it.
				if (upperText != null) {
					canvas.drawText(upperText, iconBitmap.getWidth() + textPadding + iconPadding + topPadding,
							getHeight() / 2 - this.twoTextsPadding, strikeThroughPaint);

					canvas.drawText(secondaryText, iconBitmap.getWidth() + textPadding + iconPadding + topPadding,
							getHeight() / 2 + bounds.height() + this.twoTextsPadding, textPaintForSecondaryText);
				} else {
					// bounds.centerY is negative (above the baseline), so subtracting it centres
					// the text box vertically. For example, with top -20, bottom 4 and height 60,
					// the baseline is 30 + 8 = 38.
					canvas.drawText(secondaryText, iconBitmap.getWidth() + textPadding + iconPadding + topPadding,
							getHeight() / 2 - bounds.centerY(), textPaintForSecondaryText);
				}
			}
		}

		// Without an icon, the layer is drawn behind the secondary text alone.
		if (iconId == 0 && this.secondaryText != null) {
			rectPaint.setColor(layerColor);
			canvas.drawRect(shadowInset * 2, shadowInset * 2, bounds.width() + textPadding * 4 + shadowInset * 2,
					this.getHeight() - shadowInset * 2, rectPaint);

			canvas.drawText(this.secondaryText, shadowInset * 2 + textPadding * 2,
					getHeight() / 2 - bounds.centerY(), textPaintForSecondaryText);
		}

		// This branch uses iconDrawable directly, so icon-only mode needs an icon to have been
		// set.
		if (iconOnly) {
			Bitmap iconBitmap = iconDrawable.getBitmap();
			Paint iconPaint = iconDrawable.getPaint();
			canvas.drawBitmap(iconBitmap, getWidth() / 2 - iconBitmap.getWidth() / 2,
					getHeight() / 2 - iconBitmap.getHeight() / 2, iconPaint);
		}
	}

	@Override
	protected void drawableStateChanged() {
		super.drawableStateChanged();

		// Invalidating forces onDraw to repaint the layer and icon whenever the pressed or enabled
		// state changes.
		this.invalidate();
	}

	/**
	 * Releases the highlight effect when the button is no longer pressed, unless disabled clicks are allowed.
	 *
	 * @param pressed New pressed state
	 */
	@Override
	public void setPressed(boolean pressed) {
		// Only the release is handled here; the press is set in onTouchEvent.
		if (!pressed && !disabledClickable) {
			highlightEffect.setPressed(false);
		}

		super.setPressed(pressed);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!disabledClickable && highlightEffect.isTutorialEnabled() && isEnabled()) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				highlightEffect.setPressed(true);
			}

			if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
				highlightEffect.setPressed(false);
			}
		}

		// A release on a disabled or tutorial-blocked button plays the failure sound and consumes
		// the event, so no click is performed.
		if (event.getAction() == MotionEvent.ACTION_UP && (!isEnabled() || !highlightEffect.isTutorialEnabled())) {
			Otto.getBus().post(new CommandPlaySound(R.raw.tw2_click_failed));
			return true;
		} else {
			return super.onTouchEvent(event);
		}
	}

	/**
	 * Refresh the button. Colors, backgrounds and text size change depending on
	 * given properties.
	 */
	private void refreshButton() {
		// setText is reached from TextView's constructor before init runs, while buttonType is
		// still null; this guard turns those early calls into no-ops.
		if (buttonType != null) {
			updateTypeface(null);

			// RESEARCHED, BUILD_QUEUE_*, TUTORIAL and NORMAL all fall to the default colours, and
			// MAXLEVEL reuses the positive ones.
			switch (buttonType) {
				case PREMIUM:
					setButtonResources(R.color.button_premium_icon_layer, R.color.button_premium_text);
					break;
				case NEGATIVE:
					setButtonResources(R.color.button_negative_icon_layer, R.color.button_negative_text);
					break;
				case POSITIVE:
					setButtonResources(R.color.button_positive_icon_layer, R.color.button_positive_text);
					break;
				case MAXLEVEL:
					setButtonResources(R.color.button_positive_icon_layer, R.color.button_positive_text);
					break;
				case GOOGLE:
					setButtonResources(R.color.button_google_background_alpha, R.color.button_normal_text);
					break;
				default:
					setButtonResources(R.color.button_normal_icon_layer, R.color.button_normal_text);
					break;

			}

			this.setTextColor(this.textColor);

			// In the layout editor preview, the FontManager typeface is skipped for the secondary
			// paint.
			if (!isInEditMode()) {
				updateTypeface(this.textPaintForSecondaryText);
			}

			this.textPaintForSecondaryText.setAntiAlias(true);
			this.textPaintForSecondaryText.setShadowLayer(1f, 1f, 1f, Color.BLACK);
			this.textPaintForSecondaryText.setColor(textColor);

			// Only text still at the font_size_screen dimension is switched to TW2Utilities'
			// content font size; any other explicit size is kept.
			if (getTextSize() == getResources().getDimensionPixelSize(R.dimen.font_size_screen)) {
				this.setTextSize(TypedValue.COMPLEX_UNIT_PX, TW2Utilities.getScreenContentFontSize());
			}

			this.textPaintForSecondaryText.setTextSize(getTextSize());

			this.strikeThroughPaint.setAntiAlias(true);
			this.strikeThroughPaint.setColor(Color.BLACK);
			this.strikeThroughPaint.setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			this.strikeThroughPaint.setTextSize(getTextSize());
			updateTypeface(this.strikeThroughPaint);

			// The bounds must be measured after the paints get their final size and typeface,
			// because the left padding below and onDraw both depend on them.
			if (upperText != null) {
				this.strikeThroughPaint.getTextBounds(upperText, 0, upperText.length(), bounds);
			} else if (secondaryText != null) {
				this.textPaintForSecondaryText.getTextBounds(secondaryText, 0, secondaryText.length(), bounds);
			} else {
				bounds.set(0, 0, 0, 0);
			}

			BackwardCompatibilityUtil.setBackgroundDrawable(this,
					ButtonBackground.getButtonBackground(getContext(), buttonType, this.roundButton));

			int bottomPadding = getResources().getDimensionPixelSize(R.dimen.font_multi_line_spacing_inverted);
			int leftPadding = roundButton ? shadowInset * 2 : shadowInset;
			// The left padding pushes the main text past the layer: the icon's intrinsic width,
			// the measured text, two icon paddings, the side inset and the bright border.
			if (iconId > 0 && !iconOnly) {
				this.setPadding(iconDrawable.getIntrinsicWidth() + bounds.width() + iconPadding * 2 + leftPadding
						+ brightBorderInset, 0, brightBorderInset + leftPadding, bottomPadding);
			} else {
				this.setPadding(brightBorderInset + leftPadding, 0, brightBorderInset + leftPadding, bottomPadding);
			}

			// The enabled state is passed on again here because setEnabled may have run before the
			// highlight effect existed.
			this.highlightEffect.setEnabled(isEnabled() && !disabledClickable);
			this.highlightEffect.refresh();
			invalidate();
		}
	}

	/**
	 * Sets background color of button and corresponding text color
	 * 
	 * @param {int} overlayColor
	 *            Color for the overlay of the icon
	 * @param {int} pTextColor
	 *            Text color of this icon
	 */
	private void setButtonResources(int overlayColor, int pTextColor) {
		layerColor = this.getResources().getColor(overlayColor);
		textColor = getResources().getColor(pTextColor);
	}

	/**
	 * We want a color filter on this button and need to apply it on all elements the button is drawing
	 */
	public void setColorFilter(ColorFilter colorFilter) {
		// The same filter goes on the main text paint, the background, the icon and the three
		// custom paints, so getColorFilter can read it back from the main paint alone.
		getPaint().setColorFilter(colorFilter);
		this.getBackground().setColorFilter(colorFilter);
		if (iconDrawable != null) {
			// mutate() keeps the filter from reaching other drawables that share this resource's
			// state.
			iconDrawable.mutate();
			iconDrawable.getPaint().setColorFilter(colorFilter);
		}
		textPaintForSecondaryText.setColorFilter(colorFilter);
		strikeThroughPaint.setColorFilter(colorFilter);
		rectPaint.setColorFilter(colorFilter);
	}

	/**
	 * Returns the color filter applied to this button. Should be only one for all button elements
	 */
	public ColorFilter getColorFilter() {
		return getPaint().getColorFilter();
	}
	
	@Override
	public boolean performClick() {
		// -1 means the sound is disabled
		if (this.customSoundResourceId != -1) {
			if (this.customSoundResourceId > 0) {
				Otto.getBus().post(new CommandPlaySound(this.customSoundResourceId));
			} else if (this.buttonType == ButtonType.PREMIUM || this.buttonType == ButtonType.BUILD_QUEUE_PREMIUM) {
				// special sound for premium features
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_premium_01));
			} else {
				// default
				Otto.getBus().post(new CommandPlaySound(R.raw.tw2_button_04));
			}
		}
		
		// The tutorial callback runs only in tutorial mode, and before super.performClick calls
		// the click listeners.
		if (State.get().isInTutorialMode() && this.tutorialCallback != null) {
			this.tutorialCallback.callExec();
		}

		return super.performClick();
	}
	
	/**
	 * 0 restores the default sound selection and -1 mutes clicks.
	 */
	public void setSoundResourceId(int pResourceId) {
		this.customSoundResourceId = pResourceId;
	}
	
	// deactivates the sound on click
	public void disableSound() {
		this.customSoundResourceId = -1;
	}
	
	public void setTutorialEnabled(boolean tutorialEnabled) {
		this.highlightEffect.setTutorialEnabled(tutorialEnabled);
	}

	public void setTutorialCallback(TutorialTask.TutorialCallback callback) {
		this.tutorialCallback = callback;
	}
	
	public void setTwoLineSecondaryText(String pUpperText) {
		// While upperText is null, every call refreshes, including a call that passes null.
		if(this.upperText == null || !this.upperText.equals(pUpperText)) {
			this.upperText = pUpperText;
			refreshButton();	
		}
	}

	public Rect getBounds() {
		// This is the live object that refreshButton overwrites, not a copy.
		return bounds;
	}

	/**
	 * A null paint means the button's own text. GOOGLE uses the system default typeface (bold, or
	 * fake bold on a paint), and other types use the game's bold font when enabled and its regular
	 * font when disabled.
	 */
	private void updateTypeface(Paint pPaint) {
		if (buttonType == ButtonType.GOOGLE) {
			if (pPaint == null) {
				setTypeface(null, Typeface.BOLD);
			} else {
				pPaint.setTypeface(null);
				pPaint.setFakeBoldText(true);
			}
		} else if (isEnabled()) {
			if (pPaint == null) {
				setTypeface(FontManager.getTypeFaceBold());
			} else {
				pPaint.setTypeface(FontManager.getTypeFaceBold());
			}
		} else {
			if (pPaint == null) {
				setTypeface(FontManager.getTypeFaceRegular());
			} else {
				pPaint.setTypeface(FontManager.getTypeFaceRegular());
			}
		}
	}
}
