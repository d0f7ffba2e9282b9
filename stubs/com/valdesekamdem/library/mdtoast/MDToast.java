// Stand-in for the MDToast library (com.valdesekamdem.library:md-toast, not served): a small working replacement.
package com.valdesekamdem.library.mdtoast;

import android.content.Context;
import android.widget.Toast;

/**
 * A toast message, shown with a plain android.widget.Toast. The type (info, success, warning, error)
 * only chose the styling, which a plain toast does not have, so it is not used.
 */
public class MDToast {

    public static final int LENGTH_SHORT = Toast.LENGTH_SHORT;
    public static final int LENGTH_LONG = Toast.LENGTH_LONG;

    private final Toast toast;

    private MDToast(Toast toast) {
        this.toast = toast;
    }

    public static MDToast makeText(Context context, String message, int duration, int type) {
        return new MDToast(Toast.makeText(context, message, duration));
    }

    public void show() {
        toast.show();
    }
}
