/*
 * Wave end listener that turns a reflection-mode score response into the fragment's result fields
 * and then calls succeed or fail. It copies the response code and msg, and from the data it takes
 * retry, liveRate and similarity, plus sign on success. Only a non-null response with non-null
 * data and code "0" succeeds. Every other case fails under the compare-server domain, and a
 * missing response or code is stored as 51200.
 */
package com.webank.facelight.ui.verify;

import com.webank.facelight.params.ScoreHolder.ScoreResponse;
import com.webank.facelight.params.ScoreHolder.ScoreResult;
import com.webank.facelight.ui.component.DynamicWave;
import com.webank.normal.log.WeLogger;

final class ReflectUploadSuccessTask implements DynamicWave.WaveEndListener {
    final UploadCallback owner;
    final ScoreResponse response;

    @Override
    public final void onFinished() {
        if (this.response != null) {
            ScoreResult result = this.response.data;
            this.owner.fragment.faceCode = this.response.code;
            this.owner.fragment.faceMsg = this.response.msg;
            WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload success! faceCode:" + this.owner.fragment.faceCode + "; faceMsg:" + this.owner.fragment.faceMsg);
            if (result != null) {
                WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload success! retry=" + result.retry);
                // A null retry leaves the fragment's previous isRetry value in place.
                if (result.retry != null) {
                    this.owner.fragment.isRetry = result.retry;
                }

                this.owner.fragment.liveRate = result.liveRate;
                this.owner.fragment.similarity = result.similarity;
                // Missing scores are replaced with a fixed placeholder text, so liveRate and
                // similarity are non-null once this block has run.
                if (this.owner.fragment.liveRate == null) {
                    this.owner.fragment.liveRate = "分数为空";
                }

                if (this.owner.fragment.similarity == null) {
                    this.owner.fragment.similarity = "分数为空";
                }

                // Code "0" is the only success; its sign is stored on the fragment before succeed
                // is called.
                if (this.owner.fragment.faceCode != null) {
                    if (this.owner.fragment.faceCode.equals("0")) {
                        WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode verify success! sign=" + result.sign);
                        this.owner.fragment.sign = result.sign;
                        this.owner.fragment.succeed(this.owner.tag);
                    } else {
                        WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode verify failed!");
                        this.owner.fragment.fail("WBFaceErrorDomainCompareServer");
                    }
                } else {
                    WeLogger.e(FaceLiveFragment.TAG, "Reflect Mode upload failed! faceCode is null!");
                    // A response that has data but no code is recorded as 51200 with an
                    // explanatory faceMsg.
                    this.owner.fragment.faceCode = "51200";
                    this.owner.fragment.faceMsg = "Reflect Mode upload failed! faceCode is null!";
                    this.owner.fragment.fail("WBFaceErrorDomainCompareServer");
                }
            } else {
                WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload failed,result is null！");
                // Here faceCode keeps the response's own code, and sign is cleared before failing.
                this.owner.fragment.faceMsg = "Reflect Mode upload failed，result is null!" + " baseResponse.code=" + this.response.code + "; baseResponse.msg=" + this.response.msg;
                this.owner.fragment.sign = null;
                this.owner.fragment.fail("WBFaceErrorDomainCompareServer");
            }
        } else {
            WeLogger.i(FaceLiveFragment.TAG, "Reflect Mode upload failed! baseResponse is null！");
            // Without any response the code becomes 51200 and sign is cleared before failing.
            this.owner.fragment.faceCode = "51200";
            this.owner.fragment.faceMsg = "Reflect Mode upload failed! baseResponse is null！";
            this.owner.fragment.sign = null;
            this.owner.fragment.fail("WBFaceErrorDomainCompareServer");
        }
    }

    ReflectUploadSuccessTask(UploadCallback callback, ScoreResponse baseResponse) {
        this.owner = callback;
        this.response = baseResponse;
    }
}
