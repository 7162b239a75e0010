/*
 * Runs backup and restore from a chooser dialog and reports the outcome to its caller. onCreate
 * reads the restore_mode and title_text extras and shows dialog 1. A button in that dialog
 * replaces it with progress dialog 2 for backup or 3 for restore, calls the application's close()
 * and submits a BackupResultListener to the application's store. Cancelling ends the activity with
 * RESULT_CANCELED through finishWithResult.
 */
package com.fentevio.quicker.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.support.BackupState;
import com.fentevio.quicker.support.IconUtils;

import java.text.DateFormat;

public class BackupRestoreActivity extends Activity implements DialogInterface.OnCancelListener, DialogInterface.OnClickListener, View.OnClickListener {
    /**
     * This is a string resource id, and when it is positive it replaces the chooser's info text.
     */
    private int titleText;
    /**
     * A value of 1 hides the backup button and 2 hides the restore button; any other value shows
     * both.
     */
    private int restoreMode;
    private TextView infoText;
    private Button backupButton;
    private Button restoreButton;

    /**
     * A resultMessage of 0 means there is no result, so the activity finishes with RESULT_CANCELED
     * and no data. Any other value is returned with RESULT_OK as the message extra, with refresh
     * as the restart extra.
     */
    public final void finishWithResult(int resultMessage, boolean refresh) {
        if (resultMessage == 0) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        } else {
            Intent intent = new Intent();
            intent.putExtra("message", resultMessage);
            intent.putExtra("restart", refresh);
            setResult(Activity.RESULT_OK, intent);
            finish();
        }
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        finishWithResult(0, false);
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // This is reached from the chooser's positive button, which carries the cancel label.
        removeDialog(1);
        finishWithResult(0, false);
    }

    @Override
    public void onClick(View view) {
        removeDialog(1);
        // button1 means backup and any other clicked view means restore; the same flag is passed
        // twice to BackupResultListener.
        boolean backup = (view.getId() == R.id.button1);
        int dialogId = (backup ? 2 : 3);
        showDialog(dialogId);
        BackupResultListener operation = new BackupResultListener(this, backup, dialogId, backup);
        Quicker app = (Quicker) getApplication();
        // The application is closed before the operation is queued.
        app.close();
        app.getStore().submit(operation);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        restoreMode = getIntent().getIntExtra("restore_mode", 0);
        titleText = getIntent().getIntExtra("title_text", 0);
        showDialog(1);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        if (id == 1) {
            // The buttons and info text are kept in fields because onPrepareDialog updates them
            // each time dialog 1 is shown.
            View view = getLayoutInflater().inflate(R.layout.activity_backup, null);
            backupButton = (Button) view.findViewById(R.id.button1);
            restoreButton = (Button) view.findViewById(R.id.button2);
            infoText = (TextView) view.findViewById(R.id.text1);

            backupButton.setOnClickListener(this);
            restoreButton.setOnClickListener(this);

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setView(view)
                    .setPositiveButton(R.string.cancel, this);

            AlertDialog alert = builder.create();
            alert.setOnCancelListener(this);

            dialog = alert;
        } else if (id == 2 || id == 3) {
            ProgressDialog progress = new ProgressDialog(this);
            progress.setMessage(getText(id == 2 ? R.string.backuping : R.string.restoring));
            // The dialog cannot be cancelled, so the progress stays on screen while the operation
            // runs.
            progress.setCancelable(false);
            dialog = progress;
        }
        return dialog;
    }

    @Override
    public void onPrepareDialog(int id, Dialog dialog) {
        if (id == 1) {
            // The state is refreshed on every preparation, and both buttons are re-enabled first
            // because the dialog object is reused and may still have buttons disabled from an
            // earlier showing.
            BackupState state = new BackupState();
            IconUtils.refreshBackupState(state);
            backupButton.setEnabled(true);
            restoreButton.setEnabled(true);

            if (state.isExternalMounted()) {
                if (state.hasBackup()) {
                    DateFormat timeFormat = android.text.format.DateFormat.getTimeFormat(this);
                    String date = android.text.format.DateFormat.getDateFormat(this).format(state.backupDate) + " " + timeFormat.format(state.backupDate);
                    infoText.setText(getString(R.string.backup_from, date));
                } else {
                    restoreButton.setEnabled(false);
                    infoText.setText(R.string.backup_no_backup);
                }

                // When external storage is read-only, restore stays available, but backup is
                // disabled and a long toast is shown.
                if (state.isReadOnly()) {
                    backupButton.setEnabled(false);
                    Toast.makeText(this, R.string.backup_readonly_sdcard, Toast.LENGTH_LONG).show();
                }
            } else {
                backupButton.setEnabled(false);
                restoreButton.setEnabled(false);
                infoText.setText(R.string.backup_no_sdcard);
            }

            if (restoreMode == 1) {
                backupButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
            } else if (restoreMode == 2) {
                restoreButton.setVisibility(View.GONE);
                dialog.findViewById(R.id.view1).setVisibility(View.GONE);
            }

            // This check runs last, so a positive titleText overrides any backup-state message set
            // above.
            if (titleText > 0) {
                infoText.setText(titleText);
            }
        }
    }
}
