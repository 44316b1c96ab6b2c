package com.pritatia.iafc.security.fragment;

import android.view.View;

final class RetryClickListener implements View.OnClickListener {
  final FaceFragment faceFragment;

  RetryClickListener(FaceFragment faceFragmentIn) {
    this.faceFragment = faceFragmentIn;
  }

  /**
   * Starts the face verification again by asking for a new faceId.
   */
  public final void onClick(View v) {
    this.faceFragment.requestFaceId();
  }
}
