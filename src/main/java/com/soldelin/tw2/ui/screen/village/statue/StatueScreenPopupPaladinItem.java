/*
 * Shows one paladin item in a popup and lets the player upgrade or equip it. The item's tile shows
 * its image, greyed out with a lock when locked, plus one to three stars for its level. Below it,
 * a list shows the item's bonus and its progress toward the next level. The parameter stored by
 * initParam drives everything. afterOnCreateView builds the table cells and the list from it, and
 * createButtonBar wires the buttons and then calls updateInfo, which needs all of those views.
 * Each MessageSnapshotPaladinInfo on the Otto bus rebuilds the parameter and calls updateInfo
 * again.
 */
package com.soldelin.tw2.ui.screen.village.statue;

import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.state.EventSelectedVillageDataChangedFromBackend;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.model.ModelPaladinItem;
import com.soldelin.tw2.network.messages.MessageSnapshotPaladinInfo;
import com.soldelin.tw2.network.requests.RequestActionPaladinEquipItem;
import com.soldelin.tw2.network.requests.RequestActionPaladinUnlockNextItemLevel;
import com.soldelin.tw2.network.requests.RequestSnapshotPaladinGetInfo;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listview.GroupListManagerView;
import com.soldelin.tw2.ui.listview.UIContainerListView;
import com.soldelin.tw2.ui.listviewelements.LVETextViewMultiLine;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellDescriptionText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellProgressBar;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableFooter;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeader;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableMiddle;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableSpace;
import com.soldelin.tw2.ui.screen.Screen;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.popup.premium.ScreenPopupPremiumPaladinWeapon;
import com.soldelin.tw2.ui.util.BackwardCompatibilityUtil;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.List;

/**
 * <i>Statue screen (popup) show items of the paladin. And provide api to upgrade the items</i>
 **/
@Otto.UIThread
public class StatueScreenPopupPaladinItem extends Screen<StatueScreenPopupPaladinItem.ScreenPaladinItemParameter> {
	private static final int LAYOUT_ID = R.layout.screen_container_popup_paladin_item;

	/**
	 * Replaced on every paladin snapshot, so click listeners always read the latest item, unit and
	 * state.
	 */
	private ScreenPaladinItemParameter parameter;
	private LinearLayout tileLayout;

	private GroupListManagerView listManagerView;
	private TableCellIconWithText defenseTableCell;
	private TableCellIconWithText offenseTableCell;
	private TableCellDescriptionText itemDescriptionTableCell;
	private TableCellProgressBar progressBar;
	private TableCellIcon nobleEffectIconTableCell;
	private TableCellDescriptionText nobleEffectTextTableCell;

	/**
	 * The single group shown by the list; updateItemBonus relies on its index layout, where
	 * position 4 is reserved for the bonus row.
	 */
	private List<ListViewElement> content = new ArrayList<ListViewElement>();

	private Drawable starFilled;
	private Drawable starEmpty;
	private ImageView starLeftImage;
	private ImageView starCenterImage;
	private ImageView starRightImage;
	private ImageView itemImage;
	private ImageView lockImage;
	private LinearLayout starsLayout;
	private View divider;

	private UIComponentButton upgradeButton;
	private UIComponentButton equipButton;
	/**
	 * True once a bonus row sits at index 4 of content, so the next refresh removes it before
	 * inserting the new one.
	 */
	private boolean bonusInjected = false;

	@Override
	protected int getLayoutId() {
		return LAYOUT_ID;
	}

	/**
	 * Left empty: village data changes do not affect this popup, which refreshes only from paladin
	 * snapshots.
	 */
	@Override
	public void afterOttoInit(EventSelectedVillageDataChangedFromBackend pEvent) {
	}

	/**
	 * Called before the view is built and again from apply with a fresh parameter.
	 */
	@Override
	public void initParam(ScreenPaladinItemParameter pParameter) {
		parameter = pParameter;
	}

	@Override
	protected void afterOnCreateView(View pViewGroup) {
		// The paper background goes on the first child of the inflated root rather than on the
		// root itself.
		TW2Utilities.addScreenPaperBackground(((ViewGroup) pViewGroup).getChildAt(0), true);
		setScreenTitle(TW2Utilities.getString(R.string.building_statue_item_info__title));

		tileLayout = (LinearLayout) findViewById(R.id.paladin_item_popup_tile);

		starsLayout = (LinearLayout) findViewById(R.id.paladin_item_popup_stars_layout);
		lockImage = (ImageView) findViewById(R.id.paladin_item_popup_lock_image);
		itemImage = (ImageView) findViewById(R.id.paladin_item_popup_image);
		starLeftImage = (ImageView) findViewById(R.id.paladin_item_popup_star_left);
		starCenterImage = (ImageView) findViewById(R.id.paladin_item_popup_star_center);
		starRightImage = (ImageView) findViewById(R.id.paladin_item_popup_star_right);

		divider = findViewById(R.id.paladin_item_popup_divider);

		// Loaded once and reused by setStarsImage on every refresh.
		starEmpty = getResources().getDrawable(R.drawable.star_empty);
		starFilled = getResources().getDrawable(R.drawable.star_filled);

		// The cells start with zero progress and empty text; updateInfo fills them, and the list
		// rows hold these same instances, so later setText calls show up after
		// notifyDataSetChanged.
		progressBar = new TableCellProgressBar(0);
		defenseTableCell = new TableCellIconWithText(R.drawable.icon_unit_attribute_defense_small, "", 17);
		offenseTableCell = new TableCellIconWithText(R.drawable.icon_unit_attribute_attack_small, "", 17);
		nobleEffectIconTableCell = new TableCellIcon(R.drawable.icon_loyality);
		nobleEffectTextTableCell = new TableCellDescriptionText(R.string.building_statue_item_info__loyalty_bonus);

		// description field
		itemDescriptionTableCell = new TableCellDescriptionText("", 19);

		UIContainerListView listViewContainer = (UIContainerListView) pViewGroup.findViewById(R.id.statue_screen_popup_paladin_item_listview);
		// The list is built once; refreshes change cell contents or the content list and then
		// notify the adapter.
		listManagerView = new GroupListManagerView(getActivity(), listViewContainer, createContent());
	}

	/**
	 * Builds the single group. The same header and footer instances are reused for both tables.
	 * The bonus table spans indices 1 to 4, with the footer initially at 4 until the bonus row is
	 * inserted there and pushes it to 5. The progress table starts at 6.
	 */
	private List<List<ListViewElement>> createContent() {
		final LVETableHeader headerTable = new LVETableHeader();
		final LVETableFooter footerTable = new LVETableFooter();
		final LVETableSpace spaceTable = new LVETableSpace();

		final List<List<ListViewElement>> pListElements = new ArrayList<List<ListViewElement>>();

		// header group
		content.add(0, new LVETextViewMultiLine(parameter.unit.toLocalizedPaladinItemName() + "\n" + TW2Utilities.getString(R.string.building_statue_item_info__power_increase) + "\n" + parameter.unit.toLocalizedName(), new float[] { 0, 0, 0, 5 }));
		// bonus part
		content.add(1, headerTable);
		content.add(2, new LVETableHeadline(R.string.building_statue_item_info__item_bonus));
		content.add(3, new LVETableMiddle());
		// ...bonus content is placed here...
		content.add(4, footerTable);
		// space
		content.add(5, spaceTable);
		// weapon progress part
		content.add(6, headerTable);
		content.add(7, new LVETableHeadline(R.string.building_statue_item_info__item_progress));
		content.add(8, new LVETableMiddle());

		// The quest description row appears only below the maximum level 3, so it is omitted when
		// no next level exists.
		if (parameter.item.level < 3) {
			content.add(9, new LVETableRowCellBased(itemDescriptionTableCell));
		}

		// Appended rather than inserted, so the progress bar follows the description row when that
		// row is present.
		content.add(new LVETableRowCellBased(progressBar));
		content.add(footerTable);
		pListElements.add(content);
		return pListElements;
	}

	/**
	 * Rebuilds the parameter from the snapshot for the same unit. The item counts as locked at
	 * level 0 and as equipped when the snapshot's equipped item equals this unit.
	 */
	@Subscribe
	public void apply(MessageSnapshotPaladinInfo pMessage) {
		// update the popup screen with the new parameters
		initParam(new ScreenPaladinItemParameter(pMessage.getModel().getItem(parameter.unit), parameter.unit, pMessage.getModel().getItem(parameter.unit).level == 0,
				pMessage.getModel().getEquippedItem() == parameter.unit));
		updateInfo();
	}

	private void updateInfo() {
		// setBackgroundID also recolours the divider to match the red (locked) or brown tile.
		X9PDrawableUtil.setAsBackgroundResource(getResources(), tileLayout, setBackgroundID(parameter.stateLocked));

		BackwardCompatibilityUtil.setBackgroundDrawable(itemImage, setItemImage(parameter.unit.getPaladinWeaponResourceID()));

		// set stars
		setStarsImage(parameter.item.level);

		// progress bar
		updateProgressBar();
		// description
		updateItemDescription();
		// bonus
		updateItemBonus();
		// button bar updates for equipped status
		updateButtonBar();

		listManagerView.notifyDataSetChanged();
	}

	/**
	 * Replaces the row at index 4. On the first call nothing is removed and the footer shifts
	 * down; later calls remove the old row, so the list does not grow.
	 */
	private void updateItemBonus() {
		if (bonusInjected) {
			content.remove(4);
		}
		// Items with no loyalty loss range show attack and defense percentages; any nonzero range
		// shows the loyalty effect instead.
		if (parameter.item.bonus.min_loyalty_loss == 0 && parameter.item.bonus.max_loyalty_loss == 0) {
			// Fractions become whole percentages by truncation, e.g. a defense of 0.257 gives
			// 25.7, shown as "+25%".
			defenseTableCell.setText("+" + (int) (parameter.item.bonus.defense * 100) + "%");
			offenseTableCell.setText("+" + (int) (parameter.item.bonus.attack * 100) + "%");

			content.add(4, new LVETableRowCellBased(defenseTableCell, offenseTableCell));
		} else {
			int nobleman_effect_min = State.get().getGameDataBaseData().nobleman_effect_min;
			int nobleman_effect_max = State.get().getGameDataBaseData().nobleman_effect_max;

			// The shown range is the game's base nobleman effect plus the item's bonus, e.g. a
			// base of 20–35 with a 5–5 bonus reads "… 25 - 40".
			nobleEffectTextTableCell.setText(TW2Utilities.getString(R.string.building_statue_item_info__loyalty_bonus) + " " + (parameter.item.bonus.min_loyalty_loss + nobleman_effect_min) + " - " + (parameter.item.bonus.max_loyalty_loss + nobleman_effect_max));

			content.add(4, new LVETableRowCellBased(nobleEffectIconTableCell, nobleEffectTextTableCell));
		}
		bonusInjected = true;
	}

	private void updateItemDescription() {
		// The description is looked up by next_level. updateInfo sets it even at level 3, when the
		// row is not in the list.
		itemDescriptionTableCell.setText(parameter.unit.getPaladinItemQuestDescription(parameter.item.next_level));
	}

	private void updateProgressBar() {
		// Level 3 is treated as the maximum: the bar is full, and no ratio is computed.
		if (parameter.item.level == 3) {
			progressBar.setProgress(100);
			progressBar.setText(TW2Utilities.getString(R.string.building_statue__max_item_level));
		} else {
			// Multiplying before dividing keeps integer precision, e.g. progress 250 with
			// next_level 1000 gives 25000 / 1000 = 25 percent instead of 0.
			progressBar.setProgress(parameter.item.progress * 100 / parameter.item.next_level);
			progressBar.setText(StringUtil.formatAmount(parameter.item.progress) + " / " + StringUtil.formatAmount(parameter.item.next_level));
		}
	}

	private Drawable setItemImage(int pID) {
		// mutate gives this drawable its own state, so the colour filter does not alter other
		// drawables loaded from the same resource.
		Drawable item = getResources().getDrawable(pID).mutate();
		ColorMatrix matrix = new ColorMatrix();

		// A fresh ColorMatrix is the identity, so unlocked items keep their colours; saturation 0
		// turns locked ones grey.
		if (parameter.stateLocked) {
			// Gray scale
			matrix.setSaturation(0);
			// show lock
			lockImage.setVisibility(View.VISIBLE);
		} else {
			// don't show lock
			lockImage.setVisibility(View.GONE);
		}

		item.setColorFilter(new ColorMatrixColorFilter(matrix));

		return item;
	}

	/**
	 * Returns the tile background for the lock state and, as a side effect, sets the divider to
	 * the matching colour.
	 */
	private int setBackgroundID(boolean pIsLocked) {
		int id = 0;

		if (pIsLocked) {
			id = R.drawable.tile_element_bg_red_patch;

			BackwardCompatibilityUtil.setBackgroundDrawable(divider, X9PDrawableUtil.createFromResource(getResources(), R.drawable.tile_element_bg_divider_horizontal_red_patch));
		} else {
			id = R.drawable.tile_element_bg_brown_patch;

			BackwardCompatibilityUtil.setBackgroundDrawable(divider, X9PDrawableUtil.createFromResource(getResources(), R.drawable.tile_element_bg_divider_horizontal_brown_patch));
		}
		return id;
	}

	/**
	 * Fills as many stars as the level. Levels 3 and above fill all three, and levels of 0 or
	 * below show three empty stars with no background.
	 */
	private void setStarsImage(int pLevel) {
		if (pLevel > 0) {
			X9PDrawableUtil.setAsBackgroundResource(getResources(), starsLayout, R.drawable.paladin_item_stars_bg_patch);

			if (pLevel == 1) {
				starLeftImage.setImageDrawable(starFilled);
				starCenterImage.setImageDrawable(starEmpty);
				starRightImage.setImageDrawable(starEmpty);
			} else if (pLevel == 2) {
				starLeftImage.setImageDrawable(starFilled);
				starCenterImage.setImageDrawable(starFilled);
				starRightImage.setImageDrawable(starEmpty);
			} else {
				starLeftImage.setImageDrawable(starFilled);
				starCenterImage.setImageDrawable(starFilled);
				starRightImage.setImageDrawable(starFilled);
			}
		} else {
			starLeftImage.setImageDrawable(starEmpty);
			starCenterImage.setImageDrawable(starEmpty);
			starRightImage.setImageDrawable(starEmpty);

			// Colour 0 is fully transparent, which removes the star strip's patch background.
			starsLayout.setBackgroundColor(0);
		}
	}

	@Override
	protected void createButtonBar(ViewGroup pButtonBarContainer) {
		// Because the layout is inflated with attachToRoot true, the container is returned and the
		// lookups below search within it.
		View myView = LayoutInflater.from(getActivity()).inflate(R.layout.screen_composition_button_bar_paladin_popup, pButtonBarContainer, true);

		upgradeButton = (UIComponentButton) myView.findViewById(R.id.paladin_item_popup_button_upgrade);
		equipButton = (UIComponentButton) myView.findViewById(R.id.paladin_item_popup_button_equip);
		UIComponentButton closeButton = (UIComponentButton) myView.findViewById(R.id.paladin_item_popup_button_close);

		upgradeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the premium popup and passes it the unlock-next-level request for this
				// unit together with the current level.
				Otto.getBus().post(new EventOpenPopup(ScreenPopupPremiumPaladinWeapon.class, new ScreenPopupPremiumPaladinWeapon.OpenScreenParameter(GameEntityTypes.InventoryItemType.premium_paladin_weapon, new RequestActionPaladinUnlockNextItemLevel(parameter.unit.name()), parameter.unit, parameter.item.level)));
			}
		});
		// The price is indexed by the current level and read only below level 3; at that level the
		// upgrade button is hidden anyway.
		if (parameter.item.level < 3) {
			upgradeButton.setSecondaryText(State.get().getGameDataPremium().getPremiumPaladinWeapon(parameter.unit)[parameter.item.level].toString());
		}
		upgradeButton.setButton(UIComponentButton.ButtonType.PREMIUM);
		equipButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends the equip request, then requests a fresh paladin snapshot, then closes the
				// popup.
				Otto.getBus().post(new RequestActionPaladinEquipItem(parameter.unit.name()));
				Otto.getBus().post(new RequestSnapshotPaladinGetInfo());

				// we need to close the screen after equip
				Otto.getBus().post(new EventCloseScreen());
			}
		});
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventCloseScreen());
			}
		});

		// The first full fill happens here because updateButtonBar needs the buttons found above.
		updateInfo();

		getControllerScreenButtonBar().showButtonBar();
	}

	private void updateButtonBar() {
		// Locked items cannot be equipped, and items at level 3 cannot be upgraded.
		if (parameter.stateLocked) {
			equipButton.setVisibility(View.GONE);
		} else {
			equipButton.setVisibility(View.VISIBLE);
		}
		if (parameter.item.level == 3) {
			upgradeButton.setVisibility(View.GONE);
		} else {
			upgradeButton.setVisibility(View.VISIBLE);
		}

		// An equipped item keeps its button visible but disabled and relabelled; the else branch
		// re-enables it but leaves the label as it is.
		if (parameter.isEquipped) {
			equipButton.setEnabled(false);
			equipButton.setText(R.string.building_statue__equipped);
		} else {
			equipButton.setEnabled(true);
		}
	}

	/**
	 * Holds the item shown, its unit, whether it is locked and whether it is equipped. The outer
	 * class reads the private fields directly.
	 */
	public static class ScreenPaladinItemParameter {

		private ModelPaladinItem item;
		private GameEntityTypes.Unit unit;
		private boolean stateLocked;
		private boolean isEquipped;

		public ScreenPaladinItemParameter(ModelPaladinItem pItem, GameEntityTypes.Unit pUnit, boolean pStateLocked, boolean pIsEquipped) {
			item = pItem;
			unit = pUnit;
			stateLocked = pStateLocked;
			isEquipped = pIsEquipped;
		}
	}
}
