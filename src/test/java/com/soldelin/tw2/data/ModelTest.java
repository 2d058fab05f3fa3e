/*
 * Checks models from two sides. A Rhino script reads a Gson-built model's fields and the
 * hasOwnProperty answers that models give scripts. Gson writing a model leaves out anything that
 * serves scripts, so a round trip keeps only the real fields.
 */
package com.soldelin.tw2.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.soldelin.tw2.model.ModelLoginError;
import com.soldelin.tw2.model.ModelTribeAchievementsSelected;

import java.util.Arrays;

import org.junit.Test;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.Scriptable;

/**
 * The game rules are scripts that read the server's models.
 */
public class ModelTest {

	/**
	 * Enters a Rhino context on this thread, binds the model under the name in a fresh standard
	 * scope and evaluates the script; the finally exits the context even when the script throws.
	 */
	private static Object run(String script, String name, Object model) {
		Context cx = Context.enter();
		try {
			Scriptable scope = cx.initStandardObjects();
			scope.put(name, scope, model);
			return cx.evaluateString(scope, script, "test", 1, null);
		} finally {
			Context.exit();
		}
	}

	@Test
	public void scriptsReadTheFieldsOfAModel() {
		ModelLoginError error = new Gson().fromJson("{\"message\":\"banned\",\"error_code\":\"7\"}", ModelLoginError.class);
		// hasOwnProperty is true only for a field the model has, so 'message' gives true and
		// 'points' false, and the model prints as [object ModelLoginError].
		assertEquals("banned 7 true false [object ModelLoginError]", run(
				"e.message + ' ' + e.error_code + ' ' + e.hasOwnProperty('message') + ' ' + e.hasOwnProperty('points') + ' ' + e",
				"e", error));

		ModelTribeAchievementsSelected selected = new ModelTribeAchievementsSelected();
		selected.achievements = Arrays.asList("founder");
		// The script calls the Java list's get directly; Context.toString turns the result into a
		// Java string.
		assertEquals("founder", Context.toString(run("t.achievements.get(0)", "t", selected)));
	}

	@Test
	public void gsonWritesOnlyTheModelsOwnFields() {
		ModelLoginError error = new ModelLoginError();
		error.message = "banned";
		String json = new Gson().toJson(error);
		assertFalse(json, json.contains("hasOwnProperty"));
		assertEquals("banned", new Gson().fromJson(json, ModelLoginError.class).message);
	}
}
