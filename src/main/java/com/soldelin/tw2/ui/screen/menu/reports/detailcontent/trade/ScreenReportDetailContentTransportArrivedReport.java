/*
 * Renders an arrived-transport report as an image beside a table listing the start village, the
 * target village and the delivered clay, wood and iron. createInitialViewElements must run first.
 * It builds the table once, creates all three goods cells and puts only the first into the
 * resources row. fillContent then writes the village names, wires the jump buttons and fills the
 * goods cells in the order clay, wood, iron, skipping zero amounts. When the number of nonzero
 * resources differs from the number of goods cells in the shown row, fillContent swaps in a new
 * resources row, tracked through resourcesRow and injectedResources.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.trade;

import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelReportTransportArrivedData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.model.ModelResources;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTransportArrivedReport extends AbstractScreenReportDetailContent {
	
	/* used views */
	private TableCellSingleLine targetVillageNameText;
	private TableCellSingleLine startVillageNameText;
	/**
	 * Goods cells 1 to 3 are filled strictly in order, so cell 2 is used only when at least two
	 * resources are nonzero, and cell 3 only when all three are.
	 */
	private TableCellIconWithText transportedGoods1IconWithText;
	private TableCellIconWithText transportedGoods2IconWithText;
	private TableCellIconWithText transportedGoods3IconWithText;
	/**
	 * Both jump buttons get their click listeners in fillContent, because the village ids come
	 * from the report.
	 */
	private TableCellOneIconButton jumpToTargetVillageButton;
	private TableCellOneIconButton jumpToStartVillageButton;
	
	/**
	 * Always the last cell of the resources row, whatever the goods count.
	 */
	private TableCellSingleLine hasBeenDeliveredText;
	
	private LVEImageWithTextAndInnerListView reportImage;
	
	/**
	 * Kept as a field so fillContent can swap the resources row after the table has been built.
	 */
	private TableManager reportTableManager;
	
	/**
	 * The row the table manager currently holds. replaceRow is given this reference, so it must be
	 * updated after every swap.
	 */
	private LVETableRowCellBased resourcesRow;

	/**
	 * Number of goods cells in resourcesRow. It starts at 1 because the initial row holds only
	 * transportedGoods1IconWithText, and fillContent compares the new count against it to decide
	 * whether to rebuild.
	 */
	private int injectedResources = 1;
	
	@Override
	public void createInitialViewElements(View layout, List<List<ListViewElement>> contentElements) {
		
		// create report layout		
		reportTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_transport__transport)));

		// Three columns: the label column has a fixed width, the middle one has weight 1 and width
		// 0 so it takes the remaining space, and the last one wraps the jump button.
		float[] weights = {0,1,0};
		// The label column is 325 wide on tablets and 195 otherwise.
		float[] widths = {TW2Utilities.isTablet() ? 325 : 195,0,LayoutParams.WRAP_CONTENT};
		
		startVillageNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		jumpToStartVillageButton = new TableCellOneIconButton(R.drawable.icon_jump);
		reportTableManager.add(new LVETableRowCellBased(weights, widths, new TableCell[] {new TableCellSingleLine(R.string.screen_report_transport__start_village) , startVillageNameText, jumpToStartVillageButton}));
		
		targetVillageNameText = new TableCellSingleLine(LayoutParams.MATCH_PARENT);
		jumpToTargetVillageButton = new TableCellOneIconButton(R.drawable.icon_jump);
		reportTableManager.add(new LVETableRowCellBased(weights, widths, new TableCell[] {new TableCellSingleLine(R.string.screen_report_transport__target_village) , targetVillageNameText, jumpToTargetVillageButton}));
		
		transportedGoods1IconWithText = new TableCellIconWithText( 0, LayoutParams.MATCH_PARENT);
		hasBeenDeliveredText = new TableCellSingleLine(R.string.screen_report_transport__has_been_delivered);
		// The initial resources row holds one goods cell plus the delivered text, which matches
		// injectedResources = 1. It uses the three-column weights and widths, which the rebuilt
		// row in fillContent does not pass.
		resourcesRow = new LVETableRowCellBased(weights, widths, new TableCell[] {transportedGoods1IconWithText, hasBeenDeliveredText});
		reportTableManager.add(resourcesRow);
		// Goods cells 2 and 3 exist from now on, but they only enter the table when fillContent
		// rebuilds the row for two or three resources.
		transportedGoods2IconWithText = new TableCellIconWithText( 0, LayoutParams.MATCH_PARENT);
		transportedGoods3IconWithText = new TableCellIconWithText( 0, LayoutParams.MATCH_PARENT);
		
		reportImage = new LVEImageWithTextAndInnerListView(R.drawable.premium_boost_wood, 145, null, reportTableManager.getElements());
		
		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		imageWithListViewList.add(reportImage);
		
		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(final ModelReportView report) {
		// The method returns true only when the resources row was rebuilt. Missing transport data,
		// or an unchanged resource count, returns false.
		boolean result = true;
		
		final ModelReportTransportArrivedData reportTransportArrived = report.ReportTransportArrived;
		if (reportTransportArrived != null) {
			startVillageNameText.setText(reportTransportArrived.originVillageName);
			// The listener captures reportTransportArrived, so each fill attaches a listener bound
			// to that report's origin village id. On a click it pans to the village and then posts
			// EventCloseScreen twice.
			jumpToStartVillageButton.attachOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Otto.getBus().post(new EventPanToVillage(reportTransportArrived.originVillageId, false));
					Otto.getBus().post(new EventCloseScreen());
					Otto.getBus().post(new EventCloseScreen());
				}
			});
			targetVillageNameText.setText(reportTransportArrived.targetVillageName);
			jumpToTargetVillageButton.attachOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {	
					Otto.getBus().post(new EventPanToVillage(reportTransportArrived.targetVillageId, false));
					Otto.getBus().post(new EventCloseScreen());
					Otto.getBus().post(new EventCloseScreen());
				}
			});
			
			
			final ModelResources transportedResources = reportTransportArrived.resources;
			
			// Counts the nonzero resources seen so far, and also serves as the index of the next
			// free goods cell.
			int foundResources = 0;
			
			// The fixed scan order clay, wood, iron decides which cell each resource lands in. For
			// example, clay 0, wood 500 and iron 200 put wood in cell 1 and iron in cell 2,
			// leaving foundResources at 2.
			for (int checkResourceIndex = 0; checkResourceIndex < 3; checkResourceIndex++) {
				switch(checkResourceIndex){
				case 0:
					if (transportedResources.clay > 0) {
						switch (foundResources) {
						case 0:
							transportedGoods1IconWithText.setIconImageResourceId(R.drawable.icon_resource_clay);
							transportedGoods1IconWithText.setText(StringUtil.formatAmount(transportedResources.clay));
							break;
						case 1:
							transportedGoods2IconWithText.setIconImageResourceId(R.drawable.icon_resource_clay);
							transportedGoods2IconWithText.setText(StringUtil.formatAmount(transportedResources.clay));
							break;
						case 2:
							transportedGoods3IconWithText.setIconImageResourceId(R.drawable.icon_resource_clay);
							transportedGoods3IconWithText.setText(StringUtil.formatAmount(transportedResources.clay));
							break;
						default:
							break;
						}
						foundResources++;
					}
					break;
				case 1:						
					if (transportedResources.wood > 0) {
						switch (foundResources) {
						case 0:
							transportedGoods1IconWithText.setIconImageResourceId(R.drawable.icon_resource_wood);
							transportedGoods1IconWithText.setText(StringUtil.formatAmount(transportedResources.wood));
							break;
						case 1:
							transportedGoods2IconWithText.setIconImageResourceId(R.drawable.icon_resource_wood);
							transportedGoods2IconWithText.setText(StringUtil.formatAmount(transportedResources.wood));
							break;
						case 2:
							transportedGoods3IconWithText.setIconImageResourceId(R.drawable.icon_resource_wood);
							transportedGoods3IconWithText.setText(StringUtil.formatAmount(transportedResources.wood));
							break;
						default:
							break;
						}
						foundResources++;
					}
					break;
				case 2:
					if (transportedResources.iron > 0) {
						switch (foundResources) {
						case 0:
							transportedGoods1IconWithText.setIconImageResourceId(R.drawable.icon_resource_iron);
							transportedGoods1IconWithText.setText(StringUtil.formatAmount(transportedResources.iron));
							break;
						case 1:
							transportedGoods2IconWithText.setIconImageResourceId(R.drawable.icon_resource_iron);
							transportedGoods2IconWithText.setText(StringUtil.formatAmount(transportedResources.iron));
							break;
						case 2:
							transportedGoods3IconWithText.setIconImageResourceId(R.drawable.icon_resource_iron);
							transportedGoods3IconWithText.setText(StringUtil.formatAmount(transportedResources.iron));
							break;
						default:
							break;
						}
						foundResources++;
					}
					break;
				default:
					break;
				}
			}
			
			// rebuild the resources row only when the number of shown resources changed
			if (foundResources != injectedResources){
				// The arrays hold one slot per found resource plus one for the delivered text.
				// With foundResources 2 the cells become [goods1, goods2, delivered] and the
				// weights [1, 1, 2], so the text is as wide as both goods cells together.
				float[] weights = new float[foundResources+1];
				TableCell[] cellsInRow = new TableCell[foundResources+1];
				// cases fall through to fill all lower cells
				switch(foundResources){
				// With no resources the row holds only the delivered text, whose weight is set to
				// 0 below.
				case 0:
					break;
				case 3:
					cellsInRow[2] = transportedGoods3IconWithText;
					weights[2] = 1;
				case 2:
					cellsInRow[1] = transportedGoods2IconWithText;
					weights[1] = 1;
				case 1:
					cellsInRow[0] = transportedGoods1IconWithText;
					weights[0] = 1;
					break;
				}
				// The delivered text always takes the slot after the goods cells, with a weight
				// equal to the goods count.
				cellsInRow[foundResources] = hasBeenDeliveredText;
				weights[foundResources] = foundResources;
				// A shown row's cells can't be replaced, so a new row takes its place.
				LVETableRowCellBased newResourcesRow = new LVETableRowCellBased(weights, cellsInRow);
				// After the swap, resourcesRow and injectedResources must follow the new row, so
				// that the next fill compares against and replaces what is actually shown.
				reportTableManager.replaceRow(resourcesRow, newResourcesRow);
				resourcesRow = newResourcesRow;
				injectedResources = foundResources;
				return result;
			}
		}
		
		// Reached when the report has no transport data or when the resource count matches the
		// shown row. In the second case the goods cells were still updated in place.
		return false;
	}

	@Override
	public int getReportIconIDForHeadline(final ModelReportView report) {
		// Every report of this type uses the same headline icon.
		return R.drawable.icon_bigger_interface_bottom_7_shop;
	}

}
