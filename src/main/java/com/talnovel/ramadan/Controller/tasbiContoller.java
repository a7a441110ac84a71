/*
 * Lists tasbiModel entries in the tasbi_lay layout, with a title, a description and a date on each
 * row. Tapping a row passes its title to clickInterface.iTitle. The row's menu button opens an
 * Edit/Delete popup that reports back through deleteClickd with the position, or editClickd with a
 * Bundle. The adapter never changes itemList itself, so whatever handles the callbacks must update
 * the list and notify the adapter.
 */
package com.talnovel.ramadan.Controller;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.talnovel.ramadan.Model.tasbiModel;
import com.talnovel.ramadan.R;
import com.talnovel.ramadan.clickInterface;

import java.util.List;

public class tasbiContoller extends RecyclerView.Adapter<tasbiContoller.ViewHolder> {
    List<tasbiModel> itemList;
    Context context;
    clickInterface nclickInterface;
    /**
     * Holds the item whose menu was opened most recently. The Edit branch reads it only when the
     * menu item is clicked.
     */
    tasbiModel tModel;

    public tasbiContoller(Context context, List<tasbiModel> itemList, clickInterface nclickInterface) {
        this.context = context;
        this.itemList = itemList;
        this.nclickInterface = nclickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.tasbi_lay, viewGroup, false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        final tasbiModel nModel = itemList.get(position);

        holder.txt_title.setText(nModel.getTitle());
        holder.txt_dsc.setText(nModel.getDesc());
        holder.txt_date.setText(nModel.getDate());

        holder.layAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nclickInterface.iTitle(nModel.getTitle());
            }
        });

        holder.layMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position captured at this bind is handed to the menu and, from there, to
                // both callbacks.
                showPopupMenu(v, position);
            }
        });

    }

    private void showPopupMenu(View view, final int position) {

        tModel = itemList.get(position);

        final PopupMenu popupMenu = new PopupMenu(context, view);
        popupMenu.getMenu().add("Edit");
        popupMenu.getMenu().add("Delete");

        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {

                // Items are matched by their text, so these strings must equal the ones passed to
                // add above. A mismatch makes a click do nothing and still return true.
                if (item.toString().equals("Delete")) {

                    nclickInterface.deleteClickd(position);
                } else if (item.toString().equals("Edit")) {
                    // The keys "title", "dsc" and "position" form the contract with whatever
                    // implements editClickd.
                    Bundle tempBundle = new Bundle();
                    tempBundle.putString("title", tModel.getTitle());
                    tempBundle.putString("dsc", tModel.getDesc());
                    tempBundle.putInt("position", position);

                    nclickInterface.editClickd(tempBundle);
                }
                // Returning true marks the click as handled for either item.
                return true;
            }
        });
        popupMenu.show();
    }

    @Override
    public int getItemCount() {
        return itemList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView txt_title, txt_dsc, txt_date;
        LinearLayout layMenu, layAll;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            txt_title = itemView.findViewById(R.id.txt_title);
            txt_dsc = itemView.findViewById(R.id.txt_dsc);
            txt_date = itemView.findViewById(R.id.txt_date);
            layMenu = itemView.findViewById(R.id.layMenu);
            layAll = itemView.findViewById(R.id.layAll);
        }
    }
}
