package com.soldelin.tw2.login;

import static org.junit.Assert.assertEquals;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.soldelin.tw2.TW2Utilities;

import java.io.File;
import java.io.FileWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * The markets come packaged with the app and again from the server. This develop build
 * (versionName develop_dev-local) recommends its dev market, whose URL is its name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MarketUtilTest {

	@Test
	public void developBuildRecommendsItsDevMarketWhoseUrlTheServerFileCanChange() throws Exception {
		Application context = RuntimeEnvironment.getApplication();
		// An installed app is signed; Robolectric's package has no signature of its own.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] {new Signature("0102")};
		TW2Utilities.init(context);
		MarketUtil.loadMarketsDefault(context);

		assertEquals("dev-local", MarketUtil.getRecommendedMarket().id);
		assertEquals("http://127.0.0.1:8080", MarketUtil.getMarketURL("dev-local"));
		assertEquals("English", MarketUtil.getMarket("").name);

		File fromServer = File.createTempFile("markets", ".json");
		FileWriter writer = new FileWriter(fromServer);
		writer.write("[{\"id\":\"dev-local\",\"name\":\"http://127.0.0.1:4711\",\"locale\":\"en_US\"},{\"id\":\"xtest\",\"name\":\"Test\",\"locale\":\"en_US\"}]");
		writer.close();
		MarketUtil.loadMarkets(fromServer);

		assertEquals("http://127.0.0.1:4711", MarketUtil.getMarketURL("dev-local"));
		// Test markets (x, y, z) are kept in develop builds.
		assertEquals("Test", MarketUtil.getMarket("xtest").name);
	}
}
