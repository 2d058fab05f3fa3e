/*
 * Picks, caches and shows the detail view for a report. Each report type string maps to a filter
 * that names a content class, sometimes chosen from the report's own data. One instance per
 * content class is created by reflection on first use and reused after that. Filling it decides
 * whether the whole list or only visible rows are redrawn, and a mark-read request for the report
 * is then posted on the event bus. The last shown content answers later icon and haul-type
 * queries.
 */
package com.soldelin.tw2.ui.screen.menu.reports.detailcontent;

import android.app.Activity;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.State;
import com.soldelin.tw2.model.ModelReportView;
import com.soldelin.tw2.network.requests.RequestActionReportMarkRead;
import com.soldelin.tw2.ui.screen.component.UIComponentExpandableListView;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle.ScreenReportDetailContentBattleReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle.ReportSupportRetracted;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.battle.ScreenReportDetailSupportAttacked;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc.ScreenReportDetailContentAchievementUnlockedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc.ScreenReportDetailContentPaladinItemImprovedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.misc.ScreenReportDetailContentPaladinItemUnlockedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium.ScreenReportDetailContentPremiumCurrencyReceivedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium.ScreenReportDetailContentPremiumFunctionEndedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium.ScreenReportDetailContentPremiumFunctionEndsSoonReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.premium.ScreenReportDetailContentPremiumFunctionUsedByCoopPartnerReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.spy.ScreenReportDetailContentScouting;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.trade.ScreenReportDetailContentTradeAcceptedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.trade.ScreenReportDetailContentTransportArrivedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeApplicationAcceptedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeApplicationAcceptedYouReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeApplicationCreatedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeApplicationRejectedYouReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeApplicationReminderReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeForumShareRequestReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeInvitationAbortedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeInvitationAcceptedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeInvitationAcceptedYouReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeInvitationCreatedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeInvitationRejectedReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeNoblePlannerRequestReport;
import com.soldelin.tw2.ui.screen.menu.reports.detailcontent.tribe.ScreenReportDetailContentTribeRightsChangedReport;

import java.util.HashMap;

public class ScreenReportDetailContentManager {
	/**
	 * Held by each manager on its own. The constructor puts all entries.
	 */
	private final HashMap<String, DetailContentFilter> AVAILABLE_REPORT_CONTENTS = new HashMap<String, DetailContentFilter>();

	/**
	 * Keyed by content class, not by report type, so types that map to the same class share one
	 * instance and its list elements.
	 */
	public HashMap<Class<? extends AbstractScreenReportDetailContent>, AbstractScreenReportDetailContent> reportTypeToContentMap = new HashMap<Class<? extends AbstractScreenReportDetailContent>, AbstractScreenReportDetailContent>();
	/**
	 * Null until updateContent has run once, so the two getters below need an earlier
	 * updateWindowContent call.
	 */
	private AbstractScreenReportDetailContent currentlyVisibleReportDetailContent = null;

	/**
	 * True only for the first content instance ever created; cleared right after that instance's
	 * initiate.
	 */
	private boolean injectBaseResources = true;

	/**
	 * Keys are compared exactly with report.type. A second put with an existing key replaces the
	 * earlier filter.
	 */
	public ScreenReportDetailContentManager() {
		AVAILABLE_REPORT_CONTENTS.put("ReportAttack", new DetailContentProvider(ScreenReportDetailContentBattleReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportSupportAttacked", new DetailContentProvider(ScreenReportDetailSupportAttacked.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportSupportRetracted", new DetailContentProvider(ReportSupportRetracted.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeInvitationCreated", new DetailContentProvider(ScreenReportDetailContentTribeInvitationCreatedReport.class));
		// The "You" variant is shown when the accepted candidate is the currently selected
		// character.
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeInvitationAccepted", new DetailContentFilter() {

			@Override
			public Class<? extends AbstractScreenReportDetailContent> getContentForReport(ModelReportView report) {
					return (report.ReportTribeInvitationAccepted.candidateId == State.get().getSelectedCharacterId())
							? ScreenReportDetailContentTribeInvitationAcceptedYouReport.class
							: ScreenReportDetailContentTribeInvitationAcceptedReport.class;
			}
		
		});
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeInvitationAborted", new DetailContentProvider(ScreenReportDetailContentTribeInvitationAbortedReport.class));
		// When the selected character is the rejected candidate, only text is shown; otherwise the
		// rejection view is used.
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeInvitationRejected", new DetailContentFilter() {

			@Override
			public Class<? extends AbstractScreenReportDetailContent> getContentForReport(ModelReportView report) {
					return (report.ReportTribeInvitationRejected.candidateId == State.get().getSelectedCharacterId())
											? ScreenReportDetailContentOnlyText.class
											: ScreenReportDetailContentTribeInvitationRejectedReport.class;
			}
			
		});
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeMemberKicked", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeClosed", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeFounderChanged", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeApplicationCreated", new DetailContentProvider(ScreenReportDetailContentTribeApplicationCreatedReport.class));
		// As with invitations, the "You" variant applies when the selected character is the
		// candidate.
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeApplicationAccepted", new DetailContentFilter() {

			@Override
			public Class<? extends AbstractScreenReportDetailContent> getContentForReport(ModelReportView report) {
				return (report.ReportTribeApplicationAccepted.candidateId == State.get().getSelectedCharacterId())
								? ScreenReportDetailContentTribeApplicationAcceptedYouReport.class
								: ScreenReportDetailContentTribeApplicationAcceptedReport.class;
			}
			
		});
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeApplicationRejected", new DetailContentProvider(ScreenReportDetailContentTribeApplicationRejectedYouReport.class));
		// Both achievement types share one cached AchievementUnlocked instance through
		// reportTypeToContentMap.
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeAchievement", new DetailContentProvider(ScreenReportDetailContentAchievementUnlockedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAchievement", new DetailContentProvider(ScreenReportDetailContentAchievementUnlockedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportPaladinItemImproved", new DetailContentProvider(ScreenReportDetailContentPaladinItemImprovedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportPaladinItemUnlocked", new DetailContentProvider(ScreenReportDetailContentPaladinItemUnlockedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTransportArrived", new DetailContentProvider(ScreenReportDetailContentTransportArrivedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTradeAccepted", new DetailContentProvider(ScreenReportDetailContentTradeAcceptedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportScouting", new DetailContentProvider(ScreenReportDetailContentScouting.class));
		
		//tribe reports
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeRightsChanged_not_implemented", new DetailContentProvider(ScreenReportDetailContentTribeRightsChangedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeApplicationReminder_not_implemented", new DetailContentProvider(ScreenReportDetailContentTribeApplicationReminderReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeNoblePlannerRequest_not_implemented", new DetailContentProvider(ScreenReportDetailContentTribeNoblePlannerRequestReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeForumShareRequest_not_implemented", new DetailContentProvider(ScreenReportDetailContentTribeForumShareRequestReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportTribeRightsChanged_not_implemented", new DetailContentProvider(ScreenReportDetailContentTribeRightsChangedReport.class));
		
		//premium reports
		AVAILABLE_REPORT_CONTENTS.put("ReportPremiumFunctionEndsSoon_not_implemented", new DetailContentProvider(ScreenReportDetailContentPremiumFunctionEndsSoonReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportPremiumFunctionEnded_not_implemented", new DetailContentProvider(ScreenReportDetailContentPremiumFunctionEndedReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportPremiumUsedByCoopPartner_not_implemented", new DetailContentProvider(ScreenReportDetailContentPremiumFunctionUsedByCoopPartnerReport.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportPremiumCurrencyReceived_not_implemented", new DetailContentProvider(ScreenReportDetailContentPremiumCurrencyReceivedReport.class));
		
		//character account reports
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountOffer_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountRetract_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountAccept_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountReject_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountKicked_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
		AVAILABLE_REPORT_CONTENTS.put("ReportCharacterAccountLeaved_not_implemented", new DetailContentProvider(ScreenReportDetailContentOnlyText.class));
	}
	
	/**
	 * An unknown type, or a filter that returns null, falls back to the not-implemented view.
	 * Container and listView are used only when a class is first created, so cached instances keep
	 * the views they were first given. If reflection fails, the error is logged and nothing is
	 * filled or marked read.
	 */
	public void updateWindowContent(ModelReportView report, final Activity activity, View container, UIComponentExpandableListView listView) {
		Class<? extends AbstractScreenReportDetailContent> reportContentClass = null;
		DetailContentFilter contentFilter = AVAILABLE_REPORT_CONTENTS.get(report.type);
		if (contentFilter != null) {
			reportContentClass = contentFilter.getContentForReport(report);
		}
		if (reportContentClass == null) {
			reportContentClass = ScreenReportDetailContentNotImplemented.class;
		}
		
		AbstractScreenReportDetailContent reportContent = reportTypeToContentMap.get(reportContentClass);
		if (reportContent != null) {
			updateContent(report, reportContent);
		} else {
			try {
				// Needs an accessible no-argument constructor on the content class; otherwise the
				// exceptions caught below are thrown.
				reportContent = reportContentClass.newInstance();
				reportContent.initiate(activity, container, listView, injectBaseResources);
				injectBaseResources = false;
				// The instance is cached before updateContent, so it is reused on the next call
				// even if filling fails.
				reportTypeToContentMap.put(reportContentClass, reportContent);
				updateContent(report, reportContent);
			} catch (InstantiationException e) {
				TW2Log.e(getClass().getName(), "Error at instancing report detail content ", e);
			} catch (IllegalAccessException e) {
				TW2Log.e(getClass().getName(), "Error at instancing report detail content ", e);
			}
		}
	}
	
	/**
	 * A full redraw is needed on the first call, when the content class changes, or when
	 * fillContent asks for it. Example: an attack report, then another attack report whose fill
	 * returns false, gives a partial update; a scouting report next switches class and forces a
	 * full one.
	 */
	private void updateContent(ModelReportView report, AbstractScreenReportDetailContent reportContent) {
		boolean updateOfAllElementsRequired = false;

		boolean sameEntityClass = 
			currentlyVisibleReportDetailContent != null 
			&&
			reportContent.getClass() == currentlyVisibleReportDetailContent.getClass()
		;
		if (!sameEntityClass) {
			updateOfAllElementsRequired = true;
		}
		
		try {
			// fillContent always runs; a true result forces a full update even for the same class.
			updateOfAllElementsRequired |= reportContent.fillContent(report);
			
			reportContent.refreshVisibleContent(updateOfAllElementsRequired);
			
			//mark report as read
			Otto.getBus().post(new RequestActionReportMarkRead(new Integer[]{Integer.valueOf(report.id)}));
			
		} catch (Exception e) {
			TW2Log.e(getClass().getName(), "Error at injecting Report Details: ", e);
		}
		
		// Set even when filling threw, so the getters then ask this content.
		currentlyVisibleReportDetailContent = reportContent;
	}
	
	
	/**
	 * The icon comes from the current content's rules, which some subclasses override, not from
	 * the base type mapping alone.
	 */
	public int getCurrentReportIconID(ModelReportView report) {
		return currentlyVisibleReportDetailContent.getReportIconIDForHeadline(report);
	}

	public GameEntityTypes.HaulType getCurrentHaulType() {
		return currentlyVisibleReportDetailContent.getHaulType();
	}
	
	/**
	 * Resolves a report to a content class; an implementation may inspect the report's fields to
	 * choose.
	 */
	private abstract class DetailContentFilter {
		public abstract Class<? extends AbstractScreenReportDetailContent> getContentForReport(ModelReportView report);
	}
	
	/**
	 * Returns the same class for every report, ignoring the report's contents.
	 */
	private class DetailContentProvider extends DetailContentFilter {
		private final Class<? extends AbstractScreenReportDetailContent> contentClass;

		public DetailContentProvider(Class<? extends AbstractScreenReportDetailContent> contentClass) {
			this.contentClass = contentClass;
		}

		@Override
		public Class<? extends AbstractScreenReportDetailContent> getContentForReport(ModelReportView report) {
			return contentClass;
		}
	}

}
