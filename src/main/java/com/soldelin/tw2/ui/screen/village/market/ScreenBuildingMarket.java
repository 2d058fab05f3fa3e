/*
 * Builds the market screen in two stages. createContent adds the researches table and posts a
 * transport request on the bus. updateContent refreshes the researches on every pass, but rebuilds
 * the transport table only after a snapshot has arrived. The Otto subscribers share transportList
 * and transportsChanged with updateContent: the snapshot handler stores the list and raises the
 * flag, while the new, arrived and cancelled updates only post a fresh request, so the table
 * changes once that answer comes back.
 */
package com.soldelin.tw2.ui.screen.village.market;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.libgdx.command.RendererCommandGraphics;
import com.soldelin.tw2.model.ModelTransport;
import com.soldelin.tw2.model.ModelTransportList;
import com.soldelin.tw2.network.messages.MessageSnapshotTransportList;
import com.soldelin.tw2.network.messages.MessageUpdateTransportArrived;
import com.soldelin.tw2.network.messages.MessageUpdateTransportCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateTransportNew;
import com.soldelin.tw2.network.requests.RequestActionTradingCancelTransport;
import com.soldelin.tw2.network.requests.RequestSnapshotTradingGetTransports;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellLabeledButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellTechnologyList;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.village.AbstractScreenBuilding;
import com.squareup.otto.Subscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The market: its researches and the village's transports, each with its target, its arrival and
 * a button that cancels it. The transports are asked for when the screen opens and again whenever
 * one starts, arrives or is cancelled.
 */
public class ScreenBuildingMarket extends AbstractScreenBuilding<Object> {

	/**
	 * Passed as the third argument of every transport request this screen posts.
	 */
	private static final int TRANSPORTS_SHOWN = 99;

	private final TableCellTechnologyList technologies = new TableCellTechnologyList(GameEntityTypes.Building.market);
	private final List<ListViewElement> transportRows = new ArrayList<ListViewElement>();
	private ModelTransportList transportList;
	/**
	 * Raised by the snapshot handler and cleared by updateContent, so the rows are rebuilt once
	 * per snapshot and not on every update; while it is false, transportList may still be null.
	 */
	private boolean transportsChanged = false;

	@Override
	protected void createContent() {
		addTable(R.string.building_market__researches, Collections.singletonList(new LVETableRowCellBased(technologies)));
		requestTransports();
	}

	@Override
	protected boolean updateContent() {
		// The researches are refreshed before the early return, so they follow the building even
		// when no transport snapshot came.
		technologies.updateTechnologies(village.getBuilding(GameEntityTypes.Building.market));
		if (!transportsChanged) {
			return false;
		}
		transportsChanged = false;
		// transportRows holds exactly what the previous addTable call appended, so this drops the
		// old transport table and leaves the researches in place.
		content.removeAll(transportRows);
		transportRows.clear();
		List<ListViewElement> rows = new ArrayList<ListViewElement>();
		// A snapshot without a list gives an empty rows list, which still goes to addTable.
		if (transportList.transports != null) {
			for (final ModelTransport transport : transportList.transports) {
				// Each row holds the target as "x | y", the arrival converted from server to
				// client seconds and formatted as hours, and either a cancel button or an empty
				// cell.
				rows.add(new LVETableRowCellBased(THREE_CELLS_WEIGHTS, new TableCellSingleLine(transport.target_x + " | " + transport.target_y),
						new TableCellSingleLine(TimeUtil.formatTimeAsHours(TimeUtil.convertServerSecondsToClientSeconds(transport.time_completed))),
						// a transport on its way home cannot be cancelled
						RendererCommandGraphics.isReturningCommand(transport) ? new TableCellSingleLine()
								: new TableCellLabeledButton(R.string.building_market__cancel_transport, new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								// Only the transport's id is sent; the row disappears after the
								// cancelled update triggers a new request and its snapshot
								// arrives.
								Otto.getBus().post(new RequestActionTradingCancelTransport(transport.transport_id));
							}
						})));
			}
		}
		// The size before addTable marks where this call's elements start, so the sublist up to
		// the new size is exactly what it added; addAll copies it because subList is only a view.
		int start = content.size();
		addTable(R.string.building_market__transports, rows);
		transportRows.addAll(content.subList(start, content.size()));
		// True only on the passes that rebuilt the transport table, false otherwise.
		return true;
	}

	private void requestTransports() {
		Otto.getBus().post(new RequestSnapshotTradingGetTransports(State.get().getSelectedVillageId(), 0, TRANSPORTS_SHOWN,
				GameEntityTypes.TransportOrderType.transport_id, 0));
	}

	@Subscribe
	public void apply(MessageSnapshotTransportList message) {
		transportList = message.getModel();
		transportsChanged = true;
	}

	@Subscribe
	public void apply(MessageUpdateTransportNew message) {
		requestTransports();
	}

	@Subscribe
	public void apply(MessageUpdateTransportArrived message) {
		requestTransports();
	}

	@Subscribe
	public void apply(MessageUpdateTransportCanceled message) {
		requestTransports();
	}
}
