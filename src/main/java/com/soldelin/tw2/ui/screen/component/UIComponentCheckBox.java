package com.soldelin.tw2.ui.screen.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CheckBox;

import com.soldelin.tw2.Otto;
import com.soldelin.tw2.R;
import com.soldelin.tw2.events.CommandPlaySound;

/**
 * {@link CheckBox} that has its own sound
 */
public class UIComponentCheckBox extends CheckBox {

    /**
     * @param context   Context of the view
     */
    public UIComponentCheckBox(Context context) {
        super(context);
    }

    /**
     * Constructor used if this checkbox is created out of the xml
     *
     * @param context           Context of the view
     * @param attrs             AttributeList coming from the xml
     */
    public UIComponentCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Constructor used if this checkbox is created using the styles
     *
     * @param context           Context of the view
     * @param attrs             AttributeList coming from the xml
     * @param defStyle          Used to use default layout style
     */
    public UIComponentCheckBox(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean performClick() {
        // The sound is posted before the state toggles, so it plays for both checking and
        // unchecking, and before any change listener runs.
        Otto.getBus().post(new CommandPlaySound(R.raw.tw2_checkbox_01));
        return super.performClick();
    }

}
