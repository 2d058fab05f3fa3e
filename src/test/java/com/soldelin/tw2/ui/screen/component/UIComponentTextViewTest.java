/*
 * Checks that a single-line text row shows the text of a string resource as the language files
 * give it. Before each test the setup runs utilities, fonts and then the packaged language file,
 * in the order the comment there names. After each test, empty JSON server content is loaded, so
 * server texts loaded by one test do not reach the next. showRow builds a row, creates its view,
 * binds it and returns the text component the row filled.
 */
package com.soldelin.tw2.ui.screen.component;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;
import android.util.Pair;
import android.view.View;
import android.widget.FrameLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.string.I18NUtil;
import com.soldelin.tw2.ui.listviewelements.LVETextViewSingleLine;
import com.soldelin.tw2.ui.util.FontManager;

import java.io.StringReader;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The plain Application stands in for the app's own, so only what the setup method initialises is
 * ready.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class UIComponentTextViewTest {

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
		I18NUtil.loadTranslationsPackagedDefault(context);
	}

	@After
	public void forgetServerLanguageFile() {
		TW2Utilities.setLanguageFileFromServerContent("{}");
	}

	private UIComponentTextView showRow(int textId) {
		LVETextViewSingleLine row = new LVETextViewSingleLine(textId);
		// createView is given a parent layout here, and the component is the pair's second
		// element.
		Pair<View, UIComponentTextView> viewAndHolder = row.createView(context, new FrameLayout(context));
		// Binding writes the text into the component; the component is still empty before this
		// step.
		row.updateView(context, viewAndHolder.second, 0);
		return viewAndHolder.second;
	}

	@Test
	public void textRowShowsTheEnglishTextOfItsStringResource() {
		assertEquals("Building info", showRow(R.string.context_menu__buildinginfo).getText().toString());
	}

	@Test
	public void serverTextsWinAndMissingOrEmptyOnesFallBackToThePackagedFile() {
		// buildinginfo has a server text; groups has an empty one; spies has none, so the
		// assertions below cover all three cases.
		I18NUtil.loadTranslations(new StringReader("{\"context_menu\":{\"buildinginfo\":\"Gebaeudeinfo\",\"groups\":\"\"}}"));

		assertEquals("Gebaeudeinfo", showRow(R.string.context_menu__buildinginfo).getText().toString());
		// An empty server text counts as missing, so the packaged English text shows.
		assertEquals("Groups", showRow(R.string.context_menu__groups).getText().toString());
		assertEquals("Spies", showRow(R.string.context_menu__spies).getText().toString());

		// A key that neither file holds is shown as it is.
		UIComponentTextView view = new UIComponentTextView(context);
		view.setText("$string/context_menu__nothing");
		assertEquals("$string/context_menu__nothing", view.getText().toString());
	}
}
