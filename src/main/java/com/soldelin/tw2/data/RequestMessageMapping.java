package com.soldelin.tw2.data;

import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.messages.MessageDataAcademyInfo;
import com.soldelin.tw2.network.messages.MessageDataGameDataBaseData;
import com.soldelin.tw2.network.messages.MessageDataGameDataCostsPerCoin;
import com.soldelin.tw2.network.messages.MessageDataWorldConfigConfig;
import com.soldelin.tw2.network.messages.MessageSnapshotTimelineEvents;
import com.soldelin.tw2.network.messages.MessageUpdateAcademyRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterCreated;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationCharacterSelected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationReconnected;
import com.soldelin.tw2.network.messages.MessageUpdateAuthenticationRegisteredGuest;
import com.soldelin.tw2.network.messages.MessageUpdateBarracksRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingChapelDestroyed;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterExtendedNoobProtection;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterGameOver;
import com.soldelin.tw2.network.messages.MessageUpdateCharacterRestarted;
import com.soldelin.tw2.network.messages.MessageUpdateExceptionGoogleAuthException;
import com.soldelin.tw2.network.messages.MessageUpdateGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalHealed;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalNewPatient;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalPatients;
import com.soldelin.tw2.network.messages.MessageUpdateHospitalReleased;
import com.soldelin.tw2.network.messages.MessageUpdateLoginError;
import com.soldelin.tw2.network.messages.MessageUpdateLoginSuccess;
import com.soldelin.tw2.network.messages.MessageUpdateMessageError;
import com.soldelin.tw2.network.messages.MessageUpdateNotificationNew;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryOrderSelected;
import com.soldelin.tw2.network.messages.MessageUpdatePreceptoryRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateScoutingRecruitingStarted;
import com.soldelin.tw2.network.messages.MessageUpdateSettingsPasswordChanged;
import com.soldelin.tw2.network.messages.MessageUpdateStatueRecruitJobCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateSystemIdentified;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenance;
import com.soldelin.tw2.network.messages.MessageUpdateSystemMaintenanceEnd;
import com.soldelin.tw2.network.messages.MessageUpdateSystemWelcome;
import com.soldelin.tw2.network.messages.MessageUpdateTrackingSnippetEvent;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAchievementsSelected;
import com.soldelin.tw2.network.messages.MessageUpdateVillageAddOneBuildQueueSlot;
import com.soldelin.tw2.network.messages.MessageUpdateVillageArmyChanged;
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

	public static final Map<String, Class<? extends Message<?>>> MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP = new HashMap<String, Class<? extends Message<?>>>();

	private static final Class<?>[] MESSAGE_CLASSES = {
			MessageDataAcademyInfo.class,
			MessageDataGameDataBaseData.class,
			MessageDataGameDataCostsPerCoin.class,
			MessageDataWorldConfigConfig.class,
			MessageSnapshotTimelineEvents.class,
			MessageUpdateAcademyRecruitJobCanceled.class,
			MessageUpdateAuthenticationCharacterCreated.class,
			MessageUpdateAuthenticationCharacterSelected.class,
			MessageUpdateAuthenticationReconnected.class,
			MessageUpdateAuthenticationRegisteredGuest.class,
			MessageUpdateBarracksRecruitJobCanceled.class,
			MessageUpdateBuildingChapelDestroyed.class,
			MessageUpdateCharacterExtendedNoobProtection.class,
			MessageUpdateCharacterGameOver.class,
			MessageUpdateCharacterRestarted.class,
			MessageUpdateGlobalInformationBeginnerProtectionLost.class,
			MessageUpdateHospitalHealed.class,
			MessageUpdateHospitalNewPatient.class,
			MessageUpdateHospitalPatients.class,
			MessageUpdateHospitalReleased.class,
			MessageUpdateLoginError.class,
			MessageUpdateLoginSuccess.class,
			MessageUpdateMessageError.class,
			MessageUpdateNotificationNew.class,
			MessageUpdatePreceptoryOrderSelected.class,
			MessageUpdatePreceptoryRecruitJobCanceled.class,
			MessageUpdateScoutingRecruitingCanceled.class,
			MessageUpdateScoutingRecruitingStarted.class,
			MessageUpdateSettingsPasswordChanged.class,
			MessageUpdateStatueRecruitJobCanceled.class,
			MessageUpdateSystemIdentified.class,
			MessageUpdateSystemMaintenance.class,
			MessageUpdateSystemMaintenanceEnd.class,
			MessageUpdateSystemWelcome.class,
			MessageUpdateTrackingSnippetEvent.class,
			MessageUpdateTribeAchievementsSelected.class,
			MessageUpdateVillageAddOneBuildQueueSlot.class,
			MessageUpdateVillageArmyChanged.class,
			MessageUpdateVillageNameChanged.class,
			MessageUpdateVillageResourcesChanged.class,
			// Listed after Login/success, the answer that Authentication/loginWithGoogle is mapped to.
			MessageUpdateExceptionGoogleAuthException.class,
	};

	static {
		for (Class<?> messageClass : MESSAGE_CLASSES) {
			add(messageClass);
		}
	}

	private RequestMessageMapping() {
	}

	@SuppressWarnings("unchecked")
	private static void add(Class<?> messageClass) {
		try {
			final String type = (String) messageClass.getField("TYPE").get(null);
			final Set<String> requests = (Set<String>) messageClass.getField("REQUESTS").get(null);
			MESSAGE_TYPE_TO_MESSAGE_CLASS_MAP.put(type, (Class<? extends Message<?>>) messageClass);
			for (String request : requests) {
				if (!REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.containsKey(request)) {
					REQUEST_TYPE_TO_MESSAGE_TYPE_MAP.put(request, type);
				}
			}
		} catch (NoSuchFieldException e) {
			throw new IllegalStateException(messageClass.getName() + " lacks TYPE or REQUESTS", e);
		} catch (IllegalAccessException e) {
			throw new IllegalStateException(messageClass.getName() + " lacks TYPE or REQUESTS", e);
		}
	}
}
