package com.pritatia.iafc.park.keyboard;

import android.inputmethodservice.KeyboardView;

/**
 * Handles key presses for the custom plate keyboard. It edits the helper's inputBuffer and copies
 * it into inputEditText.
 */
final class KeyboardListener implements KeyboardView.OnKeyboardActionListener {
    final KeyboardHelper keyboardHelper;

    KeyboardListener(KeyboardHelper helper) {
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

    /**
     * After an edit, the text is copied to the field and the cursor moves to the end. For example,
     * deleting from "京A1" leaves "京A" with the selection at 2.
     */
    @Override
    public final void onKey(int primary, int[] keyCodes) {
        switch (primary) {
            case 66:
                this.keyboardHelper.submit();
                return;
            case 111:
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.alternateKeyboard);
                return;
            // With a non-empty buffer, this deletes the last character and refreshes the field.
            // With an empty buffer, it switches to the number keyboard and leaves the text as it
            // is.
            case 112:
                if (this.keyboardHelper.inputBuffer.length() > 0) {
                    this.keyboardHelper.inputBuffer.deleteCharAt(this.keyboardHelper.inputBuffer.length() - 1);
                    break;
                }
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.numberKeyboard);
                return;
            case 222:
                this.keyboardHelper.keyboardView.setKeyboard(this.keyboardHelper.numberKeyboard);
                return;
            // The key code is used as an array index, so a code outside numberKeys or
            // alternateKeys throws. The keyboards are compared by identity.
            default:
                if (this.keyboardHelper.keyboardView.getKeyboard() == this.keyboardHelper.numberKeyboard) {
                    this.keyboardHelper.inputBuffer.append(this.keyboardHelper.numberKeys[primary]);
                } else {
                    this.keyboardHelper.inputBuffer.append(this.keyboardHelper.alternateKeys[primary]);
                }
                break;
        }
        this.keyboardHelper.inputEditText.setText(this.keyboardHelper.inputBuffer.toString());
        this.keyboardHelper.inputEditText.setSelection(this.keyboardHelper.inputBuffer.length());
    }
}
