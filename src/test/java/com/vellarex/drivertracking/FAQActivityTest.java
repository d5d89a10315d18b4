/*
 * Robolectric tests of the FAQ screen: the question list grouped under module headers, the answer
 * toggle on tap, and the search filter. Every check reads rows through rowText, which turns a
 * header into "# name" so headers and questions compare in one expected array.
 */
package com.vellarex.drivertracking;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

public class FAQActivityTest extends AppTestBase {

    private RecyclerView list;

    private FAQActivity openFaq() {
        FAQActivity activity = Robolectric.buildActivity(FAQActivity.class).setup().get();
        list = activity.findViewById(R.id.header_rcv);
        // Rows are read only once the list has an adapter, which may be set after setup returns.
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    /** A header row as "# module", a question row as its question. */
    private String rowText(int position) {
        View row = rowAt(list, position);
        // A header row shows header_txt; the assert checks that its question card is gone.
        if (row.findViewById(R.id.header_txt).getVisibility() == View.VISIBLE) {
            assertEquals(View.GONE, row.findViewById(R.id.header_cardvw).getVisibility());
            return "# " + ((TextView) row.findViewById(R.id.header_txt)).getText();
        }
        return ((TextView) row.findViewById(R.id.question_txt1)).getText().toString();
    }

    private View answer(int position) {
        return rowAt(list, position).findViewById(R.id.answer_txt1);
    }

    @Test
    public void listsEntriesUnderTheirModulesAndTogglesAnAnswerOnTap() {
        openFaq();
        String[] expected = {"# Deliveries", "How do I mark a delivery as done?", "What if the customer is not at home?",
                "# Account", "How do I change my password?", "Can I use the app on two phones?",
                "# Maps", "How is my route ordered?", "Why is the travel time an estimate?"};
        // Nine rows: three modules, each a header followed by two questions.
        assertEquals(expected.length, list.getAdapter().getItemCount());
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i], rowText(i));
        }

        assertEquals(View.GONE, answer(2).getVisibility());
        rowAt(list, 2).findViewById(R.id.question_lyt1).performClick();
        idle();
        assertEquals(View.VISIBLE, answer(2).getVisibility());
        assertEquals("Mark the delivery as failed and pick the reason that fits best.",
                ((TextView) answer(2)).getText().toString());
        // Opening one answer leaves the row above it closed.
        assertEquals(View.GONE, answer(1).getVisibility());

        // A second tap closes the answer and a third opens it again.
        rowAt(list, 2).findViewById(R.id.question_lyt1).performClick();
        idle();
        assertEquals(View.GONE, answer(2).getVisibility());
        rowAt(list, 2).findViewById(R.id.question_lyt1).performClick();
        idle();
        assertEquals(View.VISIBLE, answer(2).getVisibility());
    }

    @Test
    public void searchFiltersQuestionsFromThreeLetters() {
        FAQActivity activity = openFaq();
        EditText search = activity.findViewById(R.id.et_search);
        search.setText("ph");
        idle();
        // Two letters do not filter: all nine rows stay.
        assertEquals(9, list.getAdapter().getItemCount());
        search.setText("PHO");
        idle();
        // Three letters filter without regard to case and leave the single matching question, with
        // no header row.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Can I use the app on two phones?", rowText(0));
        search.setText("");
        idle();
        // Clearing the text brings every row back.
        assertEquals(9, list.getAdapter().getItemCount());
    }
}
