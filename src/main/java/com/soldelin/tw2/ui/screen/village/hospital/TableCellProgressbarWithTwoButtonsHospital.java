package com.soldelin.tw2.ui.screen.village.hospital;

import android.content.Context;
import android.view.View;

import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellProgressbarWithTwoButtons;

/**
 * The state of a patient. Its progress is the seconds left of the treatment: the bar is full once
 * the patient is healed, and its text tells the state and the time left. The patient's and the
 * report's ids are kept with the cell; the buttons have no action and stay hidden.
 */
public class TableCellProgressbarWithTwoButtonsHospital extends TableCellProgressbarWithTwoButtons {

	private String text;
	private int patientID;
	private int reportID;

	@Override
	public void setText(String text) {
		this.text = text;
	}

	public void setPatientID(int patientID) {
		this.patientID = patientID;
	}

	public void setReportID(int reportID) {
		this.reportID = reportID;
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder) {
		viewHolder.progressBar.setText(progress > 0 ? text + " " + TimeUtil.formatDeltaTimeInSeconds(progress) : text);
		viewHolder.progressBar.setProgress(progress > 0 ? 0 : 100);
		viewHolder.buttonFront.setVisibility(View.GONE);
		viewHolder.buttonBack.setVisibility(View.GONE);
	}
}
