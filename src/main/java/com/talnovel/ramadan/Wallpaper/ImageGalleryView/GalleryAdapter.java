/*
 * Loads each imageModel's url into a RecyclerView cell with Glide, and separately turns touches on
 * any RecyclerView's rows into ClickListener calls. The adapter keeps only a reference to the
 * caller's list, so getItemCount and onBindViewHolder read whatever the list holds at that moment.
 * RecyclerTouchListener needs no adapter: it reports taps from onInterceptTouchEvent and long
 * presses from its GestureDetector's callback.
 */
package com.talnovel.ramadan.Wallpaper.ImageGalleryView;

import android.content.Context;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.talnovel.ramadan.R;

import java.util.List;

/**
 * Square thumbnails of the images' urls. The list is the caller's own, so items it adds show after
 * notifyDataSetChanged.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private final Context mContext;
    private final List<imageModel> images;

    public GalleryAdapter(Context context, List<imageModel> images) {
        this.mContext = context;
        this.images = images;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own size parameters apply.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {
        // The request follows mContext's lifecycle; thumbnail(0.5f) first shows a half-size
        // version of the same image until the full one is ready.
        Glide.with(mContext)
                .load(images.get(position).getUrl())
                .thumbnail(0.5f)
                .into(holder.thumbnail);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    static class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbnail;

        MyViewHolder(@NonNull View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.thumbnail);
        }
    }

    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Reports taps and long presses on the RecyclerView's items with the item's adapter position.
     */
    public static class RecyclerTouchListener extends RecyclerView.SimpleOnItemTouchListener {

        private final GestureDetector gestureDetector;
        private final ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            // onSingleTapUp returning true is what makes gestureDetector.onTouchEvent report true
            // on a tap's up event, the signal onInterceptTouchEvent waits for.
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // Long presses arrive from the detector's own timer, so the row is found again
                    // from the press coordinates; a press between rows gives null and is ignored.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(@NonNull RecyclerView rv, @NonNull MotionEvent e) {
            // Because of the && order the detector only sees events that land on a row; the click
            // fires on a tap's up event with the row's adapter position, which is
            // RecyclerView.NO_POSITION when the row is not bound.
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // The event is never consumed, so scrolling still works.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            return false;
        }
    }
}
