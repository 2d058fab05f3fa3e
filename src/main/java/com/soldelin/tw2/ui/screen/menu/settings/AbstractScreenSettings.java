/*
 * Builds the settings screen from the Option enum. Each constant pairs a label with a Settings
 * getter and setter. On its first attach, the content creates one checkbox row per constant, in
 * declaration order, with the stored value as its initial state. Toggling a box stores the value
 * through the constant's set, then posts EventSettingsChanged.
 */
package com.soldelin.tw2.ui.screen.menu.settings;

import android.app.Activity;
import android.widget.ExpandableListView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.Settings;
import com.soldelin.tw2.events.ui.EventSettingsChanged;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithCheckbox;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.AbstractScreenContent;
import com.soldelin.tw2.ui.screen.ControllerScreenButtonBar;
import com.soldelin.tw2.ui.screen.ScreenForScreenContent;

/**
 * The player's settings: map and village display, sound and in-game notifications, one switch
 * each. A change is stored at once and announced with {@link EventSettingsChanged}.
 */
public abstract class AbstractScreenSettings extends ScreenForScreenContent<Object> {

	/**
	 * Adding an option needs a new constant plus a case in both get and set. Without those cases,
	 * the new option falls into the default branches and reads and writes the in-game
	 * notifications setting.
	 */
	private enum Option {
		BUILDING_LEVEL_INDICATOR(R.string.screen_settings__building_level_indicator),
		ANIMATION(R.string.screen_settings__animation),
		ZOOM_ANIMATION(R.string.screen_settings__zoom_animation),
		TREES(R.string.screen_settings__trees),
		FOG(R.string.screen_settings__fog),
		MUSIC(R.string.screen_settings__music),
		SOUND_EFFECTS(R.string.screen_settings__sound_effects),
		IN_GAME_NOTIFICATIONS(R.string.screen_settings__in_game_notifications);

		final int textId;

		Option(int textId) {
			this.textId = textId;
		}

		boolean get() {
			switch (this) {
				case BUILDING_LEVEL_INDICATOR: return Settings.getBuildingLevelIndicator();
				case ANIMATION: return Settings.getAnimation();
				case ZOOM_ANIMATION: return Settings.getZoomAnimation();
				case TREES: return Settings.getTrees();
				case FOG: return Settings.getFog();
				case MUSIC: return Settings.getMusic();
				case SOUND_EFFECTS: return Settings.getSoundEffects();
				// The default covers IN_GAME_NOTIFICATIONS and any constant that has no case of
				// its own.
				default: return Settings.getInGameNotifications();
			}
		}

		void set(boolean on) {
			switch (this) {
				case BUILDING_LEVEL_INDICATOR: Settings.setBuildingLevelIndicator(on); break;
				case ANIMATION: Settings.setAnimation(on); break;
				case ZOOM_ANIMATION: Settings.setZoomAnimation(on); break;
				case TREES: Settings.setTrees(on); break;
				case FOG: Settings.setFog(on); break;
				case MUSIC: Settings.setMusic(on); break;
				case SOUND_EFFECTS: Settings.setSoundEffects(on); break;
				// Like get, the default covers IN_GAME_NOTIFICATIONS and any constant that has no
				// case of its own.
				default: Settings.setInGameNotifications(on); break;
			}
		}
	}

	@Override
	public AbstractScreenContent createScreenContent(Activity activity, ExpandableListView listView, ControllerScreenButtonBar buttonBar, Object parameter) {
		// One table: header, headline, middle, the switch rows (one kind), footer, space.
		return new AbstractScreenContent(activity, listView, 6, buttonBar) {
			@Override
			public String getName() {
				return "$string/screen_settings__title";
			}

			@Override
			protected void onAttach(boolean firstTimeAttach) {
				// Later attaches keep the rows built the first time, so rows are not added twice.
				// Checkbox states are not reread from Settings then.
				if (!firstTimeAttach) {
					return;
				}
				TableManager table = new TableManager(R.string.screen_settings__title);
				for (final Option option : Option.values()) {
					TableCellTextWithCheckbox cell = new TableCellTextWithCheckbox(option.textId);
					// Shows the stored value; the listener is attached after this, so setting the
					// initial state here does not go through set.
					cell.setChecked(option.get());
					cell.attachListener(new TableCellTextWithCheckbox.TableCellCheckboxListener() {
						@Override
						public void onCheckedChanged(boolean isChecked) {
							// The value is stored before the event is posted, so anything handling
							// EventSettingsChanged reads the new value.
							option.set(isChecked);
							Otto.getBus().post(new EventSettingsChanged());
						}

						@Override
						public void onCheckboxChecked(boolean checked, String type) {
						}
					});
					table.add(new LVETableRowCellBased(cell));
				}
				// The rows go into the content's own list, and the notify call that follows makes
				// the list show them.
				content.addAll(table.getElements());
				getListManager().notifyDataSetChanged();
			}
		};
	}
}
