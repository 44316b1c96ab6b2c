/*
 * Uploads locally stored trip records whose Is_report column is "0" and deletes each record from
 * the database once the server replies in certain ways. process reads every unreported DominData
 * row, slices its Process_value string into fields, chooses which fields fill each upload slot by
 * trip type and business tag, and starts one UploadQrDataTask per record on the shared executor.
 * Each task calls uploadTripRecord on the worker thread and deletes the row matched by Info_id
 * when the response is accepted or carries code 8202. onCreate must run first to set the executor
 * and DAO.
 */
package com.pritatia.iafc.auth;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.pritatia.iafc.auth.contract.AgreementContract;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.entity.DominData;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * @Description 二维码行程上传验证
 */
public final class QrDataUploader implements AgreementContract {
    private ExecutorService executor;
    private UploadQrDataTask uploadTask;
    private DominDataDao dominDataDao;
    private DaoSession daoSession;
    private DatabaseManager appCore;
    /**
     * Set from the view on each process call; uploadRecord reads it through the outer class.
     */
    Context mContext;
    private String sanData;

    @Override
    public final void onCreate() {
        if (executor == null) {
            executor = MetroApiImpl.getThreadPool();
        }
        appCore = DatabaseManager.getInstance();
        daoSession = appCore.getDaoSession();
        dominDataDao = daoSession.dominDataDao;
    }

    @Override
    public final void process(AgreementStatusCallback view, RequestParams params) {
        // The callback must itself be a Context because it is cast directly; a callback that is
        // not a Context throws ClassCastException.
        mContext = (Context) view;
        sanData = (SharedPrefUtils.getString("sanData", "", mContext).toString());
        // Nothing is uploaded when offline or when onCreate has not yet set the DAO.
        if (AppHelper.isNetworkAvailable(mContext) && dominDataDao != null) {
            List<DominData> unreportedRecords = dominDataDao.queryBuilder()
                    .where(DominDataDao.Properties.Is_report.eq("0")).build().list();

            if (unreportedRecords != null) {
                int len = unreportedRecords.size();
                for (int i = 0; i < len; i++) {
                    DominData d = unreportedRecords.get(i);

                    int devSeq = 0;
                    try {
                        // Trade_num is read as hex, so "00FF" gives 255; a null or non-hex value
                        // is printed and leaves devSeq at 0.
                        devSeq = Integer.parseInt(d.getTrade_num(), 16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    String user_id = d.getUser_id();
                    String cardInfo = d.getProcess_value();
                    String tripType = d.getInfo_type();
                    String mPriceValue = d.getAmount();
                    String id = d.getInfo_id();
                    String dealCause = d.getDeal_cause();
                    String devSeqStr = String.valueOf(devSeq);
                    String ticketId = d.getCheck_time();
                    String SData = d.getSan_data();

                    // Records without Process_value are skipped, and connectivity is checked again
                    // for each record because each one starts its own request.
                    if ((cardInfo != null) && AppHelper.isNetworkAvailable(mContext)) {
                        // These fixed offsets require Process_value to have at least 48
                        // characters; a shorter string throws StringIndexOutOfBoundsException and
                        // ends the loop for all remaining records.
                        String bizTag = cardInfo.substring(6, 8);
                        String mPhyCardNo = cardInfo.substring(8, 16);
                        String cardTypeTag = cardInfo.substring(16, 20);
                        String cardtype = cardInfo.substring(20, 24);
                        String cardOutTime = cardInfo.substring(24, 32);
                        String mInMinutes = cardInfo.substring(32, 36);
                        String mCardCnt = cardInfo.substring(36, 44);
                        String mTradeDevSeq = cardInfo.substring(44, 48);
                        // data is the slice from offset 6 to 48 and is sent as params[8] for every
                        // record type.
                        String data = cardInfo.substring(6, 48);


                        // A new task is created for every record and only the last one stays in
                        // uploadTask, so onStop cancels just that one.
                        uploadTask = new UploadQrDataTask(mContext);
                        // When tripType is "12", slots 2 and 4 default to characters 32 to 36 and
                        // 36 to 44 of Process_value.
                        if ("12".equals(tripType)) {
                            String mLogicTickType = cardInfo.substring(32, 36);
                            String mStartTime = cardInfo.substring(36, 44);
                            // For deal cause "301", an empty Check_time is replaced by a generated
                            // hex timestamp id, and San_data, when present, overrides both slots
                            // from offset 278 or 262, as chosen by hasExpectedLength.
                            if ("301".equals(dealCause)) {
                                if ("".equals(ticketId)) {
                                    ticketId = AppHelper.generateHexTimestampId();
                                }
                                if (AppHelper.hasExpectedLength(SData)) {
                                    if (null != SData && !"".equals(SData)) {
                                        // Both values start at the same offset, so mLogicTickType
                                        // is the first four characters of mStartTime.
                                        mStartTime = SData.substring(278, 286);
                                        mLogicTickType = SData.substring(278, 282);
                                    }
                                } else {
                                    if (null != SData && !"".equals(SData)) {
                                        mStartTime = SData.substring(262, 270);
                                        mLogicTickType = SData.substring(262, 266);
                                    }
                                }

                                uploadTask.executeOnExecutor(executor, user_id,
                                        tripType, mLogicTickType, bizTag, mStartTime,
                                        mPriceValue, AppHelper.formatHexTimestamp(ticketId),
                                        mTradeDevSeq, data, id, dealCause, devSeqStr, SData);
                            } else {
                                // Other deal causes keep the Process_value slots and send the
                                // formatted card-out time instead of Check_time.
                                uploadTask.executeOnExecutor(executor, user_id,
                                        tripType, mLogicTickType, bizTag, mStartTime,
                                        mPriceValue, AppHelper.formatHexTimestamp(cardOutTime),
                                        mTradeDevSeq, data, id, dealCause, devSeqStr, SData);
                            }
                        } else {
                            // mTradeDevSeq is four hex characters turned into a decimal string,
                            // for example "001A" gives "26"; this replaces devSeqStr as params[11]
                            // for trips other than "12".
                            String devSeqHex = "" + Integer.parseInt(mTradeDevSeq, 16);
                            if ("03".equals(bizTag)) {
                                //不上传
                            } else if ("0F".equals(bizTag) || "0f".equals(bizTag)) {
                                // For business tag "0F" in either case, the card type tag and card
                                // type are joined into slot 4, and the physical card number is
                                // formatted as the time slot.
                                uploadTask.executeOnExecutor(executor, user_id, tripType, cardTypeTag,
                                        bizTag, (cardTypeTag + cardtype), mPriceValue,
                                        AppHelper.formatHexTimestamp(mPhyCardNo), mTradeDevSeq,
                                        data, id, dealCause, devSeqHex, SData);
                            } else {
                                // All other tags send the in-minutes and card count fields with
                                // the formatted card-out time.
                                uploadTask.executeOnExecutor(executor, user_id, tripType,
                                        mInMinutes, bizTag, mCardCnt, mPriceValue,
                                        AppHelper.formatHexTimestamp(cardOutTime),
                                        mTradeDevSeq, data, id, dealCause, devSeqHex, SData);

                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onStop() {
        AsyncTaskUtils.cancel(uploadTask);
    }

    /**
     * Its onPostExecute does nothing beyond the superclass, so results never reach a callback; all
     * outcome handling happens in uploadRecord on the worker thread.
     */
    private final class UploadQrDataTask extends AsyncTask<String, Integer, ApiResponse<Void>> {

        private Context context;
        private TransitApi apiService;

        ApiResponse<Void> response;

        public UploadQrDataTask(Context context) {
            this.context = context;
            apiService = MetroApiImpl.getInstance(context);
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected final ApiResponse<Void> doInBackground(String... params) {
            return uploadRecord(params);
        }

        @Override
        protected final void onPostExecute(ApiResponse<Void> voidApiResponse) {
            super.onPostExecute(voidApiResponse);
        }

        /**
         * Sends params 0 to 6, 8, 10 and 11 to uploadTripRecord, and uses params[9], the record's
         * Info_id, to find the row to delete.
         */
        private ApiResponse<Void> uploadRecord(String... params) {
            try {
                response = apiService.uploadTripRecord(context, params[0],
                        params[1], params[2], params[3], params[4], params[5],
                        params[6], params[8], params[10], params[11]);
                Log.i("HTTPS", "nUPloadQRDataTask doInBackground");
                if (response != null) {
                    SharedPrefUtils.getString("value", "", mContext).toString();
                    // When handleResponse accepts the response, the matching row is removed so it
                    // is not uploaded again; unique() throws if several rows share the Info_id,
                    // and the catch prints that.
                    if (ApiRequest.handleResponse(context, response, false)) {
                        try {
                            DominData u = dominDataDao.queryBuilder()
                                    .where(DominDataDao.Properties.Info_id.eq(params[9]))
                                    .build()
                                    .unique();
                            if (u != null) {
                                dominDataDao.delete(u);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        // A rejected response still deletes the row when its code is 8202; any
                        // other rejection keeps the row with Is_report "0" for the next process
                        // call.
                        if (response.getCode() != null && response.getCode() == 8202) {
                            try {
                                DominData u = dominDataDao.queryBuilder()
                                        .where(DominDataDao.Properties.Info_id.eq(params[9]))
                                        .build()
                                        .unique();
                                if (u != null) {
                                    dominDataDao.delete(u);
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
                response = null;
            }
            return response;
        }
    }
}
