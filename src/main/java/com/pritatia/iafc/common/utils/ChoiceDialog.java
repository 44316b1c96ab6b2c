/*
 * Dialog built on R.layout.base_dialog that looks up its title, content container and button views
 * once at construction. It holds the settings and callbacks that the package's listener classes
 * read: PositiveClickListener and NegativeClickListener call the button listeners, and
 * ItemSelectListener and CheckItemClickListener call the item and check listeners with a row
 * position. The nested Builder mirrors those settings.
 */
package com.pritatia.iafc.common.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.StationAdapter2;
import com.pritatia.iafc.greendao.entity.Station;

import java.util.List;

public final class ChoiceDialog extends Dialog {

    Context mContext;
    TextView mTitleView;
    View titleDivider;
    ViewGroup contentContainer;
    View buttonsWrapper;
    Button negativeButton;
    Button positiveButton;

    /**
     * Called with which = 0 for positive and 1 for negative by the button click listeners, which
     * do not test for null, so these must be set before a button is clicked.
     */
    DialogInterface.OnClickListener mPositiveButtonListener;
    DialogInterface.OnClickListener mNegativeButtonListener ;

    int negativeButtonTextRes;
    int positiveButtonTextRes;

    String title;
    int titleRes;
    String message;
    int messageRes;

    String[] items;
    DialogInterface.OnClickListener itemClickListener;
    DialogInterface.OnClickListener checkClickListener;

    /**
     * Indexed by row position in CheckItemClickListener.
     */
    List<Station> stations;

    StationAdapter2 stationAdapter;
    ListView mListView;
    ArrayAdapter<String> adapter;

    View mView;

    private ChoiceDialog(Context context) {
        super(context, R.style.AlertDialogTranslucent);
        mContext = context;
        // Android requires window features to be requested before setContentView adds content, so
        // these two calls cannot be swapped.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.base_dialog);
        // These lookups work only after setContentView; before it they would return null.
        mTitleView = (TextView) findViewById(R.id.alertTitle);
        titleDivider = findViewById(R.id.alertTitleSp);
        contentContainer = (ViewGroup) findViewById(R.id.alertContent);
        negativeButton = (Button) findViewById(R.id.alertNegativeButton);
        positiveButton = (Button) findViewById(R.id.alertPositiveButton);
        buttonsWrapper = findViewById(R.id.alertButtonsWrapper);
    }

    public ChoiceDialog(Context context, byte b) {
        this(context);
    }


    public static final class Builder{
        View mView;

        DialogInterface.OnClickListener mPositiveButtonListener;
        DialogInterface.OnClickListener mNegativeButtonListener;

        int negativeButtonTextRes;
        int positiveButtonTextRes;

        String title;
        int titleRes;
        String message;
        int messageRes;

        String[] items;
        DialogInterface.OnClickListener itemClickListener;
        DialogInterface.OnClickListener checkClickListener;

        List<Station> stations;

        /**
         * Stores the button text resource and callback, and returns the builder so calls can be
         * chained.
         */
        public final Builder setNegativeButton(int resId, DialogInterface.OnClickListener listener) {
            negativeButtonTextRes = resId;
            mNegativeButtonListener = listener;
            return this;
        }

    }
}
