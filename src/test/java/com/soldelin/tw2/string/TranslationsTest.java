package com.soldelin.tw2.string;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.RobolectricTestRunner;

/**
 * String resources hold "$string/<key>" keys, which the language files turn into text: the file
 * from the server first, the packaged one where the server's lacks a key.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TranslationsTest {

	@Test
	public void keysBecomeTextsWithPluralsAndFallBackToThePackagedFile() {
		Application context = RuntimeEnvironment.getApplication();
		// An installed app is signed; Robolectric's package has no signature of its own.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature("0102")};
		TW2Utilities.init(context);
		I18NUtil.loadTranslationsPackagedDefault(context);
		I18NUtil.loadTranslations(new StringReader("{\"reconnect\":{\"reconnect\":\"Try again\"},\"unit_names\":{\"spy\":[\"Scout\",\"Scouts\"]}}"));

		assertEquals("Try again", TW2Utilities.getString(R.string.reconnect__reconnect));
		assertEquals("Scout", TW2Utilities.getPluralString(R.plurals.unit_names__spy, 1));
		assertEquals("Scouts", TW2Utilities.getPluralString(R.plurals.unit_names__spy, 3));
		// The server's file lacks the key, so the packaged English text stands.
		assertEquals("Iron", TW2Utilities.getPluralString(R.plurals.resource_names__iron, 2));
		// A key that no file holds shows as the key.
		assertEquals("$string/no_section__no_key", TW2Utilities.getString("$string/no_section__no_key"));
	}
}
