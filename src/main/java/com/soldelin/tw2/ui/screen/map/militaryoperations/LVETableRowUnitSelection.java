package com.soldelin.tw2.ui.screen.map.militaryoperations;

import android.content.Context;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSeekbarConfigurable;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSixCornerText;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A row that selects how many of a unit go: a seek bar with a max button, and the unit's numbers
 * (available, selected, staying). A second unit, or the catapult's target selection, may share
 * the row. Changes of a selection are reported to the listener.
 */
public class LVETableRowUnitSelection extends LVETableRowCellBased {

	private final Map<GameEntityTypes.Unit, TableCellSeekbarConfigurable> seekBars = new EnumMap<GameEntityTypes.Unit, TableCellSeekbarConfigurable>(GameEntityTypes.Unit.class);
	private final Map<GameEntityTypes.Unit, TableCellUnitNumbers> numbers = new EnumMap<GameEntityTypes.Unit, TableCellUnitNumbers>(GameEntityTypes.Unit.class);
	private final GameEntityTypes.Unit unit;

	/**
	 * @param nextUnitOrCatapultSelection null, a second unit or a {@link TableCell} for the rest of the row
	 * @param presetMode                  unused by the row; the maximum comes with updateValues
	 */
	public LVETableRowUnitSelection(GameEntityTypes.Unit unit, Object nextUnitOrCatapultSelection, boolean presetMode, final OnUnitSelectionChangeListener listener) {
		super(createCells(unit, nextUnitOrCatapultSelection, listener));
		this.unit = unit;
		seekBars.put(unit, (TableCellSeekbarConfigurable) getCell(0));
		numbers.put(unit, (TableCellUnitNumbers) getCell(1));
		if (nextUnitOrCatapultSelection instanceof GameEntityTypes.Unit) {
			GameEntityTypes.Unit nextUnit = (GameEntityTypes.Unit) nextUnitOrCatapultSelection;
			seekBars.put(nextUnit, (TableCellSeekbarConfigurable) getCell(2));
			numbers.put(nextUnit, (TableCellUnitNumbers) getCell(3));
		}
	}

	private static TableCell[] createCells(GameEntityTypes.Unit unit, Object next, OnUnitSelectionChangeListener listener) {
		List<TableCell> cells = new ArrayList<TableCell>();
		addUnitCells(cells, unit, listener);
		if (next instanceof GameEntityTypes.Unit) {
			addUnitCells(cells, (GameEntityTypes.Unit) next, listener);
		} else if (next instanceof TableCell) {
			cells.add((TableCell) next);
		}
		return cells.toArray(new TableCell[cells.size()]);
	}

	private static void addUnitCells(List<TableCell> cells, final GameEntityTypes.Unit unit, final OnUnitSelectionChangeListener listener) {
		final TableCellSeekbarConfigurable seekBar = new TableCellSeekbarConfigurable(unit.toLocalizedName(), 1);
		final TableCellUnitNumbers unitNumbers = new TableCellUnitNumbers();
		seekBar.attachListener(new TableCellSeekbarConfigurable.OnValueChanged() {
			@Override
			public void onValueChanged(int pProgress) {
				unitNumbers.setValues(seekBar.getMaxProgress(), pProgress);
				if (listener != null) {
					listener.onUnitSelectionChanged(unit, pProgress);
				}
			}
		});
		cells.add(seekBar);
		cells.add(unitNumbers);
	}

	/**
	 * Sets the most that can be selected of a unit of the row and its selection.
	 */
	public void updateValues(GameEntityTypes.Unit unitType, int maxAmount, int selectedAmount) {
		TableCellSeekbarConfigurable seekBar = seekBars.get(unitType);
		seekBar.setMaxProgress(maxAmount);
		seekBar.setCurrentProgress(selectedAmount);
		numbers.get(unitType).setValues(maxAmount, seekBar.getCurrentProgress());
	}

	/**
	 * The numbers of the row's first unit.
	 */
	public TableCellUnitNumbers getUnitNumbersCell() {
		return numbers.get(unit);
	}

	public int getSelectionAmount(GameEntityTypes.Unit unitType) {
		TableCellSeekbarConfigurable seekBar = seekBars.get(unitType);
		return seekBar == null ? 0 : seekBar.getCurrentProgress();
	}

	/**
	 * Told of every change of a unit's selection.
	 */
	public interface OnUnitSelectionChangeListener {
		void onUnitSelectionChanged(GameEntityTypes.Unit unit, int amount);
	}

	/**
	 * A unit's numbers: labels on the left, the available, selected and staying amounts on the
	 * right.
	 */
	public static class TableCellUnitNumbers extends TableCellSixCornerText {

		private String leftTopText = TW2Utilities.getString(R.string.unit_selection__available);
		private String leftCenterText = TW2Utilities.getString(R.string.unit_selection__selected);
		private String leftBottomText = TW2Utilities.getString(R.string.unit_selection__staying);
		private int maxAmount;
		private int selectedAmount;

		public TableCellUnitNumbers() {
			super(0, 0, 0, 0, 0, 0);
		}

		public void setLeftTopText(String text) {
			leftTopText = text;
		}

		public void setLeftCenterText(String text) {
			leftCenterText = text;
		}

		public void setLeftBottomText(String text) {
			leftBottomText = text;
		}

		public void setValues(int maxAmount, int selectedAmount) {
			this.maxAmount = maxAmount;
			this.selectedAmount = selectedAmount;
		}

		@Override
		public void updateView(Context context, ViewHolder viewHolder) {
			viewHolder.textLeftTop.setText(leftTopText);
			viewHolder.textLeftCenter.setText(leftCenterText);
			viewHolder.textLeftBottom.setText(leftBottomText);
			viewHolder.textRightTop.setText(String.valueOf(maxAmount));
			viewHolder.textRightCenter.setText(String.valueOf(selectedAmount));
			viewHolder.textRightBottom.setText(String.valueOf(maxAmount - selectedAmount));
		}
	}
}
