/*
 * A table cell whose button cycles the catapults' target through all buildings in enum order. The
 * chosen building is kept in the cell, not the view, so it survives rebinding, and
 * getSelectedCatapultTarget reads it when the army is sent. setEnabled takes effect only at the
 * next updateView.
 */
package com.soldelin.tw2.ui.screen.map.militaryoperations.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;

/**
 * The building the catapults aim at: a button that names the target and moves on to the next
 * building with each tap. The headquarter is the first target.
 */
public class TableCellCatapultSelection implements TableCell<UIComponentButton> {

	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_one_text_button;

	private GameEntityTypes.Building selectedCatapultTarget = GameEntityTypes.Building.headquarter;
	private boolean enabled = true;

	@Override
	public Pair<View, UIComponentButton> createView(Context context, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		return new Pair<View, UIComponentButton>(view, (UIComponentButton) view.findViewById(R.id.one_button));
	}

	@Override
	public void updateView(Context context, final UIComponentButton button) {
		button.setText(TW2Utilities.getString(R.string.unit_selection__catapult_target, selectedCatapultTarget.toLocalizedName()));
		button.setEnabled(enabled);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				GameEntityTypes.Building[] buildings = GameEntityTypes.Building.values;
				// Wraps to index 0 after the last building; with 12 buildings, ordinal 11 goes to
				// 0.
				selectedCatapultTarget = buildings[(selectedCatapultTarget.ordinal() + 1) % buildings.length];
				// Rebinds the same button at once, so the label shows the new target without a
				// list refresh.
				updateView(v.getContext(), button);
			}
		});
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public GameEntityTypes.Building getSelectedCatapultTarget() {
		return selectedCatapultTarget;
	}

	public void setSelectedCatapultTarget(GameEntityTypes.Building target) {
		selectedCatapultTarget = target;
	}
}
