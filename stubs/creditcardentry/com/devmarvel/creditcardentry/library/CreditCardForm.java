// Stand-in for CreditCardEntry's CreditCardForm (not served): a vertical form of three fields built
// in code, in this child order: card number, expiry date (MM/YY), security code.
package com.devmarvel.creditcardentry.library;

import android.content.Context;
import android.text.InputFilter;
import android.text.InputType;
import android.util.AttributeSet;
import android.widget.EditText;
import android.widget.LinearLayout;

public class CreditCardForm extends LinearLayout {

    private final EditText mCardNumberEditText;
    private final EditText mExpDateEditText;
    private final EditText mSecurityCodeEditText;

    public CreditCardForm(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mCardNumberEditText = addField("Card number", InputType.TYPE_CLASS_NUMBER, 23);
        mExpDateEditText = addField("MM/YY",
                InputType.TYPE_CLASS_DATETIME | InputType.TYPE_DATETIME_VARIATION_DATE, 5);
        mSecurityCodeEditText = addField("Security code",
                InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD, 4);
    }

    private EditText addField(String hint, int inputType, int maxLength) {
        EditText field = new EditText(getContext());
        field.setHint(hint);
        field.setInputType(inputType);
        field.setSingleLine(true);
        field.setFilters(new InputFilter[] {new InputFilter.LengthFilter(maxLength)});
        addView(field, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        return field;
    }

    /**
     * The card as typed so far. An expiry typed as four digits (MMYY) comes back as MM/YY.
     */
    public CreditCard getCreditCard() {
        String expDate = textOf(mExpDateEditText).replace(" ", "");
        if (expDate.matches("\\d{4}")) {
            expDate = expDate.substring(0, 2) + "/" + expDate.substring(2);
        }
        return new CreditCard(textOf(mCardNumberEditText), expDate,
                textOf(mSecurityCodeEditText));
    }

    private static String textOf(EditText field) {
        return field.getText().toString().trim();
    }
}
