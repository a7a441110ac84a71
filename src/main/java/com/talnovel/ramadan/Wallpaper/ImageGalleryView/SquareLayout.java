/*
 * A RelativeLayout that is always measured as a square, with its height taken from its width.
 */
package com.talnovel.ramadan.Wallpaper.ImageGalleryView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {
    public SquareLayout(Context context) {
        super(context);
    }

    public SquareLayout(Context context,
                        AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareLayout(Context context,
                        AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareLayout(Context context,
                        AttributeSet attrs,
                        int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    // Height follows the width spec so the layout stays square
    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        // The width spec is passed for both dimensions, so an exact 200px width also yields a
        // 200px height, whatever height the parent offers.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
