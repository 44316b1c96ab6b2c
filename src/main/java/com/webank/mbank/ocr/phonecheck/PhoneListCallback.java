/*
 * Finishes the check that PhoneChecker starts. For a parsed control bundle it scans the per-phone
 * entries for this device and applies the first match's tuning values; if nothing matches, it
 * applies the bundle's common values instead, then calls onSuccess. A network or parse error, or a
 * null bundle, calls onFail. Every value applied is written to both the owner's OcrConfig and the
 * OcrDetector singleton so the two stay equal, and empty or missing fields leave the current value
 * untouched.
 */
package com.webank.mbank.ocr.phonecheck;

import android.text.TextUtils;

import com.webank.mbank.http.Callbacks;
import com.webank.mbank.ocr.OcrDetector;
import com.webank.mbank.ocr.net.CommonPhoneControlInfo;
import com.webank.mbank.ocr.net.PhoneControlBundle;
import com.webank.mbank.ocr.net.PhoneControlItem;
import com.webank.normal.log.WeLogger;

import java.io.IOException;

final class PhoneListCallback implements Callbacks.SimpleCallback<PhoneControlBundle> {
    /**
     * The checker whose phone info, config and listener this callback reads and updates.
     */
    final PhoneChecker owner;

    PhoneListCallback( PhoneChecker owner )
    { this.owner = owner; }

    @Override
    public final void onError(Callbacks callbacks, Callbacks.ErrorType parseError, int code, String message, IOException e) {
        // Any failure to fetch or parse ends the check with onFail, and no tuning value changes.
        owner.callback.onFail();
    }

    @Override
    public final void onSuccess(Callbacks callbacks, PhoneControlBundle o) {
        // A parsed body of another type throws ClassCastException before this method is entered.
        PhoneControlBundle phoneControlBundle = o;
        // A null parsed body is treated like a network error and ends in onFail.
        if (phoneControlBundle != null) {
            PhoneControlItem[] phoneControlItems = phoneControlBundle.phoneControlItems;
            CommonPhoneControlInfo commonPhoneControlInfo = phoneControlBundle.controlInfo;
            // A bundle without per-phone entries skips straight to the common values below.
            if (phoneControlItems != null)
            {
                // Entries are scanned in order and the first match wins, so later entries are
                // never seen. Each entry's thumbnailUrl is compared to the model name and its
                // thumbnailPath to the version.
                for (int i = 0; i < phoneControlItems.length; ++i) {
                    String phoneName = phoneControlItems[i].thumbnailUrl;
                    String androidVersion = phoneControlItems[i].thumbnailPath;
                    // An entry whose version is "0" matches any version of the named model: for
                    // device ("A","9"), entry ("A","0") matches here, ("A","9") matches at the
                    // next test, and ("A","8") matches neither.
                    if (owner.phoneInfo.name.equals(phoneName) && "0".equals(androidVersion)) {
                        WeLogger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");
                        if (phoneControlItems[i] != null) {
                            if (!TextUtils.isEmpty(phoneControlItems[i].idCardBlur)) {
                                // Text that is not a number throws NumberFormatException out of
                                // onSuccess, so onSuccess on the listener is not reached from
                                // here, while fields parsed earlier in this block stay applied.
                                this.owner.ocrConfig.idCardBlur = Float.parseFloat(phoneControlItems[i].idCardBlur);
                                OcrDetector.getInstance().idCardBlur = Float.parseFloat(phoneControlItems[i].idCardBlur);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].bankCardBlur)) {
                                this.owner.ocrConfig.bankCardBlur = Float.parseFloat(phoneControlItems[i].bankCardBlur);
                                OcrDetector.getInstance().bankCardBlur = Float.parseFloat(phoneControlItems[i].bankCardBlur);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].sizePercent)) {
                                this.owner.ocrConfig.sizePercent = Float.parseFloat(phoneControlItems[i].sizePercent);
                                OcrDetector.getInstance().sizePercent = Float.parseFloat(phoneControlItems[i].sizePercent);
                            }

                            // frameCount and timeLimit are parsed as int, so a value like "2.5"
                            // throws instead of truncating.
                            if (!TextUtils.isEmpty(phoneControlItems[i].frameCount)) {
                                this.owner.ocrConfig.frameCount = Integer.parseInt(phoneControlItems[i].frameCount);
                                OcrDetector.getInstance().frameCount = Integer.parseInt(phoneControlItems[i].frameCount);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].timeLimit)) {
                                this.owner.ocrConfig.timeLimit = Integer.parseInt(phoneControlItems[i].timeLimit);
                                OcrDetector.getInstance().timeLimit = Integer.parseInt(phoneControlItems[i].timeLimit);
                            }
                        }

                        // Returning here skips the common values and the autofocus check, so a
                        // matched entry's empty fields keep whatever was set before, not the
                        // common defaults.
                        owner.callback.onSuccess();
                        return;
                    }

                    // Exact match on both model name and version; it applies the same overrides as
                    // the wildcard case above.
                    if (owner.phoneInfo.name.equals(phoneName) && owner.phoneInfo.androidVersion.equals(androidVersion)) {
                        WeLogger.debug("CheckPhoneList", "bingo!此手机在问题手机列表中! ");
                        if (phoneControlItems[i] != null) {
                            if (!TextUtils.isEmpty(phoneControlItems[i].idCardBlur)) {
                                this.owner.ocrConfig.idCardBlur = Float.parseFloat(phoneControlItems[i].idCardBlur);
                                OcrDetector.getInstance().idCardBlur = Float.parseFloat(phoneControlItems[i].idCardBlur);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].bankCardBlur)) {
                                this.owner.ocrConfig.bankCardBlur = Float.parseFloat(phoneControlItems[i].bankCardBlur);
                                OcrDetector.getInstance().bankCardBlur = Float.parseFloat(phoneControlItems[i].bankCardBlur);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].sizePercent)) {
                                this.owner.ocrConfig.sizePercent = Float.parseFloat(phoneControlItems[i].sizePercent);
                                OcrDetector.getInstance().sizePercent = Float.parseFloat(phoneControlItems[i].sizePercent);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].frameCount)) {
                                this.owner.ocrConfig.frameCount = Integer.parseInt(phoneControlItems[i].frameCount);
                                OcrDetector.getInstance().frameCount = Integer.parseInt(phoneControlItems[i].frameCount);
                            }

                            if (!TextUtils.isEmpty(phoneControlItems[i].timeLimit)) {
                                this.owner.ocrConfig.timeLimit = Integer.parseInt(phoneControlItems[i].timeLimit);
                                OcrDetector.getInstance().timeLimit = Integer.parseInt(phoneControlItems[i].timeLimit);
                            }
                        }

                        owner.callback.onSuccess();
                        return;
                    }
                }
            }

            // Reached when no entry matched or the list was null; the common values then apply to
            // every such device.
            WeLogger.debug("CheckPhoneList", "本机检测结束，不在问题机型中!");
            PhoneChecker checker = this.owner;
            // Without common info the device keeps its current settings and still succeeds.
            if (commonPhoneControlInfo != null)
            {
                if (!TextUtils.isEmpty(commonPhoneControlInfo.idCardBlur)) {
                    checker.ocrConfig.idCardBlur = Float.parseFloat(commonPhoneControlInfo.idCardBlur);
                    OcrDetector.getInstance().idCardBlur = Float.parseFloat(commonPhoneControlInfo.idCardBlur);
                }

                if (!TextUtils.isEmpty(commonPhoneControlInfo.bankCardBlur)) {
                    checker.ocrConfig.bankCardBlur = Float.parseFloat(commonPhoneControlInfo.bankCardBlur);
                    OcrDetector.getInstance().bankCardBlur = Float.parseFloat(commonPhoneControlInfo.bankCardBlur);
                }

                if (!TextUtils.isEmpty(commonPhoneControlInfo.sizePercent)) {
                    checker.ocrConfig.sizePercent = Float.parseFloat(commonPhoneControlInfo.sizePercent);
                    OcrDetector.getInstance().sizePercent = Float.parseFloat(commonPhoneControlInfo.sizePercent);
                }

                if (!TextUtils.isEmpty(commonPhoneControlInfo.frameCount)) {
                    checker.ocrConfig.frameCount = Integer.parseInt(commonPhoneControlInfo.frameCount);
                    OcrDetector.getInstance().frameCount = Integer.parseInt(commonPhoneControlInfo.frameCount);
                }

                if (!TextUtils.isEmpty(commonPhoneControlInfo.timeLimit)) {
                    checker.ocrConfig.timeLimit = Integer.parseInt(commonPhoneControlInfo.timeLimit);
                    OcrDetector.getInstance().timeLimit = Integer.parseInt(commonPhoneControlInfo.timeLimit);
                }

                // Substring test on the raw text: with autofocus "A1,B2", models "A1" and "B" both
                // turn it on. It is only ever set true here, never cleared.
                if (!TextUtils.isEmpty(commonPhoneControlInfo.autofocus) && commonPhoneControlInfo.autofocus.contains(checker.phoneInfo.name)) {
                    checker.ocrConfig.autoFocus = true;
                }
            }

            // A device not on the list still succeeds; only errors and a null bundle fail.
            checker.callback.onSuccess();

        } else
            owner.callback.onFail();
    }

    /**
     * Nothing to do at start or finish; the outcome is reported only from onSuccess or onError.
     */
    @Override
    public final void onStart( Callbacks callbacks ) {
    }

    @Override
    public final void onFinish() {
    }
}
