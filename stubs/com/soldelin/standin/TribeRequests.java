// Part of the game server stand-in (GameServerStandIn): the tribes of the world (its "tribes", with
// their news and log), the selected character's membership (its tribe_id and tribe_rights), the
// invitations it holds and the applications it has sent. A member's rights decide what he may change:
// news needs "news", the profile and the settings need "profile", and the founder, who holds every
// right of the world's "tribe_rights", may disband the tribe but not leave it while others stay.
// Joining and leaving send the character's info anew, so that the client knows its tribe.
package com.soldelin.standin;

import static com.soldelin.standin.World.integer;
import static com.soldelin.standin.World.now;
import static com.soldelin.standin.World.object;
import static com.soldelin.standin.World.string;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.soldelin.tw2.network.messages.MessageSnapshotAutocompleteTribeNames;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationOwnApplications;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeApplicationTemplate;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeInvitationOwnInvitations;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeLog;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeNewsList;
import com.soldelin.tw2.network.messages.MessageSnapshotTribeProfile;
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
import com.soldelin.tw2.network.messages.MessageUpdateTribeNameChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsCreated;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsDeleted;
import com.soldelin.tw2.network.messages.MessageUpdateTribeNewsPinSet;
import com.soldelin.tw2.network.messages.MessageUpdateTribeProfileChanged;
import com.soldelin.tw2.network.messages.MessageUpdateTribeSettingsChanged;
import com.soldelin.tw2.network.requests.RequestActionTribeAllowApplications;
import com.soldelin.tw2.network.requests.RequestActionTribeApplicationCreate;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeApplicationTemplate;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeIcon;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeName;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeProfile;
import com.soldelin.tw2.network.requests.RequestActionTribeChangeSettings;
import com.soldelin.tw2.network.requests.RequestActionTribeDisband;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationAccept;
import com.soldelin.tw2.network.requests.RequestActionTribeInvitationReject;
import com.soldelin.tw2.network.requests.RequestActionTribeJoin;
import com.soldelin.tw2.network.requests.RequestActionTribeLeave;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsCreate;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsDelete;
import com.soldelin.tw2.network.requests.RequestActionTribeNewsSetPin;
import com.soldelin.tw2.network.requests.RequestActionTribeSelectAchievements;
import com.soldelin.tw2.network.requests.RequestSnapshotCharacterGetInfo;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeApplicationGetOwnApplications;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeAutocomplete;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetApplicationTemplate;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetLog;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeGetProfile;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeInvitationGetOwnInvitations;
import com.soldelin.tw2.network.requests.RequestSnapshotTribeNewsGetList;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class TribeRequests extends Requests {

	/** Asked by anybody: about any tribe, or about the character's invitations and applications. */
	private static final Set<String> ANYBODY = new HashSet<String>(Arrays.asList(RequestSnapshotTribeGetProfile.TYPE,
			RequestSnapshotTribeGetApplicationTemplate.TYPE, RequestSnapshotTribeAutocomplete.TYPE,
			RequestSnapshotTribeInvitationGetOwnInvitations.TYPE, RequestSnapshotTribeApplicationGetOwnApplications.TYPE,
			RequestActionTribeInvitationAccept.TYPE, RequestActionTribeInvitationReject.TYPE, RequestActionTribeJoin.TYPE,
			RequestActionTribeApplicationCreate.TYPE));
	/** Asked by a member about his own tribe. */
	private static final Set<String> MEMBERS = new HashSet<String>(Arrays.asList(RequestActionTribeLeave.TYPE,
			RequestActionTribeDisband.TYPE, RequestSnapshotTribeNewsGetList.TYPE, RequestSnapshotTribeGetLog.TYPE));
	/** Asked by a member with the right "news". */
	private static final Set<String> NEWS = new HashSet<String>(Arrays.asList(RequestActionTribeNewsCreate.TYPE,
			RequestActionTribeNewsSetPin.TYPE, RequestActionTribeNewsDelete.TYPE));
	/** Asked by a member with the right "profile". */
	private static final Set<String> PROFILE = new HashSet<String>(Arrays.asList(RequestActionTribeChangeSettings.TYPE,
			RequestActionTribeChangeName.TYPE, RequestActionTribeAllowApplications.TYPE, RequestActionTribeChangeApplicationTemplate.TYPE,
			RequestActionTribeChangeProfile.TYPE, RequestActionTribeChangeIcon.TYPE, RequestActionTribeSelectAchievements.TYPE));

	TribeRequests(GameServerStandIn server) {
		super(server);
	}

	@Override
	boolean answer(Session session, String type, JsonObject data) throws IOException {
		String right = NEWS.contains(type) ? "news" : PROFILE.contains(type) ? "profile" : null;
		if (!ANYBODY.contains(type) && !MEMBERS.contains(type) && right == null) {
			return false;
		}
		if (!playing(session)) {
			return true;
		}
		JsonObject character = session.character;
		JsonObject tribe = world.find("tribes", "tribe_id", character.get("tribe_id"));
		if (ANYBODY.contains(type)) {
			answerAnybody(session, type, data, tribe);
		} else if (tribe == null) {
			session.error("You are not in a tribe");
		} else if (right != null && !character.getAsJsonArray("tribe_rights").contains(new JsonPrimitive(right))) {
			session.error("You lack the tribe right " + right);
		} else {
			answerMember(session, type, data, tribe);
		}
		return true;
	}

	private void answerAnybody(Session session, String type, JsonObject data, JsonObject ownTribe) throws IOException {
		JsonObject character = session.character;
		JsonObject tribe = world.find("tribes", "tribe_id", data.get(RequestSnapshotTribeGetProfile.PARAMETER_TRIBE_ID));
		JsonObject invitation = world.find("tribe_invitations", "id", data.get(RequestActionTribeInvitationAccept.PARAMETER_INVITATION_ID));
		if (invitation != null && integer(invitation, "character_id") != integer(character, "character_id")) {
			invitation = null;
		}
		switch (type) {
			case RequestSnapshotTribeInvitationGetOwnInvitations.TYPE:
				JsonArray invitations = new JsonArray();
				for (JsonObject own : world.having("tribe_invitations", "character_id", character.get("character_id"))) {
					JsonObject inviting = world.find("tribes", "tribe_id", own.get("tribe_id"));
					invitations.add(object("id", own.get("id"), "tribe_id", own.get("tribe_id"), "tribe_name", inviting.get("name")));
				}
				session.send(MessageSnapshotTribeInvitationOwnInvitations.TYPE, object("invitations", invitations));
				return;
			case RequestSnapshotTribeApplicationGetOwnApplications.TYPE:
				JsonArray applications = new JsonArray();
				for (JsonObject own : world.having("tribe_applications", "character_id", character.get("character_id"))) {
					applications.add(object("tribe_id", own.get("tribe_id")));
				}
				session.send(MessageSnapshotTribeApplicationOwnApplications.TYPE, object("applications", applications));
				return;
			case RequestSnapshotTribeAutocomplete.TYPE:
				String search = string(data, RequestSnapshotTribeAutocomplete.PARAMETER_STRING);
				JsonArray found = new JsonArray();
				for (JsonElement element : world.root.getAsJsonArray("tribes")) {
					JsonObject named = element.getAsJsonObject();
					if (found.size() < integer(data, RequestSnapshotTribeAutocomplete.PARAMETER_AMOUNT)
							&& (startsWith(string(named, "name"), search) || startsWith(string(named, "tag"), search))) {
						found.add(object("tribe_id", named.get("tribe_id"), "name", named.get("name"), "tag", named.get("tag")));
					}
				}
				session.send(MessageSnapshotAutocompleteTribeNames.TYPE, object("search", search, "result", found));
				return;
			case RequestActionTribeInvitationReject.TYPE:
				if (invitation == null) {
					session.error("No such invitation");
					return;
				}
				world.root.getAsJsonArray("tribe_invitations").remove(invitation);
				session.send(MessageUpdateTribeInvitationRejected.TYPE, new JsonObject());
				return;
			case RequestActionTribeInvitationAccept.TYPE:
				tribe = invitation == null ? null : world.find("tribes", "tribe_id", invitation.get("tribe_id"));
				break;
			default:
		}
		if (tribe == null) {
			session.error(invitation == null && type.equals(RequestActionTribeInvitationAccept.TYPE) ? "No such invitation" : "No such tribe");
			return;
		}
		switch (type) {
			case RequestSnapshotTribeGetProfile.TYPE:
				session.send(MessageSnapshotTribeProfile.TYPE, profile(tribe));
				return;
			case RequestSnapshotTribeGetApplicationTemplate.TYPE:
				session.send(MessageSnapshotTribeApplicationTemplate.TYPE, object("tribe_id", tribe.get("tribe_id"),
						"template", tribe.get("application_template")));
				return;
			default:
		}
		if (ownTribe != null) {
			session.error("You are already in a tribe");
		} else if (type.equals(RequestActionTribeInvitationAccept.TYPE)) {
			world.root.getAsJsonArray("tribe_invitations").remove(invitation);
			join(session, tribe, invitation.getAsJsonArray("rights"));
			session.send(MessageUpdateTribeInvitationAccepted.TYPE, new JsonObject());
		} else if (type.equals(RequestActionTribeJoin.TYPE)) {
			if (!tribe.get("open").getAsBoolean()) {
				session.error("The tribe is not open");
				return;
			}
			join(session, tribe, new JsonArray());
			session.send(MessageUpdateTribeJoined.TYPE, object("tribe_id", tribe.get("tribe_id")));
		} else if (!tribe.get("allow_applications").getAsBoolean()) {
			session.error("The tribe takes no applications");
		} else if (!applicationsTo(tribe, character).isEmpty()) {
			session.error("You have applied to the tribe already");
		} else {
			world.root.getAsJsonArray("tribe_applications").add(object("tribe_id", tribe.get("tribe_id"),
					"character_id", character.get("character_id"), "message", data.get(RequestActionTribeApplicationCreate.PARAMETER_MESSAGE)));
			session.send(MessageUpdateTribeApplicationCreated.TYPE, new JsonObject());
		}
	}

	private void answerMember(Session session, String type, JsonObject data, JsonObject tribe) throws IOException {
		JsonObject character = session.character;
		boolean founder = true;
		for (JsonElement right : world.root.getAsJsonArray("tribe_rights")) {
			founder &= character.getAsJsonArray("tribe_rights").contains(right);
		}
		JsonArray news = tribe.getAsJsonArray("news");
		JsonObject item = null;
		for (JsonElement element : news) {
			if (element.getAsJsonObject().get("news_id").equals(data.get(RequestActionTribeNewsDelete.PARAMETER_NEWS_ID))) {
				item = element.getAsJsonObject();
			}
		}
		switch (type) {
			case RequestActionTribeLeave.TYPE:
				if (founder && members(tribe).size() > 1) {
					session.error("The founder cannot leave the tribe while it has other members");
					return;
				}
				leave(character, tribe, "member_left");
				server.answer(session, RequestSnapshotCharacterGetInfo.TYPE, new JsonObject());
				session.send(MessageUpdateTribeLeft.TYPE, new JsonObject());
				break;
			case RequestActionTribeDisband.TYPE:
				if (!founder) {
					session.error("Only the founder can disband the tribe");
					return;
				}
				for (JsonObject member : members(tribe)) {
					leave(member, tribe, null);
				}
				world.root.getAsJsonArray("tribes").remove(tribe);
				world.root.getAsJsonArray("tribe_invitations").asList().removeAll(world.having("tribe_invitations", "tribe_id", tribe.get("tribe_id")));
				world.root.getAsJsonArray("tribe_applications").asList().removeAll(world.having("tribe_applications", "tribe_id", tribe.get("tribe_id")));
				session.send(MessageUpdateTribeDisbanded.TYPE, new JsonObject());
				break;
			case RequestSnapshotTribeNewsGetList.TYPE:
				// pinned news first, each part newest first
				List<JsonElement> listed = new ArrayList<JsonElement>();
				for (boolean pinned : new boolean[] {true, false}) {
					for (int i = news.size() - 1; i >= 0; i--) {
						if (news.get(i).getAsJsonObject().get("pinned").getAsBoolean() == pinned) {
							listed.add(news.get(i));
						}
					}
				}
				session.send(MessageSnapshotTribeNewsList.TYPE, object("news", page(listed,
						integer(data, RequestSnapshotTribeNewsGetList.PARAMETER_OFFSET), integer(data, RequestSnapshotTribeNewsGetList.PARAMETER_COUNT))));
				break;
			case RequestActionTribeNewsCreate.TYPE:
				news.add(object("news_id", world.nextId(), "title", data.get(RequestActionTribeNewsCreate.PARAMETER_TITLE),
						"contents", data.get(RequestActionTribeNewsCreate.PARAMETER_CONTENTS), "character_name", character.get("character_name"),
						"time_posted", now(), "pinned", false));
				session.send(MessageUpdateTribeNewsCreated.TYPE, new JsonObject());
				break;
			case RequestActionTribeNewsSetPin.TYPE:
			case RequestActionTribeNewsDelete.TYPE:
				if (item == null) {
					session.error("No such news");
				} else if (type.equals(RequestActionTribeNewsDelete.TYPE)) {
					news.remove(item);
					session.send(MessageUpdateTribeNewsDeleted.TYPE, object("id", item.get("news_id")));
				} else {
					item.add("pinned", data.get(RequestActionTribeNewsSetPin.PARAMETER_PINNED));
					session.send(MessageUpdateTribeNewsPinSet.TYPE, object("news_id", item.get("news_id"), "pinned", item.get("pinned")));
				}
				break;
			case RequestSnapshotTribeGetLog.TYPE:
				JsonElement types = data.get(RequestSnapshotTribeGetLog.PARAMETER_TYPES);
				List<JsonElement> entries = new ArrayList<JsonElement>();
				JsonArray log = tribe.getAsJsonArray("log");
				for (int i = log.size() - 1; i >= 0; i--) {
					if (types == null || types.isJsonNull() || types.getAsJsonArray().contains(log.get(i).getAsJsonObject().get("type"))) {
						entries.add(log.get(i));
					}
				}
				session.send(MessageSnapshotTribeLog.TYPE, object("total", entries.size(), "entries", page(entries,
						integer(data, RequestSnapshotTribeGetLog.PARAMETER_OFFSET), integer(data, RequestSnapshotTribeGetLog.PARAMETER_COUNT))));
				break;
			case RequestActionTribeChangeSettings.TYPE:
				rename(character, tribe, data.get(RequestActionTribeChangeSettings.PARAMETER_NAME), data.get(RequestActionTribeChangeSettings.PARAMETER_TAG));
				tribe.add("allow_applications", data.get(RequestActionTribeChangeSettings.PARAMETER_ALLOW_APPLICATIONS));
				tribe.add("open", data.get(RequestActionTribeChangeSettings.PARAMETER_SET_OPEN));
				session.send(MessageUpdateTribeSettingsChanged.TYPE, object("name", data.get(RequestActionTribeChangeSettings.PARAMETER_NAME),
						"tag", data.get(RequestActionTribeChangeSettings.PARAMETER_TAG), "allow_applications", tribe.get("allow_applications"),
						"set_open", tribe.get("open")));
				break;
			case RequestActionTribeChangeName.TYPE:
				rename(character, tribe, data.get(RequestActionTribeChangeName.PARAMETER_NAME), data.get(RequestActionTribeChangeName.PARAMETER_TAG));
				session.send(MessageUpdateTribeNameChanged.TYPE, object("name", tribe.get("name"), "tag", tribe.get("tag")));
				break;
			case RequestActionTribeAllowApplications.TYPE:
				tribe.add("allow_applications", data.get(RequestActionTribeAllowApplications.PARAMETER_ALLOW));
				session.send(MessageUpdateTribeAllowsApplications.TYPE, object("allow", tribe.get("allow_applications")));
				break;
			case RequestActionTribeChangeApplicationTemplate.TYPE:
				tribe.add("application_template", data.get(RequestActionTribeChangeApplicationTemplate.PARAMETER_TEMPLATE));
				session.send(MessageUpdateTribeApplicationTemplateChanged.TYPE, new JsonObject());
				break;
			case RequestActionTribeChangeProfile.TYPE:
				tribe.add("description", data.get(RequestActionTribeChangeProfile.PARAMETER_DESCRIPTION));
				tribe.add("application_info", data.get(RequestActionTribeChangeProfile.PARAMETER_APPLICATION_INFO));
				session.send(MessageUpdateTribeProfileChanged.TYPE, object("description", tribe.get("description"),
						"application_info", tribe.get("application_info")));
				break;
			case RequestActionTribeChangeIcon.TYPE:
				tribe.add("icon", data.get(RequestActionTribeChangeIcon.PARAMETER_ICON));
				session.send(MessageUpdateTribeIconChanged.TYPE, object("icon", tribe.get("icon")));
				break;
			default:
				tribe.add("achievements", data.get(RequestActionTribeSelectAchievements.PARAMETER_ACHIEVEMENTS));
				session.send(MessageUpdateTribeAchievementsSelected.TYPE, object("achievements", tribe.get("achievements")));
		}
	}

	/** The tribe's profile, its numbers counted from its members and their villages. */
	private JsonObject profile(JsonObject tribe) {
		int points = 0;
		int villages = 0;
		int topPoints = 0;
		List<JsonObject> members = members(tribe);
		for (JsonObject member : members) {
			int memberPoints = 0;
			for (JsonObject village : world.villagesOf(member)) {
				memberPoints += integer(village, "points");
				villages++;
			}
			points += memberPoints;
			topPoints = Math.max(topPoints, memberPoints);
		}
		return object("tribe_id", tribe.get("tribe_id"), "name", tribe.get("name"), "tag", tribe.get("tag"), "icon", tribe.get("icon"),
				"description", tribe.get("description"), "application_info", tribe.get("application_info"), "open", tribe.get("open"),
				"allow_applications", tribe.get("allow_applications"), "rank", tribe.get("rank"), "total_points", points,
				"kill_score", tribe.get("kill_score"), "num_members", members.size(), "num_villages", villages,
				"top_player_points", topPoints, "achievements", tribe.get("achievements"));
	}

	private List<JsonObject> members(JsonObject tribe) {
		return world.having("characters", "tribe_id", tribe.get("tribe_id"));
	}

	private List<JsonObject> applicationsTo(JsonObject tribe, JsonObject character) {
		List<JsonObject> applications = world.having("tribe_applications", "tribe_id", tribe.get("tribe_id"));
		applications.retainAll(world.having("tribe_applications", "character_id", character.get("character_id")));
		return applications;
	}

	/** The character becomes a member with the rights; its applications are done with. */
	private void join(Session session, JsonObject tribe, JsonArray rights) throws IOException {
		JsonObject character = session.character;
		character.add("tribe_id", tribe.get("tribe_id"));
		character.add("tribe_rights", rights.deepCopy());
		world.root.getAsJsonArray("tribe_applications").asList().removeAll(world.having("tribe_applications", "character_id", character.get("character_id")));
		log(tribe, "member_joined", object("member_name", character.get("character_name")));
		server.answer(session, RequestSnapshotCharacterGetInfo.TYPE, new JsonObject());
	}

	/** The character is no longer a member; a logType logs it. */
	private void leave(JsonObject character, JsonObject tribe, String logType) {
		character.addProperty("tribe_id", 0);
		character.add("tribe_rights", new JsonArray());
		if (logType != null) {
			log(tribe, logType, object("member_name", character.get("character_name")));
		}
	}

	/** A name or tag that is null stays as it is; a change is logged. */
	private void rename(JsonObject character, JsonObject tribe, JsonElement name, JsonElement tag) {
		boolean renamed = false;
		if (name != null && !name.isJsonNull()) {
			tribe.add("name", name);
			renamed = true;
		}
		if (tag != null && !tag.isJsonNull()) {
			tribe.add("tag", tag);
			renamed = true;
		}
		if (renamed) {
			log(tribe, "name_changed", object("character_name", character.get("character_name"), "tribe_name", tribe.get("name"),
					"tribe_tag", tribe.get("tag")));
		}
	}

	private static void log(JsonObject tribe, String type, JsonObject data) {
		tribe.getAsJsonArray("log").add(object("event_time", now(), "type", type, "data", data));
	}

	private static JsonArray page(List<JsonElement> list, int offset, int count) {
		JsonArray page = new JsonArray();
		for (int i = offset; i < list.size() && i < offset + count; i++) {
			page.add(list.get(i));
		}
		return page;
	}

	private static boolean startsWith(String text, String search) {
		return search != null && text.toLowerCase(Locale.US).startsWith(search.toLowerCase(Locale.US));
	}
}
