/*
 * Adapter that lists quranNameModel entries, one quran_name_raw row each, showing the name,
 * transliteration, translation and number from the model. Tapping a row starts QuranDetails with
 * the entry's number in the extra no.
 */
package com.talnovel.ramadan.Controller;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Model.quranNameModel;
import com.talnovel.ramadan.Quran.QuranDetails;
import com.talnovel.ramadan.R;

import java.util.List;

public class  QuaranNameController extends RecyclerView.Adapter<QuaranNameController.ViewHolder> {

    /**
     * Read on every bind and by getItemCount. The adapter keeps this reference, so changes to the
     * caller's list show after a notify call.
     */
    List<quranNameModel> itemList;
    Context context;
    public QuaranNameController(Context context, List<quranNameModel> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @Override
    public QuaranNameController.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // Inflated against parent for its layout params but not attached, because RecyclerView
        // attaches the row itself.
        view = LayoutInflater.from(context).inflate(R.layout.quran_name_raw, parent, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final QuaranNameController.ViewHolder holder, final int position) {

       final quranNameModel nModel = itemList.get(position);

       holder.txt_arabic.setText(nModel.getName());
       holder.txt_min.setText(nModel.getTransliteration_en());
       holder.txt_eng.setText(nModel.getTranslation_en());
       holder.txt_number.setText(nModel.getNumber());
       // Set on every bind, replacing the listener a recycled holder had, so a tap opens the entry
       // now bound.
       holder.layAll.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
               Intent intent=new Intent(context, QuranDetails.class);
               // The same number shown in txt_number is passed under the key no.
               intent.putExtra("no",nModel.getNumber());
               context.startActivity(intent);
           }
       });
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_arabic,txt_eng,txt_min,txt_number;
        LinearLayout scLay,layAll;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_arabic=itemView.findViewById(R.id.txt_arabic);
            txt_eng=itemView.findViewById(R.id.txt_eng);
            txt_min=itemView.findViewById(R.id.txt_min);
            txt_number=itemView.findViewById(R.id.txt_number);

            layAll=itemView.findViewById(R.id.layAll);
        }
    }
}
