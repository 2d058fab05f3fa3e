/*
 * Row with one button and an info text, inflated from a layout. Label, info text and click
 * listener are stored here and written to the views on each updateView, so the setters show up
 * after the next update.
 */
package com.soldelin.tw2.ui.listviewelements;

import android.content.Context;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.soldelin.tw2.R;
import com.soldelin.tw2.data.GameEntityTypes;

public class LVEPremiumButtonWithInfoText implements ListViewElement<LVEPremiumButtonWithInfoText.ViewHolder> {

	public static final int LAYOUT_ID = R.layout.screen_component_table_row_premium_button;
	private String text;
	private String infoText;
	private View.OnClickListener onClickListener;
	private GameEntityTypes.Building resourceBuilding;

	public LVEPremiumButtonWithInfoText(String pText, String pInfoText, GameEntityTypes.Building pResourceBuilding) {
		this.text = pText;
		this.infoText = pInfoText;
		this.resourceBuilding = pResourceBuilding;
	}

	@Override
	public boolean isReusableView() {
		return true;
	}

	@Override
	public Pair<View, ViewHolder> createView(Context context, ViewGroup container) {
		// The holder keeps the button and info view looked up once, so updates skip findViewById.
		ViewHolder vh = new ViewHolder();
		View v = LayoutInflater.from(context).inflate(LAYOUT_ID, container, false);

		vh.buttonView = (Button) v.findViewById(R.id.premium_button);
		vh.textView = (TextView) v.findViewById(R.id.premium_button_info);

		return new Pair<View, ViewHolder>(v, vh);
	}

	@Override
	public void updateView(Context context, ViewHolder viewHolder, int groupIndex) {
		viewHolder.buttonView.setText(this.text);
		viewHolder.textView.setText(this.infoText);
		// Until setOnClickListener is called this passes null to the button.
		viewHolder.buttonView.setOnClickListener(this.onClickListener);
	}

	public void setOnClickListener(View.OnClickListener pListener) {
		this.onClickListener = pListener;
	}

	public void setText(String pText) {
		this.text = pText;
	}

	public void setInfoText(String pInfoText) {
		this.infoText = pInfoText;
	}

	protected class ViewHolder {
		private Button buttonView;
		private TextView textView;
	}

}
