/*
 * Turns a message written in BBCode-like markup into a SpannableStringBuilder for display, with
 * styles, sizes, colours, links, game icons and clickable player, tribe, village and report
 * references. prepareMessage first normalises the raw text. The main loop then scans for '[' and
 * hands each recognised opening tag to a parse*Tag method. Each of these returns a SpannableHelper
 * whose positions already point into the tag-free text, using findNumberOfTagChars to subtract the
 * tag characters before and inside the tag. removeAllTags then produces that tag-free text and the
 * collected spans are applied to it. Both tag counting and tag removal go through isSupportedTag,
 * so the two must keep agreeing on what a tag is or every span shifts.
 */
package com.soldelin.tw2.ui.screen.menu.messages;

import android.content.Context;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.CharacterStyle;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.view.View;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Log;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenScreen;
import com.soldelin.tw2.ui.screen.menu.characterprofile.ScreenCharacterProfile;
import com.soldelin.tw2.ui.screen.menu.reports.ScreenReportDetails;
import com.soldelin.tw2.ui.screen.menu.tribe.AbstractScreenTribe;
import com.soldelin.tw2.ui.screen.menu.village.AbstractScreenVillageInfo;
import com.squareup.otto.Bus;

import java.util.ArrayList;
import java.util.List;

public class BBCodeParser {
	private final static String TAG = "BBCodeParser";
	/**
	 * Holds the message being scanned. getStringBuilderForMessage sets it on every call, and
	 * parseReportTag rewrites it in the middle of a scan, so this is per-call state kept on the
	 * instance.
	 */
	private String inputMessage;

	/**
	 * Matched case-sensitively by valueOf against the size attribute; parseSizeTag turns each
	 * value into a relative text scale.
	 */
	private enum TagSizes {
		small, medium, large, XL
	}

	/**
	 * Result of parsing one tag. It is a non-static inner class, so it is created through a
	 * BBCodeParser instance.
	 */
	public class SpannableHelper {
		/**
		 * Main span, set from startPosition up to endPosition in the tag-free text.
		 */
		public CharacterStyle span;
		/**
		 * Optional icon span placed on the single character just before startPosition.
		 * prepareMessage inserts a space before entity tags to give it that character.
		 */
		public CharacterStyle secondarySpan;
		/**
		 * Index into the tag-free text, not into the raw message.
		 */
		public int startPosition;
		/**
		 * Exclusive end index into the tag-free text.
		 */
		public int endPosition;
		/**
		 * Only "village" changes how the span is applied; "report" is set but nothing reads it
		 * here, and the other parsers leave this null.
		 */
		public String tag;
	}

	/**
	 * Builds the styled text in two passes: it first collects spans from the prepared markup, then
	 * strips the tags and applies the spans to the plain result. Tags that are not closed, or that
	 * have a bad numeric id, are logged and produce no span, but their tag text is still removed.
	 */
	public SpannableStringBuilder getStringBuilderForMessage(Context ctx, String message) {
		TW2Log.d(TAG, "Message to parse:" + message);
		inputMessage = prepareMessage(message);
		TW2Log.d(TAG, "Message after prep:" + inputMessage);

		List<SpannableHelper> spanList = new ArrayList<SpannableHelper>();

		// The length is read again on each pass because parseReportTag can lengthen inputMessage
		// while the scan is running.
		for (int i = 0; i < inputMessage.length() && i < inputMessage.length(); i++) {
			try {
				// Closing tags start with '/' and match no branch here; their characters are
				// counted and removed later.
				if (inputMessage.charAt(i) == '[') {
					// The third character being ']' is what separates [b] from
					// [building]/[banUrl], [i] from [image] and [u] from [url]/[unit]. Otherwise,
					// only the two characters after '[' pick the parser.
					if (inputMessage.charAt(i + 1) == 'b' && inputMessage.charAt(i + 2) == ']') {
						SpannableHelper boldHelper = parseBoldTag(inputMessage, i);
						spanList.add(boldHelper);
					} else if (inputMessage.charAt(i + 1) == 'i' && inputMessage.charAt(i + 2) == ']') {
						SpannableHelper italicHelper = parseItalicTag(inputMessage, i);
						spanList.add(italicHelper);
					} else if (inputMessage.charAt(i + 1) == 'u' && inputMessage.charAt(i + 2) == ']') {
						SpannableHelper underlineHelper = parseUnderlineTag(inputMessage, i);
						spanList.add(underlineHelper);
					} else if (inputMessage.charAt(i + 1) == 's' && inputMessage.charAt(i + 2) == 'i') {
						SpannableHelper sizeHelper = parseSizeTag(inputMessage, i);
						spanList.add(sizeHelper);
					} else if (inputMessage.charAt(i + 1) == 'c' && inputMessage.charAt(i + 2) == 'o') {
						SpannableHelper colorHelper = parseColorTag(inputMessage, i);
						spanList.add(colorHelper);
					} else if (inputMessage.charAt(i + 1) == 'u' && inputMessage.charAt(i + 2) == 'r') {
						SpannableHelper urlHelper = parseUrlTag(inputMessage, i);
						spanList.add(urlHelper);
					} else if (inputMessage.charAt(i + 1) == 'i' && inputMessage.charAt(i + 2) == 'm') {
						SpannableHelper helper = parseImageTag(inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'u' && inputMessage.charAt(i + 2) == 'n') {
						SpannableHelper helper = parseUnitTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'b' && inputMessage.charAt(i + 2) == 'u') {
						SpannableHelper helper = parseBuildingTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'b' && inputMessage.charAt(i + 2) == 'a') {
						SpannableHelper helper = parseBanUrlTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'p' && inputMessage.charAt(i + 2) == 'l') {
						SpannableHelper helper = parsePlayerTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 't' && inputMessage.charAt(i + 2) == 'r') {
						SpannableHelper helper = parseTribeTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'v' && inputMessage.charAt(i + 2) == 'i') {
						SpannableHelper helper = parseVillageTag(ctx, inputMessage, i);
						spanList.add(helper);
					} else if (inputMessage.charAt(i + 1) == 'r' && inputMessage.charAt(i + 2) == 'e') {
						SpannableHelper helper = parseReportTag(ctx, inputMessage, i);
						spanList.add(helper);
					}
				}
			} catch (StringIndexOutOfBoundsException | NumberFormatException e) {
				TW2Log.e("Bad BBCode Parser Input caused Exception: " + e.getLocalizedMessage(), e);
			}
		}
		// Uses the field rather than the local message so that any blanking done by parseReportTag
		// is kept.
		String inputMessageWithoutTags = removeAllTags(inputMessage);
		TW2Log.d(TAG, "mesageWithoutTags: '" + inputMessageWithoutTags + "'");

		SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
		stringBuilder.append(inputMessageWithoutTags);
		for (SpannableHelper helper : spanList) {
			TW2Log.d(TAG, String.format("Span from %d to %d type %s", helper.startPosition, helper.endPosition, helper.span.getClass().toString()));
			// Set before the village adjustment below, so the icon stays on the character right
			// before the name.
			if (helper.secondarySpan != null)
				stringBuilder.setSpan(helper.secondarySpan, helper.startPosition - 1, helper.startPosition, 256);
			// Widens only the clickable village span back over both spaces that prepareMessage
			// puts before the tag. Example: "  [village=12]Home[/village] " becomes "  Home " with
			// start 2 and end 7; the icon goes on 1..2 and the click span on 0..7.
			if (helper.tag != null && helper.tag.equals("village"))
				helper.startPosition -= 2;
			stringBuilder.setSpan(helper.span, helper.startPosition, helper.endPosition, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

		return stringBuilder;
	}

	/**
	 * The order matters: quote handling runs first because it emits [i][color=...] tags, which the
	 * later color flattening must then see.
	 */
	public String prepareMessage(String message) {
		String preparedMessage;
		preparedMessage = handleQuoteTags(message);
		preparedMessage = preparedMessage.replace("[br]", "\r\n");
		preparedMessage = preparedMessage.replace("&amp;nbsp;", " ");
		// The leading space becomes the character that the icon ImageSpan covers. Village gets two
		// spaces and a trailing one to match the wider span set in getStringBuilderForMessage.
		preparedMessage = preparedMessage.replace("[player=", " [player=");
		preparedMessage = preparedMessage.replace("[tribe=", " [tribe=");
		preparedMessage = preparedMessage.replace("[village=", "  [village=");
		preparedMessage = preparedMessage.replace("[/village]", "[/village] ");
		preparedMessage = preparedMessage.replace("[report]", " [report]");
		// Flattening happens last so that it sees every size and color tag, including the ones
		// added for quotes.
		preparedMessage = flattenTags(preparedMessage, "size");
		preparedMessage = flattenTags(preparedMessage, "color");

		return preparedMessage;
	}

	/**
	 * Counts occurrences that do not overlap, matched literally through indexOf. For example,
	 * "aXaXa" holds "aXa" once, because the search resumes after each match.
	 */
	public int findOccurrencesOfString(String message, String regex) {
		int pos = 0;
		int occurrences = 0;
		while (pos != -1) {
			pos = message.indexOf(regex, pos);

			if (pos != -1) {
				occurrences++;
				pos += regex.length();
			}

		}
		return occurrences;
	}

	/**
	 * Rewrites size or color tags so that no tag is nested inside another of the same kind. The
	 * parsers pair each opening tag with the first closing tag after it, so nesting would pair
	 * them wrongly. Example: "[size=large]a[size=small]b[/size]c[/size]" becomes
	 * "[size=large]a[/size][size=small]bc[/size]".
	 */
	public String flattenTags(String message, String tag) {
		String startTagRegEx = "\\[" + tag + "=", endTagRegEx = "\\[/" + tag + "\\]";
		String startTag = "[" + tag + "=", endTag = "[/" + tag + "]";
		// Every piece after the first began right after an opening tag. The text before the first
		// opening tag stays in piece 0 and is left unchanged.
		String sizeParts[] = message.split(startTagRegEx);
		for (int i = 1; i < sizeParts.length; i++) {
			sizeParts[i] = startTag.concat(sizeParts[i]);
			// A piece with exactly one closing tag is left as it is, including any text after that
			// tag. With zero, or two or more, closing tags, all of them are removed and one
			// closing tag is put at the end of the piece.
			if (findOccurrencesOfString(sizeParts[i], endTag) != 1) {
				sizeParts[i] = sizeParts[i].replaceAll(endTagRegEx, "");
				sizeParts[i] = sizeParts[i].concat(endTag);
			}
		}
		StringBuilder stringBilder = new StringBuilder();
		for (String s : sizeParts)
			stringBilder.append(s);
		return stringBilder.toString();
	}

	/**
	 * Handles "[report]id_title[/report]". The id is the text before the first '_'. The id and
	 * title are overwritten with an equal number of spaces followed by a line break, so the link
	 * shows as the report icon followed by blank clickable space.
	 */
	public SpannableHelper parseReportTag(final Context ctx, final String message, int currentParsePosition) {
		String endTag = "[/report]";
		// 8 is the length of "[report]". The endPosition formula below works out to the raw index
		// of "[/report]" minus all tag characters up to it.
		int startReportContent = currentParsePosition + 8;

		String tempString = message.substring(startReportContent);
		int indexOfReportEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startReportContent));

		final SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startReportContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startReportContent, startReportContent + indexOfReportEnd));
		// Example: " [report]5_Attack[/report]" gives start 1 and end 9, which is the eight
		// characters of "5_Attack" in the tag-free text.
		helper.endPosition = indexOfReportEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		String reportIdPlusTitleString = tempString.substring(0, indexOfReportEnd);

		// A content with no '_' uses the whole content as the id; a non-number throws
		// NumberFormatException, which the caller catches.
		String reportID = reportIdPlusTitleString.split("_")[0];
		String blankString = "";
		final int reportId = Integer.parseInt(reportID);

		for (int i = 0; i < reportIdPlusTitleString.length(); i++)
			blankString = blankString + " ";
		blankString = blankString + "\r\n";

		// The replacement has the same length except for the added "\r\n", so the span just
		// computed still covers the blanks. Because the caller passes the field on each step,
		// later tags are located in the lengthened text.
		inputMessage = message.substring(0, startReportContent) + blankString + message.substring(startReportContent + indexOfReportEnd);

		helper.span = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				List<Integer> reportIds = new ArrayList<>();
				reportIds.add(reportId);
				ScreenReportDetails.ReportsParameter parameter = new ScreenReportDetails.ReportsParameter(reportId, reportIds);
				Otto.getBus().post(new EventOpenScreen(ScreenReportDetails.class, parameter, false));
			}

			// Remove underline and set the color
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.BLACK);
			}
		};

		helper.tag = "report";
		helper.secondarySpan = new ImageSpan(ctx, R.drawable.icon_report, ImageSpan.ALIGN_BOTTOM);

		return helper;
	}

	/**
	 * Handles "[village=id]name[/village]". The numeric id goes to the village info screen when
	 * the span is tapped; the icon and the surrounding spaces come from prepareMessage and the
	 * apply loop.
	 */
	public SpannableHelper parseVillageTag(final Context ctx, final String message, int currentParsePosition) {
		String endTag = "[/village]";

		String tempString = message.substring(currentParsePosition + 9);
		int indexOfVillageEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		// 9 is the length of "[village="; the content starts just after the ']' that closes the
		// opening tag.
		int tagContentStart = currentParsePosition + 9 + tempIndexEnd + 1;
		int villageTagLength = currentParsePosition + 9 + indexOfVillageEnd;

		int numTagChars = findNumberOfTagChars(message.substring(0, tagContentStart));

		final SpannableHelper helper = new SpannableHelper();
		helper.startPosition = tagContentStart - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(tagContentStart, villageTagLength));
		// Unlike the other parsers, there is no -1 here, so the end lands one character past the
		// name. That extra character is the space prepareMessage adds after "[/village]".
		helper.endPosition = currentParsePosition + indexOfVillageEnd + endTag.length() - numTagChars;

		// The id must be an integer; anything else throws NumberFormatException and no span is
		// made for this tag.
		final int villageId = Integer.parseInt(message.substring(currentParsePosition + 9, currentParsePosition + 9 + tempIndexEnd));
		helper.span = new ClickableSpan() {
			@Override
			public void onClick(View widget) {
				Otto.getBus().post(new EventOpenScreen(AbstractScreenVillageInfo.class, Integer.valueOf(villageId)));
			}

			// Remove underline and set the color
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.BLACK);
			}
		};

		helper.tag = "village";
		helper.secondarySpan = new ImageSpan(ctx, R.drawable.icon_village, ImageSpan.ALIGN_BOTTOM);

		return helper;
	}

	/**
	 * Handles "[tribe=id]name[/tribe]" in the same way as players. The span ends at the name, and
	 * only the icon uses the space inserted before the tag.
	 */
	public SpannableHelper parseTribeTag(final Context ctx, final String message, int currentParsePosition) {
		String endTag = "[/tribe]";

		String tempString = message.substring(currentParsePosition + 7);
		int indexOfTribeEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		int tagContentStart = currentParsePosition + 7 + tempIndexEnd + 1;
		int tribleTagLength = currentParsePosition + 7 + indexOfTribeEnd;
		int numTagChars = findNumberOfTagChars(message.substring(0, tagContentStart));

		final SpannableHelper helper = new SpannableHelper();
		helper.startPosition = tagContentStart - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(tagContentStart, tribleTagLength));
		// Works out to the raw index of "[/tribe]" minus the tag characters before it: -1 plus the
		// 8-character closing tag equals the 7-character opening prefix.
		helper.endPosition = indexOfTribeEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		final int tribeID = Integer.parseInt(message.substring(currentParsePosition + 7, currentParsePosition + 7 + tempIndexEnd));

		helper.span = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Otto.getBus().post(new EventOpenScreen(AbstractScreenTribe.class, new AbstractScreenTribe.TribeScreenParameter(tribeID)));
			}

			// Remove underline and set the color
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.BLACK);
			}
		};

		helper.secondarySpan = new ImageSpan(ctx, R.drawable.icon_tribe, ImageSpan.ALIGN_BOTTOM);
		return helper;
	}

	/**
	 * Handles "[player=id]name[/player]". Tapping posts an event on the Otto bus that opens the
	 * character profile for that id.
	 */
	public SpannableHelper parsePlayerTag(final Context ctx, final String message, int currentParsePosition) {
		String endTag = "[/player]";
		String tempString = message.substring(currentParsePosition + 8);
		int indexOfPlayerEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		int tagContentStart = currentParsePosition + 8 + tempIndexEnd + 1;
		int playerTagLength = currentParsePosition + 8 + indexOfPlayerEnd;
		int numTagChars = findNumberOfTagChars(message.substring(0, tagContentStart));

		final SpannableHelper helper = new SpannableHelper();
		helper.startPosition = tagContentStart - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(tagContentStart, playerTagLength));
		// Same pattern as the other parsers: the closing tag length minus one equals the
		// 8-character "[player=" prefix, which gives the raw index of "[/player]".
		helper.endPosition = indexOfPlayerEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		final int playerID = Integer.parseInt(message.substring(currentParsePosition + 8, currentParsePosition + 8 + tempIndexEnd));

		helper.span = new ClickableSpan() {

			@Override
			public void onClick(View widget) {
				Bus bus = Otto.getBus();
				ScreenCharacterProfile.OpenCharacterProfileParameter parameter = new ScreenCharacterProfile.OpenCharacterProfileParameter(playerID);
				bus.post(new EventOpenScreen(ScreenCharacterProfile.class, parameter, false));
			}

			// Remove underline and set the color
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setUnderlineText(false);
				ds.setColor(Color.BLACK);
			}
		};

		helper.secondarySpan = new ImageSpan(ctx, R.drawable.icon_player, ImageSpan.ALIGN_BOTTOM);
		return helper;
	}

	/**
	 * Handles "[building]name[/building]". An ImageSpan is laid over the name characters, so the
	 * icon is drawn in their place.
	 */
	public SpannableHelper parseBuildingTag(Context ctx, String message, int currentParsePosition) {
		String endTag = "[/building]";
		int startBuildingContent = currentParsePosition + 10;

		String tempString = message.substring(startBuildingContent);
		int indexOfBuildingEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startBuildingContent));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startBuildingContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startBuildingContent, startBuildingContent + indexOfBuildingEnd));
		helper.endPosition = indexOfBuildingEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		String buildingNameString = tempString.substring(0, indexOfBuildingEnd);
		GameEntityTypes.Building building;
		try {
			building = GameEntityTypes.Building.valueOf(buildingNameString);
		} catch (IllegalArgumentException exception) {
			// Names that are not a Building constant fall back to headquarter instead of failing.
			building = GameEntityTypes.Building.headquarter;
		}

		helper.span = new ImageSpan(ctx, building.getBuildQueueProgressIconResourceID());
		return helper;
	}

	/**
	 * Handles "[unit]name[/unit]" and shows the unit's icon over the name text. Names that are not
	 * a Unit constant fall back to spear.
	 */
	public SpannableHelper parseUnitTag(Context ctx, String message, int currentParsePosition) {
		String endTag = "[/unit]";
		int startUnitContent = currentParsePosition + 6;

		String tempString = message.substring(startUnitContent);
		int indexOfUnitEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startUnitContent));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startUnitContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startUnitContent, startUnitContent + indexOfUnitEnd));
		helper.endPosition = indexOfUnitEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		String unitNameString = tempString.substring(0, indexOfUnitEnd);
		GameEntityTypes.Unit unit;
		try {
			unit = GameEntityTypes.Unit.valueOf(unitNameString);
		} catch (IllegalArgumentException e) {
			unit = GameEntityTypes.Unit.spear;
		}

		helper.span = new ImageSpan(ctx, unit.getUnitIconResourceID());
		return helper;
	}

	/**
	 * Handles "[image=address]text[/image]" by turning the inner text into a URLSpan that points
	 * to the attribute value; no image is loaded here.
	 */
	public SpannableHelper parseImageTag(String message, int currentParsePosition) {
		String endTag = "[/image]";
		String tempString = message.substring(currentParsePosition + 7);
		int indexOfImageUrlEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		String imageUrl = message.substring(currentParsePosition + 7, currentParsePosition + 7 + tempIndexEnd);
		int SpannedContentStart = currentParsePosition + 7 + tempIndexEnd + 1;

		int numTagChars = findNumberOfTagChars(message.substring(0, SpannedContentStart));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = SpannedContentStart - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(SpannedContentStart, currentParsePosition + 7 + indexOfImageUrlEnd));
		// Closing tag length minus one equals the 7-character "[image=" prefix, so this is the raw
		// index of "[/image]" minus tag characters.
		helper.endPosition = indexOfImageUrlEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new URLSpan(imageUrl);

		return helper;
	}

	/**
	 * Handles "[banUrl=address]text[/banUrl]" like [url], but draws the link in the dark red font
	 * colour resource.
	 */
	public SpannableHelper parseBanUrlTag(final Context ctx, String message, int currentParsePosition) {
		String endTag = "[/banUrl]";
		String tempString = message.substring(currentParsePosition + 8);
		int indexOfImageUrlEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		String imageUrl = message.substring(currentParsePosition + 8, currentParsePosition + 8 + tempIndexEnd);
		int SpannedContentStart = currentParsePosition + 8 + tempIndexEnd + 1;

		int numTagChars = findNumberOfTagChars(message.substring(0, SpannedContentStart));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = SpannedContentStart - numTagChars;

		String imageText = message.substring(SpannedContentStart, currentParsePosition + 8 + indexOfImageUrlEnd);
		numTagChars += findNumberOfTagChars(imageText);
		helper.endPosition = indexOfImageUrlEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new URLSpan(imageUrl) {
			@Override
			public void updateDrawState(TextPaint ds) {
				super.updateDrawState(ds);
				ds.setColor(ctx.getResources().getColor(R.color.font_color_red_dark));
			}
		};

		return helper;
	}

	/**
	 * Handles "[url=address]text[/url]". The attribute runs up to the first ']' after "[url=", so
	 * an address containing ']' would be cut short.
	 */
	public SpannableHelper parseUrlTag(String message, int currentParsePosition) {
		String endTag = "[/url]";
		String tempString = message.substring(currentParsePosition + 5);
		int indexOfImageUrlEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");
		String imageUrl = message.substring(currentParsePosition + 5, currentParsePosition + 5 + tempIndexEnd);
		int SpannedContentStart = currentParsePosition + 5 + tempIndexEnd + 1;

		int numTagChars = findNumberOfTagChars(message.substring(0, SpannedContentStart));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = SpannedContentStart - numTagChars;

		String imageText = message.substring(SpannedContentStart, currentParsePosition + 5 + indexOfImageUrlEnd);
		numTagChars += findNumberOfTagChars(imageText);
		helper.endPosition = indexOfImageUrlEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new URLSpan(imageUrl);

		return helper;
	}

	/**
	 * Handles "[color=value]text[/color]". A '#' is put in front of the value, so it is expected
	 * as hex digits without '#'; any value that Color.parseColor rejects gives black.
	 */
	public SpannableHelper parseColorTag(String message, int currentParsePosition) {
		int startSizeContent = currentParsePosition + 7;
		String endTag = "[/color]";
		String tempString = message.substring(startSizeContent);
		int indexOfColorTagEnd = tempString.indexOf(endTag);
		int tempIndexEnd = tempString.indexOf("]");

		String color = message.substring(startSizeContent, startSizeContent + tempIndexEnd);
		int numTagChars = findNumberOfTagChars(message.substring(0, startSizeContent + tempIndexEnd + 1));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startSizeContent + tempIndexEnd + 1 - numTagChars;
		numTagChars += findNumberOfTagChars(message.substring(startSizeContent + tempIndexEnd + 1, startSizeContent + indexOfColorTagEnd));

		helper.endPosition = indexOfColorTagEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		int parsedColor = Color.BLACK;
		try {
			parsedColor = Color.parseColor("#" + color);
		} catch (IllegalArgumentException e) {
			// ignore
		}
		helper.span = new ForegroundColorSpan(parsedColor);

		return helper;
	}

	/**
	 * Handles "[size=name]text[/size]" and scales the text by a relative factor. Unlike the other
	 * parsers, it searches for the closing tag starting after the opening tag's ']'.
	 */
	public SpannableHelper parseSizeTag(String message, int currentParsePosition) {
		String endTag = "[/size]";
		String tempString = message.substring(currentParsePosition + 6);
		int tempIndexEnd = tempString.indexOf("]");
		int startSizedString = currentParsePosition + 6 + tempIndexEnd + 1;

		int indexOfSizeTagEnd = message.indexOf(endTag, startSizedString);
		// Turned into a length counted from the start of the content, so the substring and
		// endPosition below can add it back.
		indexOfSizeTagEnd = indexOfSizeTagEnd - startSizedString;

		String sizeString = message.substring(currentParsePosition + 6, currentParsePosition + 6 + tempIndexEnd);
		TagSizes size;
		try {
			size = TagSizes.valueOf(sizeString);
		} catch (IllegalArgumentException e) {
			// Unknown names, including ones that differ only in case, fall back to medium, which
			// gives a factor of 1.0.
			size = TagSizes.medium;
		}
		int numTagChars = findNumberOfTagChars(message.substring(0, startSizedString));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startSizedString - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startSizedString, startSizedString + indexOfSizeTagEnd));
		// Here endPosition is the raw index of "[/size]" minus the tag characters before it,
		// computed directly rather than through the -1 plus closing-tag-length pattern.
		helper.endPosition = startSizedString + indexOfSizeTagEnd - numTagChars;

		float devider = 1;

		switch (size) {
		case small:
			devider = 0.7f;
			break;
		case medium:
			devider = 1.0f;
			break;
		case large:
			devider = 1.3f;
			break;
		case XL:
			devider = 1.7f;
			break;
		}

		helper.span = new RelativeSizeSpan(devider);

		return helper;
	}

	/**
	 * Handles [u]...[/u]; parseItalicTag and parseBoldTag below differ only in the tag letter and
	 * the span they create.
	 */
	public SpannableHelper parseUnderlineTag(String message, int currentParsePosition) {
		int startBoldContent = currentParsePosition + 3;

		String endTag = "[/u]";
		String tempString = message.substring(startBoldContent);
		int indexOfBoldTagEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startBoldContent));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startBoldContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startBoldContent, startBoldContent + indexOfBoldTagEnd));
		helper.endPosition = indexOfBoldTagEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new UnderlineSpan();

		return helper;
	}

	public SpannableHelper parseItalicTag(String message, int currentParsePosition) {
		int startBoldContent = currentParsePosition + 3;

		String endTag = "[/i]";
		String tempString = message.substring(startBoldContent);
		int indexOfBoldTagEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startBoldContent));
		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startBoldContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startBoldContent, startBoldContent + indexOfBoldTagEnd));
		helper.endPosition = indexOfBoldTagEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new StyleSpan(android.graphics.Typeface.ITALIC);

		return helper;
	}

	/**
	 * Example: "x[b]hi[/b]" with '[' at 1 gives content start 4, closing tag at offset 2, and
	 * three tag characters before the content. So start is 1 and end is 2-1+1+4-3=3, which covers
	 * "hi" in "xhi".
	 */
	public SpannableHelper parseBoldTag(String message, int currentParsePosition) {
		int startBoldContent = currentParsePosition + 3;

		String endTag = "[/b]";
		String tempString = message.substring(startBoldContent);
		int indexOfBoldTagEnd = tempString.indexOf(endTag);
		int numTagChars = findNumberOfTagChars(message.substring(0, startBoldContent));

		SpannableHelper helper = new SpannableHelper();
		helper.startPosition = startBoldContent - numTagChars;

		numTagChars += findNumberOfTagChars(message.substring(startBoldContent, startBoldContent + indexOfBoldTagEnd));
		helper.endPosition = indexOfBoldTagEnd - 1 + currentParsePosition + endTag.length() - numTagChars;

		helper.span = new StyleSpan(android.graphics.Typeface.BOLD);

		return helper;
	}

	/**
	 * Counts every character from '[' to the next ']' inclusive for each supported tag, which is
	 * exactly what removeAllTags drops. Example: "a[b]c[x]d[/b]" gives 3+4=7, because [x] is not
	 * supported and stays as text.
	 */
	public int findNumberOfTagChars(String sequence) {

		int tagCharCounter = 0;
		char readChar = 0;
		int i = 0;
		for (; i < sequence.length(); i++) {
			if (sequence.charAt(i) == '[' && isSupportedTag(sequence, i)) {
				// Throws StringIndexOutOfBoundsException if no ']' follows;
				// getStringBuilderForMessage catches it.
				do {
					readChar = sequence.charAt(i);
					tagCharCounter++;
					i++;
				} while (readChar != ']');
				// The do-while leaves i one past the ']', so this step back stops the loop's own
				// increment from skipping a character.
				i--;
			}
		}
		return tagCharCounter;
	}

	/**
	 * Rewrites quotes into markup the main parser understands. "[quote=abc]hi[/quote]" becomes
	 * "abc has written: [i][color=…]hi[/color][/i]". Characters inside the quote tags themselves
	 * are dropped.
	 */
	public String handleQuoteTags(String sequence) {
		StringBuilder result = new StringBuilder();
		boolean isInTag = false;
		boolean isInCloseTag = false;
		for (int i = 0; i < sequence.length(); i++) {
			char readChar = sequence.charAt(i);
			// While inside a quote tag, everything up to ']' is dropped. If no ']' follows, the
			// rest of the message is dropped.
			if (isInTag) {
				if (readChar == ']') {
					isInTag = false;
					if (isInCloseTag) {
						isInCloseTag = false;
						result.append("[/color][/i]");
					}
				}
			} else if (sequence.charAt(i) == '[' && sequence.length() > i + 2 && sequence.charAt(i + 1) == 'q' && sequence.charAt(i + 2) == 'u') {
				String quoteHelper = sequence.substring(i);
				int index = quoteHelper.indexOf("]");
				String quotedAuthor = index >= 7 ? quoteHelper.substring(7, index) : "";
				String quoteText = quotedAuthor + " has written: ";
				result.append(quoteText);
				// The colour resource's string form has its first three characters removed;
				// parseColorTag adds the '#' back later.
				String color = TW2Utilities.getString(R.color.font_color_brown).substring(3);
				result.append("[i][color=" + color + "]");
				isInTag = true;
			} else if (sequence.length() > i + 2 && sequence.charAt(i) == '[' && sequence.charAt(i + 1) == '/' && sequence.charAt(i + 2) == 'q') {
				isInTag = true;
				isInCloseTag = true;
			} else {
				result.append(readChar);
			}
		}
		return result.toString();

	}

	/**
	 * Drops every supported tag from '[' through ']'. A '[' that is not followed by a supported
	 * character is kept as text. A tag with no closing ']' drops the rest of the text instead of
	 * throwing.
	 */
	public String removeAllTags(String sequence) {
		StringBuilder result = new StringBuilder();
		boolean isInTag = false;

		for (int i = 0; i < sequence.length(); i++) {
			char readChar = sequence.charAt(i);
			if (isInTag) {
				if (readChar == ']') {
					isInTag = false;
				}
			} else if (sequence.charAt(i) == '[' && isSupportedTag(sequence, i)) {
				isInTag = true;
			} else {
				result.append(readChar);
			}
		}
		return result.toString();
	}

	/**
	 * this method assumes that the sequence begins with '['.
	 * 
	 * @return true for b,i,u,size,color,village,player,tribe,report, /
	 */
	private boolean isSupportedTag(String sequence, int position) {
		// Only the one character after '[' is checked, so ordinary text such as "[bonus]" is also
		// treated as a tag and removed.
		boolean isSupported = false;
		// A '[' at the very end of the text is not a tag and is kept as a literal character.
		if (sequence.length() > position + 1) {
			switch (sequence.charAt(position + 1)) {
			case 'p': // player
			case 'r': // report
			case 't': // tribe
			case 'v': // village
			case '/': // closing tag
			case 'b':
			case 'i':
			case 'c': // color
				isSupported = true;
				break;
			case 'u': // underline, url
				isSupported = true;
				break;
			case 's': // size
				isSupported = true;
				break;
			}
		}
		return isSupported;
	}

}
