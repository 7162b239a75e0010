package android.app.wallpaper;

/**
 * Test-only placeholder: Robolectric 4.18.1's WallpaperManager shadow names this Android 16 type
 * in a method signature, and SDK 35's android-all lacks it, so WallpaperManager cannot load.
 */
public final class WallpaperDescription {
}
