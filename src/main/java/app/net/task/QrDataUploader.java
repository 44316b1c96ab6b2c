/*
 * Uploads locally stored scan records still marked unreported to a server, one background task per
 * record, and deletes each local row once the server accepts it or answers with code 8202. process
 * keeps the host as the Context and calls uploadPendingRecords, which queries pending rows and
 * hands each one's fields to uploadRecord. uploadRecord cuts the fixed-layout srcData string into
 * fields and chooses which ones to send by info type, deal cause and card type, then starts an
 * UploadTask on the shared executor. onCreate must run before process, since it sets the executor
 * and the DAO, and onStop cancels only the most recently started task.
 */
package app.net.task;

import com.pritatia.iafc.auth.contract.AgreementContract;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import app.db.dao.DaoSession;
import com.pritatia.iafc.auth.contract.AgreementStatusCallback;
import com.pritatia.iafc.auth.contract.RequestParams;

import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.entity.DominData;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;

import org.greenrobot.greendao.query.QueryBuilder;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class QrDataUploader implements AgreementContract{

    public ExecutorService executor;
    public DatabaseManager dbManager;
    public DominDataDao dominDataDao;
    public DaoSession daoSession;
    public UploadTask currentTask;
    public Context context;

    @Override
    public void onCreate() {
        // An executor assigned before onCreate is kept; only a missing one is taken from
        // HttpApiService.
        if (executor == null) executor = HttpApiService.executor();
        dbManager = DatabaseManager.getInstance();
        daoSession = dbManager.getDaoSession();
        dominDataDao = daoSession.getDominDataDao();
    }

    @Override
    public void onStop() {
        AsyncTaskUtils.cancel(currentTask);
    }

    @Override
    public void process(AgreementStatusCallback host, RequestParams callback) {
        context = (Context) host;
        SharedPrefUtils.get("sanData","",context).toString();
        uploadPendingRecords();
    }

    public final void uploadPendingRecords(){
        // When offline nothing is sent and rows keep Is_report "0", so a later call picks them up
        // again.
        if (!AppHelper.isNetworkAvailable(context)) {
            return;
        }
        if (dominDataDao != null) {
            QueryBuilder<DominData> qb = dominDataDao.queryBuilder();
            // Is_report is compared as the string "0", not a number.
            qb.where(DominDataDao.Properties.Is_report.eq("0"));
            List<DominData> tempsList = qb.build().list();
            if(tempsList != null){
                int size = tempsList.size();
                for (int i = 0; i < size; i++) {
                    DominData dominData = tempsList.get(i);
                    String trade = dominData.getTrade_num();
                    int value = 0;
                    try {
                        // Trade_num is read as hex, e.g. "1A" becomes 26 and is sent as "26"; a
                        // null or non-hex value is caught, leaves value at 0, and the record is
                        // still uploaded with "0".
                        value = Integer.parseInt(trade,16);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    uploadRecord(dominData.getUser_id(),
                            dominData.getProcess_value(),
                            dominData.getInfo_type(), dominData.getAmount(),
                            dominData.getInfo_id(), dominData.getDeal_cause(),
                            value+"",dominData.getCheck_time(), dominData.getSan_data());
                }
            }
        }
    }

    public final void uploadRecord(String userId, String srcData, String infoType, String amount,
                              String infoID,String dealCause,String tradeNum, String serverTime, String isSanData){
        String cardType,cardId,stationId,lineId,equipId,balance,cardValidNo,irData;
        // srcData must hold at least 48 characters, because every slice below reaches index 47; a
        // shorter string throws StringIndexOutOfBoundsException.
        if(srcData == null) return;
        if (!AppHelper.isNetworkAvailable(context)) {
            return;
        }
        // Offsets count characters from the start of srcData, so the first six are never sent.
        cardType = srcData.substring(6,8);//卡的类型
        cardId = srcData.substring(8,16);//卡序列号
        stationId = srcData.substring(16,20);//站码
        equipId = srcData.substring(20,24);//设备号
        balance = srcData.substring(24,32);//有效期内余额金额
        lineId = srcData.substring(32,36);  //线路号
        cardValidNo = srcData.substring(36,44);//有效期内卡流水号
        irData = srcData.substring(44,48);//卡状态

        // Only the latest task is held; a new upload leaves the earlier ones running.
        currentTask = new UploadTask(context);
        // sanData is characters 6 to 47, 42 in all, whichever info type applies.
        String sanData = "";
        if("12".equals(infoType)){
            sanData = srcData.substring(6,48);//光栅数据、cpu卡信息、卡余额、有效期内卡流水号、卡状态
        }else{
            sanData = srcData.substring(6,48);//光栅数据
        }

        if("12".equals(infoType)){//一卡通根据处理原因来区分是正常交易还是钱包更新
            if("301".equals(dealCause)){
                //钱包更新
                String check_time = serverTime;
                // Only an empty serverTime is replaced by a generated hex timestamp; null passes
                // through unchanged.
                if("".equals(serverTime)){
                    check_time = AppHelper.generateHexTimestampId();
                }
                // The slice position in isSanData depends on hasExpectedLength, and lineId is
                // always the first four characters of the eight taken for cardValidNo.
                if(AppHelper.hasExpectedLength(isSanData)){
                    if (isSanData!= null && !"".equals(isSanData)) {
                        cardValidNo = isSanData.substring(278,286);
                        lineId = isSanData.substring(278,282);
                    }
                }else{
                    if (isSanData!= null && !"".equals(isSanData)) {
                        cardValidNo = isSanData.substring(262,270);
                        lineId = isSanData.substring(262,266);
                    }
                }
                // Argument order must match the indices read in doInBackground: 0 userId through 8
                // sanData, 9 infoID (used only to delete), 10 dealCause, 11 tradeNum, 12
                // isSanData.
                currentTask.executeOnExecutor(executor, userId, infoType, lineId, cardType, cardValidNo,
                        amount, AppHelper.formatHexTimestamp(check_time), irData, sanData, infoID,dealCause,tradeNum,isSanData);
            }else{
                //正常交易
                currentTask.executeOnExecutor(executor, userId, infoType, lineId, cardType, cardValidNo,
                        amount, AppHelper.formatHexTimestamp(balance), irData, sanData, infoID,dealCause,tradeNum,isSanData);
            }
        }else{
            // For types other than "12", the trade number sent is irData read as hex, e.g. "00FF"
            // gives "255"; this runs before the card type check, so non-hex irData throws even for
            // type "03".
            String transNum = "" + Integer.parseInt(irData, 16);
            if("03".equals(cardType)) return; //非运营卡
            if("0F".equals(cardType) || "0f".equals(cardType)) {
                // Exit records put stationId in the line slot, stationId plus equipId in the
                // serial slot and cardId in the time slot.
                currentTask.executeOnExecutor(executor, userId, infoType, stationId,
                        cardType, stationId + equipId, amount, AppHelper.formatHexTimestamp(cardId), irData,
                        sanData, infoID,dealCause,transNum, isSanData);//出站 处理
            }else {
                //进站 或次票处理
                currentTask.executeOnExecutor(executor, userId, infoType, lineId, cardType,
                        cardValidNo, amount, AppHelper.formatHexTimestamp(balance), irData, sanData, infoID,dealCause,transNum,isSanData);
            }
        }
    }

    /**
     * Removes the pending row whose Info_id matches; if several rows match, unique() throws, the
     * exception is printed and no row is deleted.
     */
    public final void deleteRecord(String infoId){
        try {
            QueryBuilder<DominData> qb = dominDataDao.queryBuilder();
            qb.where(DominDataDao.Properties.Info_id.eq(infoId));
            DominData dominData = qb.build().unique();
            if (dominData != null) {
                dominDataDao.delete(dominData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public class UploadTask extends AsyncTask<String, Integer, ApiResponse<Void>> {

        public Context context;
        public ApiService api;
        public ApiResponse<Void> response;

        public UploadTask(Context context) {
            this.context = context;
            // Each task obtains its own service instance from the context it was built with.
            api = ApiProvider.getService(context);
        }

        @Override
        public ApiResponse<Void> doInBackground(String... params) {
            try {
                // Index 9 and index 12 are not sent; infoID is kept only to find the row to
                // delete.
                response = api.upQRCodeStationTrade(context,
                        params[0], // userId
                        params[1], // infoType
                        params[2], // lineId
                        params[3], // cardType
                        params[4], // cardValidNo
                        params[5], // amount
                        params[6], // balance
                        params[7], // ir_data
                        params[8], // sanData
                        params[10],//deal cause,上传时要用到的数据
                        params[11]);//tradeNum,上传时要用到的数据
                Log.i("HTTPS","nUPloadQRDataTask doInBackground");
                if (response != null){
                    SharedPrefUtils.get("value","",QrDataUploader.this.context).toString();
                    // A response handleResponse accepts deletes the local row, as does code 8202;
                    // any other code leaves the row pending for the next run.
                    if(ApiRequest.handleResponse(context, response, false)){
                        deleteRecord(params[9]);//删除扫码数据库
                    }else {
                        if(response.getCode() != null) {
                            if (response.getCode() == 8202) {
                                deleteRecord(params[9]);//删除扫码数据库
                            }
                        }
                    }
                }
            } catch (IOException e){
                e.printStackTrace();
                // A network failure returns null and leaves the row in the database.
                return null;
            }
            return response;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        public void onPostExecute(ApiResponse<Void> rsp) {
            super.onPostExecute(rsp);
        }
    }
}
