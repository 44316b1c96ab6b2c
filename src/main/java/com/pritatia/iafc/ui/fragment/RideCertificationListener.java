/*
 * Click handler that calls CertificationActivity.start with the RideFragment's host activity and
 * the value 11. It keeps no state beyond the fragment reference.
 */
package com.pritatia.iafc.ui.fragment;

import android.view.View;

import com.pritatia.iafc.ui.activity.CertificationActivity;

// Referenced classes of package com.pritatia.iafc.ui.fragment:
//            RideFragment

final class RideCertificationListener implements View.OnClickListener {

    final RideFragment fragment;

    RideCertificationListener(RideFragment fragment) {
        this.fragment = fragment;
    }

    public final void onClick(View view) {
        CertificationActivity.start(fragment.getActivity(), 11);
    }
}
