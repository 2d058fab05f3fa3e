/*
 * Table cell that shows a horizontally scrolling row of technology tiles for one building.
 * createView looks up the building's technologies, builds one tile per entry inside a new
 * LinearLayout, and keeps the tile list as the view holder. updateView does nothing until
 * updateTechnologies has stored a building model, then passes that model to every tile.
 */
package com.soldelin.tw2.ui.listviewelements.table.cell;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.model.ModelBuilding;
import com.soldelin.tw2.ui.screen.component.UIComponentHorizontalScrollView;
import com.soldelin.tw2.ui.screen.composition.UICompositionTechnologyTileElement;

import java.util.ArrayList;
import java.util.List;

public class TableCellTechnologyList implements TableCell<List<UICompositionTechnologyTileElement>> {
	private static final int LAYOUT_ID = R.layout.screen_component_table_cell_technlology_list;
	private GameEntityTypes.Building building;
	/**
	 * Null until updateTechnologies is called. A model set after binding reaches the tiles only on
	 * the next updateView.
	 */
	private ModelBuilding buildingModel;

	public TableCellTechnologyList(GameEntityTypes.Building building) {
		this.building = building;
	}

	@Override
	public Pair<View, List<UICompositionTechnologyTileElement>> createView(Context context, ViewGroup parent) {
		// The cast requires the layout's root view to be a UIComponentHorizontalScrollView.
		UIComponentHorizontalScrollView v = (UIComponentHorizontalScrollView) LayoutInflater.from(context).inflate(LAYOUT_ID, parent, false);
		List<UICompositionTechnologyTileElement> viewHolder = initTileElements(v);
		return new Pair<View, List<UICompositionTechnologyTileElement>>(v, viewHolder);
	}

	public void updateTechnologies(ModelBuilding modelBuilding) {
		this.buildingModel = modelBuilding;
	}

	public List<UICompositionTechnologyTileElement> initTileElements(UIComponentHorizontalScrollView scrollView) {
		List<UICompositionTechnologyTileElement> technologyTileElements = new ArrayList<>();

		List<GameEntityTypes.Technology> technologies = GameEntityTypes.Technology.BUILDING_TO_TECHNOLOGIES_MAP.get(building);
		LinearLayout linearLayout = new LinearLayout(scrollView.getContext());
		linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT
		));
		for (GameEntityTypes.Technology research : technologies) {
			// The last constructor flag is true for the list's first technology, compared by
			// reference.
			UICompositionTechnologyTileElement technologyTileElement = new UICompositionTechnologyTileElement(linearLayout.getContext(), research, building, technologies.get(0) == research);
			linearLayout.addView(technologyTileElement);
			technologyTileElements.add(technologyTileElement);
		}

		// All tiles sit in one wrap-content LinearLayout because a horizontal scroll view holds a
		// single direct child.
		scrollView.addView(linearLayout);
		return technologyTileElements;
	}

	@Override
	public void updateView(Context context, List<UICompositionTechnologyTileElement> viewHolder) {
		if (buildingModel != null) {
			for (UICompositionTechnologyTileElement techTile : viewHolder) {
				techTile.updateView(buildingModel);
			}
		}
	}
}
