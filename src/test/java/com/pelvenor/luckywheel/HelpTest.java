/*
 * Tests the help screens: the submit rules, the handling of a submit reply, and the history list
 * built from a history reply. Replies are fed straight into onResult2 with request code 1, so no
 * request has to finish first. The history test also rebinds existing rows to other positions to
 * check that status colours and texts are reset rather than kept from the earlier binding.
 */
package com.pelvenor.luckywheel;

import android.content.Intent;
import android.graphics.Color;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.pelvenor.luckywheel.supportinquirey.GetInquireyActivity;
import com.pelvenor.luckywheel.supportinquirey.HelpActivity;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class HelpTest extends ScreenTestBase {

    /**
     * Clears earlier dialogs, fills the question with length copies of 'q' (a fresh char array is
     * all '\0', which replace turns into 'q'), taps submit, and returns the dialog's joined texts,
     * or null when no dialog appeared.
     */
    private static String submit(HelpActivity help, int length) {
        ShadowDialog.reset();
        ((EditText) help.findViewById(R.id.et_query)).setText(new String(new char[length]).replace('\0', 'q'));
        help.findViewById(R.id.btn_submit).performClick();
        return dialog() == null ? null : dialogTexts();
    }

    @Test
    public void submitNeedsFiftyCoinsAndAQuestionOfTwentyOneToFourThousandNineHundredNinetyNineCharacters() throws Exception {
        user().put("coin_count", "49");
        // 49 coins is one below the 50 needed, so a 30-character question is refused for the coin
        // count alone.
        assertEquals("Oops...|Minimum 50 coins is require to submit your inquiry|Ok", submit(start(HelpActivity.class), 30));

        signPackage();
        user().put("coin_count", "50");
        HelpActivity help = start(HelpActivity.class);
        String length = "Oops...|Please enter your suggestion between 20 to 5000 character long|Ok";
        // Lengths 20 and 5000 are both refused, which makes the accepted range 21 to 4999, the
        // same message covering both ends.
        assertEquals(length, submit(help, 20));
        assertEquals(length, submit(help, 5000));
        // A 21-character question passes, so no dialog appears; the request then goes out and,
        // with no server answering, ends on the maintenance screen.
        assertNull(submit(help, 21));
        assertEquals(ServerMaintanceScreen.class.getName(), screen(awaitNext(help)));
    }

    @Test
    public void submitReplyShowsItsMessageAndClearsTheQuestion() throws Exception {
        HelpActivity help = start(HelpActivity.class);
        EditText query = help.findViewById(R.id.et_query);
        query.setText("Where did my spin coins go yesterday?");
        // A status 0 reply shows its msg in an "Oops!" dialog and leaves the question in place so
        // it can be sent again.
        help.onResult2(reply(0, "Too many questions today"), 1);
        assertEquals("Oops!|Too many questions today|Ok", dialogTexts());
        assertEquals("Where did my spin coins go yesterday?", query.getText().toString());
        help.onResult2(reply(1, "Thanks, we will answer soon"), 1);
        assertEquals("Success|Thanks, we will answer soon|Ok", dialogTexts());
        // Only a status 1 reply clears the question field.
        assertEquals("", query.getText().toString());
    }

    @Test
    public void historyReplyShowsEachQuestionWithItsReplyOrState() throws Exception {
        HelpActivity help = start(HelpActivity.class);
        help.findViewById(R.id.btn_show_history).performClick();
        Intent intent = next(help);
        assertEquals(GetInquireyActivity.class.getName(), screen(intent));
        GetInquireyActivity history = start(GetInquireyActivity.class, intent);
        assertEquals("Help History", ((TextView) history.findViewById(R.id.toolbar_title)).getText());
        // Covers every row case: answered (status 1) with a timestamped reply date, pending (0),
        // rejected (2), and an answered row with an empty question date and a reply date that is
        // not in year-month-day form.
        history.onResult2(reply(1, "ok").put("data", new JSONArray("["
                + "{\"message\":\"Where are my coins?\",\"reply\":\"Credited, see https://example.com/faq\",\"message_date\":\"2024-03-01\",\"reply_date\":\"2024-03-02 09:30:00\",\"status\":\"1\"},"
                + "{\"message\":\"Spin is stuck\",\"reply\":\"\",\"message_date\":\"2024-03-03\",\"reply_date\":\"\",\"status\":\"0\"},"
                + "{\"message\":\"Give me coins\",\"reply\":\"\",\"message_date\":\"2024-03-04\",\"reply_date\":\"\",\"status\":\"2\"},"
                + "{\"message\":\"Thanks\",\"reply\":\"Welcome\",\"message_date\":\"\",\"reply_date\":\"06/03/2024\",\"status\":\"1\"}]")), 1);
        // Year-month-day dates, with or without a time, become day-month name-year; an empty date
        // is left out of the row text, and any other date form is shown unchanged.
        assertEquals(Arrays.asList("Where are my coins?|01-Mar-2024|Credited, see https://example.com/faq|02-Mar-2024",
                "Spin is stuck|03-Mar-2024|Pending........", "Give me coins|04-Mar-2024|Rejected...", "Thanks|Welcome|06/03/2024"),
                rows(history, R.id.recycler_view));
        RecyclerView list = history.findViewById(R.id.recycler_view);
        // Pending rows use blue and rejected rows use red for the status text.
        assertEquals(Color.parseColor("#083ba1"), ((TextView) list.getChildAt(1).findViewById(R.id.tv_right_chat)).getCurrentTextColor());
        assertEquals(Color.parseColor("#d61d04"), ((TextView) list.getChildAt(2).findViewById(R.id.tv_right_chat)).getCurrentTextColor());
        // Rows reused for other questions, as scrolling does.
        RecyclerView.Adapter adapter = list.getAdapter();
        RecyclerView.ViewHolder answered = list.findViewHolderForAdapterPosition(0), pending = list.findViewHolderForAdapterPosition(1),
                rejected = list.findViewHolderForAdapterPosition(2);
        // Rebinding a holder from a rejected row to an answered one must reset the text colour to
        // black, and an answered holder reused for a pending question must show the pending text
        // instead of the old reply.
        adapter.bindViewHolder(rejected, 0);
        adapter.bindViewHolder(answered, 1);
        adapter.bindViewHolder(pending, 3);
        assertEquals(Color.BLACK, ((TextView) rejected.itemView.findViewById(R.id.tv_right_chat)).getCurrentTextColor());
        assertEquals("Spin is stuck|03-Mar-2024|Pending........", texts(answered.itemView));
        assertEquals("Thanks|Welcome|06/03/2024", texts(pending.itemView));

        // A status 0 history reply shows its msg as a toast instead of a list.
        history.onResult2(reply(0, "No questions yet"), 1);
        assertEquals("No questions yet", ShadowToast.getTextOfLatestToast());
    }
}
