/*
 * Holds one report's detail data as public fields that script code reads and writes by name
 * through get and put, with getIds listing the same names in field order. type says which of the
 * Report* fields is filled, and the nested classes give the shapes of an attack, a kicked member
 * and a founder change. getHaul and Attack.getAllAttUnits turn the strings the server sends into
 * enum values; the latter goes through amountsByType, which gives every unit type an entry. Any
 * name other than the fields and hasOwnProperty makes get and put throw
 * UnsupportedOperationException.
 */
package com.soldelin.tw2.model;

import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.Model;

import java.util.EnumMap;
import java.util.Map;

import org.mozilla.javascript.Scriptable;

/**
 * One report as its detail screen shows it. type names the kind of report ("ReportAttack", ...),
 * and the field of that name holds its data; the fields of the other kinds are null.
 */
public class ModelReportView extends Model {

	/**
	 * Kept as text, since put casts it to String; a numeric value fails that cast.
	 */
	public String id;
	/**
	 * Should match the name of the one Report* field that is non-null; nothing in this class
	 * checks that the two agree.
	 */
	public String type;
	/** 1 victory, 2 victory with losses, 3 defeat; 0 where there was no battle */
	public int result;
	/** Use the getter to receive an enum */
	public String haul;

	/**
	 * put accepts only an Attack instance that was already built; any other value, such as a plain
	 * script object, fails the cast with ClassCastException.
	 */
	public Attack ReportAttack;
	public ModelReportScouting ReportScouting;
	public ModelReportSupportRetractedData ReportSupportRetracted;
	public ModelReportTradeAcceptedData ReportTradeAccepted;
	public ModelReportTransportArrivedData ReportTransportArrived;
	public ModelReportCharacterAchievementData ReportCharacterAchievement;
	public ModelReportTribeAchievementData ReportTribeAchievement;
	public ModelReportPaladinItemImprovedData ReportPaladinItemImproved;
	public ModelReportPaladinItemUnlockedData ReportPaladinItemUnlocked;
	/**
	 * The three application reports share one data class and the four invitation reports below
	 * share another, so only type tells them apart.
	 */
	public ModelReportTribeApplicationData ReportTribeApplicationAccepted;
	public ModelReportTribeApplicationData ReportTribeApplicationCreated;
	public ModelReportTribeApplicationData ReportTribeApplicationRejected;
	public ModelReportTribeInvitationData ReportTribeInvitationAborted;
	public ModelReportTribeInvitationData ReportTribeInvitationAccepted;
	public ModelReportTribeInvitationData ReportTribeInvitationCreated;
	public ModelReportTribeInvitationData ReportTribeInvitationRejected;
	public MemberKicked ReportTribeMemberKicked;
	/**
	 * Closed and founder-changed reports both carry nothing but a founder name.
	 */
	public Founder ReportTribeClosed;
	public Founder ReportTribeFounderChanged;

	/**
	 * Same names and same order as the fields and as get; a field added to the class must be added
	 * here, in get and in put, or scripts will not see or set it. It is per instance and
	 * transient, so each new object builds its own array and Java serialization leaves it out.
	 */
	private transient Object[] fieldIds = new Object[]{"id", "type", "result", "haul", "ReportAttack", "ReportScouting",
			"ReportSupportRetracted", "ReportTradeAccepted", "ReportTransportArrived", "ReportCharacterAchievement",
			"ReportTribeAchievement", "ReportPaladinItemImproved", "ReportPaladinItemUnlocked",
			"ReportTribeApplicationAccepted", "ReportTribeApplicationCreated", "ReportTribeApplicationRejected",
			"ReportTribeInvitationAborted", "ReportTribeInvitationAccepted",
			"ReportTribeInvitationCreated", "ReportTribeInvitationRejected", "ReportTribeMemberKicked",
			"ReportTribeClosed", "ReportTribeFounderChanged"};

	/** Whole amounts of the resources an attack carried off. */
	public static class Haul {
		public int wood;
		public int clay;
		public int iron;
	}

	/** A battle: its attacker, haul and what the siege did. */
	public static class Attack {
		public int attCharacterId;
		/** Units per Unit name that attacked */
		public Map<String, Integer> attUnits;
		/** 1 is even; 1.15 is 15% luck, 0.9 10% misfortune */
		public float luck;
		/** Resources carried off; null where nothing could be carried off */
		public Haul haul;
		/** Levels of the defender's resource buildings */
		public Buildings buildings;
		/**
		 * Loyalty is fractional, while the wall and building levels below are whole numbers; each
		 * pair gives the value before and after the battle.
		 */
		public double loyaltyBefore;
		public double loyaltyAfter;
		public int wallBefore;
		public int wallAfter;
		/** The Building name that the catapults hit */
		public String building;
		/**
		 * Levels of the building named above, before and after the catapults hit it.
		 */
		public int buildingBefore;
		public int buildingAfter;

		/**
		 * One entry per Unit: its amount in the attack, else 0.
		 */
		public Map<GameEntityTypes.Unit, Integer> getAllAttUnits() {
			// A null attUnits yields every unit at 0; a unit name that matches no constant after
			// escaping throws IllegalArgumentException.
			return amountsByType(GameEntityTypes.Unit.class, attUnits);
		}
	}

	/**
	 * Whole-number levels of the three resource buildings of the defender.
	 */
	public static class Buildings {
		public int timber_camp;
		public int clay_pit;
		public int iron_mine;
	}

	public static class MemberKicked {
		/**
		 * Id and name of the member who was kicked out.
		 */
		public int exMemberId;
		public String exMemberName;
		/** The member who kicked */
		public String memberName;
	}

	public static class Founder {
		public String founderName;
	}

	/**
	 * Null, the text "null" and an empty string all give null. Any other text must name a HaulType
	 * constant once passed through escapeEnumValue, or valueOf throws IllegalArgumentException.
	 */
	public GameEntityTypes.HaulType getHaul() {
		return (haul != null && !"null".equals(haul) && !"".equals(haul))
				? GameEntityTypes.HaulType.valueOf(escapeEnumValue(haul)) : null;
	}

	/**
	 * One entry per constant of the type, in its order: the amount that the server named for it,
	 * else 0.
	 */
	static <E extends Enum<E>> Map<E, Integer> amountsByType(Class<E> type, Map<String, Integer> amounts) {
		// EnumMap keeps its keys in the constants' declaration order, so iterating the result
		// follows the enum and not the order of the server's map.
		Map<E, Integer> all = new EnumMap<E, Integer>(type);
		// Every constant starts at 0, so types absent from the server's map still appear.
		for (E constant : type.getEnumConstants()) {
			all.put(constant, 0);
		}
		// A null map leaves the all-zero result as it is.
		if (amounts != null) {
			for (Map.Entry<String, Integer> amount : amounts.entrySet()) {
				// A key that escapes to no constant throws IllegalArgumentException, and a null
				// amount is stored as null. When two keys escape to the same constant, whichever
				// the map iterates last wins. Amounts with a single entry of 40 give 40 for that
				// constant and 0 for every other one.
				all.put(Enum.valueOf(type, escapeEnumValue(amount.getKey())), amount.getValue());
			}
		}
		return all;
	}

	@Override
	public Object get(String name, Scriptable start) {
		// Primitive fields come back boxed, result as an Integer; Report* fields that were never
		// set come back as null.
		if(name.equals("id")) return id;
		if(name.equals("type")) return type;
		if(name.equals("result")) return result;
		if(name.equals("haul")) return haul;
		if(name.equals("ReportAttack")) return ReportAttack;
		if(name.equals("ReportScouting")) return ReportScouting;
		if(name.equals("ReportSupportRetracted")) return ReportSupportRetracted;
		if(name.equals("ReportTradeAccepted")) return ReportTradeAccepted;
		if(name.equals("ReportTransportArrived")) return ReportTransportArrived;
		if(name.equals("ReportCharacterAchievement")) return ReportCharacterAchievement;
		if(name.equals("ReportTribeAchievement")) return ReportTribeAchievement;
		if(name.equals("ReportPaladinItemImproved")) return ReportPaladinItemImproved;
		if(name.equals("ReportPaladinItemUnlocked")) return ReportPaladinItemUnlocked;
		if(name.equals("ReportTribeApplicationAccepted")) return ReportTribeApplicationAccepted;
		if(name.equals("ReportTribeApplicationCreated")) return ReportTribeApplicationCreated;
		if(name.equals("ReportTribeApplicationRejected")) return ReportTribeApplicationRejected;
		if(name.equals("ReportTribeInvitationAborted")) return ReportTribeInvitationAborted;
		if(name.equals("ReportTribeInvitationAccepted")) return ReportTribeInvitationAccepted;
		if(name.equals("ReportTribeInvitationCreated")) return ReportTribeInvitationCreated;
		if(name.equals("ReportTribeInvitationRejected")) return ReportTribeInvitationRejected;
		if(name.equals("ReportTribeMemberKicked")) return ReportTribeMemberKicked;
		if(name.equals("ReportTribeClosed")) return ReportTribeClosed;
		if(name.equals("ReportTribeFounderChanged")) return ReportTribeFounderChanged;
		// Resolves to the member inherited from Model so scripts can call it; it is not in
		// fieldIds, and put rejects the name.
		if(name.equals("hasOwnProperty")) return hasOwnProperty;
		// An unknown name throws instead of being reported as absent, so a script that probes any
		// other property fails.
		throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public void put(String name, Scriptable start, Object value) {
		// result takes any Number and drops its fraction, so 2.9 becomes 2, and a null result
		// throws NullPointerException. The String and object fields accept null and throw
		// ClassCastException on any other type.
		if(name.equals("id")) id = (String) value;
		else if(name.equals("type")) type = (String) value;
		else if(name.equals("result")) result = ((Number) value).intValue();
		else if(name.equals("haul")) haul = (String) value;
		else if(name.equals("ReportAttack")) ReportAttack = (Attack) value;
		else if(name.equals("ReportScouting")) ReportScouting = (ModelReportScouting) value;
		else if(name.equals("ReportSupportRetracted")) ReportSupportRetracted = (ModelReportSupportRetractedData) value;
		else if(name.equals("ReportTradeAccepted")) ReportTradeAccepted = (ModelReportTradeAcceptedData) value;
		else if(name.equals("ReportTransportArrived")) ReportTransportArrived = (ModelReportTransportArrivedData) value;
		else if(name.equals("ReportCharacterAchievement")) ReportCharacterAchievement = (ModelReportCharacterAchievementData) value;
		else if(name.equals("ReportTribeAchievement")) ReportTribeAchievement = (ModelReportTribeAchievementData) value;
		else if(name.equals("ReportPaladinItemImproved")) ReportPaladinItemImproved = (ModelReportPaladinItemImprovedData) value;
		else if(name.equals("ReportPaladinItemUnlocked")) ReportPaladinItemUnlocked = (ModelReportPaladinItemUnlockedData) value;
		else if(name.equals("ReportTribeApplicationAccepted")) ReportTribeApplicationAccepted = (ModelReportTribeApplicationData) value;
		else if(name.equals("ReportTribeApplicationCreated")) ReportTribeApplicationCreated = (ModelReportTribeApplicationData) value;
		else if(name.equals("ReportTribeApplicationRejected")) ReportTribeApplicationRejected = (ModelReportTribeApplicationData) value;
		else if(name.equals("ReportTribeInvitationAborted")) ReportTribeInvitationAborted = (ModelReportTribeInvitationData) value;
		else if(name.equals("ReportTribeInvitationAccepted")) ReportTribeInvitationAccepted = (ModelReportTribeInvitationData) value;
		else if(name.equals("ReportTribeInvitationCreated")) ReportTribeInvitationCreated = (ModelReportTribeInvitationData) value;
		else if(name.equals("ReportTribeInvitationRejected")) ReportTribeInvitationRejected = (ModelReportTribeInvitationData) value;
		else if(name.equals("ReportTribeMemberKicked")) ReportTribeMemberKicked = (MemberKicked) value;
		else if(name.equals("ReportTribeClosed")) ReportTribeClosed = (Founder) value;
		else if(name.equals("ReportTribeFounderChanged")) ReportTribeFounderChanged = (Founder) value;
		else throw new UnsupportedOperationException("Field does not exist: "+ name);
	}

	@Override
	public Object[] getIds() {
		// Returns the same array on every call, not a copy, so a caller that changes it changes
		// the names listed for this object.
		return fieldIds;
	}

}
