/*
 * Shows one guide page: an image decoded from an asset path and, on the last page only, a skip
 * button. The path and last-page flag arrive through setArguments and are read later in
 * onCreateView, so arguments must be set before the view is built. Both buttons read a stored
 * preference and open the home page only when it differs from the default "0". The decoded bitmap
 * is recycled when the fragment is destroyed.
 */
package app.account.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import com.pritatia.iafc.R;
import com.pritatia.iafc.ui.activity.HomePageActivity;

import com.pritatia.iafc.commonx.util.BitmapDecoder;
import app.infosec.util.PrefsUtil;

import java.io.IOException;

public class GuideFragment extends Fragment {
    private boolean lastPage;

    private View rootView;
    private String imagePath;
    private Bitmap bitmap;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guide, container, false);
        ImageView mImageView = (ImageView) rootView.findViewById(R.id.image);
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        try {
            // Decodes at a reduced sample size toward 750×1334 rather than at the full asset size;
            // if opening the asset throws, the image view stays empty.
            bitmap = BitmapDecoder.decodeSampledBitmap(getContext().getAssets().open(imagePath), 750, 1334);
            mImageView.setImageBitmap(bitmap);
        } catch (IOException e) {
            e.printStackTrace();
        }
        Button mSkip = (Button) rootView.findViewById(R.id.skip);
        if (lastPage) {
            mSkip.setVisibility(View.VISIBLE);
        } else {
            mSkip.setVisibility(View.GONE);
        }
        mSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the preference is absent the default "0" comes back and the click does
                // nothing.
                String first = PrefsUtil.getTicketSetting(getActivity(), "enter_guide_page", "0");
                if (!first.equals("0")){
                    startActivity(new Intent(getContext(), HomePageActivity.class));
                    getActivity().finish();
                }

            }
        });

        rootView.findViewById(R.id.skip_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String first = PrefsUtil.getTicketSetting(getActivity(), "enter_guide_page", "0");
                if (!first.equals("0")){
                    startActivity(new Intent(getContext(), HomePageActivity.class));
                    getActivity().finish();
                }

            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(bitmap != null && !bitmap.isRecycled()){
            bitmap.recycle();
            bitmap = null;
        }
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // args is dereferenced directly, so a null Bundle throws here.
        imagePath = args.getString("path");
        lastPage = args.getBoolean("last", false);
    }
}
