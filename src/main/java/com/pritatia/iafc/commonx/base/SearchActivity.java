/*
 * Shows a search box with a search history kept per type and returns the chosen term to the
 * caller. The history is a JSON array stored through PrefsUtil under the key in the "type" intent
 * extra. initData loads it, feeds it to the autocomplete dropdown and lays it out as tappable
 * chips. A search from the keyboard or from a chip goes through submitSearch, which moves the term
 * to the front, saves the list, returns it with RESULT_OK and closes the screen.
 */
package com.pritatia.iafc.commonx.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.pritatia.iafc.commonx.R;
import com.pritatia.iafc.commonx.widget.FlowLayout;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.infosec.util.PrefsUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SearchActivity extends BaseActivity {
    public String type;
    public ArrayList<String> history;
    public ArrayAdapter<String> adapter;
    public FlowLayout historyLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_search;
    }

    @Override
    public void initView() {
        // Read here because initData, which runs next, uses it as the storage key.
        type = getIntent().getStringExtra("type");

        toggleInput();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initData() {
        final AutoCompleteTextView completeTextView = (AutoCompleteTextView) findViewById(R.id.autoCompleteTextView);
        // The stored value defaults to "[]", so with nothing saved the list starts empty; a stored
        // ["a","b"] gives a list of "a" then "b".
        history = new Gson().fromJson(PrefsUtil.getTicketSetting(this, type, "[]"), ArrayList.class);
        // The adapter is backed by this same list object, so changes to history appear in the
        // dropdown after notifyDataSetChanged.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line, history);
        completeTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard's search action submits and consumes the event; other actions
                // return false so the default handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    submitSearch(v.getText().toString());
                    return true;
                }
                return false;
            }
        });
        completeTextView.setAdapter(adapter);
        TextView cancel = (TextView) findViewById(R.id.btn_cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        historyLayout = (FlowLayout) findViewById(R.id.search_history);
        // Chips follow the stored order, so the newest term comes first because submitSearch
        // inserts at index 0.
        for (String key : history) {
            TextView textView = new TextView(this);
            textView.setText(key);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    submitSearch(((TextView) v).getText().toString());
                }
            });
            textView.setBackgroundResource(R.drawable.bg_search_key);
            textView.setPadding(20, 20, 20, 20);
            historyLayout.addView(textView);
        }
        historyLayout.setChildSpacing(20);
        historyLayout.setRowSpacing(20);
        historyLayout.setFlow(true);

        TextView clear = (TextView) findViewById(R.id.btn_clear);
        clear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears storage, the shared list, the dropdown and the chips together so all four
                // stay in step.
                PrefsUtil.putTicketSetting(getApplicationContext(), type, "[]");
                history.clear();
                adapter.notifyDataSetChanged();
                historyLayout.removeAllViews();
            }
        });

        LinearLayout hasLayout = (LinearLayout) findViewById(R.id.has_data);
        LinearLayout noLayout = (LinearLayout) findViewById(R.id.no_data);
        // An empty history shows the no-data layout instead of the history section.
        if (history.size() < 1) {
            noLayout.setVisibility(View.VISIBLE);
            hasLayout.setVisibility(View.GONE);
        } else {
            noLayout.setVisibility(View.GONE);
            hasLayout.setVisibility(View.VISIBLE);
        }
    }

    public void submitSearch(String key) {
        // Removes every entry equal to the key, comparing case-sensitively, before putting it at
        // the front; for example [b, a, c] with key "a" becomes [a, b, c], so no term is listed
        // twice.
        for (Iterator<String> iterator = history.iterator(); iterator.hasNext(); ) {
            String s = iterator.next();
            if (s.equals(key)) {
                iterator.remove();
            }
        }
        history.add(0, key);
        PrefsUtil.putTicketSetting(getApplicationContext(), type, new Gson().toJson(history));

        Intent intent = new Intent();
        intent.putExtra("result", key);
        // The caller reads the term from the "result" extra.
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        // Both the cancel button and submitSearch close through here, so the keyboard is hidden
        // either way.
        closeInput();
    }
}
