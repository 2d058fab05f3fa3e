/*
 * Shows a completed trade from the selected character's side as one group with two image-and-table
 * elements, the partner's block first and the player's own block second. createInitialViewElements
 * builds both tables and keeps the cells that change in fields. fillContent reads the report's
 * trade data, decides which side of the trade is the other player, and hands each side's values to
 * fillTradePartnerContent and fillOwnContent. Those helpers set the portrait, names, delivered
 * goods and jump-button listeners, which post events through Otto.getBus(). fillContent uses the
 * fields, so the build step has to run first.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent.trade;

import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.events.libgdx.EventPanToVillage;
import com.soldelin.tw2.events.ui.screens.EventCloseScreen;
import com.soldelin.tw2.model.ModelReportTradeAcceptedData;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.ui.listviewelements.LVEImageWithTextAndInnerListView;
import com.soldelin.tw2.ui.listviewelements.ListViewElement;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCell;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellIconWithText;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOneIconButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellOpenPlayerProfileButton;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableCellSingleLine;
import com.soldelin.tw2.ui.listviewelements.table.cell.TableHeadlineSegmentText;
import com.soldelin.tw2.ui.listviewelements.table.managers.TableManager;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableHeadline;
import com.soldelin.tw2.ui.listviewelements.table.row.LVETableRowCellBased;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ControllerCharacterProfile;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.AbstractScreenReportDetailContent;

import java.util.ArrayList;
import java.util.List;

public class ScreenReportDetailContentTradeAcceptedReport extends AbstractScreenReportDetailContent {

	private LVEImageWithTextAndInnerListView yourTransportImageWithInnerList;
	private TableCellIconWithText yourTransportedGoodsIconWithText;

	private TableCellSingleLine tradePartnerPlayerNameText;
	/**
	 * Receives the partner's character id in fillTradePartnerContent; the own block has no
	 * character name or profile row at all.
	 */
	private TableCellOpenPlayerProfileButton tradePartnerProfileButton;

	private TableCellSingleLine tradePartnerVillageNameText;
	private TableCellOneIconButton jumpToPartnerVillageButton;

	private LVEImageWithTextAndInnerListView partnerTransportImageWithInnerList;
	private TableCellIconWithText partnerTransportedGoodsIconWithText;

	private TableCellSingleLine yourVillageNameText;
	private TableCellOneIconButton jumpToYourVillageButton;

	public ScreenReportDetailContentTradeAcceptedReport() {
	}

	@Override
	public void createInitialViewElements(View scrollView, List<List<ListViewElement>> contentElements) {

		// Shared by every row of both tables so the columns line up; only the middle column has a
		// nonzero weight.
		float[] weights = new float[] {
				0.0F,
				1.0F,
				0.0F
		};

		//	manual column size in dp (phone or tablet)
		float[] columnSizeInDP = new float[] {
				TW2Utilities.isTablet() ? 325.0F : 195.0F,
				0.0F,
				-2.0F
		};

		//	trade partner content
		TableManager tradePartnerTableManager = new TableManager(
				new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_trade_accepted__trade_partner))
		);

		// Each data row has three columns: a fixed label, the value cell kept in a field, and a
		// button.
		tradePartnerPlayerNameText = new TableCellSingleLine(-1);
		tradePartnerProfileButton = new TableCellOpenPlayerProfileButton();
		tradePartnerTableManager.add(new LVETableRowCellBased(weights, columnSizeInDP,
				new TableCell[] {new TableCellSingleLine(R.string.screen_report_trade_accepted__character_name)
				, tradePartnerPlayerNameText
				, tradePartnerProfileButton}

		));

		tradePartnerVillageNameText = new TableCellSingleLine(-1);
		jumpToPartnerVillageButton = new TableCellOneIconButton(R.drawable.icon_jump);
		tradePartnerTableManager.add(new LVETableRowCellBased(weights,columnSizeInDP,
				new TableCell[] {new TableCellSingleLine(R.string.screen_report_trade_accepted__village_name)
				, tradePartnerVillageNameText
				, jumpToPartnerVillageButton}
		));

		// This row puts the goods cell in the first column, followed by a fixed delivered label.
		partnerTransportedGoodsIconWithText = new TableCellIconWithText(0, -1);
		tradePartnerTableManager.add(new LVETableRowCellBased(weights,columnSizeInDP, new TableCell[] {partnerTransportedGoodsIconWithText
				, new TableCellSingleLine(R.string.screen_report_transport__has_been_delivered)}));

		// Image id -1 is only the starting value; fillTradePartnerContent replaces it with the
		// partner's portrait.
		partnerTransportImageWithInnerList = new LVEImageWithTextAndInnerListView(-1, 145, null, tradePartnerTableManager.getElements());

		//	to your village content
		TableManager tradeYouTableManager = new TableManager(new LVETableHeadline(new TableHeadlineSegmentText(R.string.screen_report_trade_accepted__you)));

		yourVillageNameText = new TableCellSingleLine(-1);
		jumpToYourVillageButton = new TableCellOneIconButton(R.drawable.icon_jump);
		tradeYouTableManager.add(new LVETableRowCellBased(weights,columnSizeInDP, new TableCell[] {new TableCellSingleLine(R.string.screen_report_trade_accepted__village_name),
				yourVillageNameText, jumpToYourVillageButton}));


		yourTransportedGoodsIconWithText = new TableCellIconWithText(0, -1);
		tradeYouTableManager.add(new LVETableRowCellBased(weights,columnSizeInDP,new TableCell[] {yourTransportedGoodsIconWithText,
							new TableCellSingleLine(R.string.screen_report_transport__has_been_delivered)}));

		yourTransportImageWithInnerList = new LVEImageWithTextAndInnerListView(-1, 145, null, tradeYouTableManager.getElements());

		List<ListViewElement> imageWithListViewList = new ArrayList<ListViewElement>();
		// The order added here is the display order: partner block before own block.
		imageWithListViewList.add(partnerTransportImageWithInnerList);
		imageWithListViewList.add(yourTransportImageWithInnerList);

		contentElements.add(imageWithListViewList);
	}

	@Override
	public boolean fillContent(ModelReportView report) {
		// Null when the report carries no trade-accepted data; then no cell is changed and the
		// method still returns false.
		final ModelReportTradeAcceptedData reportTradeAcceptedData = report.ReportTradeAccepted;

		if (reportTradeAcceptedData != null) {

			// Example: with originCharacterId 7 and selected character 7 this is false. The
			// partner block then gets the target's name, id, village, requested resource type and
			// requestedAmount, while the own block gets the origin village with the offered type
			// and offeredAmount.
			final boolean originIsOtherPlayer = reportTradeAcceptedData.originCharacterId != State.get().getSelectedCharacterId();

			this.fillTradePartnerContent(ControllerCharacterProfile.getProfileImageRessourceId(originIsOtherPlayer ? reportTradeAcceptedData.originProfileIcon: reportTradeAcceptedData.targetProfileIcon),
					originIsOtherPlayer ? reportTradeAcceptedData.originCharacterName : reportTradeAcceptedData.targetCharacterName,
					originIsOtherPlayer ? reportTradeAcceptedData.originCharacterId : reportTradeAcceptedData.targetCharacterId,

					originIsOtherPlayer ? reportTradeAcceptedData.originVillageName : reportTradeAcceptedData.targetVillageName,
					originIsOtherPlayer ? reportTradeAcceptedData.originVillageId : reportTradeAcceptedData.targetVillageId,

					originIsOtherPlayer ? reportTradeAcceptedData.getOfferedType().getResourceIconResourceID() : reportTradeAcceptedData.getRequestedType().getResourceIconResourceID(),
					originIsOtherPlayer ? reportTradeAcceptedData.offeredAmount : reportTradeAcceptedData.requestedAmount
			);

			// Every argument takes the opposite branch from the partner call, so the two blocks
			// always show opposite sides of the trade.
			this.fillOwnContent(ControllerCharacterProfile.getProfileImageRessourceId(!originIsOtherPlayer ? reportTradeAcceptedData.originProfileIcon : reportTradeAcceptedData.targetProfileIcon),
					!originIsOtherPlayer ? reportTradeAcceptedData.originVillageName : reportTradeAcceptedData.targetVillageName,
					!originIsOtherPlayer ? reportTradeAcceptedData.originVillageId : reportTradeAcceptedData.targetVillageId,
					!originIsOtherPlayer ? reportTradeAcceptedData.getOfferedType().getResourceIconResourceID() : reportTradeAcceptedData.getRequestedType().getResourceIconResourceID(),
					!originIsOtherPlayer ? reportTradeAcceptedData.offeredAmount : reportTradeAcceptedData.requestedAmount);
		}

		return false;
	}

	/**
	 * Called once per fillContent with values already chosen for the other side; it writes only
	 * into the partner block's cells.
	 */
	private void fillTradePartnerContent(int portraitResourceID, final String characterName, final int characterID, final String villageName, final int villageID, int tradedResourceIconID, int tradedResourceAmount) {
		this.partnerTransportImageWithInnerList.setImageResource(portraitResourceID);

		this.tradePartnerPlayerNameText.setText(characterName);
		this.tradePartnerProfileButton.setPlayerID(characterID);

		this.tradePartnerVillageNameText.setText(villageName);
		// The listener captures villageID from this call, so the button pans to the village of the
		// report that was filled, then posts two close-screen events.
		this.jumpToPartnerVillageButton.attachOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Otto.getBus().post(new EventPanToVillage(villageID, false));
				Otto.getBus().post(new EventCloseScreen());
				Otto.getBus().post(new EventCloseScreen());
			}
		});


		// The icon comes from the resource type chosen in fillContent, and the amount is formatted
		// by StringUtil before display.
		this.partnerTransportedGoodsIconWithText.setIconImageResourceId(tradedResourceIconID);
		this.partnerTransportedGoodsIconWithText.setText(StringUtil.formatAmount(tradedResourceAmount));

	}

	/**
	 * Same steps as fillTradePartnerContent without the name and profile button, since the own
	 * block has no character row.
	 */
	private void fillOwnContent(int portraitResourceID, final String villageName, final int villageID, int tradedResourceIconID, int tradedResourceAmount) {
		this.yourTransportImageWithInnerList.setImageResource(portraitResourceID);

		this.yourVillageNameText.setText(villageName);
		this.jumpToYourVillageButton.attachOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same event sequence as the partner jump button, but with the player's own
				// village id from the trade data.
				Otto.getBus().post(new EventPanToVillage(villageID, false));
				Otto.getBus().post(new EventCloseScreen());
				Otto.getBus().post(new EventCloseScreen());
			}
		});

		this.yourTransportedGoodsIconWithText.setIconImageResourceId(tradedResourceIconID);
		this.yourTransportedGoodsIconWithText.setText(StringUtil.formatAmount(tradedResourceAmount));
	}

	@Override
	public int getReportIconIDForHeadline(ModelReportView report) {
		// Returns one fixed drawable for every report, unlike the premium reports in this package.
		return R.drawable.icon_bigger_interface_bottom_7_shop;
	}
}
