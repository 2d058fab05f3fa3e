/*
 * Shows a numeric value with minus, plus and max buttons and an editable text field. Button
 * presses and typed edits only report a proposed value to the ValueChangedListener. The stored
 * value changes only through setValue. Whenever setValue or setMaxValue runs, valuesUpdated clamps
 * the value into 0..maxValue, rewrites the text if it differs, and enables or disables the
 * buttons.
 */
package com.soldelin.tw2.ui.screen.composition;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.soldelin.tw2.R;
import com.soldelin.tw2.ui.screen.component.UIComponentButton;
import com.soldelin.tw2.ui.screen.component.UIComponentEditText;

public class UICompositionValueSelectInput extends RelativeLayout {

    private static final int LAYOUT_ID = R.layout.screen_composition_value_select_input;

    private UIComponentButton buttonMinus;
    private UIComponentButton buttonPlus;
    private UIComponentButton buttonMax;
    private UIComponentEditText textAmount;

    /**
     * Starts at -1 and is set to 0 by the setValue(0) call at the end of initViews.
     */
    private int currentValue = -1;
    /**
     * With the initial maximum of 0, every value clamps to 0 and all three buttons stay disabled
     * until setMaxValue is called with a larger value.
     */
    private int maxValue = 0;

    private int incStep = 1;

    private ValueChangedListener valueChangedListener;


    public interface ValueChangedListener {
        void onValueChangedFromUser(int newValue);
    }

    public UICompositionValueSelectInput(Context context) {
        super(context);
        initViews(context);
    }

    public UICompositionValueSelectInput(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public UICompositionValueSelectInput(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context);
    }


    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(LAYOUT_ID, this);

        textAmount = (UIComponentEditText) findViewById(R.id.text_amount);
        buttonMinus = (UIComponentButton) findViewById(R.id.button_minus);
        buttonMinus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The proposed value is not clamped. With a value of 3 and a step of 5, this
                // reports -2.
                notifyValueChangedFromUser(currentValue - incStep);
            }
        });
        buttonPlus = (UIComponentButton) findViewById(R.id.button_plus);
        buttonPlus.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Also unclamped. With a value of 8, a maximum of 10 and a step of 5, this reports
                // 13.
                notifyValueChangedFromUser(currentValue + incStep);
            }
        });
        buttonMax = (UIComponentButton) findViewById(R.id.button_max);
        buttonMax.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                notifyValueChangedFromUser(maxValue);
            }
        });

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i2, int i3) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i2, int i3) {
                int newValue = 0;
                // Empty text reports 0. Each text change reports the whole parsed field, not the
                // edited characters.
                if (charSequence != null && !"".equals(charSequence.toString())) {
                    newValue = Integer.parseInt(charSequence.toString());
                }
                notifyValueChangedFromUser(newValue);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        };
        textAmount.addTextChangedListener(textWatcher);
        setValue(0);
    }

    /**
     * Assigned in initViews. valuesUpdated removes and re-adds this same instance.
     */
    private TextWatcher textWatcher;

    public void setValue(int value) {
        currentValue = value;
        valuesUpdated();
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
        valuesUpdated();
    }

    private void valuesUpdated() {
        // Clamping below zero is checked first, then the upper bound. For example, setValue(12)
        // with a maximum of 10 stores 10 and shows "10".
        if (currentValue < 0) {
            currentValue = 0;
        }
        else if (currentValue > maxValue) {
            currentValue = maxValue;
        }

        String newText = "" + currentValue;
        // The text is rewritten only when it differs, so the cursor and the user's typing are left
        // alone when they already match.
        if (!textAmount.getText().toString().equals(newText)) {
            // detach the watcher so the programmatic update is not reported as user input
            textAmount.removeTextChangedListener(textWatcher);
            textAmount.setText(newText);
            textAmount.addTextChangedListener(textWatcher);
        }
        // Plus and max disable together once the maximum is reached, and minus disables at 0, so
        // buttons at a limit cannot propose values beyond it.
        buttonMax.setEnabled(currentValue < maxValue);
        buttonPlus.setEnabled(currentValue < maxValue);
        buttonMinus.setEnabled(currentValue > 0);
    }

    public void setValueChangedListener(ValueChangedListener valueChangedListener){
        this.valueChangedListener = valueChangedListener;
    }

    private void notifyValueChangedFromUser(int newValue){
        if (valueChangedListener != null){
            valueChangedListener.onValueChangedFromUser(newValue);
        }
    }

    /**
     * Changes only what minus and plus add or subtract; it does not re-clamp or refresh the
     * current value.
     */
    public void setIncrementStep(int value){
        incStep = value;
    }
}
