/*
 * Collects the device log in the background for an issue report, then sends the report.
 * doInBackground runs logcat -d plus any extra arguments from the first parameter and reads all of
 * its output. onPostExecute, on the main thread, trims the log to its newest 80000 characters and
 * appends it to the builder handed in by Feedback. It then starts the send intent through
 * Feedback.sendEmail.
 */
package com.fentevio.quicker.support;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.fentevio.quicker.R;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

final class SystemLogTask extends AsyncTask {
  private final int maxLogChars = 80000;
  private Context context;
  private StringBuilder logBuilder;

  SystemLogTask(Context context, StringBuilder logBuilder) {
    this.context = context;
    this.logBuilder = logBuilder;
  }

  /**
   * -d dumps the current log and exits instead of following it, so readLine reaches the end of the
   * stream. An IOException keeps whatever was read so far, possibly nothing, and is only logged.
   */
  private static StringBuilder collectLogcat(ArrayList... params) {
    StringBuilder builder = new StringBuilder();
    try {
      ArrayList commandLine = new ArrayList();
      commandLine.add("logcat");
      commandLine.add("-d");
      ArrayList args = null;
      if( params != null && params.length > 0 ) {
        args = params[0];
      }
      if( args != null ) {
        commandLine.addAll(args);
      }
      Process process = Runtime.getRuntime().exec((String[])commandLine.toArray(new String[commandLine.size()]));
      BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
      try {
        String line;
        while( (line = reader.readLine()) != null ) {
          builder.append(line);
          builder.append('\n');
        }
      } finally {
        reader.close();
        process.destroy();
      }
    } catch( IOException e ) {
      Log.e("bwx.quicker", "cannot collect system log", e);
    }
    return builder;
  }

  @Override
  protected final Object doInBackground(Object[] params) {
    return collectLogcat((ArrayList[]) params);
  }

  @Override
  protected final void onPostExecute(Object result) {
    StringBuilder logcatBuilder = (StringBuilder)result;
    // keep only the newest part of the log
    int from = Math.max(logcatBuilder.length() - maxLogChars, 0);
    if( from > 0 ) {
      logcatBuilder.delete(0, from);
    }
    logBuilder.append(logcatBuilder);
    Feedback.sendEmail(context, context.getString(R.string.share_issue_subj), logBuilder);
  }

  @Override
  protected final void onPreExecute() {
  }

}
