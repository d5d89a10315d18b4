/*
 * Holds the question text, answer text and question layout of one row view, looked up by id once
 * in the constructor so binding needs no further searches.
 */
package com.vellarex.drivertracking;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

class ItemViewHolder extends RecyclerView.ViewHolder {
    public TextView itemContent,answer_txt;
    public RelativeLayout question_lyt;


    public ItemViewHolder(View itemView) {
        super(itemView);

        itemContent = itemView.findViewById(R.id.question_txt);
        answer_txt = itemView.findViewById(R.id.answer_txt);
        question_lyt = itemView.findViewById(R.id.question_lyt);

    }
}
