/*
 * Builds the alert dialog once, in the constructor, and only shows it on demand. Each of its three
 * ways out calls exactly one listener method.
 */
package unnamed;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.obnomex.smart.quickball.R;

/**
 * Explains why locking the screen needs device admin rights. OK and cancel (or backing out) go to
 * the listener.
 */
public class LockNoticeDialog {
    public interface Listener {
        void onConfirm();

        void onCancel();
    }

    private AlertDialog dialog;

    /**
     * The listener must not be null, since every handler calls it without a check.
     */
    public LockNoticeDialog(Context context, final Listener listener) {
        dialog = new AlertDialog.Builder(context)
                .setTitle(R.string.lock_notice_1)
                .setMessage(R.string.lock_notice_2)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        // The dialog closes itself after a button click, so the listener need not
                        // dismiss it.
                        listener.onConfirm();
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        listener.onCancel();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    // The back key or a tap outside the dialog cancels it; this maps that to
                    // onCancel too. A dismiss called from code fires neither handler.
                    @Override
                    public void onCancel(DialogInterface d) {
                        listener.onCancel();
                    }
                })
                .create();
    }

    public void show() {
        dialog.show();
    }
}
