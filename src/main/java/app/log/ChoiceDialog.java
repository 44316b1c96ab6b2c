/*
 * A themed dialog whose title, item or station list and two buttons are filled from fields that
 * are set before refresh runs. The constructor inflates base_dialog and caches its views, while
 * the setters only store values. refresh then shows or hides the title, wires each button that has
 * both a text resource and a listener, and adds a built list or custom view to contentPanel.
 * DialogBuilder gathers the same settings, and create copies them into a new ChoiceDialog and
 * calls refresh. Clicks reach the caller's listener with this dialog as the first argument.
 */
package app.log;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.greendao.entity.Station;

import com.pritatia.iafc.adapter.StationAdapter2;

import java.util.ArrayList;
import java.util.List;

public class ChoiceDialog extends Dialog {
    public TextView titleView;
    public View titleSpacer;
    /**
     * A value of 0 or less means no resource, and refresh only uses it when title is null.
     */
    public int titleResId;
    public String title;

    public Button negativeButton;
    /**
     * This must be positive, and negativeListener must also be set, for refresh to show and wire
     * the negative button; the positive pair follows the same rule.
     */
    public int negativeTextResId;
    public OnClickListener negativeListener;

    public Button positiveButton;
    public int positiveTextResId;
    public OnClickListener positiveListener;

    public ViewGroup contentPanel;
    /**
     * refresh adds whatever view is here to contentPanel. A list built from items or stations
     * replaces a view set through setCustomView.
     */
    public View customView;

    public String[] items;
    public OnClickListener itemClickListener;

    public View buttonPanel;
    public Context context;

    public ListView listView;
    public ArrayAdapter<String> arrayAdapter;

    /**
     * Backs stationAdapter, and click positions index straight into this list, so it has to match
     * what the adapter shows.
     */
    public List<Station> stations;
    public StationAdapter2 stationAdapter;
    public OnClickListener stationClickListener;


    public ChoiceDialog(Context context) {
        this(context, R.style.AlertDialogTranslucent);
    }

    /**
     * The views are looked up here, so the title, buttons and content panel exist as soon as the
     * dialog is built, before refresh runs.
     */
    public ChoiceDialog(Context context, int theme) {
        super(context, theme);
        initViews(context);
    }

    /**
     * requestWindowFeature must come before setContentView, because Android rejects feature
     * requests once content has been added.
     */
    public final void initViews(Context context) {
        this.context = context;

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        titleView = (TextView) this.findViewById(com.torderix.yisdk.R.id.alertTitle);
        titleSpacer = this.findViewById(R.id.alertTitleSp);
        contentPanel = (ViewGroup) this.findViewById(R.id.alertContent);
        negativeButton = (Button) this.findViewById(R.id.alertNegativeButton);
        positiveButton = (Button) this.findViewById(R.id.alertPositiveButton);
        buttonPanel = this.findViewById(R.id.alertButtonsWrapper);
    }

    /**
     * refresh only calls this when items is non-null, and that array becomes the adapter's rows. A
     * click reports the row position first and then flips the row's selected state.
     */
    public final View createSimpleListView(Context context, ViewGroup rootViewGroup) {
        View viewGroup = getLayoutInflater().inflate(R.layout.dialog_list_view, rootViewGroup,
                false);

        listView = (ListView) viewGroup.findViewById(R.id.alertListView);

        arrayAdapter = new ArrayAdapter<>(context,
                R.layout.dialog_list_item,
                items);

        listView.setAdapter(arrayAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    itemClickListener.onClick(ChoiceDialog.this, position);
                }

                view.setSelected(!view.isSelected());
            }
        });

        return viewGroup;
    }

    /**
     * A row click flips the row's check box and then reports the position to stationClickListener.
     * Each row's tag must be a StationAdapter2.ViewHolder, or the cast throws.
     */
    public final View createStationListView(Context context, ViewGroup rootViewGroup) {
        View viewGroup = getLayoutInflater().inflate(R.layout.dialog_mu_list_view, rootViewGroup,
                false);

        listView = (ListView) viewGroup.findViewById(R.id.alertListView);

        CheckBox checkBox = (CheckBox) viewGroup.findViewById(com.torderix.yisdk.R.id.checkbox);

        final List<Boolean> isCheckList = new ArrayList<>();
        stationAdapter = new StationAdapter2( context, stations);


        listView.setAdapter(stationAdapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Station station = stations.get(position);
                StationAdapter2.ViewHolder holder = (StationAdapter2.ViewHolder) view.getTag();
                if(holder.checkBox.isChecked()){
                    holder.checkBox.setChecked(false);
                }else {
                    holder.checkBox.setChecked(true);
                }
                if (stationClickListener != null) {
                    stationClickListener.onClick(ChoiceDialog.this, position);
                }

            }
        });

        return viewGroup;
    }

    /**
     * Applies the stored fields to the views, so call it after all setters. Each call builds a new
     * list and adds it to contentPanel again.
     */
    public void refresh() {

        // A non-null title wins over titleResId; with neither, both the title and its spacer are
        // hidden.
        if (title != null || titleResId > 0) {
            if (title != null) {
                titleView.setText(title);
            } else {
                titleView.setText(titleResId);
            }

            titleView.setVisibility(View.VISIBLE);
            titleSpacer.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
            titleSpacer.setVisibility(View.GONE);
        }

        // The positive button reports which = 0 and the negative reports which = 1. The button
        // panel is made visible only when at least one button is wired; otherwise it keeps the
        // visibility the layout gives it.
        if (positiveTextResId > 0 && positiveListener != null) {
            buttonPanel.setVisibility(View.VISIBLE);
            positiveButton.setText(positiveTextResId);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    positiveListener.onClick(ChoiceDialog.this, 0);
                }
            });
        }

        if (negativeTextResId > 0 && negativeListener != null) {
            buttonPanel.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            negativeButton.setText(negativeTextResId);
            negativeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    negativeListener.onClick(ChoiceDialog.this, 1);
                }
            });
        }

        if (contentPanel != null) {
            // When both items and stations are set, the station list is built second and
            // overwrites customView and listView, so only the station list is added.
            if (items != null) {
                customView = createSimpleListView(this.context, contentPanel);
            }

            // 创建列表
            if (stations != null) {
                customView = createStationListView(this.context, contentPanel);
            }

            if (customView != null) {
                contentPanel.addView(customView);
            }
        }
    }

    public void setNegativeListener(OnClickListener negativeListener) {
        this.negativeListener = negativeListener;
    }

    public void setCustomView(View customView) {
        this.customView = customView;
    }

    public void setPositiveTextResId(int positiveTextResId) {
        this.positiveTextResId = positiveTextResId;
    }

    public void setIconResId(int iconResId) {

    }

    /**
     * The values are only stored here and take effect at the next refresh.
     */
    public void setItems(String[] items, OnClickListener itemClickListener) {
        this.items = items;
        this.itemClickListener = itemClickListener;
    }

    public void setStations(List<Station> stations, OnClickListener itemClickListener) {
        this.stations = stations;
        this.stationClickListener = itemClickListener;
    }

    public void setNegativeTextResId(int negativeTextResId) {
        this.negativeTextResId = negativeTextResId;
    }

    public void setTitleResId(int titleResId) {
        this.titleResId = titleResId;
    }

    public void setMessage(String message) {

    }

    public void setPositiveListener(OnClickListener positiveListener) {
        this.positiveListener = positiveListener;
    }

    /**
     * Holds settings in public fields until create copies them into a dialog. title and stations
     * have no builder method, so they can only be set through those fields.
     */
    public static class DialogBuilder {
        public String message;

        public String title;
        public int titleResId;

        public int iconResId;

        public int positiveTextResId;
        public OnClickListener positiveListener;

        public int negativeTextResId;
        public OnClickListener negativeListener;

        public String[] items;
        public OnClickListener itemClickListener;

        public View customView;

        public List<Station> stations;
        public OnClickListener stationClickListener;

        public DialogBuilder(Context context) {

        }

        public DialogBuilder setItems(String[] items, OnClickListener clickListener) {
            this.items = items;
            this.itemClickListener = clickListener;
            return this;
        }

        public DialogBuilder setPositiveButton(int titleResId, OnClickListener clickListener) {
            this.positiveTextResId = titleResId;
            this.positiveListener = clickListener;
            return this;
        }

        public DialogBuilder setNegativeButton(int titleResId, OnClickListener clickListener) {
            this.negativeTextResId = titleResId;
            this.negativeListener = clickListener;
            return this;
        }

        public DialogBuilder setCustomView(View customView) {
            this.customView = customView;
            return this;
        }

        public DialogBuilder setTitleResId(int titleResId) {
            this.titleResId = titleResId;
            return this;
        }

        /**
         * Every value is copied before refresh, because refresh builds the views from them. The
         * dialog uses the context passed here, not the one given to the constructor.
         */
        public Dialog create(Context context) {
            ChoiceDialog dialog = new ChoiceDialog(context);
            dialog.setTitleResId(this.titleResId);
            // Dialog.setTitle sets the window title; it does not assign the title field that
            // refresh reads.
            dialog.setTitle(this.title);
            dialog.setIconResId(this.iconResId);
            dialog.setMessage(this.message);
            dialog.setCustomView(this.customView);
            dialog.setItems(this.items, this.itemClickListener);
            dialog.setStations(this.stations, this.stationClickListener);
            dialog.setPositiveTextResId(this.positiveTextResId);
            dialog.setNegativeTextResId(this.negativeTextResId);
            dialog.setPositiveListener(this.positiveListener);
            dialog.setNegativeListener(this.negativeListener);
            dialog.refresh();

            return dialog;
        }
    }
}
