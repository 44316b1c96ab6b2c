/*
 * Shows one full-screen guide image decoded from an asset path, with a skip button visible only on
 * the last page. The path and last flag are captured in setArguments, so arguments must be set
 * before onCreateView decodes the image. The bitmap is recycled in onDestroy.
 */
package com.pritatia.iafc.ui.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.commonx.util.BitmapDecoder;

import java.io.IOException;

public final class GuideFragment extends Fragment {
    private Bitmap mBitmap;
    private String path;
    private boolean last;
    private View mView;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView image = (ImageView) mView.findViewById(R.id.image);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            // An IOException only prints the stack trace, leaving the image empty while the
            // buttons still work.
            mBitmap = BitmapDecoder.decodeSampledBitmap(getContext().getAssets().open(path));
            image.setImageBitmap(mBitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Button enter = (Button) mView.findViewById(R.id.skip);
        if (last) {
            enter.setVisibility(View.VISIBLE);
        } else {
            enter.setVisibility(View.GONE);
        }
        // The listener is attached even when the button is GONE, so in practice it acts only on
        // the last page.
        enter.setOnClickListener(new GuideClickListener(this));
        mView.findViewById(R.id.skip_all).setOnClickListener(new GuideEnterClickListener(this));
        return mView;
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // The values are captured at setArguments time. A null Bundle throws NullPointerException
        // here, and last defaults to false when absent.
        path = args.getString("path");
        last = args.getBoolean("last", false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both checks keep recycle from running twice on the same bitmap if onDestroy repeats.
        if (mBitmap != null) {
            if (!mBitmap.isRecycled()) {
                mBitmap.recycle();
                mBitmap = null;
            }
        }
    }
}
