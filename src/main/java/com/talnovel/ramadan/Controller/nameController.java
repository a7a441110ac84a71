/*
 * Shows a list of nameModel entries in the name_raw layout, with the Arabic name, the English name
 * and the meaning on each row. No clicks are handled. itemList is held by reference, so changes
 * made by the caller show up only after the adapter is notified, as RecyclerView requires.
 */
package com.talnovel.ramadan.Controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Model.nameModel;
import com.talnovel.ramadan.R;

import java.util.List;

public class nameController extends RecyclerView.Adapter<nameController.ViewHolder> {
    List<nameModel> itemList;
    Context context;

    public nameController(Context context, List<nameModel> itemList) {
        this.context = context;
        this.itemList = itemList;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.name_raw, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Each row is filled only from the item at its position, so a recycled holder loses all of
        // its old text.
        nameModel nModel = itemList.get(position);

        holder.txt_arabic.setText(nModel.getNameArabic());
        holder.txt_eng.setText(nModel.getNameEng());
        holder.txt_min.setText(nModel.getMeaning());

    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    /**
     * Looks up the three TextViews once per holder so that binding does not search the view tree
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_arabic, txt_eng, txt_min;
        LinearLayout scLay;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_arabic = itemView.findViewById(R.id.txt_arabic);
            txt_eng = itemView.findViewById(R.id.txt_eng);
            txt_min = itemView.findViewById(R.id.txt_min);

        }
    }
}
