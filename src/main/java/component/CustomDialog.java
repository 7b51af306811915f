/*
 * A dialog whose only content is a spinner. Back presses and outside taps cannot dismiss it, so
 * the caller must close it.
 */
package component;

import android.app.Dialog;
import android.content.Context;
import android.widget.ProgressBar;

/**
 * The loading dialog shown while a request runs.
 */
public class CustomDialog extends Dialog {

    public CustomDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(new ProgressBar(context));
        setCancelable(false);
    }

    /**
     * Checks isShowing first, so the call does nothing if the dialog is already dismissed or not
     * yet shown.
     */
    public void closeDialog() {
        if (isShowing()) {
            dismiss();
        }
    }
}
