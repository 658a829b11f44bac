/*
 * Click handler that closes its dialog and then runs one Action.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * A dialog button: dismisses the dialog, then runs the action. The kind (0 no-internet close,
 * 1 retry, 2 bot-warning close, 3 warning close) only names the button.
 */
public final class DialogClickListener implements View.OnClickListener {

    private final Dialog dialog;
    private final Action action;

    public DialogClickListener(Dialog dialog, Action action, int kind) {
        this.dialog = dialog;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        // Dismissing first means an action that opens another dialog or finishes the activity
        // finds this one already gone.
        dialog.dismiss();
        action.run();
    }
}
