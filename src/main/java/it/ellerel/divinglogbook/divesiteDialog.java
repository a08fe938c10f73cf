/*
 * A plain Dialog subclass that adds nothing beyond passing its Context to Dialog.
 */
package it.ellerel.divinglogbook;

import android.app.Dialog;
import android.content.Context;

public class divesiteDialog extends Dialog {
    public divesiteDialog(Context context) {
        super(context);
    }
}
