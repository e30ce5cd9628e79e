/*
 * Builds the blocking notice that MainActivity shows when the device clock is not set to automatic
 * time, because the game measures watering and visits by that clock.
 */
package com.app.cashtree;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatDialogFragment;

public class Dialogiki extends AppCompatDialogFragment {
    @Override
    public android.app.Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Opps..")
                .setCancelable(false)
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialogInterface) {

                    }
                })
                .setMessage("To play the game, the device's time and date settings must be set to 'auto-adjust'. You can make this adjustment by going to the settings. Then you can restart the game.");



        return builder.create();
    }
}
