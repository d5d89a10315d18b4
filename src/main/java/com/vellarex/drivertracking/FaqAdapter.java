/*
 * Binds the FAQ list to RecyclerView rows, each row using one layout that shows either a module
 * heading or an expandable question card. A row with a non-blank module is drawn as a heading; any
 * other row shows its question, and only the row at currentPos also shows its answer. Tapping a
 * question toggles currentPos, and filterList replaces the list and collapses every row.
 */
package com.vellarex.drivertracking;

import android.content.Context;
import android.os.Build;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vellarex.drivertracking.model.FaqresPojo;

import java.util.List;

public class FaqAdapter extends RecyclerView.Adapter<HeaderViewHolder> {
    private static final String TAG = FaqAdapter.class.getSimpleName();
    private static final int TYPE_HEADER = 0;
    private static final int TYPE_ITEM = 1;

    private List<FaqresPojo> itemObjects;
    private String fixedText = "";
    private Context mcontext;
    private boolean visibleSts = false;
    /**
     * Position of the one expanded row, or -1 when none is expanded.
     */
    private int currentPos = -1;


    public FaqAdapter(List<FaqresPojo> itemObjects, Context context) {
        this.itemObjects = itemObjects;
        mcontext = context;
    }

    /**
     * Each position gets its own view type, so RecyclerView only reuses a holder for the same
     * position; onCreateViewHolder ignores the type and inflates the same layout every time.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @NonNull
    @Override
    public HeaderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View headerView = LayoutInflater.from(parent.getContext()).inflate(R.layout.header_layout, parent, false);
        HeaderViewHolder holder = new HeaderViewHolder(headerView);

        return holder;
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, final int position) {

        final FaqresPojo currentItem = getItem(position);

        //check header or not
        if (currentItem.getModule().trim().length() > 0){
            holder.headerTitle.setVisibility(View.VISIBLE);
            holder.headerTitle.setText(currentItem.getModule());
            holder.header_cardvw.setVisibility(View.GONE);
        } else {
            holder.headerTitle.setVisibility(View.GONE);
            holder.header_cardvw.setVisibility(View.VISIBLE);
            // Question and answer text are parsed as HTML; API 24 and later use the compact flag,
            // older versions the one-argument call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.itemContent1.setText(Html.fromHtml(currentItem.getQuestion(),Html.FROM_HTML_MODE_COMPACT));
            }else {
                holder.itemContent1.setText(Html.fromHtml(currentItem.getQuestion()));
            }
        }

        if (currentPos ==position ){
            holder.answer_txt1.setVisibility(View.VISIBLE);
            holder.expand_icon.setImageResource(R.drawable.arrow_up);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.answer_txt1.setText(Html.fromHtml(currentItem.getAnswer(),Html.FROM_HTML_MODE_COMPACT));
            }else {
                holder.answer_txt1.setText(Html.fromHtml(currentItem.getAnswer()));
            }
        }else {
            holder.expand_icon.setImageResource(R.drawable.expand_less_icon);
            holder.answer_txt1.setVisibility(View.GONE);
        }

        holder.question_lyt1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row collapses it in place. Tapping any other row records it and
                // rebinds every row, which also closes the row that was open before, so at most
                // one answer shows at a time.
                if (currentPos ==position){
                    currentPos = -1;
                    holder.expand_icon.setImageResource(R.drawable.expand_less_icon);
                    holder.answer_txt1.setVisibility(View.GONE);
                }else {
                    currentPos = position;
                    notifyDataSetChanged();
                }
            }
        });
    }

    private FaqresPojo getItem(int position) {
        return itemObjects.get(position);
    }

    @Override
    public int getItemCount() {
        return itemObjects.size();
    }

    private boolean isPositionHeader(int position) {
        if (!fixedText.equalsIgnoreCase(itemObjects.get(position).getModule())){
            fixedText = itemObjects.get(position).getModule();
            return true;
        }else
            return false;
    }


    public void filterList(List<FaqresPojo> filterdNames) {
        this.itemObjects = filterdNames;
        // Positions change with the new list, so the old expanded index is cleared.
        currentPos = -1;
        notifyDataSetChanged();
    }
}
