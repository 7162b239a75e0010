/*
 * Builds plain-text messages for the user's mail app. Feedback gets only a system-info block. An
 * issue report gets a template, the same block and then the device log. Feedback is sent at once.
 * The issue report hands its builder to SystemLogTask, which appends the log in the background and
 * calls sendEmail itself when it is done. The builder is therefore still being filled after
 * sendIssueReport returns.
 */
package com.fentevio.quicker.support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.fentevio.quicker.R;

import java.util.ArrayList;

public final class Feedback {

  public static void sendFeedback(Context context) {
    StringBuilder builder = new StringBuilder();
    appendSystemInfo(context, builder);
    sendEmail(context, context.getString(R.string.share_feedback_subj), builder);
  }

  private static void appendSystemInfo(Context context, StringBuilder builder) {
    builder.append("\n\n");
    builder.append("-- System info --");
    builder.append("\nQuicker version: ").append(getAppVersion(context));
    builder.append("\nBuild: ").append(android.os.Build.ID);
    builder.append("\nProduct: ").append(android.os.Build.PRODUCT);
    builder.append("\nDevice: ").append(android.os.Build.DEVICE);
    builder.append("\nModel: ").append(android.os.Build.MODEL);
    builder.append("\nManufacturer: ").append(android.os.Build.MANUFACTURER);
    builder.append("\nRelease: ").append(android.os.Build.VERSION.RELEASE);
    builder.append("\nSdk: ").append(android.os.Build.VERSION.SDK);
  }

  public static void sendIssueReport(Context context) {
    StringBuilder builder = new StringBuilder();
    builder.append(context.getString(R.string.share_issue_template));
    appendSystemInfo(context, builder);
    builder.append("\n\n");
    builder.append(" -- System log --\n");
    SystemLogTask task = new SystemLogTask(context, builder);
    // The single empty list becomes params[0] in collectLogcat, so no arguments are added after
    // logcat -d.
    task.execute(new ArrayList[] { new ArrayList() });
  }

  static void sendEmail(Context context, String subject, StringBuilder builder) {
    Intent intent = new Intent(Intent.ACTION_SEND);
    intent.setType("text/plain");
    String[] recipients = { "feedback@mail.example"};
    intent.putExtra(Intent.EXTRA_EMAIL, recipients);
    intent.putExtra(Intent.EXTRA_SUBJECT, subject);
    intent.putExtra(Intent.EXTRA_TEXT, builder.toString());
    context.startActivity(intent);
  }

  /**
   * Falls back to "?" when the package lookup throws NameNotFoundException, so the version line
   * still gets a value in that case.
   */
  public static String getAppVersion(Context context) {
    PackageManager manager = context.getPackageManager();
    String versionName = "?";
    try {
      PackageInfo packageInfo = manager.getPackageInfo(context.getPackageName(), 0);
      versionName = packageInfo.versionName;
    } catch( PackageManager.NameNotFoundException e ) {
      // do nothing
    }
    return versionName;
  }

}
