package com.soldelin.tw2.ui.screen.village.academy;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelAcademyInfo;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;

import java.util.Arrays;

/**
 * The academy: the character's noblemen, all and in training, and the academy's recruiting queue.
 */
public class ScreenBuildingAcademy extends AbstractScreenBuilding<Object> {

	private final TableCellSingleLine noblesTotalCell = new TableCellSingleLine("");
	private final TableCellSingleLine noblesTrainingCell = new TableCellSingleLine("");

	@Override
	protected void createContent() {
		addTable(GameEntityTypes.Unit.snob.toLocalizedName(), Arrays.asList(
				createValueRow(R.string.building_academy__nobles_total, noblesTotalCell),
				createValueRow(R.string.building_academy__nobles_training, noblesTrainingCell)));
	}

	@Override
	protected boolean updateContent() {
		ModelAcademyInfo academyInfo = State.get().getAcademyInfo();
		noblesTotalCell.setTextAsAmount(academyInfo.nobles_total);
		noblesTrainingCell.setTextAsAmount(academyInfo.nobles_training);
		return updateRecruitingQueue(GameEntityTypes.Building.academy);
	}
}
