/*
 * Builds a popup list with one play row per character the player has, followed by one create row
 * per world where the player has no character yet. Param carries the characters, the worlds and
 * the callback, and initParam must set it before the view is created because afterOnCreateView
 * reads it. A play tap passes the character's world id and character id to the callback. A create
 * tap posts a create-character request for that world on the bus.
 */
package com.soldelin.tw2.ui.login;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelCharacter;
import com.soldelin.tw2.model.ModelWorld;
import com.soldelin.tw2.network.requests.RequestActionAuthenticationCreateCharacter;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the player's characters by world; picking one selects it. Each world without a character
 * of the player can get a new one.
 */
public class ScreenLoginWorldSelection extends Screen<ScreenLoginWorldSelection.Param> {

	private Param param;

	@Override
	public void initParam(Param param) {
		this.param = param;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_list_view_elements;
	}

	@Override
	protected void afterOnCreateView(View view) {
		setScreenTitle(TW2Utilities.getString(R.string.login_screens__title_world_selection));
		TW2Utilities.addScreenPaperBackground(((ViewGroup) view).getChildAt(0), true);

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		// This list holds the world ids that already got a play row, so the second loop can skip
		// those worlds.
		List<String> worldsWithCharacter = new ArrayList<String>();
		// Each character gets its own row, so two characters in one world give two play rows.
		for (final ModelCharacter character : param.characters) {
			worldsWithCharacter.add(character.world_id);
			content.add(createRow(TW2Utilities.getString(R.string.login_screens__world, character.world_id), R.string.login_screens__play, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The listener captures its own character, so each row selects the character
					// it shows.
					param.callback.select(character.world_id, character.character_id);
				}
			}));
		}
		for (final ModelWorld world : param.worlds) {
			// contains compares with equals, so a world is skipped when its id has the same text
			// as a character's world_id; with characters in worlds "a" and "b" and worlds "a",
			// "b", "c", only "c" gets a create row.
			if (worldsWithCharacter.contains(world.id)) {
				continue;
			}
			content.add(createRow(TW2Utilities.getString(R.string.login_screens__new_world, world.id), R.string.login_screens__create_character, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Otto.getBus().post(new RequestActionAuthenticationCreateCharacter(world.id));
				}
			}));
		}
		new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.group_list_manager_view), content);
	}

	/**
	 * Every row is a single cell of the same kind: the text, then a normal button with the jump
	 * icon; only the text, the label and the listener differ.
	 */
	private static ListViewElement createRow(String text, int buttonTextId, View.OnClickListener listener) {
		TableCellTextWithButton cell = new TableCellTextWithButton();
		cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
		cell.setText(text);
		cell.setButtonIcon(R.drawable.icon_jump);
		cell.setButtonText(TW2Utilities.getString(buttonTextId));
		cell.setOnClickListener(listener);
		return new LVETableRowCellBased(new TableCell[]{cell});
	}

	public interface CharacterSelectionCallback {
		void select(String worldId, int characterId);
	}

	public static class Param {
		private final ModelCharacter[] characters;
		private final ModelWorld[] worlds;
		private final CharacterSelectionCallback callback;

		public Param(ModelCharacter[] characters, ModelWorld[] worlds, CharacterSelectionCallback callback) {
			this.characters = characters;
			this.worlds = worlds;
			this.callback = callback;
		}
	}
}
