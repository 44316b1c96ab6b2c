/*
 * Forwards a tap on next to the host activity as onResult("card"), but only when that activity
 * implements StringCallback; otherwise the tap does nothing.
 */
package com.pritatia.iafc.security.fragment;

import android.view.View;

import com.pritatia.iafc.security.callback.StringCallback;

final class NextClickListener implements View.OnClickListener {
  final CardFragment cardFragment;

  NextClickListener(CardFragment cardFragmentIn) {
    this.cardFragment = cardFragmentIn;
  }

  public final void onClick(View v) {
    if(cardFragment.getActivity() instanceof StringCallback){
      ((StringCallback)cardFragment.getActivity()).onResult("card");
    }
  }
}
