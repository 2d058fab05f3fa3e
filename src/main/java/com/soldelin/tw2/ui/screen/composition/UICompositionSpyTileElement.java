/*
 * Renders one spy slot as a tile with a portrait, a numbered headline, a status footer, an
 * optional lock or flame badge, a cancel button and a production progress bar. A SpyTileModel
 * holds the data. setModel swaps it in, and updateView maps its state to colours, texts,
 * backgrounds and visibilities in one pass, so new data appears only after updateView is called.
 * The cancel button runs the onCancelListener of whichever model is current when clicked. On
 * phones the lock badge is shrunk once at construction.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.TW2Utilities;
import com.soldelin.tw2.ui.screen.component.UIComponentPortraitImage;
import com.soldelin.tw2.ui.screen.component.UIComponentProgressBar;
import com.soldelin.x9p.graphics.X9PDrawableUtil;
import com.soldelin.x9p.views.X9PRelativeLayout;

public class UICompositionSpyTileElement extends X9PRelativeLayout {

	/**
	 * updateView gives each constant its own look; the last three draw the tile in red.
	 */
	public static enum TileState {IN_TOWN, ON_MISSION, IN_PRODUCTION, IN_PROD_QUEUE, RECRUITABLE, NO_RESSOURCES, TAVERN_LEVEL_TO_LOW, NOT_RESEARCHED};

	private static final int LAYOUT_ID = R.layout.screen_composition_tile_spy_element;

	private TextView headline;
	private TextView footer;
	private View background;
	private View backgroundDivider1;
	private View backgroundDivider2;
	private View cancelButton;
	private UIComponentPortraitImage icon;
	private TextView lockIcon;
	private ImageView missionIcon;
	private RelativeLayout progressContainer;
	private UIComponentProgressBar progressBar;
	
	/**
	 * Default model, so updateView works before setModel: it draws spy 0 as NOT_RESEARCHED.
	 */
	private SpyTileModel mDataModel = new SpyTileModel();
	
	/**
	 * Indexed by spyId, so spyId must lie between 0 and 4; any other id makes updateView throw
	 * ArrayIndexOutOfBoundsException.
	 */
	private static int[] spyIconsRes = {R.drawable.icon_spy_01, R.drawable.icon_spy_02, R.drawable.icon_spy_03, R.drawable.icon_spy_04, R.drawable.icon_spy_05}; 
	
	public UICompositionSpyTileElement(Context context) {
		super(context);

		{
			LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
		}

		cancelButton = findViewById(R.id.tile_spy_cancel_button);
		cancelButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is read at click time, so a later setModel changes which action runs;
				// a null listener makes the click do nothing.
				if(mDataModel.onCancelListener != null) {
					mDataModel.onCancelListener.run();
				}
			}
		});
		progressContainer = (RelativeLayout) findViewById(R.id.progress_container);
		progressBar = (UIComponentProgressBar) findViewById(R.id.building_progress);
		// The tile itself carries the main background, so background points at this view.
		background = this;
		backgroundDivider1 = findViewById(R.id.divider_h1);
		backgroundDivider2 = findViewById(R.id.divider_h2);
		icon = (UIComponentPortraitImage) findViewById(R.id.icon);
		lockIcon = (TextView) findViewById(R.id.tile_spy_icon_lock);
		// Must follow inflation, since it resizes the inflated lock icon's layout params.
		reduceSizesForPhone(lockIcon, context);
		missionIcon = (ImageView) findViewById(R.id.tile_spy_icon_mission);
		headline = (TextView) findViewById(R.id.headline);
		footer = (TextView) findViewById(R.id.tile_spy_footer);
	}

	/**
	 * Picks the width, text size and bottom padding for small or regular phones, then derives the
	 * height from the icon's layout aspect ratio. Tablets keep the layout sizes.
	 */
	protected void reduceSizesForPhone(TextView lockIcon, Context context) {
		if (TW2Utilities.isPhone()) {
			float lockIconTextSize;
			int lockIconPaddingBottom;
			int lockIconWidth;
			if (TW2Utilities.isPhoneSmall()) {
				lockIconWidth = context.getResources().getDimensionPixelSize(R.dimen.phone_small_reduced_tile_lock_icon_width);
				// Text size uses getDimension, which keeps fractional pixels, while width and
				// padding come from getDimensionPixelSize as whole pixels.
				lockIconTextSize = context.getResources().getDimension(R.dimen.phone_small_reduced_tile_lock_icon_text);
				lockIconPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.phone_small_reduced_tile_lock_icon_padding_bottom);
			} else {
				lockIconWidth = context.getResources().getDimensionPixelSize(R.dimen.phone_reduced_tile_lock_icon_width);
				lockIconTextSize = context.getResources().getDimension(R.dimen.phone_reduced_tile_lock_icon_text);
				lockIconPaddingBottom = context.getResources().getDimensionPixelSize(R.dimen.phone_reduced_tile_lock_icon_padding_bottom);
			}
			// Assumes the layout params hold pixel sizes. For example, 40 wide and 50 high gives a
			// ratio of 1.25, so a new width of 30 yields a height of 37 after truncation.
			float ratio = (float)lockIcon.getLayoutParams().height / lockIcon.getLayoutParams().width;
			int lockIconHeight = (int) (lockIconWidth * ratio);
			lockIcon.getLayoutParams().width = lockIconWidth;
			lockIcon.getLayoutParams().height = lockIconHeight;
			lockIcon.setPadding(0, 0, 0, lockIconPaddingBottom);
			lockIcon.setTextSize(lockIconTextSize);
			// apply the text size in pixels
			lockIcon.setTextSize(TypedValue.COMPLEX_UNIT_PX, lockIconTextSize);
		}
	}
	
	/**
	 * Mutable holder filled by the caller. updateView reads spyId, state, requiredLevel,
	 * returnTime, progress and prodressText; the cancel button reads onCancelListener.
	 */
	public static class SpyTileModel {
		public int spyId;
		public TileState state = TileState.NOT_RESEARCHED;
		public int requiredLevel;
		public Runnable onCancelListener;
		/**
		 * Shown as the footer text only in ON_MISSION.
		 */
		public String returnTime = "";
		public int progress;
		/**
		 * Shown on the progress bar only in IN_PRODUCTION.
		 */
		public String prodressText;
	}
	
	/**
	 * Stores the reference without redrawing; call updateView afterwards.
	 */
	public void setModel(SpyTileModel pModel) {
		mDataModel = pModel;
	}

	public void updateView() {
		// These defaults describe a plain green tile with no badge, cancel button or progress;
		// each case below overrides only what differs.
		boolean iconGreyScale = false;
		int resHeadlineColor = R.color.font_color_yellow_lighter;
		int resFooterColor = R.color.font_color_green;
		int newResLockIcon = 0;
		// -1 means no level number on the badge; only TAVERN_LEVEL_TO_LOW sets it.
		int flamedLevel = -1;
		boolean showCancelButton = false;
		String textFooter = "";
		boolean showProgress = false;
		boolean onMission = false;
		icon.setImageResource(spyIconsRes[mDataModel.spyId]);
		// The singular spy name plus a one-based number, so spyId 2 shows 3.
		headline.setText(TW2Utilities.getPluralString(R.plurals.unit_names__spy, 1) + " " + (mDataModel.spyId+1));
		int resBackground = R.drawable.tile_element_bg_green_patch;
		int resBackgroundDivider = R.drawable.tile_element_bg_divider_horizontal_green_patch;
		int resFooterBackground = 0;
		// state must not be null, since switching on a null enum throws NullPointerException.
		switch (mDataModel.state) {
		// RECRUITABLE and IN_TOWN differ only in footer text and colour; both use the olive footer
		// background.
		case RECRUITABLE:
			textFooter = getContext().getString(R.string.building_tavern__recruitable);
			resFooterBackground = R.drawable.tile_element_bg_olive_no_boarder_2dp_inset_patch;
			break;
		case IN_TOWN:	
			textFooter = getContext().getString(R.string.building_tavern__spy_in_village);
			resFooterColor = R.color.font_color_yellow_tavern;
			resFooterBackground = R.drawable.tile_element_bg_olive_no_boarder_2dp_inset_patch;
			break;
		// Only this state shows the progress bar; it and IN_PROD_QUEUE are the only states that
		// show the cancel button.
		case IN_PRODUCTION:
			resFooterColor = R.color.font_color_yellow_tavern;
			textFooter = getContext().getString(R.string.building_tavern__spy_in_production);
			resFooterBackground = R.drawable.tile_element_bg_green_no_boarder_2dp_inset_patch;
			showProgress = true;
			showCancelButton = true;
			break;
		case IN_PROD_QUEUE:
			resFooterColor = R.color.font_color_yellow_light;
			textFooter = getContext().getString(R.string.building_tavern__waiting);
			resFooterBackground = R.drawable.tile_element_bg_green_no_boarder_2dp_inset_patch;
			showCancelButton = true;
			break;
			
		case ON_MISSION:
			resFooterColor = R.color.font_color_yellow_light;
			textFooter = mDataModel.returnTime;
			resFooterBackground = R.drawable.tile_element_bg_green_no_boarder_2dp_inset_patch;
			onMission = true;
			break;
			
		// Red like the locked states, but without a badge and with the portrait left in colour.
		case NO_RESSOURCES:
			newResLockIcon = 0;
			resHeadlineColor = R.color.font_color_red;
			resFooterColor = R.color.font_color_red;
			textFooter = getContext().getString(R.string.building_tavern__not_enough_resources);
			resBackground = R.drawable.tile_element_bg_red_patch;
			resBackgroundDivider = R.drawable.tile_element_bg_divider_horizontal_red_patch;
			break;
			
		case TAVERN_LEVEL_TO_LOW:
			iconGreyScale = true;
			newResLockIcon = R.drawable.icon_flame;
			resHeadlineColor = R.color.font_color_red;
			resFooterColor = R.color.font_color_red;
			textFooter = getContext().getString(R.string.building_tavern__building_damaged);
			resBackground = R.drawable.tile_element_bg_red_patch;
			resBackgroundDivider = R.drawable.tile_element_bg_divider_horizontal_red_patch;
			// For example, requiredLevel 5 prints 5 on the flame badge; a value of 0 or less
			// leaves it blank.
			flamedLevel = mDataModel.requiredLevel;
			break;

		case NOT_RESEARCHED:
			iconGreyScale = true;
			newResLockIcon = R.drawable.icon_lock;
			resHeadlineColor = R.color.font_color_red;
			resFooterColor = R.color.font_color_red;
			textFooter = getContext().getString(R.string.building_tavern__locked);
			resBackground = R.drawable.tile_element_bg_red_patch;
			resBackgroundDivider = R.drawable.tile_element_bg_divider_horizontal_red_patch;
			break;


		}
		
		// Saturation 0 greys the portrait for the two locked states; other states clear the
		// filter, so a reused tile regains its colours.
		if (iconGreyScale) {
            ColorMatrix cm = new ColorMatrix();
            cm.setSaturation(0);
            icon.setColorFilter(new ColorMatrixColorFilter(cm));
		} else {
			icon.setColorFilter(null);
		}
		
		headline.setTextColor(getResources().getColor(resHeadlineColor));
		
		footer.setText(textFooter);
		footer.setTextColor(getResources().getColor(resFooterColor));
		// background of footer
		if (resFooterBackground > 0) {
			X9PDrawableUtil.setAsBackgroundResource(getResources(), footer, resFooterBackground);
		} else {
			// A zero resource id means no footer background, so the footer is made transparent
			// instead.
			footer.setBackgroundColor(0);
		}
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) footer.getLayoutParams();
		// The mission icon shows only for ON_MISSION on tablets, and the footer then starts flush
		// left; otherwise its left margin equals the divider size.
		if (onMission && TW2Utilities.isTablet()) {
			layoutParams.leftMargin = 0;
			missionIcon.setVisibility(View.VISIBLE);
		} else {
			missionIcon.setVisibility(View.GONE);
			layoutParams.leftMargin = getResources().getDimensionPixelSize(R.dimen.tile_bg_divider_size);
		}
		
		
		// locked icon
		if (newResLockIcon!=0) {
			lockIcon.setVisibility(View.VISIBLE);
			lockIcon.setBackgroundResource(newResLockIcon);
			if (flamedLevel>0) {
				lockIcon.setText(flamedLevel+"");
			} else {
				lockIcon.setText("");
			}
		} else {
			// INVISIBLE keeps the badge's space in the layout, unlike the GONE used for the
			// mission icon.
			lockIcon.setVisibility(View.INVISIBLE);
		}

		
		// buttons and progress bar
		cancelButton.setVisibility(showCancelButton?View.VISIBLE:View.INVISIBLE);
		progressContainer.setVisibility(showProgress?View.VISIBLE:View.INVISIBLE);
		// Progress and its text are written only while the bar is visible, so other states leave
		// the last values in place.
		if(showProgress) {
			progressBar.setProgress(mDataModel.progress);
			progressBar.setText(mDataModel.prodressText);
		}
		
		//various backgrounds
		X9PDrawableUtil.setAsBackgroundResource(getResources(), background, resBackground);
		// Both horizontal dividers share one drawable, green or red to match the tile.
		X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider1, resBackgroundDivider);
		X9PDrawableUtil.setAsBackgroundResource(getResources(), backgroundDivider2, resBackgroundDivider);
	}
	
}
