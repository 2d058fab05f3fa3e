/*
 * Shows one unit's recruiting row: a unit tile with its in-town count and selected amount, an
 * editable amount field, a seekbar, one or two cost bars and an action button. Callers first store
 * the amounts, resources and row mode through the setters. The table then calls createView once to
 * inflate the layout and collect its widgets into a ViewHolder, and calls updateView to push the
 * stored values onto those widgets. The focus state comes from the parent class and is handed to
 * the edit text on every update.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.composition.UICompositionCosts;
import com.soldelin.tw2.ui.screen.composition.UICompositionSeekbarWithButtons;
import com.soldelin.tw2.ui.screen.composition.UICompositionTileElement;
import com.soldelin.tw2.ui.screen.composition.UICompositionUnitTileElement;
import com.soldelin.x9p.views.X9PRelativeLayout;

import java.util.Map;

public abstract class AbstractTableCellRecruitingOneUnit extends AbstractTableCellEditText<AbstractTableCellRecruitingOneUnit.ViewHolder> {

	static final int LAYOUT_ID = R.layout.screen_composition_academy_recruiting;

	private int inTown;
	/**
	 * Passed to the tile on each update so it can mark this row as the one taking typed input.
	 */
	private boolean selectedForInput = false;
	private int selectedAmount;
	private int maxAmount;
	private GameEntityTypes.Unit unit;

	private String buttonText;
	private int image;

	private SeekBar.OnSeekBarChangeListener seekbarListener;
	private View.OnClickListener buttonListener;
	private Map<String, Number> resources;
	private boolean useTwoCostRows = false;

	/**
	 * The listeners are only stored here and are attached to the seekbar and button again on every
	 * updateView, so one listener may serve many rows.
	 */
	public AbstractTableCellRecruitingOneUnit(GameEntityTypes.Unit unit, String buttonText, int image, SeekBar.OnSeekBarChangeListener seekbarListener, View.OnClickListener buttonListener) {
		this.unit = unit;
		this.buttonText = buttonText;
		this.image = image;

		this.seekbarListener = seekbarListener;
		this.buttonListener = buttonListener;
	}

	public void setInTown(int inTown) {
		this.inTown = inTown;
	}

	public void setSelectedForInput(boolean selectedForInput) {
		this.selectedForInput = selectedForInput;
	}

	public boolean isSelectedForInput() {
		return selectedForInput;
	}

	public void setSelectedAmount(int selectedAmount) {
		this.selectedAmount = selectedAmount;
	}

	public void setMaxAmount(int maxAmount) {
		this.maxAmount = maxAmount;
	}

	public void setResources(Map<String, Number> resources) {
		this.resources = resources;
	}

	/**
	 * The layout must contain every id looked up below, or the matching holder field stays null
	 * and updateView fails on it.
	 */
	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup parent) {

		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);

		ViewHolder viewHolder = new ViewHolder();
		viewHolder.unitTileElement = (UICompositionUnitTileElement) v.findViewById(R.id.tile_element);
		viewHolder.unitTileEditText = (UIComponentEditText) v.findViewById(R.id.select_value);
		viewHolder.seekbar = (UICompositionSeekbarWithButtons) v.findViewById(R.id.seekbar);
		viewHolder.costsBar = (UICompositionCosts) v.findViewById(R.id.costs_bar);
		viewHolder.costsBar2 = (UICompositionCosts) v.findViewById(R.id.costs_bar2);
		viewHolder.button = (UIComponentButton) v.findViewById(R.id.button);
		viewHolder.container = (X9PRelativeLayout) v.findViewById(R.id.container);

		return new Pair<View, ViewHolder>(v, viewHolder);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {

		viewHolder.unitTileElement.setUnit(unit);
		viewHolder.unitTileElement.setImage(image);
		viewHolder.unitTileElement.setInTownValue(inTown);
		viewHolder.unitTileElement.setSelectValue(selectedAmount);
		viewHolder.unitTileElement.setSelectedForInput(selectedForInput);

		// A maximum of zero or less marks the tile IMPOSSIBLE. A positive maximum only turns
		// IMPOSSIBLE back to NORMAL, so a recycled view from an unrecruitable unit recovers and
		// any other tile state is left as it was.
		if(maxAmount > 0) {
			if(viewHolder.unitTileElement.getState() == UICompositionTileElement.TileState.IMPOSSIBLE) {
				viewHolder.unitTileElement.setState(UICompositionTileElement.TileState.NORMAL);
			}
		} else {
			viewHolder.unitTileElement.setState(UICompositionTileElement.TileState.IMPOSSIBLE);
		}

		// Copies this cell's focus flag onto the edit text so focus follows the cell, not the
		// recycled view.
		this.updateEditText(viewHolder.unitTileEditText);

		viewHolder.seekbar.setProgress(selectedAmount);
		viewHolder.seekbar.setMaxValue(maxAmount);
		viewHolder.seekbar.setOnSeekBarChangeListener(seekbarListener);
		viewHolder.button.setText(buttonText);
		// The button is enabled only when at least one unit is selected. For example, an amount of
		// 0 disables it and 3 enables it.
		viewHolder.button.setEnabled(selectedAmount > 0);
		viewHolder.button.setOnClickListener(buttonListener);

		// One dp in pixels is the padding for the top and sides; the bottom becomes 5 dp in
		// two-row mode.
		int containerStandardPadding = TW2Utilities.convertDpToPixel(1.0F);

		// In two-row mode the second bar is shown with iron, wood and clay hidden, the first bar
		// is given hide(true, true), and both bars receive the same resource map.
		if(useTwoCostRows) {
			viewHolder.costsBar2.setVisibility(View.VISIBLE);
			viewHolder.costsBar.hide(true, true);
			viewHolder.costsBar2.hide(GameEntityTypes.Resource.iron);
			viewHolder.costsBar2.hide(GameEntityTypes.Resource.wood);
			viewHolder.costsBar2.hide(GameEntityTypes.Resource.clay);


			// With null resources the bars keep whatever costs they last showed, which on a
			// recycled view belong to an earlier row.
			if(resources != null) {
				viewHolder.costsBar.setCosts(resources);
				viewHolder.costsBar2.setCosts(resources);
			}

			viewHolder.container.setPadding(containerStandardPadding, containerStandardPadding, containerStandardPadding, TW2Utilities.convertDpToPixel(5.0F));
		} else {
			// GONE removes the second bar from the layout, and hide(false, false) undoes the
			// two-row setting left on a recycled view.
			viewHolder.costsBar2.setVisibility(View.GONE);
			viewHolder.costsBar.hide(false, false);

			if(resources != null) {
				viewHolder.costsBar.setCosts(resources);
			}

			viewHolder.container.setPadding(containerStandardPadding, containerStandardPadding, containerStandardPadding, containerStandardPadding);
		}
	}

	public void setUseTwoCostRows(boolean pUseTwoCostRows) {
		useTwoCostRows = pUseTwoCostRows;
	}

	/**
	 * As a non-static inner class, each holder keeps a reference to the cell that created it.
	 */
	public final class ViewHolder {

		public UICompositionUnitTileElement unitTileElement;
		public UIComponentEditText unitTileEditText;
		public UICompositionSeekbarWithButtons seekbar;
		public UICompositionCosts costsBar;
		public UIComponentButton button;
		public X9PRelativeLayout container;
		public UICompositionCosts costsBar2;
	}
}
