/*
 * Tests the list screens for invites, notifications and leaderboards, each fed a reply through
 * onResult2 with request code 1 and read back row by row. Rows are compared as '|'-joined texts,
 * colours and images, including rebinding a row to check that a stale avatar is replaced. The
 * pink-diamond check builds the adapter directly from Gson-parsed entries and binds each row
 * itself.
 */
package com.pelvenor.luckywheel;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pelvenor.luckywheel.adapter.DiamondLeaderboardAdapter;
import com.pelvenor.luckywheel.config.LeaderboardEntry;
import com.pelvenor.luckywheel.luckywheel.LeaderBoardActivity;
import com.pelvenor.luckywheel.utils.JsonCallback;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.hdodenhof.circleimageview.CircleImageView;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class ListScreensTest extends ScreenTestBase {

    /**
     * Every list screen shown here answers a status 0 reply with a toast of its msg and no list.
     */
    private static void refuse(JsonCallback screen) throws Exception {
        screen.onResult2(reply(0, "Nothing to show now"), 1);
        assertEquals("Nothing to show now", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Status is shown by the avatar's border colour rather than by text, so it is read from the
     * CircleImageView.
     */
    private static int border(RecyclerView list, int row) {
        return ((CircleImageView) list.getChildAt(row).findViewById(R.id.iv_profile)).getBorderColor();
    }

    @Test
    public void invitesReplyListsTheInvitedUsersWithTheirStatusAndTotal() throws Exception {
        MyReferTeamActivity team = start(MyReferTeamActivity.class);
        assertEquals("My Invites", ((TextView) team.findViewById(R.id.toolbar_title)).getText());
        team.onResult2(reply(1, "ok").put("data", new JSONArray("[{\"user_name\":\"Asha\",\"date\":\"2024-03-05\",\"profile_image\":\"\",\"status\":\"0\"},"
                + "{\"user_name\":\"Ravi\",\"date\":\"2023-12-31\",\"profile_image\":\"null\",\"status\":\"1\"},"
                + "{\"user_name\":\"Mona\",\"date\":\"2024-01-15\",\"profile_image\":\"\",\"status\":\"2\"}]")), 1);
        // Join dates in year-month-day form become day-month name-year.
        assertEquals(Arrays.asList("Asha|05-Mar-2024", "Ravi|31-Dec-2023", "Mona|15-Jan-2024"), rows(team, R.id.recycler_view));
        RecyclerView list = team.findViewById(R.id.recycler_view);
        // Status 0 maps to blue, 1 to green and 2 to red.
        assertEquals(Arrays.asList(Color.parseColor("#083ba1"), Color.parseColor("#00a651"), Color.parseColor("#d61d04")),
                Arrays.asList(border(list, 0), border(list, 1), border(list, 2)));
        // The total is the number of rows in the reply, 3 here.
        assertEquals("3", ((TextView) team.findViewById(R.id.tv_total_user)).getText());
        // Asha's row, showing her avatar, is reused for Ravi, who has none.
        RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(0);
        CircleImageView avatar = row.itemView.findViewById(R.id.iv_profile);
        // Setting a different image first makes the rebind check meaningful: binding a row whose
        // profile_image is "null" must replace it with the default user drawable.
        avatar.setImageResource(R.drawable.ic_coin);
        ((RecyclerView.Adapter) list.getAdapter()).bindViewHolder(row, 1);
        assertEquals(R.drawable.user, shadowOf(((BitmapDrawable) avatar.getDrawable()).getBitmap()).getCreatedFromResId());
        refuse(team);
    }

    @Test
    public void notificationsReplyListsTitleDateAndMessage() throws Exception {
        NotificationActivity notes = start(NotificationActivity.class);
        notes.onResult2(reply(1, "ok").put("data", new JSONArray("[{\"title\":\"Bonus\",\"message\":\"Double coins today\",\"date\":\"2024-02-29 10:00:00\"},"
                + "{\"title\":\"News\",\"message\":\"See https://example.com/news\",\"date\":\"2024-03-01\"},"
                + "{\"title\":\"Tip\",\"message\":\"Spin daily\",\"date\":\"\"},{\"title\":\"Offer\",\"message\":\"Ends soon\",\"date\":\"05/03/2024\"}]")), 1);
        // Both the timestamped and the plain year-month-day date are reformatted, an empty date is
        // left out, and a day/month/year date is shown as sent.
        assertEquals(Arrays.asList("Bonus|29-Feb-2024|Double coins today", "News|01-Mar-2024|See https://example.com/news",
                "Tip|Spin daily", "Offer|05/03/2024|Ends soon"), rows(notes, R.id.recycler_view));
        refuse(notes);
    }

    @Test
    public void leaderboardReplyRanksUsersWithTotalsAndJoinDates() throws Exception {
        LeaderBoardActivity board = start(LeaderBoardActivity.class);
        assertEquals("Winning Coin LB", ((TextView) board.findViewById(R.id.toolbar_title)).getText());
        board.onResult2(reply(1, "ok").put("data", new JSONArray("[{\"user_name\":\"Asha\",\"balance\":\"2500.00\",\"join_date\":\"2023-07-04\"},"
                + "{\"user_name\":\"Ravi\",\"balance\":\"1250.50\",\"join_date\":\"2024-01-09\"}]")), 1);
        // Ranks start at 1, join dates use a "Join Date :" prefix with day, short month name and
        // year, and a ".00" balance is shown as a whole number while "1250.50" keeps its decimals.
        assertEquals(Arrays.asList("1|Asha|Join Date : 04 Jul 2023|2500", "2|Ravi|Join Date : 09 Jan 2024|1250.50"),
                rows(board, R.id.recycler_view));
        refuse(board);
    }

    @Test
    public void pinkDiamondRowsConvertFractionalBalancesToCoins() {
        // Gson's lenient parsing accepts the unquoted keys and single-quoted values.
        List<LeaderboardEntry> entries = new Gson().fromJson("[{user_name:'Asha',balance:'15.50',join_date:'2023-07-04'},"
                + "{user_name:'Ravi',balance:'12.00',join_date:'2024-01-09'}]", new TypeToken<List<LeaderboardEntry>>() {
        }.getType());
        // The third argument 2 selects the pink-diamond layout checked below.
        DiamondLeaderboardAdapter pink = new DiamondLeaderboardAdapter(context, entries, 2);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            DiamondLeaderboardAdapter.DiamondLeaderboardHolder row = pink.onCreateViewHolder(new FrameLayout(context), 0);
            pink.onBindViewHolder(row, i);
            rows.add(texts(row.itemView));
        }
        // Balances are multiplied by 100 into coins, so 15.50 gives 1550 and 12.00 gives 1200,
        // with 12.00 itself shown as "12".
        assertEquals(Arrays.asList("1|Asha|Join Date : 04 Jul 2023|15.50|Coins:|  1550", "2|Ravi|Join Date : 09 Jan 2024|12|Coins:|  1200"), rows);
    }
}
