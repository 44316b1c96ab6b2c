/*
 * Picks one handler by exact, case-sensitive tag when it is built and keeps it for its whole life,
 * so one ServiceRequest serves one kind of request. Each request call runs onCreate and then
 * process on that same handler, with the host as callback. cancel calls the handler's onStop.
 */
package com.pritatia.iafc.auth;

import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;

/**
 * 按请求名把参数分发给对应的请求处理类，结果回调给 host。未知请求名什么也不做。
 */
public final class ServiceRequest {

    private final AgreementStatusCallback host;
    private final AgreementContract task;

    /**
     * A null tag throws NullPointerException at the first equals call, and an unmatched tag leaves
     * task null.
     */
    public ServiceRequest(AgreementStatusCallback host, String tag) {
        this.host = host;
        AgreementContract task;
        // Several tags differ only by a shanghai prefix yet select different handlers, so the
        // exact tag string matters.
        if (tag.equals("queryPrice")) {
            task = new PriceQuery();
        } else if (tag.equals("queryLineAndStationVersion")) {
            task = new LineAndStationVersionQuery();
        } else if (tag.equals("updateProcessData")) {
            task = new ProcessDataUpdater();
        } else if (tag.equals("RealNameVerify")) {
            task = new RealNameVerifyPresenter2();
        } else if (tag.equals("openAgreementStatus")) {
            task = new AgreementStatusPresenter2();
        } else if (tag.equals("shanghaiopenAgreementStatus")) {
            task = new AgreementStatusPresenter();
        } else if (tag.equals("deleteAgreementStatus")) {
            task = new DeleteAgreementStatusPresenter();
        } else if (tag.equals("shanghaideleteAgreementStatus")) {
            task = new ShanghaiDeleteAgreementPresenter();
        } else if (tag.equals("request_cert")) {
            task = new CertRequestPresenter();
        } else if (tag.equals("getPhoneList")) {
            task = new PhoneListPresenter();
        } else if (tag.equals("getTransferStation")) {
            task = new TransferStationPresenter();
        } else if (tag.equals("queryModelUser")) {
            task = new UserModelQuery();
        } else if (tag.equals("querySignChannel")) {
            task = new SignChannelPresenter();
        } else if (tag.equals("uploadQRdataMode")) {
            task = new QrDataUploader();
        } else {
            task = null;
        }
        this.task = task;
    }

    /** onCreate 之后处理请求，处理类可先取消上一次未完成的任务 */
    public final void request(RequestParams params) {
        // onCreate runs before every process, not once, so a handler must accept repeated setup;
        // ShanghaiDeleteAgreementPresenter, for example, keeps its executor but fetches the
        // context again.
        if (task != null) {
            task.onCreate();
            task.process(host, params);
        }
    }

    public final void cancel() {
        if (task != null) {
            task.onStop();
        }
    }
}
