/*
 * A Switch with only the constructor that layout inflation uses, so it can be built from XML but
 * not from a Context alone.
 */
package test.linksprite.com.linknode.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * The relay rows' on/off switch. A click toggles it before the click listener runs.
 */
public class SwitchButton extends Switch {
    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
