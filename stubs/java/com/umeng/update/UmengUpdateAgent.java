// A plain stand-in for Umeng update's UmengUpdateAgent, because the update SDK is served by no registry in the form the code calls and its servers can't be reached.
package com.umeng.update;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;

/**
 * Answers a check from the response set with setResponse (none: no update). The result reaches
 * the update listener on the main thread; a newer version is also offered in a dialog whose
 * buttons go to the dialog listener.
 */
public class UmengUpdateAgent {
    private static UpdateResponse response;
    private static UmengUpdateListener updateListener;
    private static UmengDialogButtonListener dialogListener;

    /** What the update server answers to the next checks (null: no update). */
    public static void setResponse(UpdateResponse serverResponse) {
        response = serverResponse;
    }

    public static void setUpdateListener(UmengUpdateListener listener) {
        updateListener = listener;
    }

    public static void setDialogListener(UmengDialogButtonListener listener) {
        dialogListener = listener;
    }

    public static void forceUpdate(final Context context) {
        final UpdateResponse answer = response;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                boolean newer = answer != null && answer.hasUpdate;
                if (updateListener != null) {
                    updateListener.onUpdateReturned(newer ? UpdateStatus.Yes : UpdateStatus.No, newer ? answer : null);
                }
                if (newer) {
                    showUpdateDialog(context, answer);
                }
            }
        });
    }

    private static void showUpdateDialog(Context context, UpdateResponse answer) {
        DialogInterface.OnClickListener buttons = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialogListener != null) {
                    dialogListener.onClick(which == DialogInterface.BUTTON_POSITIVE ? UpdateStatus.Update : UpdateStatus.NotNow);
                }
            }
        };
        new AlertDialog.Builder(context)
                .setTitle(answer.version)
                .setMessage(answer.updateLog)
                .setPositiveButton(android.R.string.ok, buttons)
                .setNegativeButton(android.R.string.cancel, buttons)
                .show();
    }
}
