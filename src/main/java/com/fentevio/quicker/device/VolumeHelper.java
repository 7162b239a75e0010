/*
 * Maps between the app's 0–3 ringer states and AudioManager ringer modes, and sets groups of
 * stream volumes on a 0–7 scale. It also probes which streams move together with the master
 * stream. STREAM_ORDER and FLAG_BITS are parallel, so bit FLAG_BITS[i] in a flags word selects
 * STREAM_ORDER[i]. repairVolumeAliasing packs its probe results into an int that getSlotFor,
 * isAllowed and the two flag tests read back. Jelly Bean and later keep ring vibration in the
 * VIBRATE_WHEN_RINGING setting, while earlier releases use the AudioManager vibrate settings.
 */
package com.fentevio.quicker.device;

import android.content.Context;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.provider.Settings;

import com.fentevio.quicker.tiles.VolumeItem;

import java.lang.reflect.Method;

/**
 * Ringer states used here: 0 silent, 1 vibrate only, 2 ring, 3 ring and vibrate.
 */
public final class VolumeHelper {

	/**
	 * Index i pairs with FLAG_BITS[i]; applyVolumeLevel walks both arrays in this order.
	 */
	public static final int[] STREAM_ORDER = new int[] {
		AudioManager.STREAM_RING,
		AudioManager.STREAM_NOTIFICATION, 
		AudioManager.STREAM_MUSIC,		
		AudioManager.STREAM_ALARM, 
		AudioManager.STREAM_VOICE_CALL,
		AudioManager.STREAM_SYSTEM
	};
	
	public static final int[] FLAG_BITS = new int[] {
		1,
		2,
		4,
		8,
		16,
		32
	};

	/**
	 * Returns the stream assigned to a single bit of {@link #FLAG_BITS}
	 */
	public static int getStreamForFlag(int flag) {
		// Flag 1, and any value that is not one of the other single bits, maps to the ring stream.
		int stream = AudioManager.STREAM_RING;
		switch (flag) {
		case 2:
			stream = AudioManager.STREAM_NOTIFICATION;
			break;
		case 4:
			stream = AudioManager.STREAM_MUSIC;
			break;
		case 8:
			stream = AudioManager.STREAM_ALARM;
			break;
		case 16:
			stream = AudioManager.STREAM_VOICE_CALL;
			break;
		case 32:
			stream = AudioManager.STREAM_SYSTEM;
			break;
		default:
			break;
		}
		return stream;
	}

	public static final int getRingerState(Context context) {
		int state;

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int option = am.getRingerMode();
			// Any mode other than silent or normal, in other words vibrate, maps to state 1.
			switch (option) {
			case AudioManager.RINGER_MODE_SILENT:
				state = 0;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				if (Settings.System.getInt(context.getContentResolver(),
						Settings.System.VIBRATE_WHEN_RINGING, 0) == 1) {
					state = 3;
				} else {
					state = 2;
				}
				break;
			default:
				state = 1;
				break;
			}
		} else {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int option = am.getRingerMode();
			switch (option) {
			case AudioManager.RINGER_MODE_SILENT:
				state = 0;
				break;
			case AudioManager.RINGER_MODE_NORMAL:
				if (am.getVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER) != AudioManager.VIBRATE_SETTING_ON)
					state = 2;
				else
					state = 3;
				break;
			default:
				state = 1;
				break;
			}
		}

		return state;
	}

	/*
	 * Returns the "master stream"
	 */
	private static int getMasterStreamType(AudioManager am) {
		// The ring stream is the fallback when the hidden getMasterStreamType method is absent or
		// its call fails.
		int stream = AudioManager.STREAM_RING;
		try {
			Method m = AudioManager.class.getMethod("getMasterStreamType");
			Object o = m.invoke(am);
			stream = (Integer) o;
		} catch (Exception ignore) {
		}
		return stream;
	}

	/**
	 * Returns current volume as level [0..7]
	 * @param am
	 * @param stream
	 * @return
	 */
	public static int getVolumePercent(AudioManager am, int stream) {
		float value = am.getStreamVolume(stream);		
		float max = am.getStreamMaxVolume(stream);
		// Scales to 0..7. Volume 4 of a maximum of 15 gives 4 * (100 / 15) * 0.07 ≈ 1.87, which
		// rounds to 2.
		return Math.round(value * (100.0f / max) * 0.07f);		
	}

	/**
	 * Creates intent filter for monitoring settings change
	 * 
	 * @return
	 */
	public static final IntentFilter createRingerFilter() {
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction(AudioManager.RINGER_MODE_CHANGED_ACTION);
		intentFilter.addAction(AudioManager.VIBRATE_SETTING_CHANGED_ACTION);
		return intentFilter;
	}

	public static final void setRingerState(Context context, int state) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			int ringerMode = AudioManager.RINGER_MODE_NORMAL;
			// A value of -1 leaves VIBRATE_WHEN_RINGING untouched. States 1 and 3 write 1 and
			// state 2 writes 0. State 0 and unknown states keep the current setting, and unknown
			// states get normal ringing.
			int vibrateWhenRinging = 1;
			switch (state) {
			case 0:
				vibrateWhenRinging = -1;
				ringerMode = AudioManager.RINGER_MODE_SILENT;
				break;
			case 1:
				ringerMode = AudioManager.RINGER_MODE_VIBRATE;
				break;
			case 2:
				vibrateWhenRinging = 0;
				break;
			case 3:
				break;
			default:
				vibrateWhenRinging = -1;
				break;
			}
			if (vibrateWhenRinging >= 0) {
				Settings.System.putInt(context.getContentResolver(),
						Settings.System.VIBRATE_WHEN_RINGING, vibrateWhenRinging);
			}
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			am.setRingerMode(ringerMode);
		} else {
			AudioManager am = (AudioManager) context
					.getSystemService(Context.AUDIO_SERVICE);
			int ringerMode = AudioManager.RINGER_MODE_NORMAL;
			int vibrationType = AudioManager.VIBRATE_SETTING_ON;
			switch (state) {
			case 0:
				ringerMode = AudioManager.RINGER_MODE_SILENT;
				vibrationType = AudioManager.VIBRATE_SETTING_OFF;
				break;
			case 1:
				ringerMode = AudioManager.RINGER_MODE_VIBRATE;
				vibrationType = AudioManager.VIBRATE_SETTING_ON;
				break;
			case 2:
				ringerMode = AudioManager.RINGER_MODE_NORMAL;
				vibrationType = AudioManager.VIBRATE_SETTING_OFF;
				break;
			case 3:
				ringerMode = AudioManager.RINGER_MODE_NORMAL;
				vibrationType = AudioManager.VIBRATE_SETTING_ON;
				break;
			}
			// An unknown state keeps the defaults, normal ringing with vibration on, the same as
			// state 3. The notification vibrate setting follows the ringer setting.
			am.setVibrateSetting(AudioManager.VIBRATE_TYPE_RINGER, vibrationType);
			am.setVibrateSetting(AudioManager.VIBRATE_TYPE_NOTIFICATION, vibrationType);
			am.setRingerMode(ringerMode);
		}
	}

	/**
	 * Applies the defined volume levels.
	 * 
	 */
	public static void applyVolumeLevel(Context context, int volumeLevel,
			int flags) {
		
		AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		// When ring or notification is selected, a level above 0 moves a silent or vibrating
		// ringer to state 3, and level 0 makes it silent.
		if (VolumeItem.hasFlag(1, flags)
				|| VolumeItem.hasFlag(2, flags)) {

			int ringerMode = audio.getRingerMode();
			if (volumeLevel > 0) {
				if (ringerMode == AudioManager.RINGER_MODE_SILENT
						|| ringerMode == AudioManager.RINGER_MODE_VIBRATE) {					
					setRingerState(context, 3);
				}
			} else if (ringerMode != AudioManager.RINGER_MODE_SILENT) {
				setRingerState(context, 0);
			}
		}

		int length = STREAM_ORDER.length;
		// Only the first stream changed gets FLAG_PLAY_SOUND, so one feedback sound plays however
		// many streams are set.
		boolean playSound = true;
		
		for (int i = 0; i < length; i++) {						
			if ((FLAG_BITS[i] & flags) > 0) {
				final int stream = STREAM_ORDER[i];

				// skip ring and notification when zero		
				if (volumeLevel == 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
						&& (stream == AudioManager.STREAM_RING || stream == AudioManager.STREAM_NOTIFICATION)) {
					continue;
				}

				// Level 3 on a stream with a maximum of 15 gives round(45 / 7) = round(6.43) = 6;
				// level 7 always gives the maximum.
				int level = Math.round((float) audio.getStreamMaxVolume(stream) * volumeLevel
						/ 7.0f);
								
				audio.setStreamVolume(stream, level, playSound ? AudioManager.FLAG_PLAY_SOUND : 0);				
				playSound = false;
			}
		}
	}

	/**
	 * Check for volume change
	 * 
	 * @param trigger
	 * @param type
	 * @return
	 */
	public static boolean isAllowed(int trigger, int type) {
		// trigger is a word built by repairVolumeAliasing. Stream types not handled below are
		// always allowed.
		boolean result = true;
		int stream = getSlotFor(trigger);
		
		switch (type) {
		case AudioManager.STREAM_VOICE_CALL:
			result = Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH;
			break;

		case AudioManager.STREAM_SYSTEM:
			// System volume changes are refused when bit 0x400 shows the system stream moves with
			// the master stream.
			result = !isRingerFlagSet(trigger);
			break;
			
		case AudioManager.STREAM_RING:
			result = type == stream;
			break;

		case AudioManager.STREAM_NOTIFICATION:
			// Notification is refused when the slot is ring and bit 0x200 shows notification moves
			// with the master stream.
			if (stream == AudioManager.STREAM_RING && isVibrateFlagSet(trigger)) {
				result = false;
			}
			break;
		}

		return result;		
	}


	/**
	 * Returns the "volume slot" assigned for this trigger. 
	 * @param trigger
	 * @return
	 */
	public static int getSlotFor(int trigger) { 
		// repairVolumeAliasing sets bit 0x100 when the master stream is ring; without it the slot
		// is music.
		return (trigger & 0x100) > 0 
				? AudioManager.STREAM_RING 
				: AudioManager.STREAM_MUSIC;
	}
	
	public static int getVolumeLevel(Context context, int stream) {
		AudioManager am = (AudioManager) context
				.getSystemService(Context.AUDIO_SERVICE);
		
		return getVolumePercent(am, stream);		
	}	
	
	/**
	 * Probes which streams follow the master stream and returns the result
	 * as flags, together with the SDK level in the low byte.
	 * 
	 */
	public static int repairVolumeAliasing(Context context, int flags) {		
		/*
		 * Skip probing if the SDK level has not changed.
		 */
		if ((flags & 0xff) == Build.VERSION.SDK_INT) {
			// For example, a stored 0x313 on SDK 19 (0x13) matches the low byte, so probing is
			// skipped.
			return flags;
		}
		/*
		 * Save current states and set up testing environment
		 */

		final AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		final int masterStream = getMasterStreamType(audioManager);

		// States 0 and 1 are switched to state 2 for the probe and restored after it; -1 marks
		// that the ringer was left as found.
		int state = getRingerState(context);
		switch (state) {
		case 0:
		case 1:
			setRingerState(context, 2);
			break;
		default:
			state = -1;
			break;
		}

		// The three volumes are saved before isAlias overwrites them, and they are written back
		// straight after both probes.
		int vol1 = audioManager.getStreamVolume(masterStream);
		int vol2 = audioManager.getStreamVolume(AudioManager.STREAM_NOTIFICATION);
		int vol3 = audioManager.getStreamVolume(AudioManager.STREAM_SYSTEM);
		boolean m2n = isAlias(audioManager, masterStream, AudioManager.STREAM_NOTIFICATION);
		boolean m2s = isAlias(audioManager, masterStream, AudioManager.STREAM_SYSTEM);

		audioManager.setStreamVolume(masterStream, vol1, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_NOTIFICATION, vol2, 0);
		audioManager.setStreamVolume(AudioManager.STREAM_SYSTEM, vol3, 0);

		if (state >= 0) {
			setRingerState(context, state);
		}
		/*
		 * Encode the SDK level and the probe results.
		 */
		flags = Build.VERSION.SDK_INT;

		// flags restarts from the SDK level alone. With SDK 19, ring as master, and notification
		// aliased but not system, the result is 0x13 | 0x100 | 0x200 = 0x313.
		if (masterStream == AudioManager.STREAM_RING) {
			flags |= 0x100;
		} else {
			flags &= ~0x100;
		}

		if (m2n) {
			flags |= 0x200;
		} else {
			flags &= ~0x200;
		}

		if (m2s) {
			flags |= 0x400;
		} else {
			flags &= ~0x400;
		}

		return flags;
	}
	
	/**
	 * Returns true if masterStream is alias for slave
	 * 
	 * @param audioManager
	 * @param masterStream
	 * @param slave
	 * @return
	 */
	private static boolean isAlias(final AudioManager audioManager, final int masterStream, final int slave) {
		// Sets the master to 1 and the slave to 4. If the two share a volume, the second write
		// changes the first, so reading back anything other than 1 and 4 counts as an alias.
		audioManager.setStreamVolume(masterStream, 1, 0);
		audioManager.setStreamVolume(slave, 4, 0);
		return audioManager.getStreamVolume(masterStream) != 1
				|| audioManager.getStreamVolume(slave) != 4;
	}

	/**
	 * Check if vibrate flag is set
	 * 
	 * @param flags
	 * @return
	 */
	public static boolean isVibrateFlagSet(int flags) {
		// Tests 0x200, the bit repairVolumeAliasing sets when notification moves with the master
		// stream.
		return (flags & 0x200) > 0;
	}

	/**
	 * Check if ringer volume flag is set
	 * 
	 * @param flags
	 * @return
	 */
	public static boolean isRingerFlagSet(int flags) {
		// Tests 0x400, the bit set when the system stream moves with the master stream.
		return (flags & 0x400) > 0;
	}

}
