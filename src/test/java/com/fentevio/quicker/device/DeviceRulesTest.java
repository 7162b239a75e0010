/*
 * Checks the rules of VolumeHelper and ScreenBrightness against Robolectric's audio manager,
 * system settings and a real activity window. It covers ringer states, volume levels in seven
 * steps scaled to each stream, the stream alias flags, and the mapping of brightness percent onto
 * the setting and the window override.
 */
package com.fentevio.quicker.device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.provider.Settings;
import android.view.Window;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceRulesTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	@Test
	public void ringerStatesRoundTripThroughModeAndVibrateSetting() {
		// Each of the states 0 to 3 must read back as it was set.
		for (int state = 0; state < 4; state++) {
			VolumeHelper.setRingerState(context, state);
			assertEquals(state, VolumeHelper.getRingerState(context));
		}
		// Silent leaves vibrate-when-ringing as it was.
		VolumeHelper.setRingerState(context, 0);
		// The last loop state, 3, left the setting at 1, and silent keeps it.
		assertEquals(1, Settings.System.getInt(context.getContentResolver(), Settings.System.VIBRATE_WHEN_RINGING, 0));
	}

	@Test
	public void volumeLevelsScaleToEachChosenStreamAndZeroSilencesTheRinger() {
		assertEquals(AudioManager.STREAM_ALARM, VolumeHelper.getStreamForFlag(8));
		assertEquals(AudioManager.STREAM_RING, VolumeHelper.getStreamForFlag(64));
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		VolumeHelper.applyVolumeLevel(context, 3, 4 | 8);
		// Levels run 0 to 7 and scale as round(max × level / 7). For example, a 15-step stream at
		// level 3 gives round(6.43) = 6.
		assertEquals(Math.round(max * 3 / 7f), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(audio.getStreamMaxVolume(AudioManager.STREAM_ALARM) * 3 / 7f),
				audio.getStreamVolume(AudioManager.STREAM_ALARM));

		audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
		// Level 0 for flag 1 sets the ringer mode to silent.
		VolumeHelper.applyVolumeLevel(context, 0, 1);
		assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
		// Ring and notification keep their level at zero: the ringer mode carries the silence.
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_RING));
		// Level 7 brings the ringer back to state 3 and the ring stream back to the top level.
		VolumeHelper.applyVolumeLevel(context, 7, 1);
		assertEquals(3, VolumeHelper.getRingerState(context));
		assertEquals(7, VolumeHelper.getVolumeLevel(context, AudioManager.STREAM_RING));
	}

	@Test
	public void aliasFlagsDecideTheRingerSlotAndTheAllowedStreams() {
		// Flag 0x100 moves the ringer slot from music to ring. The asserts below fix which streams
		// each combination of alias flags allows.
		assertEquals(AudioManager.STREAM_RING, VolumeHelper.getSlotFor(0x100));
		assertEquals(AudioManager.STREAM_MUSIC, VolumeHelper.getSlotFor(0));
		assertFalse(VolumeHelper.isAllowed(0x400, AudioManager.STREAM_SYSTEM));
		assertTrue(VolumeHelper.isAllowed(0, AudioManager.STREAM_SYSTEM));
		assertFalse(VolumeHelper.isAllowed(0x100, AudioManager.STREAM_VOICE_CALL));
		assertFalse(VolumeHelper.isAllowed(0x300, AudioManager.STREAM_NOTIFICATION));
		assertTrue(VolumeHelper.isAllowed(0x100, AudioManager.STREAM_NOTIFICATION));
		assertFalse(VolumeHelper.isAllowed(0, AudioManager.STREAM_RING));
		assertTrue(VolumeHelper.isAllowed(0x100, AudioManager.STREAM_RING));
	}

	@Test
	public void brightnessPercentMapsAboveTheMinimumAndAutoDropsTheWindowOverride() {
		// setup runs the full lifecycle, so the window has attributes to override.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		Window window = activity.getWindow();
		ScreenBrightness.setBrightness(context, 50, window);
		// Percent maps onto 18 + round(237 / 100 × percent), so 0 gives 18 and 100 gives 255.
		assertEquals(18 + Math.round(237 / 100f * 50), ScreenBrightness.getBrightness(context));
		// The window override is the same value as a fraction of 255.
		assertEquals(ScreenBrightness.getBrightness(context) / 255f, window.getAttributes().screenBrightness, 0.001f);
		ScreenBrightness.setBrightness(context, 100, window);
		assertEquals(255, ScreenBrightness.getBrightness(context));

		// -1 is stored and read back as a mode of its own.
		ScreenBrightness.setBrightnessMode(context, -1, window);
		assertEquals(-1, ScreenBrightness.getBrightnessMode(context));
		ScreenBrightness.setBrightnessMode(context, 1, window);
		assertEquals(1, ScreenBrightness.getBrightnessMode(context));
		// Auto mode sets the window back to -1f, the value that removes the window's own
		// brightness override.
		assertEquals(-1f, window.getAttributes().screenBrightness, 0.001f);
	}
}
