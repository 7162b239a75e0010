/*
 * Robolectric tests for the screens that launcher tiles open: the volume sliders, the cache
 * cleaner, the LED and screen flashlights and the dimmer overlay with its foreground service.
 * openFromTile() launches the launcher, may move to another screen with an arrow button, taps the
 * tile of a given type and builds whatever activity that tap started. It keeps the activity's
 * controller in a field so a test can drive later lifecycle steps. A custom package manager shadow
 * makes the free-storage call clear the cache sizes held in a static list that the cache cleaner
 * test fills.
 */
package com.fentevio.quicker.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fentevio.quicker.AppRun;
import com.fentevio.quicker.Quicker;
import com.fentevio.quicker.R;
import com.fentevio.quicker.core.DimmerService;
import com.fentevio.quicker.tiles.FlashlightSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import android.content.pm.IPackageDataObserver;
import android.os.RemoteException;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * Used both to set stream volumes as if from outside the screen and to read what the sliders
	 * set.
	 */
	private final AudioManager audio = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

	/**
	 * Controller of the screen most recently opened by openFromTile(); the LED test pauses it to
	 * check that the torch goes off.
	 */
	private ActivityController<? extends Activity> shown;

	/** Taps a tile of the launcher's screen and runs the activity it starts. */
	private Activity openFromTile(int arrow, int type) throws Exception {
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		if (arrow != 0) {
			activity.findViewById(arrow).performClick();
			// Lets the screen change finish drawing before the tile is looked up.
			AppRun.frames(activity);
		}
		View tile = AppRun.tile(AppRun.currentScreen(activity), type);
		View target = tile.findViewById(R.id.item_container);
		target.performClick();
		AppRun.settle();
		Intent next = shadowOf(activity).getNextStartedActivity();
		// The class comes from the started intent's component, so any activity a tile starts can
		// be built here.
		Class<? extends Activity> screen = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
		shown = AppRun.show(Robolectric.buildActivity(screen, next));
		AppRun.settle();
		return shown.get();
	}

	@Test
	public void volumesSetStreamsLinkRingerAndNotificationAndFollowOutsideChanges() throws Exception {
		Activity volumes = openFromTile(0, 9);
		View rows = volumes.findViewById(R.id.container);
		SeekBar ring = (SeekBar) rows.findViewById(R.id.slider1);
		View link = rows.findViewById(R.id.button1);
		assertEquals(View.VISIBLE, link.getVisibility());

		// A drag on the ringer row sets the ringer alone while split.
		dragTo(ring, 3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_RING));
		// The notification stream is moved away from the ringer so the link click can be seen
		// copying the ringer level 3 onto it.
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 6, 0);

		// Linking copies the ringer level to notification and hides the second slider.
		link.performClick();
		assertTrue(((Quicker) context).isVolumesLinked());
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));
		assertEquals(View.GONE, rows.findViewById(R.id.slider2).getVisibility());
		dragTo(ring, 5);
		assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_NOTIFICATION));

		// A change made elsewhere moves its slider.
		audio.setStreamVolume(AudioManager.STREAM_RING, 2, 0);
		// Mimics the system's volume broadcast; the stream type extra tells the screen which row
		// to refresh.
		context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
				.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
		AppRun.settle();
		assertEquals(2, ring.getProgress());

		// The choice is kept for the next time.
		Activity again = openFromTile(0, 9);
		assertEquals(View.GONE, again.findViewById(R.id.slider2).getVisibility());

		// Where the volume keys drive music, the first row is notification alone and keeps its own
		// volume when the ringer changes.
		((Quicker) context).setInt("vol_aliasing", android.os.Build.VERSION.SDK_INT);
		Activity music = openFromTile(0, 9);
		audio.setStreamVolume(AudioManager.STREAM_NOTIFICATION, 4, 0);
		audio.setStreamVolume(AudioManager.STREAM_RING, 1, 0);
		context.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION")
				.putExtra("android.media.EXTRA_VOLUME_STREAM_TYPE", AudioManager.STREAM_RING));
		AppRun.settle();
		// Notification keeps its 4 even though the broadcast reports a ringer change to 1.
		assertEquals(4, ((SeekBar) music.findViewById(R.id.slider1)).getProgress());
	}

	/**
	 * Wraps setProgress in the start and stop tracking calls a real drag would make, then runs
	 * queued work so that stream volumes are updated before the caller asserts.
	 */
	private static void dragTo(SeekBar bar, int value) {
		SeekBar.OnSeekBarChangeListener listener = shadowOf(bar).getOnSeekBarChangeListener();
		listener.onStartTrackingTouch(bar);
		bar.setProgress(value);
		listener.onStopTrackingTouch(bar);
		AppRun.settle();
	}

	/**
	 * Static because Robolectric creates the shadow instance itself, so the test can only share
	 * the stats objects with it through a class field.
	 */
	private static final java.util.List<PackageStats> caches = new java.util.ArrayList<PackageStats>();

	/** The device's free-storage call, which Robolectric leaves empty: it drops every app cache. */
	@Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
	public static class DeviceStorage extends ShadowApplicationPackageManager {
		/**
		 * Zeroes every recorded cache size, then reports success to the observer with a null
		 * package name; the RemoteException the observer call declares is rethrown unchecked.
		 */
		@Implementation
		protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
			for (PackageStats stats : caches) {
				stats.cacheSize = 0;
			}
			try {
				observer.onRemoveCompleted(null, true);
			} catch (RemoteException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	@Test
	@Config(shadows = DeviceStorage.class)
	public void cacheCleanerListsAppsByCacheClearsAllAndOpensDetails() throws Exception {
		ShadowPackageManager packages = shadowOf(context.getPackageManager());
		String[] names = { "org.example.small", "org.example.large" };
		// Caches of 1024 and 4096 bytes give the formatted total of 5120 checked below.
		long[] sizes = { 1024, 4096 };
		for (int i = 0; i < names.length; i++) {
			PackageInfo info = new PackageInfo();
			info.packageName = names[i];
			info.applicationInfo = new ApplicationInfo();
			info.applicationInfo.packageName = names[i];
			packages.installPackage(info);
			PackageStats stats = new PackageStats(names[i]);
			stats.cacheSize = sizes[i];
			packages.addPackage(info, stats);
			caches.add(stats);
		}
		Activity cleaner = openFromTile(R.id.left, 23);
		ListView list = (ListView) cleaner.findViewById(R.id.list);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(android.text.format.Formatter.formatFileSize(cleaner, 5120),
				((TextView) cleaner.findViewById(R.id.text1)).getText().toString());
		// The first row is the larger cache, so the list is ordered by cache size, largest first,
		// and the click opens that package's details.
		list.performItemClick(null, 0, 0);
		Intent details = shadowOf(cleaner).getNextStartedActivity();
		assertEquals("package:org.example.large", details.getDataString());

		cleaner.findViewById(R.id.action1).performClick();
		AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		// Confirming starts the clear; settle runs twice so the work posted by the first round can
		// finish before the result text is checked.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle();
		AppRun.settle();
		assertEquals(View.VISIBLE, cleaner.findViewById(R.id.text2).getVisibility());
	}

	/** A flashlight tile on the first screen, as its setup screen stores it. */
	private void addFlashlight(int mode) {
		Quicker app = (Quicker) context;
		FlashlightSettings light = new FlashlightSettings();
		light.mode = mode;
		light.screenId = app.getDatabase().getScreensForWorkspace(app.getLong("workspace"))[0].id;
		light.location = 3;
		light.hspan = 1;
		light.accessorType = 1;
		app.getDatabase().saveItem(light);
	}

	@Test
	public void ledFlashlightKeepsTheTorchOnWhileShown() throws Exception {
		// The device must claim a camera flash and have one camera for the LED mode to open it.
		shadowOf(context.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FLASH, true);
		ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
		addFlashlight(1);
		Activity light = openFromTile(R.id.left, 14);
		SurfaceView surface = (SurfaceView) light.findViewById(R.id.surface);
		// The fake surface holder never calls its callbacks, so they are run by hand to start the
		// preview that lights the torch.
		for (SurfaceHolder.Callback callback : shadowOf(surface).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(surface.getHolder());
			callback.surfaceChanged(surface.getHolder(), 0, 1, 1);
		}
		// The camera is private to the activity's controller and is reached by reflection.
		Camera camera = ReflectionHelpers.getField(ReflectionHelpers.getField(light, "flashlightController"), "camera");
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		light.findViewById(R.id.button1).performClick();
		assertTrue(light.isFinishing());
		// Leaving the screen turns the torch off.
		shown.pause();
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
	}

	@Test
	public void screenFlashlightTurnsFullBrightnessWhenTiltedUpright() throws Exception {
		SensorManager sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// An orientation sensor is registered so the screen can listen for tilt; index 1 of its
		// values is the pitch.
		Sensor orientation = org.robolectric.shadows.ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
		shadowOf(sensors).addSensor(orientation);
		addFlashlight(2);
		Activity light = openFromTile(R.id.left, 14);
		// If the activity is of another type the listener is null and the assertion fails.
		assertTrue(shadowOf(sensors).hasListener(light instanceof ScreenFlashlightActivity
				? ((ScreenFlashlightActivity) light).orientationListener : null));
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0, 40, 0 }).build());
		// At pitch 40 the hint text is shown and full brightness is not yet applied.
		assertEquals(View.VISIBLE, light.findViewById(R.id.text1).getVisibility());
		shadowOf(sensors).sendSensorEventToListeners(
				SensorEventBuilder.newBuilder().setSensor(orientation).setValues(new float[] { 0, -80, 0 }).build());
		// At pitch -80 the window goes to full brightness, the hint hides and the sensor listener
		// is removed.
		assertEquals(1f, light.getWindow().getAttributes().screenBrightness, 0.001f);
		assertEquals(View.GONE, light.findViewById(R.id.text1).getVisibility());
		assertFalse(shadowOf(sensors).hasListener(((ScreenFlashlightActivity) light).orientationListener));
		light.findViewById(R.id.button1).performClick();
		assertTrue(light.isFinishing());
	}

	@Test
	public void dimmerTurnsOnWithItsNotificationWhichTurnsItOff() throws Exception {
		Quicker app = (Quicker) context;
		// Stores the dimmer setting before launch so the brightness tile's dialog offers the
		// dimmer.
		app.setInt("dimmer", 256 | 100);
		AppRun.settle();
		app.close();
		SwitchesActivity activity = (SwitchesActivity) AppRun.launch().get();
		View brightness = AppRun.tile(AppRun.currentScreen(activity), 1);
		brightness.findViewById(R.id.item_container).performClick();
		View dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.button1).getRootView();
		dialog.findViewById(R.id.button1).performClick();
		// The first click on button1 changes the dialog and the second one starts the dimmer
		// activity.
		dialog.findViewById(R.id.button1).performClick();
		Intent dim = shadowOf(activity).getNextStartedActivity();
		Activity dimmer = AppRun.show(Robolectric.buildActivity(ScreenDimmerActivity.class, dim)).get();
		// The dimmer activity finishes at once, leaving its overlay attached through a static
		// field.
		assertTrue(dimmer.isFinishing());
		AppRun.settle();
		View overlay = ReflectionHelpers.getStaticField(ScreenDimmerActivity.class, "dimmerView");
		assertTrue(overlay.isAttachedToWindow());
		Intent serviceStart = shadowOf(dimmer).getNextStartedService();
		assertEquals(DimmerService.class.getName(), serviceStart.getComponent().getClassName());

		// Robolectric only records the start, so the service is created here to post its
		// foreground notification.
		Service service = Robolectric.buildService(DimmerService.class, serviceStart).create().get();
		Notification notification = shadowOf(service).getLastForegroundNotification();
		assertNotNull(notification);
		// The notification's content intent reopens the dimmer activity in a mode that turns the
		// overlay off.
		Intent off = shadowOf(notification.contentIntent).getSavedIntent();
		Activity undim = AppRun.show(Robolectric.buildActivity(ScreenDimmerActivity.class, off)).get();
		assertFalse(ScreenDimmerActivity.dimmerOn);
		AppRun.settle();
		assertFalse(overlay.isAttachedToWindow());
		Intent stopped;
		// Other services may have been stopped as well, so the loop pops stops until the dimmer
		// service shows up; if it never does, stopped becomes null and the loop throws.
		do {
			stopped = shadowOf(undim).getNextStoppedService();
		} while (!DimmerService.class.getName().equals(stopped.getComponent().getClassName()));
	}
}
