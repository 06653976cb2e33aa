// Stand-in for co.ceryle's RadioRealButton (not served here): a text button inside a
// RadioRealButtonGroup.
package co.ceryle.radiorealbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class RadioRealButton extends TextView {
    public RadioRealButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
