package com.soldelin.tw2.data;

import com.soldelin.tw2.network.Message;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageData;
import com.soldelin.tw2.network.messages.MessageSnapshotMapVillageDetails;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationOwnApplications;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationTemplate;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeNewsList;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
import com.soldelin.tw2.network.messages.MessageUpdateBuildingChapelDestroyed;
import com.soldelin.tw2.network.messages.MessageUpdateCommandCancelled;
import com.soldelin.tw2.network.messages.MessageUpdateGlobalInformationBeginnerProtectionLost;
import com.soldelin.tw2.network.messages.MessageUpdateIconCommand;
import com.soldelin.tw2.network.messages.MessageUpdateMessageDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateMessageMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateMessageNew;
import com.soldelin.tw2.network.messages.MessageUpdateMessageSent;
import com.soldelin.tw2.network.messages.MessageUpdateMessageUnmarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateOfferAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateOfferCreated;
import com.soldelin.tw2.network.messages.MessageUpdateOfferRemoved;
import com.soldelin.tw2.network.messages.MessageUpdatePaladinItemUpgraded;
import com.soldelin.tw2.network.messages.MessageUpdateReportDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedRead;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedSeen;
import com.soldelin.tw2.network.messages.MessageUpdateReportMarkedUnread;
import com.soldelin.tw2.network.messages.MessageUpdateReportNew;
import com.soldelin.tw2.network.messages.MessageUpdateReportUnmarkedFav;
import com.soldelin.tw2.network.messages.MessageUpdateReportUpdates;
import com.soldelin.tw2.network.messages.MessageUpdateTransportArrived;
import com.soldelin.tw2.network.messages.MessageUpdateTransportCanceled;
import com.soldelin.tw2.network.messages.MessageUpdateTransportNew;
import com.soldelin.tw2.network.messages.MessageUpdateTribeAchievementsSelected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeApplicationCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeDisbanded;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationAccepted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeInvitationRejected;
import com.soldelin.tw2.network.messages.MessageUpdateTribeLeft;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberKicked;
import com.soldelin.tw2.network.messages.MessageUpdateTribeMemberRightsSet;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeSettingsChanged;
import com.soldelin.tw2.network.messages.MessageUpdateVillageChangeVillageOwner;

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
			MessageSnapshotMapVillageData.class,
			MessageSnapshotMapVillageDetails.class,
			MessageSnapshotTribeApplicationOwnApplications.class,
			MessageSnapshotTribeApplicationTemplate.class,
			MessageSnapshotTribeInvitationOwnInvitations.class,
			MessageSnapshotTribeNewsList.class,
			MessageSnapshotTribeProfile.class,
			MessageUpdateBuildingChapelDestroyed.class,
			MessageUpdateCommandCancelled.class,
			MessageUpdateGlobalInformationBeginnerProtectionLost.class,
			MessageUpdateIconCommand.class,
			MessageUpdateMessageDeleted.class,
			MessageUpdateMessageMarkedRead.class,
			MessageUpdateMessageNew.class,
			MessageUpdateMessageSent.class,
			MessageUpdateMessageUnmarkedRead.class,
			MessageUpdateOfferAccepted.class,
			MessageUpdateOfferCreated.class,
			MessageUpdateOfferRemoved.class,
			MessageUpdatePaladinItemUpgraded.class,
			MessageUpdateReportDeleted.class,
			MessageUpdateReportMarkedFav.class,
			MessageUpdateReportMarkedRead.class,
			MessageUpdateReportMarkedSeen.class,
			MessageUpdateReportMarkedUnread.class,
			MessageUpdateReportNew.class,
			MessageUpdateReportUnmarkedFav.class,
			MessageUpdateReportUpdates.class,
			MessageUpdateTransportArrived.class,
			MessageUpdateTransportCanceled.class,
			MessageUpdateTransportNew.class,
			MessageUpdateTribeAchievementsSelected.class,
			MessageUpdateTribeApplicationCreated.class,
			MessageUpdateTribeDisbanded.class,
			MessageUpdateTribeInvitationAccepted.class,
			MessageUpdateTribeInvitationRejected.class,
			MessageUpdateTribeLeft.class,
			MessageUpdateTribeMemberKicked.class,
			MessageUpdateTribeMemberRightsSet.class,
			MessageUpdateTribeNewsCreated.class,
			MessageUpdateTribeNewsDeleted.class,
			MessageUpdateTribeSettingsChanged.class,
			MessageUpdateVillageChangeVillageOwner.class,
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
