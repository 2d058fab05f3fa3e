/*
 * Opens and runs the two steps of group editing through the event bus. The static starters post an
 * open-popup event whose Parameter sets two flags: askName, for a name field, and iconEditable,
 * for the two icon rows. initParam unpacks the group's packed icon into symbol and background. The
 * icon rows' click handlers step those two fields and redraw the preview. The positive button
 * either reopens the popup in the naming step or copies the group with the current name and icon,
 * posts the request, closes and calls back. The icon is packed with the background in the second
 * byte and the symbol in the low byte.
 */
package com.soldelin.tw2.ui.screen.popup.groups;

import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelGroup;
import com.soldelin.tw2.network.requests.RequestActionGroupCreate;
import com.soldelin.tw2.network.requests.RequestActionGroupEdit;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVEEditText;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.village.rallypoint.TextWatcherPresetNameLength;

import java.util.ArrayList;
import java.util.List;

/**
 * The popups that create or edit a group: creation first picks the icon, then asks for the name;
 * editing asks for the name, with the icon choice beside it. Saving sends the group to the server
 * and tells the callback.
 */
public class ScreenChainGroupEditing extends Screen<ScreenChainGroupEditing.Parameter> {

	/**
	 * Set by initParam before the view is built; the view code and both button handlers read its
	 * flags and group.
	 */
	private Parameter parameter;
	/**
	 * Symbol part of the icon, kept in 1..255 by initParam and wrapped back to 1 by nextIndex.
	 */
	private int symbol;
	/**
	 * Background part of the icon, in the second byte of the packed value, with the same range as
	 * symbol.
	 */
	private int background;
	/**
	 * Only created when askName is set; the button code reads it only in that case.
	 */
	private LVEEditText nameField;
	/**
	 * Kept so that the icon rows' click handlers can redraw the list after changing a part.
	 */
	private GroupListManagerView listManager;

	/**
	 * The icon step: no name field, icon rows shown, and its positive button leads on to
	 * nameGroup. villageId is only carried into the next step.
	 */
	public static void startGroupCreation(ModelGroup group, boolean isNewGroup, int villageId, GroupEditingDoneCallback callback) {
		Otto.getBus().post(new EventOpenPopup(ScreenChainGroupEditing.class, new Parameter(group, isNewGroup, villageId, false, true, callback)));
	}

	/**
	 * The naming step: the name field is shown, and iconEditable decides whether the icon rows
	 * come with it.
	 */
	public static void nameGroup(ModelGroup group, boolean isNewGroup, int villageId, boolean iconEditable, GroupEditingDoneCallback callback) {
		Otto.getBus().post(new EventOpenPopup(ScreenChainGroupEditing.class, new Parameter(group, isNewGroup, villageId, true, iconEditable, callback)));
	}

	@Override
	public void initParam(Parameter param) {
		this.parameter = param;
		// A group without an icon yet starts with the first symbol and background.
		symbol = Math.max(1, param.group.icon & 0xff);
		// Only the second byte is taken, so bits above 16 are dropped. Example: icon 0x0302 gives
		// symbol 2 and background 3; icon 0 gives 1 and 1.
		background = Math.max(1, (param.group.icon >> 8) & 0xff);
	}

	@Override
	protected int getLayoutId() {
		// The shared info popup layout; its note and description are hidden below and only the
		// image and list are used.
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		// A new group gets the create title, an existing one the edit title, in both steps.
		setScreenTitle(TW2Utilities.getString(parameter.isNewGroup ? R.string.group_editing__title_create : R.string.group_editing__title_edit));
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);
		// Drawn before the list is built, so the preview matches the icon unpacked in initParam.
		showIcon();

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		// Only in the naming step; without it nameField stays null.
		if (parameter.askName) {
			nameField = new LVEEditText(R.string.group_editing__name_hint, parameter.group.name, true);
			content.add(nameField);
		}
		// Both rows share one builder and differ only in which field they step.
		if (parameter.iconEditable) {
			content.add(createIconRow(R.string.group_editing__symbol, false));
			content.add(createIconRow(R.string.group_editing__background, true));
		}
		// Built after content is filled, since it shows the list it is given.
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);
	}

	/**
	 * The cell's text is formatted with the current index of the part. Each click steps that
	 * index, rewrites the text and redraws the preview and the list.
	 */
	private ListViewElement createIconRow(final int textId, final boolean isBackground) {
		final TableCellTextWithButton cell = new TableCellTextWithButton();
		cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
		// Example: with symbol 4 the symbol label is formatted with 4.
		cell.setText(TW2Utilities.getString(textId, isBackground ? background : symbol));
		cell.setButtonIcon(R.drawable.arrow_right);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (isBackground) {
					// Example: background 2 becomes 3 if the drawable "group_background_03"
					// exists, else 1.
					background = nextIndex("group_background_", background);
				} else {
					symbol = nextIndex("group_icon_", symbol);
				}
				// The cell keeps the text it was given, so it is set again after the index
				// changes.
				cell.setText(TW2Utilities.getString(textId, isBackground ? background : symbol));
				showIcon();
				// Redraws the rows so the new text shows.
				listManager.updateListView();
			}
		});
		return new LVETableRowCellBased(new TableCell[]{cell});
	}

	/**
	 * The next icon part that has an image, or the first after the last one.
	 */
	private static int nextIndex(String prefix, int index) {
		// The name takes two lowercase hex digits. Example: index 15 gives next 16 and looks up
		// "group_icon_10"; a result of -1 wraps the index back to 1.
		int next = index + 1;
		return TW2Utilities.toDrawableId(prefix + String.format("%02x", next), -1) == -1 ? 1 : next;
	}

	private int getIcon() {
		// Example: background 3 and symbol 2 give 0x0302, which is 770; initParam unpacks it back
		// into the same two parts.
		return (background << 8) | symbol;
	}

	/**
	 * Draws the packed icon from the current fields into the popup's portrait image.
	 */
	private void showIcon() {
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageDrawable(TW2Utilities.createGroupIconDrawable(getIcon()));
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		// The positive button's handler; its label and its path both depend on askName.
		View.OnClickListener next = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Icon step: the chosen icon goes on with the original name into a new popup,
				// which asks for the name and shows no icon rows. The return keeps any request
				// from being sent in this step.
				if (!parameter.askName) {
					ModelGroup group = copyGroup(parameter.group.name);
					// This popup's close is posted before the naming popup's open event.
					Otto.getBus().post(new EventCloseScreen());
					nameGroup(group, parameter.isNewGroup, parameter.villageId, false, parameter.callback);
					return;
				}
				// Leading and trailing spaces are trimmed before the name is sent and handed to
				// the callback.
				ModelGroup group = copyGroup(nameField.getText().trim());
				// A new group is created by name and icon only; an edit also sends the kept id.
				if (parameter.isNewGroup) {
					Otto.getBus().post(new RequestActionGroupCreate(group.name, group.icon));
				} else {
					Otto.getBus().post(new RequestActionGroupEdit(group.id, group.name, group.icon));
				}
				Otto.getBus().post(new EventCloseScreen());
				// The callback gets the copy with the trimmed name and packed icon as soon as the
				// request is posted; no server reply is awaited here.
				parameter.callback.onGroupEditingDone(group);
			}
		};
		// Index 0 of the returned buttons is cancel and index 1 is the positive button, as the
		// type settings below use them.
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__cancel), next,
				TW2Utilities.getString(parameter.askName ? R.string.group_editing__save : R.string.group_editing__next));
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
		if (parameter.askName) {
			// Starts disabled for a null or blank name; after that the text watcher on the field
			// sets the button's state.
			buttons[1].setEnabled(parameter.group.name != null && parameter.group.name.trim().length() > 0);
			// nameField is set here because this branch runs only when askName is true.
			nameField.setTextWatcher(new TextWatcherPresetNameLength(buttons[1]));
		}
	}

	/**
	 * Builds a new model rather than changing parameter.group; only the id is taken over, while
	 * the name and icon come from this step.
	 */
	private ModelGroup copyGroup(String name) {
		ModelGroup group = new ModelGroup();
		group.id = parameter.group.id;
		group.name = name;
		group.icon = getIcon();
		return group;
	}

	/**
	 * Called once by the naming step's save, not by the icon step.
	 */
	public interface GroupEditingDoneCallback {
		void onGroupEditingDone(ModelGroup group);
	}

	/**
	 * The private constructor means only the two static starters build it.
	 */
	public static class Parameter {
		/**
		 * The group as it was when the popup opened; its name fills the field and its icon the two
		 * parts.
		 */
		private final ModelGroup group;
		private final boolean isNewGroup;
		private final int villageId;
		/**
		 * True in the naming step; it picks the name field, the save label and the sending path.
		 */
		private final boolean askName;
		private final boolean iconEditable;
		private final GroupEditingDoneCallback callback;

		private Parameter(ModelGroup group, boolean isNewGroup, int villageId, boolean askName, boolean iconEditable,
				GroupEditingDoneCallback callback) {
			this.group = group;
			this.isNewGroup = isNewGroup;
			this.villageId = villageId;
			this.askName = askName;
			this.iconEditable = iconEditable;
			this.callback = callback;
		}
	}
}
