/*
 * Builds, once when the class is first loaded, two lookup tables for the network layer: from a
 * request type to the type of the message that answers it, and from a message type to the Message
 * subclass that reads it. A static initializer walks MESSAGE_CLASSES in order and hands each class
 * to add, which reads the class's public static TYPE string and REQUESTS set by reflection. A
 * request keeps the first message type that claims it, while a message type keeps the last class
 * that declares it, so the order of the array decides both maps. This class writes the maps only
 * during its own initialization.
 */
package com.soldelin.tw2.data;

import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.messages.MessageDataAcademyInfo;
import com.soldelin.tw2.network.messages.MessageDataBuildingQueue;
import com.soldelin.tw2.network.messages.MessageDataGameDataBaseData;
import com.soldelin.tw2.network.messages.MessageDataGameDataBuildings;
import com.soldelin.tw2.network.messages.MessageDataGameDataAchievements;
import com.soldelin.tw2.network.messages.MessageDataGameDataCostsPerCoin;
import com.soldelin.tw2.network.messages.MessageDataGameDataOfficers;
import com.soldelin.tw2.network.messages.MessageDataGameDataPremium;
import com.soldelin.tw2.network.messages.MessageDataGameDataResearch;
import com.soldelin.tw2.network.messages.MessageDataGameDataUnits;
import com.soldelin.tw2.network.messages.MessageDataVillageUnitInfo;
import com.soldelin.tw2.network.messages.MessageDataVillageVillage;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementAchieved;
import com.soldelin.tw2.network.messages.MessageSnapshotAchievementProgress;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteCharacterNames;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteTribeNames;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteVillageNames;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterCoopStatus;
import com.soldelin.tw2.network.messages.MessageSnapshotPremiumInventory;
import com.soldelin.tw2.network.messages.MessageSnapshotCharacterInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGlobalInformationInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotGroupGroups;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageDetails;
import com.soldelin.tw2.network.messages.MessageSnapshotPaladinInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotQuestQuestLines;
import com.soldelin.tw2.network.messages.MessageSnapshotReportList;
import com.soldelin.tw2.network.messages.MessageSnapshotReportView;
import com.soldelin.tw2.network.messages.MessageSnapshotScoutingInfo;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageSnapshotTransportList;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationOwnApplications;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationTemplate;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeLog;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeNewsList;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.messages.MessageSnapshotTutorialVillageToAttack;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationNameChosen;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingChapelDestroyed;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingJobCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingLevelChanged;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingUpgrading;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterGameOver;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationDeclined;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationReceived;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationSent;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterInvitationWithdrawn;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterRestarted;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterVillageCreated;
import com.soldelin.tw2.network.messages.MessageUpdateCommandCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateCommandIncoming;
import com.soldelin.tw2.network.messages.MessageUpdateCommandOwnCommands;
import com.soldelin.tw2.network.messages.MessageUpdateCommandSent;
import com.soldelin.tw2.network.messages.MessageUpdateExceptionGoogleAuthException;
import com.soldelin.tw2.network.messages.MessageUpdateFriendlistAdded;
import com.soldelin.tw2.network.messages.MessageUpdateGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalHealed;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalNewPatient;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalReleased;
import com.soldelin.tw2.network.messages.MessageUpdateIconCommand;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateMessageDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.soldelin.tw2.network.messages.MessageUpdateMessageMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateMessageNew;
import com.soldelin.tw2.network.messages.MessageUpdateMessageSent;
import com.soldelin.tw2.network.messages.MessageUpdateMessageUnmarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateNotificationNew;
import com.soldelin.tw2.network.messages.MessageUpdateOfferAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateOfferCreated;
import com.soldelin.tw2.network.messages.MessageUpdateOfferRemoved;
import com.soldelin.tw2.network.messages.MessageUpdatePaladinItemUpgraded;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryOrderSelected;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdatePremiumItemChange;
import com.soldelin.tw2.network.messages.MessageUpdateReportDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedSeen;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedUnread;
import com.soldelin.tw2.network.messages.MessageUpdateReportNew;
import com.soldelin.tw2.network.messages.MessageUpdateReportUnmarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.messages.MessageUpdateResearchUnlocked;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingStarted;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingSent;
import com.soldelin.tw2.network.messages.MessageUpdateSettingsPasswordChanged;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenance;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenanceEnd;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;
import com.soldelin.tw2.network.messages.MessageUpdateTrackingSnippetEvent;
import com.soldelin.tw2.network.messages.MessageUpdateTransportArrived;
import com.soldelin.tw2.network.messages.MessageUpdateTransportCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateTransportNew;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAchievementsSelected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAllowsApplications;
import com.soldelin.tw2.network.messages.MessageUpdateTribeApplicationCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeApplicationTemplateChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeDisbanded;
import com.soldelin.tw2.network.messages.MessageUpdateTribeIconChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationRejected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeJoined;
import com.soldelin.tw2.network.messages.MessageUpdateTribeLeft;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberKicked;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberRightsSet;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNameChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsPinSet;
import com.soldelin.tw2.network.messages.MessageUpdateTribeProfileChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeSettingsChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTutorialTaskCompleted;
import com.soldelin.tw2.network.messages.MessageUpdateTutorialTaskStarted;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobCreated;
import com.soldelin.tw2.network.messages.MessageUpdateUnitRecruitJobFinished;
import com.soldelin.tw2.network.messages.MessageUpdateVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageChangeVillageOwner;
import com.soldelin.tw2.network.messages.MessageUpdateVillageEffect;
import com.soldelin.tw2.network.messages.MessageUpdateVillageEffectExpired;
import com.soldelin.tw2.network.messages.MessageUpdateVillageNameChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageResourcesChanged;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

/**
 * Which message answers which request, and which class reads each message type. Both maps are
 * built from the TYPE and REQUESTS constants of the message classes listed here.
 */
public final class RequestMessageMapping {

	/** Request type to the type of the message that answers it (the first listed). */
	public static final Map<String, String> REQUEST_TYPE_TO_MESSAGE_TYPE_MAP = new HashMap<String, String>();

	/**
	 * Message type, as read from each class's TYPE constant, to the class that reads messages of
	 * that type. Every class in MESSAGE_CLASSES gets an entry here, even one whose REQUESTS set is
	 * empty, so a message that answers no request can still be looked up and read.
	 */
	public static final Map<String, Class<? extends Message<?>>> MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP = new HashMap<String, Class<? extends Message<?>>>();

	/**
	 * The order here matters: a request named by several classes maps to the earliest of them, and
	 * a TYPE declared by several classes ends up with the latest. A new message class must be
	 * added to this array and must carry public static TYPE and REQUESTS fields, or class
	 * initialization fails in add.
	 */
	private static final Class<?>[] MESSAGE_CLASSES = {
			MessageDataAcademyInfo.class,
			MessageDataBuildingQueue.class,
			MessageDataGameDataBaseData.class,
			MessageDataGameDataBuildings.class,
			MessageDataGameDataCostsPerCoin.class,
			MessageDataGameDataAchievements.class,
			MessageDataGameDataOfficers.class,
			MessageDataGameDataPremium.class,
			MessageDataGameDataResearch.class,
			MessageDataGameDataUnits.class,
			MessageDataVillageUnitInfo.class,
			MessageDataVillageVillage.class,
			MessageDataWorldConfigConfig.class,
			MessageSnapshotAchievementAchieved.class,
			MessageSnapshotAchievementProgress.class,
			MessageSnapshotAutocompleteCharacterNames.class,
			MessageSnapshotAutocompleteTribeNames.class,
			MessageSnapshotAutocompleteVillageNames.class,
			MessageSnapshotCharacterCoopStatus.class,
			MessageSnapshotPremiumInventory.class,
			MessageSnapshotCharacterInfo.class,
			MessageSnapshotGlobalInformationInfo.class,
			MessageSnapshotGroupGroups.class,
			MessageSnapshotMapVillageData.class,
			MessageSnapshotMapVillageDetails.class,
			MessageSnapshotPaladinInfo.class,
			MessageSnapshotQuestQuestLines.class,
			MessageSnapshotReportList.class,
			MessageSnapshotReportView.class,
			MessageSnapshotScoutingInfo.class,
			MessageSnapshotTimelineEvents.class,
			MessageSnapshotTransportList.class,
			MessageSnapshotTribeApplicationOwnApplications.class,
			MessageSnapshotTribeApplicationTemplate.class,
			MessageSnapshotTribeInvitationOwnInvitations.class,
			MessageSnapshotTribeLog.class,
			MessageSnapshotTribeNewsList.class,
			MessageSnapshotTribeProfile.class,
			MessageSnapshotTutorialVillageToAttack.class,
			MessageUpdateAcademyRecruitJobCanceled.class,
			MessageUpdateAcademyRecruitJobCreated.class,
			MessageUpdateAuthenticationCharacterCreated.class,
			MessageUpdateAuthenticationCharacterSelected.class,
			MessageUpdateAuthenticationNameChosen.class,
			MessageUpdateAuthenticationReconnected.class,
			MessageUpdateAuthenticationRegisteredGuest.class,
			MessageUpdateBarracksRecruitJobCanceled.class,
			MessageUpdateBarracksRecruitJobCreated.class,
			MessageUpdateBuildingChapelDestroyed.class,
			MessageUpdateBuildingJobCancelled.class,
			MessageUpdateBuildingLevelChanged.class,
			MessageUpdateBuildingUpgrading.class,
			MessageUpdateCharacterExtendedNoobProtection.class,
			MessageUpdateCharacterGameOver.class,
			MessageUpdateCharacterInvitationAccepted.class,
			MessageUpdateCharacterInvitationDeclined.class,
			MessageUpdateCharacterInvitationReceived.class,
			MessageUpdateCharacterInvitationSent.class,
			MessageUpdateCharacterInvitationWithdrawn.class,
			MessageUpdateCharacterRestarted.class,
			MessageUpdateCharacterVillageCreated.class,
			MessageUpdateCommandCancelled.class,
			MessageUpdateCommandIncoming.class,
			MessageUpdateCommandOwnCommands.class,
			MessageUpdateCommandSent.class,
			MessageUpdateFriendlistAdded.class,
			MessageUpdateGlobalInformationBeginnerProtectionLost.class,
			MessageUpdateHospitalHealed.class,
			MessageUpdateHospitalNewPatient.class,
			MessageUpdateHospitalPatients.class,
			MessageUpdateHospitalReleased.class,
			MessageUpdateIconCommand.class,
			MessageUpdateLoginError.class,
			MessageUpdateLoginSuccess.class,
			MessageUpdateMessageDeleted.class,
			MessageUpdateMessageError.class,
			MessageUpdateMessageMarkedRead.class,
			MessageUpdateMessageNew.class,
			MessageUpdateMessageSent.class,
			MessageUpdateMessageUnmarkedRead.class,
			MessageUpdateNotificationNew.class,
			MessageUpdateOfferAccepted.class,
			MessageUpdateOfferCreated.class,
			MessageUpdateOfferRemoved.class,
			MessageUpdatePaladinItemUpgraded.class,
			MessageUpdatePreceptoryOrderSelected.class,
			MessageUpdatePreceptoryRecruitJobCanceled.class,
			MessageUpdatePreceptoryRecruitJobCreated.class,
			MessageUpdatePremiumItemChange.class,
			MessageUpdateReportDeleted.class,
			MessageUpdateReportMarkedFav.class,
			MessageUpdateReportMarkedRead.class,
			MessageUpdateReportMarkedSeen.class,
			MessageUpdateReportMarkedUnread.class,
			MessageUpdateReportNew.class,
			MessageUpdateReportUnmarkedFav.class,
			MessageUpdateReportUpdates.class,
			MessageUpdateResearchUnlocked.class,
			MessageUpdateScoutingRecruitingCanceled.class,
			MessageUpdateScoutingRecruitingStarted.class,
			MessageUpdateScoutingSent.class,
			MessageUpdateSettingsPasswordChanged.class,
			MessageUpdateStatueRecruitJobCanceled.class,
			MessageUpdateStatueRecruitJobCreated.class,
			MessageUpdateSystemIdentified.class,
			MessageUpdateSystemMaintenance.class,
			MessageUpdateSystemMaintenanceEnd.class,
			MessageUpdateSystemWelcome.class,
			MessageUpdateTrackingSnippetEvent.class,
			MessageUpdateTransportArrived.class,
			MessageUpdateTransportCanceled.class,
			MessageUpdateTransportNew.class,
			MessageUpdateTribeAchievementsSelected.class,
			MessageUpdateTribeAllowsApplications.class,
			MessageUpdateTribeApplicationCreated.class,
			MessageUpdateTribeApplicationTemplateChanged.class,
			MessageUpdateTribeDisbanded.class,
			MessageUpdateTribeIconChanged.class,
			MessageUpdateTribeInvitationAccepted.class,
			MessageUpdateTribeInvitationRejected.class,
			MessageUpdateTribeJoined.class,
			MessageUpdateTribeLeft.class,
			MessageUpdateTribeMemberKicked.class,
			MessageUpdateTribeMemberRightsSet.class,
			MessageUpdateTribeNameChanged.class,
			MessageUpdateTribeNewsCreated.class,
			MessageUpdateTribeNewsDeleted.class,
			MessageUpdateTribeNewsPinSet.class,
			MessageUpdateTribeProfileChanged.class,
			MessageUpdateTribeSettingsChanged.class,
			MessageUpdateTutorialTaskCompleted.class,
			MessageUpdateTutorialTaskStarted.class,
			MessageUpdateUnitRecruitJobCreated.class,
			MessageUpdateUnitRecruitJobFinished.class,
			MessageUpdateVillageAddOneBuildQueueSlot.class,
			MessageUpdateVillageArmyChanged.class,
			MessageUpdateVillageChangeVillageOwner.class,
			MessageUpdateVillageEffect.class,
			MessageUpdateVillageEffectExpired.class,
			MessageUpdateVillageNameChanged.class,
			MessageUpdateVillageResourcesChanged.class,
			// Listed after Login/success, the answer that Authentication/loginWithGoogle is mapped to.
			MessageUpdateExceptionGoogleAuthException.class,
	};

	static {
		// Runs once, when the JVM initializes this class and before any code can read either map;
		// class initialization makes the filled maps visible to every thread that touches the
		// class afterwards.
		for (Class<?> messageClass : MESSAGE_CLASSES) {
			// Any exception thrown by add escapes this initializer, so the JVM raises an
			// ExceptionInInitializerError and the class stays unusable; one faulty entry in the
			// array stops every lookup, not just its own.
			add(messageClass);
		}
	}

	/**
	 * Holds only static tables, so no instance is ever made.
	 */
	private RequestMessageMapping() {
	}

	/**
	 * The cast of the Class object is not checked at runtime, so every listed class must be a
	 * Message subclass; the cast to Set is checked only against Set, not against its element type.
	 */
	@SuppressWarnings("unchecked")
	private static void add(Class<?> messageClass) {
		// getField finds public fields only, including ones inherited from superclasses or
		// interfaces, and get(null) reads them as static fields; a matching field that is not
		// static makes get(null) throw a NullPointerException, which no catch below handles.
		try {
			// Throws ClassCastException when TYPE holds something other than a String; a null TYPE
			// passes the cast and becomes a null key, which HashMap accepts.
			final String type = (String) messageClass.getField("TYPE").get(null);
			// A null REQUESTS passes the cast but makes the loop below throw a
			// NullPointerException; an empty set leaves the class registered only in the message
			// class map.
			final Set<String> requests = (Set<String>) messageClass.getField("REQUESTS").get(null);
			// A plain put, so a later class with the same TYPE replaces an earlier one: last
			// listed wins in this map, the reverse of the request map.
			MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.put(type, (Class<? extends Message<?>>) messageClass);
			for (String request : requests) {
				// First listed wins: with classes A and then B both naming request R, A's type is
				// stored when A is added, and B's add finds R present and leaves it. B's own TYPE
				// still lands in the class map, so its messages can be read even though no request
				// points to it.
				if (!REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.containsKey(request)) {
					REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.put(request, type);
				}
			}
		} catch (NoSuchFieldException e) {
			// Thrown inside the static initializer, so callers meet it as the cause of an
			// ExceptionInInitializerError; the message names the class, which points at the array
			// entry to look at.
			throw new IllegalStateException(messageClass.getName() + " lacks TYPE or REQUESTS", e);
		} catch (IllegalAccessException e) {
			// Raised when the field is found but reflection may not read it from here; wrapped the
			// same way, so initialization fails with the offending class named.
			throw new IllegalStateException(messageClass.getName() + " lacks TYPE or REQUESTS", e);
		}
	}
}
