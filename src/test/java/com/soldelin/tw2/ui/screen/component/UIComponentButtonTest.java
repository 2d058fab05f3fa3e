/*
 * Checks UIComponentButton and UIComponentRadioButton built from layouts and from attribute sets.
 * Before each test, the utilities, fonts and packaged language file are loaded into shared state,
 * so string resources resolve to English text. The tests cover three things. A button's text is
 * set from a string resource. A disabled attribute reaches both the enabled state and the radio
 * button's look. The styleable attributes pick the button type and text color, draw a secondary
 * text, and set the paddings that leave room for the icon.
 */
package com.soldelin.tw2.ui.screen.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.string.I18NUtil;
import com.soldelin.tw2.ui.util.FontManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIComponentButtonTest {

	/**
	 * Set in the Before method and used by each test to inflate or construct views.
	 */
	private Application context;

	// The start-up order of TW2Lifecycle: utilities, fonts, then the packaged language file.
	@Before
	public void loadPackagedLanguageFile() {
		context = RuntimeEnvironment.getApplication();
		// An installed package is always signed; TW2Utilities.init reads the certificate.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		TW2Utilities.init(context);
		FontManager.init(context);
		// Without this step a string resource would show its raw key instead of text.
		I18NUtil.loadTranslationsPackagedDefault(context);
	}

	@Test
	public void buttonOfAButtonBarShowsTheEnglishTextOfItsStringResource() {
		// As ScreenPopupQuestResourceWarning labels its buttons.
		View buttonBar = LayoutInflater.from(context).inflate(R.layout.screen_composition_button_bar_two_buttons, null);
		UIComponentButton button = (UIComponentButton) buttonBar.findViewById(R.id.button2);
		// The resource holds a key, and the button shows the text the packaged language file gives
		// for it.
		button.setText(R.string.modal_reward_full__quest_finish_anyway);
		assertEquals("Finish anyway", button.getText().toString());
	}

	@Test
	public void buttonsThatTheirLayoutDisablesAreMadeAndLookDisabled() {
		// A bare attribute set with only android:enabled set to false stands in for a layout that
		// disables the view.
		AttributeSet disabled = Robolectric.buildAttributeSet().addAttribute(android.R.attr.enabled, "false").build();
		assertFalse(new UIComponentButton(context, disabled).isEnabled());
		UIComponentRadioButton radioButton = new UIComponentRadioButton(context, disabled);
		assertFalse(radioButton.isEnabled());
		// The disabled look comes from a color filter on the radio button's drawable.
		assertNotNull(radioButton.getButtonDrawable().getColorFilter());
	}

	// The view reads its styleable by index: secondaryText 0, icon 1, iconOnly 2, buttonType 4, roundButton 5.
	@Test
	public void styleableAttributesSetTheTypeTheIconAndTheShape() {
		// Sizes are read from resources, so the padding checks follow the dimension values rather
		// than fixed numbers.
		Resources res = context.getResources();
		int iconWidth = res.getDrawable(R.drawable.icon_premium).getIntrinsicWidth();
		int iconPadding = res.getDimensionPixelSize(R.dimen.button_icon_padding);
		int shadow = res.getDimensionPixelSize(R.dimen.button_shadow_inset);
		int border = res.getDimensionPixelSize(R.dimen.button_bright_border_inset);

		AttributeSet premiumAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.secondaryText, "150")
				.addAttribute(R.attr.icon, "@drawable/icon_premium")
				.addAttribute(R.attr.buttonType, "premium")
				.addAttribute(R.attr.roundButton, "true")
				.build();
		UIComponentButton premium = new UIComponentButton(context, premiumAttrs);
		assertEquals(UIComponentButton.ButtonType.PREMIUM, premium.getButtonType());
		assertEquals(res.getColor(R.color.button_premium_text), premium.getCurrentTextColor());
		// The button needs bounds before it can be drawn onto the bitmap canvas.
		premium.layout(0, 0, 300, 60);
		Canvas canvas = new Canvas(Bitmap.createBitmap(300, 60, Bitmap.Config.ARGB_8888));
		premium.draw(canvas);
		ShadowCanvas drawn = shadowOf(canvas);
		// The last text drawn on the canvas is the secondary text from the attributes.
		assertEquals("150", drawn.getDrawnTextEvent(drawn.getTextHistoryCount() - 1).text);
		// The main text starts after the icon and the secondary text; a round button has a double shadow.
		assertEquals(iconWidth + premium.getBounds().width() + 2 * iconPadding + 2 * shadow + border,
				premium.getPaddingLeft());
		// The right side has no icon, so it holds only the border and the doubled shadow.
		assertEquals(border + 2 * shadow, premium.getPaddingRight());

		AttributeSet iconOnlyAttrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.icon, "@drawable/icon_premium")
				.addAttribute(R.attr.iconOnly, "true")
				.addAttribute(R.attr.buttonType, "negative")
				.build();
		UIComponentButton iconOnly = new UIComponentButton(context, iconOnlyAttrs);
		// The negative type sets its own text color, just as the premium type does.
		assertEquals(UIComponentButton.ButtonType.NEGATIVE, iconOnly.getButtonType());
		assertEquals(res.getColor(R.color.button_negative_text), iconOnly.getCurrentTextColor());
		// The icon is drawn in the middle, so the text keeps the plain padding of a square button.
		assertEquals(border + shadow, iconOnly.getPaddingLeft());
	}
}
