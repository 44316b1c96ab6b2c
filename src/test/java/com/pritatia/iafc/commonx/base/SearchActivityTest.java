/*
 * Tests the search screen with type "select_station", the key under which PrefsUtil stores that
 * screen's history as a JSON array. Each open builds a new activity, so history only carries over
 * between screens through the stored setting. A search returns the key as the "result" extra with
 * RESULT_OK, moves the key to the front of the history and keeps one copy of each key; clearing
 * leaves "[]" stored.
 */
package com.pritatia.iafc.commonx.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;

import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.widget.FlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.infosec.util.PrefsUtil;

/** The search screen the station picker opens: history kept per type, newest first, once each. */
@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    static SearchActivity open() {
        // Every screen opened here uses the same type, so all of them read and write one history
        // list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class).putExtra("type", "select_station");
        return Robolectric.buildActivity(SearchActivity.class, intent).setup().get();
    }

    static void search(SearchActivity activity, String key) {
        AutoCompleteTextView input = activity.findViewById(R.id.autoCompleteTextView);
        input.setText(key);
        // The search action on the keyboard is what runs the search, not typing alone.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void aSearchReturnsTheKeyAndMovesItToTheFrontOfTheHistory() {
        SearchActivity first = open();
        // On a fresh app there is no history, so the empty placeholder shows.
        assertEquals(View.VISIBLE, ((LinearLayout) first.findViewById(R.id.no_data)).getVisibility());
        // Trace: after the first search the history is [光谷广场]; after the second it is [汉口火车站,
        // 光谷广场]; searching 光谷广场 again moves it to the front without adding a copy, which gives the
        // stored array below.
        search(first, "光谷广场");
        search(open(), "汉口火车站");
        SearchActivity third = open();
        search(third, "光谷广场");

        assertEquals(Activity.RESULT_OK, shadowOf(third).getResultCode());
        assertEquals("光谷广场", shadowOf(third).getResultIntent().getStringExtra("result"));
        assertEquals("[\"光谷广场\",\"汉口火车站\"]",
                PrefsUtil.getTicketSetting(RuntimeEnvironment.getApplication(), "select_station", ""));
        // A newly opened screen rebuilds one history entry per stored key, two here.
        FlowLayout history = open().findViewById(R.id.search_history);
        assertEquals(2, history.getChildCount());
    }

    @Test
    public void clearingEmptiesTheStoredHistory() {
        search(open(), "光谷广场");
        SearchActivity activity = open();
        // Clear empties both the visible history and the stored value, which becomes an empty JSON
        // array rather than an absent setting.
        activity.findViewById(R.id.btn_clear).performClick();

        assertEquals(0, ((FlowLayout) activity.findViewById(R.id.search_history)).getChildCount());
        assertEquals("[]", PrefsUtil.getTicketSetting(RuntimeEnvironment.getApplication(), "select_station", ""));
    }
}
