/*
 * Adapter that shows one verse per quaran_raw row, with a play button whose icon follows the
 * model's soundSta: pause for "1" and play otherwise. Taps and auto-play hand the position, a "1"
 * or "0" flag, the index, the zero-padded verse number and the button to QuranDetailsInt. The
 * adapter itself only swaps the icon and calls clikPlay or clikStoop.
 */
package com.talnovel.ramadan.Controller;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Model.quaranModel;
import com.talnovel.ramadan.Quran.QuranDetailsInt;
import com.talnovel.ramadan.R;

import java.util.ArrayList;
import java.util.List;

public class QuaranPagerController extends RecyclerView.Adapter<QuaranPagerController.ViewHolder> {

    List<quaranModel> itemList;
    Context context;
    QuranDetailsInt quranDetailsInt;
    Activity activity;
    MediaPlayer mediaPlayer;
    List<Integer> unSeenNoti=new ArrayList<>();

    /**
     * context inflates rows, and quranDetailsInt receives every play and stop call; both must be
     * non-null for binding.
     */
    public QuaranPagerController(Activity activity,Context context, List<quaranModel> itemList,QuranDetailsInt quranDetailsInt) {
        this.context = context;
        this.itemList = itemList;
        this.activity=activity;
        this.quranDetailsInt=quranDetailsInt;
    }
    /**
     * This constructor only resets soundSta to "0" on the item at position. It leaves context, itemList
     * and quranDetailsInt null, so the instance serves only for that side effect.
     */
    public QuaranPagerController(int position,List<quaranModel> itemList) {
        quaranModel qModel = itemList.get(position);
        Log.d("ppp", "" + position);
        qModel.setSoundSta("0");
    }
    int unSeenCounter = 0;

    String btnFlag="0";

    @Override
    public QuaranPagerController.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        view = LayoutInflater.from(context).inflate(R.layout.quaran_raw, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuaranPagerController.ViewHolder holder, final int position) {


        final quaranModel nModel = itemList.get(position);

        holder.verse.setText(nModel.getVerse());

        // soundSta is compared with equals, so a model with a null soundSta throws here.
        if (nModel.getSoundSta().equals("1")) {
            holder.playbtn.setImageResource(R.drawable.pause_circle_filled_24px);
            // A bound item already marked "1" calls clikPlay again after 1000 ms through a Handler
            // on the binding thread. The runnable keeps the position and holder from this bind.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // %03d pads to three digits: verse number "7" becomes "007" and "45" becomes
                    // "045". A non-numeric value throws NumberFormatException.
                    String verseNo = String.format("%03d", Integer.parseInt(nModel.getVerseNumber()));
                    quranDetailsInt.clikPlay(position, "1", nModel.getIndex(), verseNo, holder.playbtn);
                }
            }, 1000);

        } else {
            holder.playbtn.setImageResource(R.drawable.play_circle_filled_24px);
        }

        holder.playbtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The branch reads soundSta at tap time: "0" shows pause and calls clikPlay with
                // "1", and anything else shows play and calls clikStoop with "0". This adapter
                // does not write soundSta in its click handler, so the next tap takes the same
                // branch unless the callee or the second constructor changes it.
                if (nModel.getSoundSta().equals("0")){
                    holder.playbtn.setImageResource(R.drawable.pause_circle_filled_24px);
                    String verseNo = String.format("%03d", Integer.parseInt(nModel.getVerseNumber()));
                    quranDetailsInt.clikPlay(position,"1",nModel.getIndex(),verseNo,holder.playbtn);
                }else {
                    holder.playbtn.setImageResource(R.drawable.play_circle_filled_24px);
                    String verseNo = String.format("%03d", Integer.parseInt(nModel.getVerseNumber()));
                    quranDetailsInt.clikStoop(position,"0",nModel.getIndex(),verseNo,holder.playbtn);
                }

            }
        });
    }



    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView verse;
        LinearLayout scLay;
        ImageView playbtn;
        public ViewHolder(View itemView) {
            super(itemView);
            verse=itemView.findViewById(R.id.verse);
            playbtn=itemView.findViewById(R.id.playbtn);
        }
    }
}
