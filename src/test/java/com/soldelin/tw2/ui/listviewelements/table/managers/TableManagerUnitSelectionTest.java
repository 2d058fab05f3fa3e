package com.soldelin.tw2.ui.listviewelements.table.managers;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.Signature;

import com.google.gson.Gson;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes.Unit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The military operations' unit rows as the village's units change while the screen is open. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TableManagerUnitSelectionTest {

	private static ModelVillageUnitInfo units(String availableUnits) {
		return new Gson().fromJson(("{'available_units':" + availableUnits + "}").replace('\'', '"'), ModelVillageUnitInfo.class);
	}

	@Test
	public void aUnitThatRunsOutGivesItsRowToOneThatCame() {
		Application context = RuntimeEnvironment.getApplication();
		// An installed package is always signed; TW2Utilities.init reads the certificate.
		shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName()).signatures =
				new Signature[] { new Signature("0a0b0c") };
		TW2Utilities.init(context);
		TableManagerUnitSelection table = new TableManagerUnitSelection(null);
		table.update(units("{'spear':{'in_town':10},'axe':{'in_town':4}}"));
		// as many kinds of unit as before: the spearmen left, swordsmen came
		table.update(units("{'sword':{'in_town':5},'axe':{'in_town':4}}"));
		assertNull(table.getRow(Unit.spear));
		assertNotNull(table.getRow(Unit.sword));
	}
}
