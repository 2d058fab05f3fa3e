/*
 * A table cell that builds a premium officer tile and binds it to one officer and a selected flag.
 * The flag is set from outside through setSelected and reaches the switch only at the next
 * updateView, so callers must refresh the list after changing it.
 */
package com.soldelin.tw2.ui.screen.map.militaryoperations.cell;

import android.content.Context;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.screen.component.UIComponentSwitch;
import com.soldelin.tw2.ui.screen.composition.UICompositionPremiumOfficerElement;

/**
 * A premium officer's tile, switched on while the officer is selected. The character's officers
 * are not known to the client, so the tile shows none available.
 */
public class TableCellPremiumOfficerElement implements TableCell<UICompositionPremiumOfficerElement> {

	private final GameEntityTypes.PremiumOfficer officer;
	private final boolean onlyUsableWhenAvailable;
	private boolean selected = false;

	public TableCellPremiumOfficerElement(GameEntityTypes.PremiumOfficer officer, boolean onlyUsableWhenAvailable) {
		this.officer = officer;
		this.onlyUsableWhenAvailable = onlyUsableWhenAvailable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	@Override
	public Pair<View, UICompositionPremiumOfficerElement> createView(Context context, ViewGroup parent) {
		UICompositionPremiumOfficerElement element = new UICompositionPremiumOfficerElement(context);
		// Zero width with weight 1 lets the tiles in one row share its width equally.
		element.setLayoutParams(new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		return new Pair<View, UICompositionPremiumOfficerElement>(element, element);
	}

	@Override
	public void updateView(Context context, UICompositionPremiumOfficerElement element) {
		// The switch is set after updatePremiumOfficer, so each update ends with it matching the
		// selected flag.
		element.updatePremiumOfficer(officer, 0, onlyUsableWhenAvailable);
		((UIComponentSwitch) element.findViewById(R.id.switch_box)).setChecked(selected);
	}
}
