/*
 * RadioButton subclass whose single constructor runs initialize(), which has an empty body.
 */
package com.milerel.kclientlibv50;

import android.content.Context;
import android.widget.RadioButton;

public class CustomRadioButton extends RadioButton {
    int styleCode;

    public CustomRadioButton(Context context) {
        super(context);
        initialize();
    }

    public void initialize() {
    }
}
