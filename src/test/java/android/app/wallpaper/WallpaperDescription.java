package android.app.wallpaper;

/**
 * Stand-in for the SDK 36 class that Robolectric 4.18.1's ShadowWallpaperManager names: without
 * it every WallpaperManager call fails on SDK 35 with NoClassDefFoundError. Nothing reads it.
 */
public final class WallpaperDescription {
}
