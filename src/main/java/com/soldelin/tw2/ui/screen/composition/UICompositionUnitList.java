/*
 * Lays out one tile per unit in a horizontal LinearLayout and keeps a map from unit to tile, so
 * model updates can reach each tile directly. setUnits builds the tiles. updateUnits then sets
 * each tile's state from the barracks level and a list of units that cannot be recruited now,
 * updateUnitInfo fills in the in-town counts, and setSelectedUnit and resetSelections move the
 * selection highlight. The loops run over the map's values, so their order does not follow the
 * unit list.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelGlobalUnitInfo;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.model.ModelVillageVillage;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>class used to contain a list of unit slots
 * able to handle view updates</p>
 * 
 */
public class UICompositionUnitList extends LinearLayout {
    
    /**
     * Holds one tile per unit; a unit given twice to setUnits keeps only the later tile here,
     * although both views are added.
     */
    private Map<GameEntityTypes.Unit, UICompositionUnitTileElement> unitListSlot;
    
    public UICompositionUnitList(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        unitListSlot = new HashMap<GameEntityTypes.Unit ,UICompositionUnitTileElement>();
    }
    
    /**
     * mark the slot of the given unit as selected and unselect all others
     * 
     * @param unit
     */
    public void setSelectedUnit(GameEntityTypes.Unit unit) {
        for(UICompositionUnitTileElement unitSlot : unitListSlot.values())
        {
            // A null unit matches no slot, so it clears every selection; a locked tile is never
            // selected.
            boolean isCurrentUnit = unit != null && unit.equals(unitSlot.getUnit());
            // button from the given unit should look as pressed
            if(isCurrentUnit && unitSlot.getState() != UICompositionTileElement.TileState.LOCKED) {
                unitSlot.setState(UICompositionTileElement.TileState.SELECTED);
            } else if(unitSlot.getState() == UICompositionTileElement.TileState.SELECTED) {
                unitSlot.setState(UICompositionTileElement.TileState.NORMAL);
            }
        }
    }

    /**
     * reset all selected elements to normal state and values to 0
     */
    public void resetSelections() {
        // Every value goes back to 0, and every tile except locked ones returns to NORMAL,
        // including IMPOSSIBLE ones until the next updateUnits.
        for(UICompositionUnitTileElement unitSlot : unitListSlot.values())
        {
            unitSlot.setSelectValue(0);
            if(unitSlot.getState() != UICompositionTileElement.TileState.LOCKED)
                unitSlot.setState(UICompositionTileElement.TileState.NORMAL);
        }
    }
    
    public void updateUnits(ModelVillageVillage model, List<GameEntityTypes.Unit> currentlyNotRecruitable) {
        for(UICompositionUnitTileElement unitSlot : unitListSlot.values()) {
            GameEntityTypes.Unit u = unitSlot.getUnit();
            // The unit's name is stored as the view tag on each update.
            unitSlot.setTag(u.name());

            ModelGlobalUnitInfo modelUnit = State.get().getGameDataUnits().getUnit(u);
            // Units missing from the global game data are skipped and keep their current state.
            if (modelUnit != null) {
                int requiredLevel = modelUnit.required_level;
                int barracksLevel = model.buildings.barracks.level;


            /* Adjust UI elements to model */
                if (requiredLevel <= barracksLevel) {
                    // A selected tile keeps its selection while it remains unlocked. Otherwise it
                    // becomes IMPOSSIBLE when listed in currentlyNotRecruitable, and a null list
                    // counts as empty.
                    if (unitSlot.getState() != UICompositionTileElement.TileState.SELECTED) {
                        if (currentlyNotRecruitable != null
                                && currentlyNotRecruitable.contains(u)) {
                            unitSlot.setState(UICompositionTileElement.TileState.IMPOSSIBLE);
                        } else {
                            unitSlot.setState(UICompositionTileElement.TileState.NORMAL);
                        }
                    }
                } else {
                    // E.g. required level 5 with barracks level 3 locks the tile, shows 5 on its
                    // badge and sets available to false.
                    unitSlot.setState(UICompositionTileElement.TileState.LOCKED);
                    unitSlot.setLockLevel(requiredLevel);
                }

                // Writes availability back into the shared global unit data, not only into the
                // view.
                modelUnit.available = (requiredLevel <= barracksLevel);
            }
        }    
    }
    
    public void updateUnitInfo(ModelVillageUnitInfo model)
    {

        for(UICompositionUnitTileElement element : unitListSlot.values()) {
            GameEntityTypes.Unit unit = element.getUnit();
            // Units without an entry in the model keep their previous in-town value.
            ModelVillageUnit modelUnit = model.getAvailableUnit(unit);
            if(modelUnit != null) {
                unitListSlot.get(unit).setInTownValue(modelUnit.in_town);
            }
        }
    }
    
    /**
     * Appends to any existing children and map entries; it does not clear them first.
     */
    public void setUnits(List<GameEntityTypes.Unit> unitList)
    {
        
        for(GameEntityTypes.Unit unit : unitList)
        {
            UICompositionUnitTileElement newSlot = new UICompositionUnitTileElement(getContext(), unit);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
            // Every unit except the first gets a left margin; the check compares identity with the
            // list's first element.
            if(!(unit == unitList.get(0)))
            {
                params.leftMargin = getContext().getResources().getDimensionPixelSize(R.dimen.table_cell_padding_default);
            }
            this.addView(newSlot, params);
            unitListSlot.put(unit, newSlot);
        }
        
        // With fewer than 5 units, a single weighted empty view is appended, e.g. 3 units give 4
        // equal columns with the last one blank.
        if(unitList.size() < 5)
        {
            View newSpace = new View(getContext());
            this.addView(newSpace, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }
    
    public UICompositionUnitTileElement getUnitSlot(GameEntityTypes.Unit unit)
    {
        return unitListSlot.get(unit);
    }
    
    public Collection<UICompositionUnitTileElement> getUnitSlots()
    {
        // Returns the map's live values view, so later setUnits calls show through it.
        return unitListSlot.values();
    }
    
    public UIComponentEditText getEditText(GameEntityTypes.Unit u) {
        // Returns null when the unit has no tile.
        return unitListSlot.get(u) != null ? unitListSlot.get(u).getSelectValue() : null;
    }
    
}
