/*
 * Builds a table of tribe log events, one row per entry with a date-time cell, a type icon and a
 * localized description. addEvents walks the log's entries and asks getEventDescription and
 * getEventIcon for each row's text and icon. An entry whose type has no description text gets no
 * row at all. When the table still holds no elements afterwards, a single placeholder row saying
 * there are no events is added instead.
 */
package com.soldelin.tw2.ui.screen.menu.tribe.screencontens.newsandevents;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.model.ModelTribeLog;
import com.soldelin.tw2.model.ModelTribeLogEntry;
import com.soldelin.tw2.model.ModelTribeLogEntryData;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIcon;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;

public class TableManagerEvents extends TableManager {


	/**
	 * One weight per cell of an event row, in the order date, icon, description; the icon column
	 * gets zero weight.
	 */
	private static final float[] TABLE_ROW_WEIGHTS = {0.2f, 0f, 0.8f};

	public TableManagerEvents() {
		super(false);
	}

	public void addEvents(ModelTribeLog pModelLog) {
		/*
		 * add event for each information array element.
		 */
		for (ModelTribeLogEntry entry : pModelLog.entries) {
			// A null result means the type has no text and the entry is skipped below. This
			// applies to war_declared and war_ended, even though getEventIcon has icons for them.
			final String descriptionText = getEventDescription(entry);
			final int eventTime = entry.event_time;
			/*
			 * convert server time to client time and format as date and time
			 */
			final String date = TimeUtil.formatTimeAsDate(TimeUtil.convertServerSecondsToClientSeconds(eventTime)) + " "
					+ TimeUtil.formatTimeAsSeconds(TimeUtil.convertServerSecondsToClientSeconds(eventTime));

			if (descriptionText != null) {
				/*
				 * update ui
				 */
				int iconID = getEventIcon(entry);

				add(new LVETableRowCellBased(TABLE_ROW_WEIGHTS, new TableCell[]{new TableCellSingleLine(date),
						new TableCellIcon(iconID), new TableCellSingleLine(descriptionText), }));
			}
		}
		// This counts every element the manager holds, including rows added by earlier calls. The
		// placeholder therefore appears only when the table is entirely empty.
		if (getElements().size() <= 0) {
			// This row is built without weights and holds one text cell, unlike the three-cell
			// event rows.
			add(new LVETableRowCellBased(new TableCell[]{new TableCellSingleLine(TW2Utilities.getString(
					R.string.tribe_event_types__no_events))}));
		}
	}

	/**
	 * Maps each known event type to its drawable; any other type falls back to the generic tribe
	 * news icon.
	 */
	private int getEventIcon(ModelTribeLogEntry entry) {
		int i;
		switch(entry.getType()) {
			case name_changed:
				i = R.drawable.tribe_news_nametag_changed;
				break;
			case member_joined:
				i = R.drawable.tribe_news_join;
				break;
			case member_left:
				i = R.drawable.tribe_news_left;
				break;
			case member_kicked:
				i = R.drawable.tribe_news_kicked;
				break;
			case village_lost:
				i = R.drawable.tribe_news_lost_village;
				break;
			case village_conquered:
				i = R.drawable.tribe_news_conquered_village;
				break;
			case war_declared:
				i = R.drawable.tribe_news_war_decleration;
				break;
			case war_ended:
				i = R.drawable.tribe_news_war_end;
				break;
			default:
				i = R.drawable.icon_tribe_news;
		}
		return i;
	}

	/**
	 * Returns null for any type not handled here, after logging it as an error. For name_changed,
	 * the tribe name is used when present, otherwise the tag.
	 */
	private String getEventDescription(ModelTribeLogEntry pLogEntry) {
		String descriptionText = null;
		final ModelTribeLogEntryData logData = pLogEntry.data;
		switch(pLogEntry.getType()) {
			case name_changed:
				/*
				 * test if tag needed.
				 */
				final String tribeName;
				if (logData.tribe_name != null) {
					tribeName = logData.tribe_name;
				} else {
					tribeName = logData.tribe_tag;
				}
				descriptionText = TW2Utilities.getString(
						R.string.tribe_event_types__name_changed,
						logData.character_name,
						tribeName //new name
						);
				break;
			case member_joined:
				descriptionText = TW2Utilities.getString(
						R.string.tribe_event_types__member_joined, logData.member_name);
				break;
			case member_left:
				descriptionText = TW2Utilities.getString(R.string.tribe_event_types__member_left,
						logData.member_name);
				break;
			case member_kicked:
				descriptionText = TW2Utilities.getString(
						R.string.tribe_event_types__member_kicked,
						logData.character_name, logData.member_name );
				break;
			case village_lost:
				descriptionText = TW2Utilities.getString(
						R.string.tribe_event_types__village_lost, logData.character_name);
				break;
			case village_conquered:
				descriptionText = TW2Utilities.getString(
						R.string.tribe_event_types__village_conquered, logData.character_name);
				break;
			default:
				TW2Log
					.e("undefined tribe event log type "
							+ pLogEntry.getType().name());
		}
		return descriptionText;
	}
}
