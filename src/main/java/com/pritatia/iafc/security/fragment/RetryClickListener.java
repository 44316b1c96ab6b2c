package com.pritatia.iafc.security.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final FaceFragment faceFragment;

  RetryClickListener(FaceFragment faceFragmentIn) {
    this.faceFragment = faceFragmentIn;
  }

  /**
   * Hands the retry to FaceFragment through access$8500.
   */
  public final void onClick(View v) {
    FaceFragment.access$8500(this.faceFragment);
  }
}
