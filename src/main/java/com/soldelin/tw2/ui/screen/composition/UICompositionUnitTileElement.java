/*
 * Displays one unit type as a composition tile, with its portrait, the amount already in town and
 * an editable amount field, and turns user input into bus events. Tapping the tile or its select
 * button, or focusing the field while NORMAL, posts EventOnClickSelect. Each user edit posts
 * EventAfterAmountChanged with the parsed amount. The owner pushes values back through
 * setSelectValue, setSelectedForInput and setInTownValue, and refreshStatefulUI then decides
 * whether the edit field or the select button is shown.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;
import com.soldelin.tw2.events.ui.screens.EventOpenPopup;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;
import com.soldelin.tw2.ui.screen.popup.unit.ScreenPopupInfoCoin;
import com.soldelin.tw2.ui.screen.popup.unit.ScreenPopupInfoUnit;

public class UICompositionUnitTileElement extends UICompositionTileElement
{

	/**
	 * Posted after every user edit of the amount field, carrying the tile's unit at the moment of
	 * the edit and the parsed amount.
	 */
	public final class EventAfterAmountChanged
	{

		public GameEntityTypes.Unit unitType;
		public int newAmount;

		private EventAfterAmountChanged(GameEntityTypes.Unit unitType, int newAmount)
		{
			this.unitType = unitType;
			this.newAmount = newAmount;
		}

	}

	/**
	 * Posted when the tile asks to become the selected tile, from a click or from focusing the
	 * field.
	 */
	public final class EventOnClickSelect
	{

		public GameEntityTypes.Unit unitType;

		private EventOnClickSelect(GameEntityTypes.Unit unitType)
		{
			this.unitType = unitType;
		}

	}

	private GameEntityTypes.Unit unit = null;

	private static final int LAYOUT_ID = R.layout.screen_composition_tile_unit_element;

	private TextView existingAmount;
	private ImageView selectedArrow;
	private UIComponentEditText selectValue;
	/**
	 * Whether the last value given to setSelectValue was above zero; once set, it keeps the amount
	 * field visible outside the SELECTED state.
	 */
	private boolean isValueGreaterThanZero;
	private boolean selectedForInput = false;
	/**
	 * Kept in a field so setSelectValue can detach and reattach the same watcher instance.
	 */
	private TextWatcher textChangeListener;

	public UICompositionUnitTileElement(Context context)
	{
		super(context);
		init();
	}

	public UICompositionUnitTileElement(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
		// Tiles inflated from XML get no headline, so the icon is moved up to the top padding.
		deactivateTitle();
	}

	public UICompositionUnitTileElement(Context context, GameEntityTypes.Unit unitType)
	{
		super(context);
		init();
		setTitle(unitType.toLocalizedName());
		setUnit(unitType);
		setImage(unitType.getUnitPortraitResourceID());
		icon.setVisibility(View.VISIBLE);
		unit = unitType;
	}

	public void deactivateTitle()
	{
		backgroundDivider1.setVisibility(GONE);
		headline.setVisibility(GONE);
		((RelativeLayout.LayoutParams) icon.getLayoutParams()).topMargin =
				getContext().getResources().getDimensionPixelSize(R.dimen.tile_bg_padding_default);
		icon.setVisibility(View.VISIBLE);
	}

	@Override
	public void setTutorialEnabled(boolean tutorialEnabled)
	{
		super.setTutorialEnabled(tutorialEnabled);
		selectValue.setEnabled(tutorialEnabled);
	}

	/**
	 * Looks up child views, so the tile's layout must already be in the view hierarchy when this
	 * runs.
	 */
	private void init()
	{
		existingAmount = (TextView) findViewById(R.id.existing_amount);
		selectedArrow = (ImageView) findViewById(R.id.selected_arrow);
		selectValue = (UIComponentEditText) findViewById(R.id.select_value);

		OnClickListener clickListener = new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// Clicks in any other state, such as LOCKED, post nothing.
				if (state == TileState.NORMAL || state == TileState.SELECTED)
				{
					Otto.getBus().post(new EventOnClickSelect(getUnit()));
				}
			}
		};
		setOnClickListener(clickListener);
		selectButton.setOnClickListener(clickListener);

		textChangeListener = new TextWatcher()
		{

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void afterTextChanged(Editable s)
			{
				String valueAsString = s.toString();
				// A cleared field counts as 0, so deleting the text posts an amount of 0.
				if ("".equals(valueAsString))
				{
					valueAsString = "0";
				}
				int newAmount = Integer.parseInt(valueAsString);
				Otto.getBus().post(new EventAfterAmountChanged(unit, newAmount));
			}
		};
		selectValue.addTextChangedListener(textChangeListener);
		selectValue.setOnFocusChangeListener(new OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				// Focus selects only from NORMAL; a tile that is already SELECTED does not post
				// again.
				if (hasFocus && state == TileState.NORMAL)
				{
					Otto.getBus().post(new EventOnClickSelect(getUnit()));
				}
			}
		});
	}

	public void setUnit(GameEntityTypes.Unit newUnit)
	{
		this.unit = newUnit;
		findViewById(R.id.info_button).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// The unit is read when the info button is clicked, so a later setUnit(null)
				// switches it to the coin popup.
				if (unit == null)
				{
					Otto.getBus().post(new EventOpenPopup(ScreenPopupInfoCoin.class));
				}
				else
				{
					Otto.getBus().post(new EventOpenPopup(ScreenPopupInfoUnit.class, unit));
				}
			}
		});
	}

	public GameEntityTypes.Unit getUnit()
	{
		return unit;
	}

	public void setSelectedForInput(boolean selectedForInput)
	{
		this.selectedForInput = selectedForInput;
		refreshStatefulUI();
	}

	@Override
	protected void inflateTemplate(Context context)
	{
		LayoutInflater.from(context).inflate(LAYOUT_ID, this, true);
	}

	@Override
	protected int getDefaultButtonStringID()
	{
		return R.string.building_barracks__enter_value;
	}

	@Override
	public void refreshStatefulUI()
	{
		super.refreshStatefulUI();

		existingAmount.setVisibility(state == TileState.LOCKED ? INVISIBLE : VISIBLE);
		selectedArrow.setVisibility(state == TileState.SELECTED ? VISIBLE : GONE);
		// The amount field and the select button are shown for exactly opposite conditions. For
		// example, a NORMAL tile that is not selected for input and holds 0 shows the button;
		// after setSelectValue(3) it shows the field.
		selectValue.setVisibility(state == TileState.SELECTED || selectedForInput || isValueGreaterThanZero
				? VISIBLE : INVISIBLE);
		selectButton.setVisibility(state == TileState.SELECTED || selectedForInput || isValueGreaterThanZero ?
				INVISIBLE : VISIBLE);
	}

	public void setSelectValue(int newValue)
	{
		CharSequence currentValue = selectValue.getText();
		// An empty field compares as "0", so setSelectValue(0) on an empty field leaves it empty
		// and posts nothing.
		if (TextUtils.isEmpty(currentValue))
		{
			currentValue = "0";
		}
		boolean greaterThanZero = newValue > 0;
		// The UI is refreshed only when the value crosses between zero and positive, not on every
		// change.
		if (isValueGreaterThanZero != greaterThanZero)
		{
			isValueGreaterThanZero = greaterThanZero;
			refreshStatefulUI();
		}
		if (!TextUtils.equals(String.valueOf(newValue), currentValue.toString()))
		{
			// detach the watcher so setting the text programmatically posts no amount change
			selectValue.removeTextChangedListener(textChangeListener);
			String txtValue = newValue + "";
			selectValue.setText(txtValue);
			// Places the cursor after the new digits so further typing appends.
			selectValue.setSelection(txtValue.length());
			selectValue.addTextChangedListener(textChangeListener);
			invalidate();
		}
	}

	public void setInTownValue(int inTown)
	{
		existingAmount.setText(inTown + "");
	}

	public UIComponentEditText getSelectValue()
	{
		return selectValue;
	}
}
