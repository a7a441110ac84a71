package com.talnovel.ramadan.Wallpaper;

/**
 * Type of WallpaperPager's itemPosition field, which nothing reads or writes.
 */
class ItemPosition {
}
