/*
 * Turns key codes from a keyboard view into edits of the helper's shared inputBuffer. It switches
 * between the helper's letter and Chinese keyboards and mirrors the buffer into editText with the
 * cursor at the end. Only onKey acts; every other listener callback is empty.
 */
package com.pritatia.iafc.park.keyboard;

import android.inputmethodservice.KeyboardView;

import app.keyboard.PlateKeyboardHelper;

/**
 * Handles key presses for the custom plate keyboard. It edits the helper's inputBuffer and copies
 * it into editText.
 */
final class KeyboardListener implements KeyboardView.OnKeyboardActionListener {
    /**
     * All shared state lives in the helper, and every key reads it from there: the buffer, both
     * keyboards, the view and editText.
     */
    final PlateKeyboardHelper keyboardHelper;

    KeyboardListener(PlateKeyboardHelper helper) {
        this.keyboardHelper = helper;
    }

    @Override
    public final void swipeUp() {
    }

    @Override
    public final void swipeRight() {
    }

    @Override
    public final void swipeLeft() {
    }

    @Override
    public final void swipeDown() {
    }

    @Override
    public final void onRelease(int i) {
    }

    @Override
    public final void onPress(int i) {
    }

    @Override
    public final void onText(CharSequence charSequence) {
    }

    @Override
    public final void onKey(int primary, int[] keyCodes) {
        // Codes 66, 111 and 222, and the keyboard switch inside 112, return before editText is
        // touched. Only a deletion or an appended character falls through to refresh the field.
        switch (primary) {
            case 66:
                this.keyboardHelper.toggleVisibility();
                return;
            case 111:
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.letterKeyboard);
                return;
            case 112:
                // With text in the buffer, this key deletes the last character and breaks to
                // refresh editText. With an empty buffer it shows the Chinese keyboard instead:
                // buffer "A" becomes empty on one press, and the next press switches keyboards.
                if (this.keyboardHelper.inputBuffer.length() > 0) {
                    this.keyboardHelper.inputBuffer.deleteCharAt(this.keyboardHelper.inputBuffer.length() - 1);
                    break;
                }
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.chineseKeyboard);
                return;
            case 222:
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.chineseKeyboard);
                return;
            // The key code is used as an array index, so a code outside provinces or
            // keys throws. The keyboards are compared by identity.
            default:
                if (this.keyboardHelper.keyboardView.getKeyboard() == this.keyboardHelper.chineseKeyboard) {
                    this.keyboardHelper.inputBuffer.append(this.keyboardHelper.provinces[primary]);
                } else {
                    this.keyboardHelper.inputBuffer.append(this.keyboardHelper.keys[primary]);
                }
                break;
        }
        this.keyboardHelper.editText.setText(this.keyboardHelper.inputBuffer.toString());
        // Places the cursor after the last character; a buffer of length 7 gives selection 7.
        this.keyboardHelper.editText.setSelection(this.keyboardHelper.inputBuffer.length());
    }
}
