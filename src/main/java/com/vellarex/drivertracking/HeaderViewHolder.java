/*
 * Holds the views of one FAQ row: the heading text and the question card with its question,
 * answer, tappable area and expand icon. They are found by id once when the holder is built, so
 * FaqAdapter can bind and toggle them directly.
 */
package com.vellarex.drivertracking;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

class HeaderViewHolder extends RecyclerView.ViewHolder {
    public TextView headerTitle,itemContent1,answer_txt1;
    public RelativeLayout question_lyt1;
    public CardView header_cardvw;
    public ImageView expand_icon;


    public HeaderViewHolder(View headerView) {
        super(headerView);

        headerTitle = headerView.findViewById(R.id.header_txt);

        itemContent1 = headerView.findViewById(R.id.question_txt1);
        answer_txt1 = headerView.findViewById(R.id.answer_txt1);
        question_lyt1 = headerView.findViewById(R.id.question_lyt1);
        header_cardvw = headerView.findViewById(R.id.header_cardvw);
        expand_icon = headerView.findViewById(R.id.expand_icon);


    }


}
