/*
 * A popup that edits a tribe icon held as three part numbers. initParam unpacks the caller's icon
 * id into parts. Each row's arrow button moves one part to its next image and wraps to 1 when no
 * drawable exists for the next number. Every change redraws the preview and refreshes the list.
 * Save hands the repacked id to the TribeIcon callback and closes; Cancel only closes. initParam
 * must run before the view is built, because the rows and the preview read parts.
 */
package com.soldelin.tw2.ui.screen.menu.tribe;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTextWithButton;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.FragmentScreenContainer;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.util.IconGenerator;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds a tribe icon from a symbol, a crest and a background, each stepped through its images,
 * with a preview. Saving hands the icon id (background << 16 | crest << 8 | symbol) to the caller.
 */
public class ScreenPopupTribeIconGenerator extends Screen<ScreenPopupTribeIconGenerator.TribeIcon> {

	/**
	 * Indexed like parts, with 0 for the symbol, 1 for the crest and 2 for the background; a
	 * part's drawable name is its prefix followed by a two-digit number.
	 */
	private static final String[] PART_PREFIXES = {"symbol_", "crest_", "background_"};
	/**
	 * Same order as PART_PREFIXES; each string is formatted with the part's current number.
	 */
	private static final int[] PART_TEXTS = {R.string.tribe_icon_generator__symbol, R.string.tribe_icon_generator__crest,
			R.string.tribe_icon_generator__background};

	private TribeIcon tribeIcon;
	/**
	 * Symbol, crest and background, each from 1.
	 */
	private final int[] parts = new int[3];
	private GroupListManagerView listManager;

	@Override
	public void initParam(TribeIcon param) {
		this.tribeIcon = param;
		int icon = param.getIconID();
		for (int i = 0; i < parts.length; i++) {
			// Byte i of the id becomes part i, and a zero byte becomes 1. Example: 0x020305 gives
			// symbol 5, crest 3 and background 2, while an id of 0 gives 1, 1 and 1.
			parts[i] = Math.max(1, (icon >> (8 * i)) & 0xff);
		}
	}

	@Override
	protected int getLayoutId() {
		return R.layout.screen_container_popup_info;
	}

	@Override
	protected void afterOnCreateView(View root) {
		TW2Utilities.addScreenPaperBackground(root, true);
		setScreenTitle(TW2Utilities.getString(R.string.tribe_icon_generator__title));
		// The note and description views of the info layout are hidden; only the image and the
		// list are used here.
		findViewById(R.id.note).setVisibility(View.GONE);
		findViewById(R.id.description).setVisibility(View.GONE);
		// Runs before the rows are built, so the preview shows the starting icon at once.
		showIcon();

		List<ListViewElement> content = new ArrayList<ListViewElement>();
		for (int i = 0; i < parts.length; i++) {
			content.add(createPartRow(i));
		}
		listManager = new GroupListManagerView(getActivity(), (UIContainerListView) findViewById(R.id.listview), content);
	}

	private ListViewElement createPartRow(final int part) {
		final TableCellTextWithButton cell = new TableCellTextWithButton();
		cell.setButtonType(UIComponentButton.ButtonType.NORMAL);
		cell.setText(TW2Utilities.getString(PART_TEXTS[part], parts[part]));
		cell.setButtonIcon(R.drawable.arrow_right);
		cell.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// After the last image of a part comes the first again.
				int next = parts[part] + 1;
				// Example: with the symbol at 7, the lookup is for "symbol_08". If no drawable has
				// that name, the lookup gives -1 and the symbol goes back to 1; otherwise it
				// becomes 8.
				parts[part] = TW2Utilities.toDrawableId(PART_PREFIXES[part] + String.format("%02d", next), -1) == -1 ? 1 : next;
				cell.setText(TW2Utilities.getString(PART_TEXTS[part], parts[part]));
				showIcon();
				// The cell's text was changed in place, so the list is refreshed for the new text
				// to show.
				listManager.updateListView();
			}
		});
		return new LVETableRowCellBased(new TableCell[]{cell});
	}

	private int getIcon() {
		// The arguments go background, crest, symbol, which is the reverse of the order in parts.
		return IconGenerator.convertIconHexToInt(parts[2], parts[1], parts[0]);
	}

	private void showIcon() {
		((UIComponentPortraitImage) findViewById(R.id.image)).setImageDrawable(IconGenerator.getTribeIcon(getIcon(), getResources()));
	}

	@Override
	protected void createButtonBar(ViewGroup buttonBarContainer) {
		UIComponentButton[] buttons = getControllerScreenButtonBar().injectStandardButtons(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.popup__cancel), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The callback receives the id built from the current parts before the popup
				// closes.
				tribeIcon.onIconSaved(getIcon());
				Otto.getBus().post(new EventCloseScreen());
			}
		}, TW2Utilities.getString(R.string.tribe_icon_generator__save));
		// Index 0 gets the negative style and index 1 the positive, matching cancel and save in
		// the order their listeners were passed.
		buttons[0].setButton(UIComponentButton.ButtonType.NEGATIVE);
		buttons[1].setButton(UIComponentButton.ButtonType.POSITIVE);
	}

	@Override
	public int getScreenWidth(FragmentScreenContainer.DialogType dialogType, Resources resources) {
		// The width comes from one dimension resource, whatever the dialog type.
		return resources.getDimensionPixelSize(R.dimen.screen_container_width_popup_icon_generator);
	}

	public interface TribeIcon {
		void onIconSaved(int iconId);

		int getIconID();
	}
}
