/*
 * Builds and maintains a table of unit-selection rows, one per unit type that has a usable
 * maximum, plus an optional catapult-target cell. Maxima come either from the units available in a
 * selected village or, in preset mode or without village info, from a fixed budget divided by each
 * unit's food cost. In preset mode on tablets, two units share a row, and the unit-to-row map then
 * holds both units against that one row. update either refreshes existing rows in place, keeping
 * selections clamped to new maxima, or clears and rebuilds everything. The getters read selections
 * back through the map.
 */
package com.soldelin.tw2.ui.listviewelements.table.managers;

import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelArmy;
import com.soldelin.tw2.model.ModelVillageUnit;
import com.soldelin.tw2.model.ModelVillageUnitInfo;
import com.soldelin.tw2.ui.listview.AbstractGroupListManager;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.map.militaryoperations.LVETableRowUnitSelection;
import com.soldelin.tw2.ui.screen.map.militaryoperations.cell.TableCellCatapultSelection;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TableManagerUnitSelection extends TableManager
{
    /**
     * Handed to every row this manager creates.
     */
    private LVETableRowUnitSelection.OnUnitSelectionChangeListener changeListener;

    /**
     * Switches maxima to the food-based formula and, on tablets, enables two units per row.
     */
    private boolean                      presetMode       = false;
    /**
     * Each unit that has a row maps to it; in two-cell mode both units of a pair map to the same
     * row. keepsItsUnits, the getters and setAmount rely on this map.
     */
    private Map<GameEntityTypes.Unit, LVETableRowUnitSelection> unitTypeToTableRow = new HashMap<GameEntityTypes.Unit, LVETableRowUnitSelection>();
    private ListViewElement              catapultTargetSelectionRow = null;
    /**
     * Created only by a rebuild in update that finds catapults available; the catapult setters
     * below require it to exist.
     */
    private TableCellCatapultSelection   catapultTargetSelection    = null;
    private AbstractGroupListManager         listManager;

    /**
     * Optional labels for the unit-number cell, reapplied on every updateRow when non-null.
     */
    private String maxUnitsText      = null;
    private String selectedUnitsText = null;
    private String unSelectedUnisText = null;

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public TableManagerUnitSelection(final LVETableRowUnitSelection.OnUnitSelectionChangeListener pChangeListener)
    {
        super(false);

        this.changeListener = pChangeListener;
    }

    public TableManagerUnitSelection(final LVETableRowUnitSelection.OnUnitSelectionChangeListener pChangeListener, final int headlineResourceTextId, final boolean presetMode)
    {
        super(headlineResourceTextId);

        this.changeListener = pChangeListener;
        this.presetMode = presetMode;
    }

    public TableManagerUnitSelection(final LVETableRowUnitSelection.OnUnitSelectionChangeListener pChangeListener, final String pMaxUnitsText, final String pSelectedUnitsText, final String pUnSelectedUnisText)
    {
        this(pChangeListener);

        this.maxUnitsText = pMaxUnitsText;
        this.selectedUnitsText = pSelectedUnitsText;
        this.unSelectedUnisText = pUnSelectedUnisText;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void enableScrollToOnFocus(final AbstractGroupListManager listManager)
    {
        this.listManager = listManager;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void set(final ModelArmy armyModel)
    {
        // Appends one row per army unit the model holds, with that count as the maximum and no
        // second unit. It does not clear existing rows first.
        for (GameEntityTypes.Unit unitType : GameEntityTypes.Unit.ARMY_UNITS)
        {
            int unitAmount = armyModel.getUnit(unitType);

            if (unitAmount > 0)
                addRow(unitType, unitAmount, null, 0);
        }
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    /**
     * This method returns true if the table needed to get rebuild, means a lot af rows needed to get removed and added
     */
    public boolean update(final ModelVillageUnitInfo selectedVillageUnitInfo)
    {
        // Stays true unless the in-place branch below runs.
        boolean tableRowsAdded = true;

        List<GameEntityTypes.Unit> allUnits = GameEntityTypes.Unit.ARMY_UNITS;

        // If the same units are visible, rows are updated in place and keep their selections.
        // Otherwise everything is rebuilt and selections reset to 0.
        if (getRowCount(selectedVillageUnitInfo) == this.unitTypeToTableRow.size() && keepsItsUnits(selectedVillageUnitInfo))
        {
            // Update all old rows if the rows' units are unchanged
            tableRowsAdded = false;

            // Selections are clamped to the new maximum. Example: 50 selected and a new maximum of
            // 30 gives 30.
            for (int i = 0; i < allUnits.size(); i++)
            {
                GameEntityTypes.Unit unit   = allUnits.get(i);
                LVETableRowUnitSelection existingRow = this.unitTypeToTableRow.get(unit);
                if (existingRow != null)
                {
                    int maxValue = determineMaxAmountForUnit(selectedVillageUnitInfo, allUnits.get(i));
                    updateRow(existingRow, unit, Math.min(existingRow.getSelectionAmount(unit), maxValue), maxValue);
                }
            }
        }
        else
        {
            // Complete rebuild of the rows
            clear();
            // The map is cleared along with the table rows so no unit still points at a removed
            // row.
            this.unitTypeToTableRow.clear();

            for (int i = 0; i < allUnits.size(); i++)
            {
                GameEntityTypes.Unit unit = allUnits.get(i);
                // Catapults are skipped here and always added after all other units, whatever
                // their place in ARMY_UNITS.
                if (unit != GameEntityTypes.Unit.catapult)
                {
                    GameEntityTypes.Unit nextUnit = null;
                    if (hasTwoCellsPerRow() && i + 1 < allUnits.size())
                    {
                        nextUnit = allUnits.get(i + 1);
                        // The paired unit is consumed here, so the loop does not visit it again.
                        // The pair is added below only when the first unit's maximum is above
                        // zero.
                        i++;
                    }

                    int maxValue = determineMaxAmountForUnit(selectedVillageUnitInfo, unit);
                    if (maxValue > 0)
                    {
                        // Returns 0 when nextUnit is null, for example in single-cell mode or when
                        // the last unit has no partner.
                        int nextUnitMaxValue = determineMaxAmountForUnit(selectedVillageUnitInfo, nextUnit);
                        addRow(unit, maxValue, nextUnit, nextUnitMaxValue);
                    }
                }
            }

            int maxValueCatapult = determineMaxAmountForUnit(selectedVillageUnitInfo, GameEntityTypes.Unit.catapult);
            if (maxValueCatapult > 0)
            {
                this.catapultTargetSelection = new TableCellCatapultSelection();
                // The target cell starts disabled; setCatapultSelectionEnabled turns it on.
                this.catapultTargetSelection.setEnabled(false);

                if (hasTwoCellsPerRow())
                {
                    // In two-cell mode the target cell fills the catapult row's second slot.
                    // Because it is not a unit, addRow neither maps it nor sets an amount, so the
                    // 0 is unused.
                    addRow(GameEntityTypes.Unit.catapult, maxValueCatapult, this.catapultTargetSelection, 0);
                }
                else
                {
                    addRow(GameEntityTypes.Unit.catapult, maxValueCatapult, null, 0);
                    // In single-cell mode the target cell gets its own row after the catapult row
                    // and is not entered in the unit map.
                    this.catapultTargetSelectionRow = new LVETableRowCellBased(new TableCell[] { this.catapultTargetSelection });
                    add(this.catapultTargetSelectionRow);
                }
            }
        }

        return tableRowsAdded;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private int getRowCount(final ModelVillageUnitInfo selectedVillageUnitInfo)
    {
        List<GameEntityTypes.Unit> allUnits = GameEntityTypes.Unit.ARMY_UNITS;

        int count = 0;
        for (int i = 0; i < allUnits.size(); i++)
            if (determineMaxAmountForUnit(selectedVillageUnitInfo, allUnits.get(i)) > 0)
                count++;

        // Integer division: five visible units give two rows.
        if (hasTwoCellsPerRow())
            count /= 2;

        return count;
    }

    /**
     * True while every unit with a row still has a usable maximum. With as many units visible as
     * rows, they are then the same units.
     */
    private boolean keepsItsUnits(final ModelVillageUnitInfo selectedVillageUnitInfo)
    {
        for (GameEntityTypes.Unit unit : this.unitTypeToTableRow.keySet())
            if (determineMaxAmountForUnit(selectedVillageUnitInfo, unit) == 0)
                return false;

        return true;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    
    private boolean hasTwoCellsPerRow()
    {
        // Only preset mode on a tablet pairs units.
        return this.presetMode && TW2Utilities.isTablet();
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public void setAmount(final GameEntityTypes.Unit unit, final int amount)
    {
        // Units without a row are ignored. Passing null village info makes the maximum come from
        // the food-based formula, even outside preset mode.
        if (this.unitTypeToTableRow.containsKey(unit))
            updateRow(this.unitTypeToTableRow.get(unit), unit, amount, determineMaxAmountForUnit(null, unit));
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private void addRow(final GameEntityTypes.Unit unitType, final int amount, final Object nextUnitOrCatapultSelection, final int nextAmount)
    {
        // Create new unit selection row
        LVETableRowUnitSelection lveMilitaryOperationsUnit = new LVETableRowUnitSelection(unitType, nextUnitOrCatapultSelection, this.presetMode, this.changeListener);
        // New rows start with nothing selected and the given maximum.
        updateRow(lveMilitaryOperationsUnit, unitType, 0, amount);

        // Only a unit in the second slot gets its own values and a map entry; a catapult-target
        // cell gets neither.
        if (nextUnitOrCatapultSelection instanceof GameEntityTypes.Unit)
            updateRow(lveMilitaryOperationsUnit, (GameEntityTypes.Unit)nextUnitOrCatapultSelection, 0, nextAmount);

        // Add row to mapping
        this.unitTypeToTableRow.put(unitType, lveMilitaryOperationsUnit);
        if (nextUnitOrCatapultSelection instanceof GameEntityTypes.Unit)
            this.unitTypeToTableRow.put((GameEntityTypes.Unit)nextUnitOrCatapultSelection, lveMilitaryOperationsUnit);

        // Add the row
        add(lveMilitaryOperationsUnit);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private void updateRow(final LVETableRowUnitSelection lveMilitaryOperationsUnit, final GameEntityTypes.Unit unit, final int selected, final int amount)
    {
        // Note the order: the maximum goes before the selected amount.
        lveMilitaryOperationsUnit.updateValues(unit, amount, selected);

        if (this.maxUnitsText != null)
            lveMilitaryOperationsUnit.getUnitNumbersCell().setLeftTopText(this.maxUnitsText);

        if (this.selectedUnitsText != null)
            lveMilitaryOperationsUnit.getUnitNumbersCell().setLeftCenterText(this.selectedUnitsText);

        if (this.unSelectedUnisText != null)
            lveMilitaryOperationsUnit.getUnitNumbersCell().setLeftBottomText(this.unSelectedUnisText);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    private int determineMaxAmountForUnit(final ModelVillageUnitInfo selectedVillageUnitInfo, final GameEntityTypes.Unit unit)
    {
        int maxValue = 0;
        // A null unit yields 0, which covers an absent second unit in a pair.
        if (unit != null)
        {
            if (!this.presetMode && selectedVillageUnitInfo != null)
            {
                ModelVillageUnit villageUnit = selectedVillageUnitInfo.getAvailableUnit(unit);
                // A unit missing from the village's available units counts as 0, which hides its
                // row.
                maxValue = villageUnit != null ? villageUnit.in_town : 0;
            }
            else
            {
                // Integer division of the fixed budget by the unit's food cost. Example: a food
                // cost of 3 gives 8666. Knights are then capped at 1 whatever their cost.
                maxValue = 26000 / State.get().getGameDataUnits().getUnit(unit).food;
                if (unit == GameEntityTypes.Unit.knight)
                    maxValue = 1;
            }
        }

        return maxValue;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public LVETableRowUnitSelection getRow(final GameEntityTypes.Unit unitType)
    {
        // Returns null for a unit without a row. In two-cell mode both units of a pair return the
        // same row.
        return this.unitTypeToTableRow.get(unitType);
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public Map<GameEntityTypes.Unit, Integer> getSelectedUnits()
    {
        // Every army unit gets an entry, with 0 when it has no row.
        Map<GameEntityTypes.Unit, Integer> returnValue = new HashMap<GameEntityTypes.Unit, Integer>();
        for (GameEntityTypes.Unit unitType : GameEntityTypes.Unit.ARMY_UNITS)
        {
            LVETableRowUnitSelection lveTableRowUnitSelection = this.unitTypeToTableRow.get(unitType);

            int selectedAmount = 0;

            if (lveTableRowUnitSelection != null)
                selectedAmount = lveTableRowUnitSelection.getSelectionAmount(unitType);

            returnValue.put(unitType, selectedAmount);
        }

        return returnValue;
    }

    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////
    // ///////////////////////////////////////////////////////////////////////

    public GameEntityTypes.Building getSelectedCatapultTarget()
    {
        // Returns null until a rebuild has created the catapult cell.
        return this.catapultTargetSelection == null ? null : this.catapultTargetSelection.getSelectedCatapultTarget();
    }

    public void setCatapultSelectionEnabled(final boolean enabled)
    {
        // Requires a prior rebuild in update that found catapults available, because the cell is
        // created only there.
        this.catapultTargetSelection.setEnabled(enabled);
    }

    public void setCatapultTarget(final GameEntityTypes.Building target)
    {
        // Same precondition as setCatapultSelectionEnabled: the catapult cell must already exist.
        this.catapultTargetSelection.setSelectedCatapultTarget(target);
    }
}
