/*
 * Shows a row of resource costs plus a build time, either as plain amounts or as a struck-through
 * regular price above a premium price. Costs arrive as a spy price model or as maps keyed by
 * resource name. Either way they are reduced to the private Resources holder before any text is
 * set. hide can remove food and the time column, and removing time also stops build_time being
 * read from cost maps.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.data.GameEntityTypes.Resource;
import com.soldelin.tw2.model.ModelNextSpyPrice;
import com.soldelin.tw2.string.StringUtil;
import com.soldelin.tw2.timing.TimeUtil;
import com.soldelin.x9p.views.X9PLinearLayout;

import java.util.HashMap;
import java.util.Map;

public class UICompositionCosts extends X9PLinearLayout {

	private final static int LAYOUT_ID = R.layout.screen_composition_costs;

	/**
	 * Both maps are filled only outside edit mode; every lookup in them assumes initialize ran
	 * with isInEditMode false.
	 */
	private Map<Resource, TextView> resourceTextViews;
	private Map<Resource, View> resourceImageViews;
	private TextView timeTextView;
	/**
	 * hide clears this when the time column is removed; while it is true, every cost map must
	 * contain build_time.
	 */
	private boolean hasTime = true;
	private View timeImageView;

	public UICompositionCosts(final Context pContext) {
		super(pContext);
		initialize(pContext);
	}

	public UICompositionCosts(final Context pContext, final AttributeSet pAttrs) {
		super(pContext, pAttrs);
		initialize(pContext);
	}

	private void initialize(final Context pContext) {
		final LayoutInflater inflater = LayoutInflater.from(pContext);
		inflater.inflate(LAYOUT_ID, this, true);
		setOrientation(LinearLayout.HORIZONTAL);
		setBaselineAligned(false);

		if (!isInEditMode()) {

			resourceTextViews = new HashMap<GameEntityTypes.Resource, TextView>(5);
			resourceImageViews = new HashMap<GameEntityTypes.Resource, View>(5);

			// Children must alternate icon and amount in Resource.values order: resource i uses
			// child 2i for its icon and child 2i+1 for its text, so the third resource uses
			// children 4 and 5.
			Resource[] _resources = Resource.values;

			for(int i=0;i<_resources.length;i++){
				Resource _res = _resources[i];
				ImageView _img = (ImageView) getChildAt(i*2);
				_img.setImageResource(_res.getResourceIconResourceID());
				TextView _tv = (TextView) getChildAt((i*2)+1);
				resourceTextViews.put(_res, _tv);

				resourceImageViews.put(_res, _img);

			}

			// The time views are found by ID, not by position, so they sit outside the index
			// scheme used for the resource pairs.
			timeTextView = (TextView) findViewById(R.id.resource_time_amount);
			timeImageView = findViewById(R.id.resource_time_image);

		}
	}

	/**
	 * Hiding time removes its text and icon and zeroes the right margin of iron's text if food is
	 * also hidden, otherwise of food's text.
	 */
	public void hide(boolean pFood, boolean pTime){
		if (pTime){
			hasTime = false;
			timeTextView.setVisibility(View.GONE);
			timeImageView.setVisibility(View.GONE);
			LayoutParams layoutParamsToAdjust;
			if (pFood){
				layoutParamsToAdjust = (LayoutParams) resourceTextViews.get(Resource.iron).getLayoutParams();
			}else{
				layoutParamsToAdjust = (LayoutParams) resourceTextViews.get(Resource.food).getLayoutParams();
			}
			layoutParamsToAdjust.rightMargin = 0;
		}
		if (pFood){
			hide(Resource.food);
		}
	}

	public void hide(Resource pResource){
		resourceTextViews.get(pResource).setVisibility(View.GONE);
		resourceImageViews.get(pResource).setVisibility(View.GONE);
	}

	public void show(Resource pResource){
		resourceTextViews.get(pResource).setVisibility(View.VISIBLE);
		resourceImageViews.get(pResource).setVisibility(View.VISIBLE);
	}


	/**
	 * Plain holder for the four amounts and the time, which is handed to formatDeltaTimeInSeconds.
	 */
	private static class Resources{
		int wood, iron, clay, food, time;
	}

	private Resources extractResource(Map<String, Number> pCosts){
		// Reads build_time only while hasTime holds, and a missing key then fails on intValue;
		// when it is false, the time becomes 0.
		return extractResource(pCosts, hasTime ? pCosts.get("build_time").intValue() : 0);
	}

	private Resources extractResource(Map<String, Number> pCosts, int pTime){
		Resources r = new Resources();
		// A missing key counts as 0, and intValue drops any fraction, so 12.7 becomes 12.
		r.wood = pCosts.get("wood")==null?0:pCosts.get("wood").intValue();
		r.clay = pCosts.get("clay")==null?0:pCosts.get("clay").intValue();
		r.iron = pCosts.get("iron")==null?0:pCosts.get("iron").intValue();
		r.food = pCosts.get("food")==null?0:pCosts.get("food").intValue();
		r.time = pTime;
		return r;
	}

	public void setCosts(ModelNextSpyPrice pSpyCosts) {
		// Spy prices carry no food, so food stays 0; the time is copied even if the time column is
		// hidden.
		Resources r = new Resources();
		r.clay = pSpyCosts.clay;
		r.iron = pSpyCosts.iron;
		r.wood = pSpyCosts.wood;
		r.time = pSpyCosts.time;
		setCosts(r);

	}

	public void setCosts(Map<String, Number> pNextLevelCosts)
	{
		setCosts(extractResource(pNextLevelCosts));
	}

	/**
	 * All four amounts are written even for hidden resources, so a later show reveals current
	 * values.
	 */
	private void setCosts(Resources r){

		resourceTextViews.get(Resource.wood).setText(StringUtil.formatAmount(r.wood));
		resourceTextViews.get(Resource.clay).setText(StringUtil.formatAmount(r.clay));
		resourceTextViews.get(Resource.iron).setText(StringUtil.formatAmount(r.iron));
		resourceTextViews.get(Resource.food).setText(StringUtil.formatAmount(r.food));

		timeTextView.setText(TimeUtil.formatDeltaTimeInSeconds(r.time));
	}


	/**
	 * Both maps pass through the same hasTime check, so while time is shown each one needs
	 * build_time.
	 */
	public void setCosts(Map<String, Number> pNextLevelCosts, Map<String, Number> pNextLevelCostsPremium) {

		Resources r = extractResource(pNextLevelCosts);
		Resources p = extractResource(pNextLevelCostsPremium);

		resourceTextViews.get(Resource.wood).setText(buildPremiumString(StringUtil.formatAmount(r.wood), StringUtil.formatAmount(p.wood)));
		resourceTextViews.get(Resource.clay).setText(buildPremiumString(StringUtil.formatAmount(r.clay), StringUtil.formatAmount(p.clay)));
		resourceTextViews.get(Resource.iron).setText(buildPremiumString(StringUtil.formatAmount(r.iron), StringUtil.formatAmount(p.iron)));
		resourceTextViews.get(Resource.food).setText(buildPremiumString(StringUtil.formatAmount(r.food), StringUtil.formatAmount(p.food)));


		timeTextView.setText(buildPremiumString(TimeUtil.formatDeltaTimeInSeconds(r.time), TimeUtil.formatDeltaTimeInSeconds(p.time)));



	}

	private Spannable buildPremiumString(CharSequence pRegular, CharSequence pPremium){

		// Example: 100 and 80 give 100, a newline, then 80. The red strikethrough covers indices 0
		// to 3, and the green starts at 4, just past the newline.
		Spannable res = new SpannableString(pRegular + "\n" + pPremium);

		ForegroundColorSpan color = new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_color_red_dark));
		ForegroundColorSpan colorPremium = new ForegroundColorSpan(getContext().getResources().getColor(R.color.font_color_green_dark));

		res.setSpan(color, 0, pRegular.length(), 0);
		res.setSpan(new StrikethroughSpan(), 0, pRegular.length(), 0);
		res.setSpan(colorPremium, pRegular.length()+1, res.length(), 0);

		return res;

	}

}
