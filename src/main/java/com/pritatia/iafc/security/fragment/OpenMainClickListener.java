/*
 * Opens MainActivity from CardFragment's context when the test button is tapped, with no extras in
 * the Intent.
 */
package com.pritatia.iafc.security.fragment;

import android.content.Intent;
import android.view.View;

import com.pritatia.iafc.security.ocr.MainActivity;

final class OpenMainClickListener implements View.OnClickListener {
  final CardFragment cardFragment;

  OpenMainClickListener(CardFragment cardFragmentIn) {
    this.cardFragment = cardFragmentIn;
  }

  public final void onClick(View v) {
    cardFragment.startActivity(new Intent(cardFragment.mContext, MainActivity.class));
  }
}
