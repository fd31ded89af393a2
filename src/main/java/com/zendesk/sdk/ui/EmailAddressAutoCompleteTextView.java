/*
 * An autocomplete text field that counts its content as valid only when the trimmed whole text
 * matches Android's EMAIL_ADDRESS pattern.
 */
package com.zendesk.sdk.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Patterns;
import android.widget.AutoCompleteTextView;

public class EmailAddressAutoCompleteTextView extends AutoCompleteTextView {

    public EmailAddressAutoCompleteTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isInputValid() {
        return Patterns.EMAIL_ADDRESS.matcher(getText().toString().trim()).matches();
    }
}
