/*
 * Draws an analog clock as a live wallpaper: a background stretched to the screen, a watch-face
 * image, and hour, minute and second hands for the current time, redrawn once a second while
 * visible. Callers set the public static fields before launching the preview. Each engine decodes
 * the two images once in its constructor, so image changes reach only engines created later, while
 * hand colors and widths are read on every frame.
 */
package com.talnovel.ramadan.Wallpaper;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.util.Calendar;

public class ClockWallpaperService extends WallpaperService {
    /**
     * Drawable resource ids; 0, the default, means that image is neither loaded nor drawn.
     */
    public static int selectedWatchFace;
    public static int selectedBackground;
    public static int hourHandColor = Color.BLACK;
    public static int minuteHandColor = Color.DKGRAY;
    public static int secondHandColor = Color.RED;
    public static float hourHandWidth = 8.0f;
    public static float minuteHandWidth = 6.0f;
    public static float secondHandWidth = 4.0f;

    @Override
    public Engine onCreateEngine() {
        return new ClockWallpaperEngine();
    }

    private class ClockWallpaperEngine extends Engine {
        /**
         * The side in pixels that the face is scaled to; hand lengths also derive from it, so
         * changing it resizes both.
         */
        private final int WATCH_FACE_SIZE = 600; // Adjust this value to change watch face size
        private Bitmap backgroundBitmap;
        private Bitmap watchFaceBitmap;
        private final Paint paint;
        private boolean visible;
        private final Runnable drawRunner = this::draw;
       private Bitmap scaledBitmap;

        public ClockWallpaperEngine() {
            paint = new Paint();
            paint.setAntiAlias(true);

            // Load background
            if (selectedBackground != 0) {
                // Stretched to the display's pixel size without keeping its aspect ratio, then
                // drawn at the top-left corner.
                backgroundBitmap = BitmapFactory.decodeResource(getResources(), selectedBackground);
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay().getMetrics(displayMetrics);
                int deviceWidth = displayMetrics.widthPixels;
                int deviceHeight = displayMetrics.heightPixels;
                scaledBitmap = Bitmap.createScaledBitmap(backgroundBitmap, deviceWidth, deviceHeight, true);
            }

            // Load watch-face
            if (selectedWatchFace != 0) {
                watchFaceBitmap = BitmapFactory.decodeResource(getResources(), selectedWatchFace);
                watchFaceBitmap = Bitmap.createScaledBitmap(watchFaceBitmap, WATCH_FACE_SIZE, WATCH_FACE_SIZE, true);
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            this.visible = visible;
            if (visible) {
                // Becoming visible draws at once and restarts the one-second loop; becoming
                // invisible stops the loop at its next check.
                draw();
            }
        }

        private void draw() {
            SurfaceHolder holder = getSurfaceHolder();
            if (visible && holder != null) {
                Canvas canvas = holder.lockCanvas();
                if (canvas != null) {
                    try {
                        // Draw background
                        if (scaledBitmap != null) {
                            canvas.drawBitmap(scaledBitmap, 0, 0, null);
                        }
                        // Draw watch-face
                        if (watchFaceBitmap != null) {
                            float centerX = canvas.getWidth() / 2f;
                            // The clock centre sits at mid-width and one third of the height: on a
                            // 1080 by 2400 canvas it is at (540, 800), so the 600-pixel face
                            // starts at left 240 and top 500.
                            float centerY = canvas.getHeight() / 3f;

                            // Adjust position based on scaled bitmap size
                            float left = centerX - (watchFaceBitmap.getWidth() / 2f);
                            float top = centerY - (watchFaceBitmap.getHeight() / 2f);
                            canvas.drawBitmap(watchFaceBitmap, left, top, null);


                            // Calculate hand lengths based on the scaled watch face
                            float handLength = WATCH_FACE_SIZE / 2f;
                            drawClockHands(canvas, centerX, centerY, handLength);
                        }
                    } finally {
                        // Placed in finally so that a locked canvas is posted and released even if
                        // drawing throws.
                        holder.unlockCanvasAndPost(canvas);
                    }
                }

                if (visible) {
                    // A Handler on the calling thread's looper reposts draw after 1000 ms; the
                    // chain continues only while the wallpaper is visible.
                    new Handler().postDelayed(drawRunner, 1000);
                }
            }
        }

        private void drawClockHands(Canvas canvas, float centerX, float centerY, float handLength) {
            Calendar calendar = Calendar.getInstance();
            // HOUR runs from 0 to 11, which maps directly onto the 12 positions of the dial.
            int hours = calendar.get(Calendar.HOUR);
            int minutes = calendar.get(Calendar.MINUTE);
            int seconds = calendar.get(Calendar.SECOND);

            // Draw hour hand
            paint.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
            paint.setColor(hourHandColor);
            paint.setStrokeWidth(hourHandWidth);
            // The hand turns 30 degrees per hour plus the minute fraction: at 3:30 this gives (3 +
            // 0.5) × π/6 ≈ 1.83 rad, which is 105 degrees.
            float hourRadians = (float) ((hours + minutes / 60.0) * Math.PI / 6) ;
            // Angles run clockwise from 12 o'clock, and screen y grows downward, so x adds the
            // sine and y subtracts the cosine; with handLength 300 the hour hand is 150 pixels
            // long.
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + (handLength * 0.5f * Math.sin(hourRadians))),
                    (float) (centerY - (handLength * 0.5f * Math.cos(hourRadians))), paint);

            // Draw minute hand
            paint.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
            paint.setColor(minuteHandColor);
            paint.setStrokeWidth(minuteHandWidth);
            // The hand turns 6 degrees per minute plus the seconds fraction; at 30 minutes it
            // points straight down at π, and it is 180 pixels long.
            float minuteRadians = (float) ((minutes + seconds / 60.0) * Math.PI / 30);
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + (handLength * 0.6f * Math.sin(minuteRadians))),
                    (float) (centerY - (handLength * 0.6f * Math.cos(minuteRadians))), paint);

            // Draw second hand
            paint.setShadowLayer(4.0f, 0.0f, 0.0f, Color.BLACK);
            paint.setColor(secondHandColor);
            paint.setStrokeWidth(secondHandWidth);
            // The hand jumps in whole 6-degree steps; at 15 seconds it is at π/2, pointing right,
            // and it is 210 pixels long.
            float secondRadians = (float) (seconds * Math.PI / 30);
            canvas.drawLine(centerX, centerY,
                    (float) (centerX + (handLength * 0.7f * Math.sin(secondRadians))),
                    (float) (centerY - (handLength * 0.7f * Math.cos(secondRadians))), paint);
        }
    }
}
