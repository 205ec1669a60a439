// Stand-in for ElegantDialog's listener interface (com.gurutouchlabs.kenneth:elegantdialog), which no
// reachable registry serves: told when one of the dialog's three buttons is pressed or the dialog is cancelled.
package com.gurutouchlabs.kenneth.elegantdialog;

import android.content.DialogInterface;

public interface ElegantActionListeners {
    void onPositiveListener(ElegantDialog dialog);

    void onNegativeListener(ElegantDialog dialog);

    void onGotItListener(ElegantDialog dialog);

    void onCancelListener(DialogInterface dialog);
}
