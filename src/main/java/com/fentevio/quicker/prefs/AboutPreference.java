/*
 * Preference row that holds no setting; its constructor reads the app version through Feedback and
 * formats it into the summary using the version string resource.
 */
package com.fentevio.quicker.prefs;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;

import com.fentevio.quicker.R;
import com.fentevio.quicker.support.Feedback;

public class AboutPreference extends Preference
{
	public AboutPreference(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		
		String version = Feedback.getAppVersion(context);
		setSummary(context.getString(R.string.version, version));
	}
}
