/*
 * Supplies metro line and station data for a station picker, taken from a downloaded station file
 * checked against a stored MD5, a bundled stations.json asset, a table embedded in code, or a
 * remote service. Station lists are deduplicated, sorted and filtered by line code, where "00"
 * means every line. They are then flattened into StationSectionEntity lists in which a header
 * entry comes before the stations for each new first letter. Results reach callers through
 * ResultCallback, mostly from RxJava chains built with SchedulerTransformers. Line categories
 * start as a fixed list, and for one type they can be replaced in place by lines parsed from a
 * downloaded line file.
 */
package app.station.model;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.pritatia.iafc.commonx.network.BaseResponseList;
import com.pritatia.iafc.ticket.entity.LineEntity;
import com.pritatia.iafc.ticket.entity.SiteEntity;
import com.pritatia.iafc.ticket.entity.StartStationResponseEntity;
import com.pritatia.iafc.ticket.entity.StationCategoryEntity;
import com.pritatia.iafc.ticket.entity.StationEntity;
import com.pritatia.iafc.ticket.entity.StationSectionEntity;

import com.pritatia.iafc.commonx.callback.ResultCallback;
import app.executor.SchedulerTransformers;
import com.pritatia.iafc.commonx.util.FileHelper;
import com.pritatia.iafc.commonx.util.GsonUtil;
import app.infosec.util.LogUtil;
import app.infosec.util.PrefsUtil;
import app.station.api.ApiManager;

import io.reactivex.functions.Function;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/**
 * Holds no fields, so instances share no state; the static readers and the instance loaders differ
 * only in how they are called.
 */
public class StationModel {


    /**
     * Reads the downloaded line.txt through FileHelper.readQrcodeText and returns its text;
     * loadLineCategories is the caller that parses it.
     */
    public static String getLineJson(Context context) {
        FileHelper.getFileMd5("line.txt");
        return FileHelper.readQrcodeText("line.txt");
    }

    /**
     * Returns the text of station.txt only when its MD5 equals the rule-file MD5 stored in
     * preferences. On a mismatch it returns null and shows a long toast asking the user to scan
     * again to update. A null stored value counts as a mismatch, because the comparison is only
     * made when rul is non-null.
     */
    public static String getStationJson(Context context) {
        //标准安全码文件校验
        String siteFile = FileHelper.getFileMd5("station.txt");
        String rul = PrefsUtil.getRulConfig(context);//获取规则文件MD5
        String json = null;
        // Equality is checked on rul, so a null siteFile just fails the comparison instead of
        // throwing.
        if (rul != null && rul.equals(siteFile)) {
            json = FileHelper.readQrcodeText("station.txt");
        } else {
            Log.i("wjfLog", " Toast  siteFile md5=" + siteFile + ",rul=" + rul);
            // Toast has to be shown from the main thread. Posting to the main Looper lets this
            // method run on a background scheduler, as it does inside loadStationSections through
            // loadLocalStations.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "文件校验失败，请重新扫码更新！", Toast.LENGTH_LONG).show();
                }
            });
        }
        Log.i("wjfLog", " siteFile md5=" + siteFile + ",rul=" + rul);
        // Callers get null whenever the checksum check fails. loadLocalStations hands that null to
        // GsonUtil.parseList and guards only against a null result list.
        return json;
    }


    /**
     * 车站实体类
     */
    public static class StationNameEntry {
        public String stationCode;
        public String stationName;
    }

    /**
     * Resolves a display name in three stages: the embedded table, then the station list (the
     * downloaded file if station.txt exists, otherwise the bundled asset), then the fixed
     * unknown-station text. The first match in a stage wins, so a code found in the embedded table
     * never touches any file. Several codes in the table share one name, so different codes can
     * return the same name. A null stationCode throws on the first equals call.
     */
    public String getStationNameByCode(Context context, String stationCode) {
        String json = "[\n" +
                "        {\n" +
                "            \"station_code\": \"0837\",\n" +
                "            \"station_name\": \"黄浦路\",\n" +
                "            \"transfer_station\": \"0120\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0841\",\n" +
                "            \"station_name\": \"岳家嘴\",\n" +
                "            \"transfer_station\": \"0451\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"2131\",\n" +
                "            \"station_name\": \"后湖大道\",\n" +
                "            \"transfer_station\": \"0352\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0836\",\n" +
                "            \"station_name\": \"赵家条\",\n" +
                "            \"transfer_station\": \"0348\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0111\",\n" +
                "            \"station_name\": \"宗关\",\n" +
                "            \"transfer_station\": \"0340\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0117\",\n" +
                "            \"station_name\": \"循礼门\",\n" +
                "            \"transfer_station\": \"0239\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0118\",\n" +
                "            \"station_name\": \"大智路\",\n" +
                "            \"transfer_station\": \"0646\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0119\",\n" +
                "            \"station_name\": \"三阳路\",\n" +
                "            \"transfer_station\": \"0738\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0120\",\n" +
                "            \"station_name\": \"黄浦路\",\n" +
                "            \"transfer_station\": \"0837\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0229\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"03540832\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0232\",\n" +
                "            \"station_name\": \"常青花园\",\n" +
                "            \"transfer_station\": \"0653\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0235\",\n" +
                "            \"station_name\": \"范湖\",\n" +
                "            \"transfer_station\": \"0344\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0236\",\n" +
                "            \"station_name\": \"王家墩东\",\n" +
                "            \"transfer_station\": \"0735\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0239\",\n" +
                "            \"station_name\": \"循礼门\",\n" +
                "            \"transfer_station\": \"0117\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0240\",\n" +
                "            \"station_name\": \"江汉路\",\n" +
                "            \"transfer_station\": \"0645\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0242\",\n" +
                "            \"station_name\": \"螃蟹岬\",\n" +
                "            \"transfer_station\": \"0742\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0244\",\n" +
                "            \"station_name\": \"洪山广场\",\n" +
                "            \"transfer_station\": \"0447\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0245\",\n" +
                "            \"station_name\": \"中南路\",\n" +
                "            \"transfer_station\": \"0446\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0332\",\n" +
                "            \"station_name\": \"东风公司\",\n" +
                "            \"transfer_station\": \"0631\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0339\",\n" +
                "            \"station_name\": \"王家湾\",\n" +
                "            \"transfer_station\": \"0435\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0340\",\n" +
                "            \"station_name\": \"宗关\",\n" +
                "            \"transfer_station\": \"0111\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0342\",\n" +
                "            \"station_name\": \"武汉商务区\",\n" +
                "            \"transfer_station\": \"0734\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0344\",\n" +
                "            \"station_name\": \"范湖\",\n" +
                "            \"transfer_station\": \"0235\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0346\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"06480737\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0352\",\n" +
                "            \"station_name\": \"后湖大道\",\n" +
                "            \"transfer_station\": \"2131\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0354\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"02290832\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0435\",\n" +
                "            \"station_name\": \"王家湾\",\n" +
                "            \"transfer_station\": \"0339\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0440\",\n" +
                "            \"station_name\": \"钟家村\",\n" +
                "            \"transfer_station\": \"0640\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0444\",\n" +
                "            \"station_name\": \"武昌火车站\",\n" +
                "            \"transfer_station\": \"0744\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0446\",\n" +
                "            \"station_name\": \"中南路\",\n" +
                "            \"transfer_station\": \"0245\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0447\",\n" +
                "            \"station_name\": \"洪山广场\",\n" +
                "            \"transfer_station\": \"0244\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0451\",\n" +
                "            \"station_name\": \"岳家嘴\",\n" +
                "            \"transfer_station\": \"0841\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0348\",\n" +
                "            \"station_name\": \"赵家条\",\n" +
                "            \"transfer_station\": \"0836\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0631\",\n" +
                "            \"station_name\": \"东风公司\",\n" +
                "            \"transfer_station\": \"0332\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0640\",\n" +
                "            \"station_name\": \"钟家村\",\n" +
                "            \"transfer_station\": \"0440\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0645\",\n" +
                "            \"station_name\": \"江汉路\",\n" +
                "            \"transfer_station\": \"0240\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0646\",\n" +
                "            \"station_name\": \"大智路\",\n" +
                "            \"transfer_station\": \"0118\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0648\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"03460737\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0653\",\n" +
                "            \"station_name\": \"常青花园\",\n" +
                "            \"transfer_station\": \"0232\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0655\",\n" +
                "            \"station_name\": \"园博园北\",\n" +
                "            \"transfer_station\": \"0731\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0731\",\n" +
                "            \"station_name\": \"园博园北\",\n" +
                "            \"transfer_station\": \"0655\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0734\",\n" +
                "            \"station_name\": \"武汉商务区\",\n" +
                "            \"transfer_station\": \"0342\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0735\",\n" +
                "            \"station_name\": \"王家墩东\",\n" +
                "            \"transfer_station\": \"0236\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0737\",\n" +
                "            \"station_name\": \"香港路\",\n" +
                "            \"transfer_station\": \"03460648\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0738\",\n" +
                "            \"station_name\": \"三阳路\",\n" +
                "            \"transfer_station\": \"0119\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0742\",\n" +
                "            \"station_name\": \"螃蟹岬\",\n" +
                "            \"transfer_station\": \"0242\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0744\",\n" +
                "            \"station_name\": \"武昌火车站\",\n" +
                "            \"transfer_station\": \"0444\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0832\",\n" +
                "            \"station_name\": \"宏图大道\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"0256\",\n" +
                "            \"station_name\": \"光谷火车站\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        },\n" +
                "        {\n" +
                "            \"station_code\": \"1140\",\n" +
                "            \"station_name\": \"光谷火车站\",\n" +
                "            \"transfer_station\": \"03540229\"\n" +
                "        }\n" +
                "    ]";

        // The embedded table is parsed again on every call, and each code compared is logged.
        List<StationNameEntry> siteList = GsonUtil.parseList(json, StationNameEntry.class);
        for (int i = 0; i < siteList.size(); i++) {
            Log.i("xdq", "getStationNameByCode: " + siteList.get(i).stationCode);
            // Comparison is exact string equality, so a code with different padding (for example
            // "837" instead of "0837") falls through to the file lookup.
            if (stationCode.equals(siteList.get(i).stationCode)) {
                return siteList.get(i).stationName;
            }
        }

        List<StationEntity> stationList;
        //判断文件是否存在
        boolean isExit = FileHelper.qrcodeExists("station.txt");
        if (isExit) {
            stationList = loadLocalStations(context);
        } else {//读取本地数据
            String assetFile = FileHelper.readAssetText(context, "stations.json");
            stationList = GsonUtil.parseList(assetFile, StationEntity.class);
            Log.i("wjfLog", "下载服务端文件不存在，使用本地文件");
        }

        // Matches on site code in list order; the first station with that code supplies the name.
        for (StationEntity station : stationList) {
            if (stationCode.equals(station.getSite_code())) {
                return station.getName();
            }
        }
        // Returned when no stage matches, so callers always get a non-null string.
        return "未知站点";
    }

    /**
     * Converts the checked downloaded station file into StationEntity objects. The site id becomes
     * the site code, its first two characters become the line number, and first_letter is stored
     * as the English name. For example, id "0837" gives line_num "08". An id shorter than two
     * characters makes substring throw, and a null parse result gives an empty list.
     */
    public List<StationEntity> loadLocalStations(Context context) {
        List<StationEntity> stationList = new ArrayList<>();
        String stationJson = getStationJson(context);
        List<SiteEntity> siteList = GsonUtil.parseList(stationJson, SiteEntity.class);
        if (siteList != null) {
            int size = siteList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StationEntity station = new StationEntity();
                    station.setName(siteList.get(i).getSite_name());
                    station.setSite_code(siteList.get(i).getId());
                    station.setTransfer(siteList.get(i).getTransfer_station());
                    station.setLine_num(siteList.get(i).getId().substring(0, 2));
                    station.setEn_name(siteList.get(i).getFirst_letter());
                    stationList.add(station);
                }
            }
        }
        return stationList;
    }

    /**
     * Chooses the data source by type: 0 queries the remote service, while 1 and 2 load locally
     * with type-specific rules. Any other type matches no case, so the callback is never called.
     * The lifecycle transformer is used only on the remote path.
     */
    public void fetchStartStations(final Context context, final com.trello.rxlifecycle2.LifecycleTransformer<BaseResponseList<StartStationResponseEntity>> transformer, final String lineNum, int type, final ResultCallback<List<StationSectionEntity>> callback) {
        switch (type) {
            case 0:
                fetchStartStationsRemote(context, transformer, lineNum, callback);
                break;
            case 1:
            case 2:
                loadStationSections(context, lineNum, callback, type);
                break;
        }

    }

    /**
     * Asks the station service for start stations, bound to the caller's lifecycle by the
     * transformer. It keeps the bundled stations whose site code appears in the response, copies
     * each matching station status onto them, deduplicates for "00", sorts, filters by line, and
     * groups the result into sections. Every error in the chain goes to onError, which reports one
     * fixed failure message.
     */
    public final void fetchStartStationsRemote(final Context context, final com.trello.rxlifecycle2.LifecycleTransformer<BaseResponseList<StartStationResponseEntity>> transformer, final String lineNum, final ResultCallback<List<StationSectionEntity>> callback) {
        ApiManager.getInstance().getStationService()
                .compose(transformer)
                .compose(SchedulerTransformers.<BaseResponseList<StartStationResponseEntity>>observeOnPoolTransformer())
                .map(new Function<BaseResponseList<StartStationResponseEntity>, List<StationEntity>>() {
                    @Override
                    public List<StationEntity> apply(BaseResponseList<StartStationResponseEntity> response) throws Exception {
                        List<StationEntity> stationList = new ArrayList<>();
                        // Stations are built only when the response code equals this value. Any
                        // other code emits an empty list, so the callback gets an empty section
                        // list through onSuccess rather than onFailure. A null rtCode throws and
                        // is routed to onError.
                        if (response.getRtCode().equals("00001")) {
                            List<StartStationResponseEntity> startStationList = response.getRtListData();
                            List<StationEntity> list = GsonUtil.parseList(FileHelper.readAssetText(context, "stations.json"), StationEntity.class);
                            // Each bundled station is compared with every response entry. A
                            // station is added once per matching entry, so duplicate start
                            // stations in the response produce duplicate list items, and each of
                            // those copies is the same object carrying the last matching status.
                            for (StationEntity item : list) {
                                for (int j = 0; j < startStationList.size(); j++) {
                                    if (item.getSite_code().equals(startStationList.get(j).getStart_station())) {
                                        item.setStatus(startStationList.get(j).getStation_status());
                                        stationList.add(item);
                                    }
                                }
                            }
                            // For the all-lines code, a TreeSet ordered by site code removes
                            // entries with equal codes and keeps the first one added, which
                            // collapses the duplicates produced above.
                            if (lineNum.equals("00")) {
                                Set<StationEntity> stationSet = new TreeSet<>(new Comparator<StationEntity>() {
                                    @Override
                                    public int compare(StationEntity stationEntity, StationEntity t1) {
                                        return stationEntity.getSite_code().compareTo(t1.getSite_code());
                                    }
                                });
                                stationSet.addAll(stationList);
                                stationList = new ArrayList<>(stationSet);
                            }
                            // Sorts by StationEntity's natural ordering, which the grouping step
                            // relies on to keep stations with the same first letter next to each
                            // other.
                            Collections.sort(stationList);
                            Iterator<StationEntity> it = stationList.iterator();
                            // Any other line code keeps only stations whose line_num equals it
                            // exactly. For example, "02" keeps stations with line_num "02" and
                            // drops those with "2" or "21".
                            if (!lineNum.equals("00")) {
                                while (it.hasNext()) {
                                    if (!it.next().getLine_num().equals(lineNum)) {
                                        it.remove();
                                    }
                                }
                            }
                        }
                        return stationList;
                    }
                })
                .map(new Function<List<StationEntity>, List<StationSectionEntity>>() {
                    @Override
                    public List<StationSectionEntity> apply(List<StationEntity> stationEntities) throws Exception {
                        // Flattens the sorted stations into header and station entries. A header
                        // is added only the first time its letter is seen. For letters A, A, B the
                        // output is header A, station, station, header B, station. If the input is
                        // not sorted by letter, a letter seen again later gets no new header and
                        // its station lands under whatever header came before it.
                        List<StationSectionEntity> sectionList = new ArrayList<>();
                        List<String> groupHeader = new ArrayList<>();
                        for (int i = 0; i < stationEntities.size(); i++) {
                            StationEntity station = stationEntities.get(i);
                            String header = station.getFirstLetter();
                            if (!groupHeader.contains(header)) {
                                groupHeader.add(header);
                                sectionList.add(new StationSectionEntity(true, header));
                            }
                            sectionList.add(new StationSectionEntity(station));
                        }
                        return sectionList;
                    }
                })
                .compose(SchedulerTransformers.<List<StationSectionEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.observers.ResourceObserver<List<StationSectionEntity>>() {
                    @Override
                    public void onNext(List<StationSectionEntity> startStationSections) {
                        callback.onSuccess(startStationSections);
                    }

                    @Override
                    public void onError(Throwable e) {
                        callback.onFailure("起点站信息获取失败！");
                        LogUtil.log("SelectStationModel", "起点站信息获取失败--->", e);
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    public final void loadStationSections(final Context context, final String lineNum, final ResultCallback<List<StationSectionEntity>> callback, final int type) {
        Observable.create(new ObservableOnSubscribe<List<StationEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StationEntity>> emitter) throws Exception {
                List<StationEntity> list;
                // Existence of station.txt chooses the source, but its content still has to pass
                // the checksum in getStationJson. Otherwise loadLocalStations yields whatever
                // parsing null text produces.
                if (FileHelper.qrcodeExists("station.txt")) {//优先读取已下载文件
                    list = loadLocalStations(context);
                } else {//读取本地数据
                    String assetFile = FileHelper.readAssetText(context, "stations.json");
                    list = GsonUtil.parseList(assetFile, StationEntity.class);
                    Log.i("wjfLog", "下载服务端文件不存在，使用本地文件");
                }
                // Type 1 always replaces the chosen list with the bundled asset, so it ignores any
                // downloaded station file.
                if (type == 1) {
                    list = GsonUtil.parseList(FileHelper.readAssetText(context, "stations.json"), StationEntity.class);
                }
                if (type == 1) {
                    Iterator<StationEntity> it = list.iterator();
                    while (it.hasNext()) {
                        if (it.next().getLine_num().equals("11")) {
                            it.remove();
                        }
                    }
                }
                // Unlike the remote path, duplicates here are decided by name, so a transfer
                // station listed under two lines with two codes appears once. The TreeSet keeps
                // whichever entry comes earlier in the list.
                if (lineNum.equals("00")) {
                    Set<StationEntity> stationSet = new TreeSet<>(new Comparator<StationEntity>() {
                        @Override
                        public int compare(StationEntity stationEntity, StationEntity t1) {
                            return stationEntity.getName().compareTo(t1.getName());
                        }
                    });
                    stationSet.addAll(list);
                    list = new ArrayList<>(stationSet);
                }
                Collections.sort(list);
                // Emits the whole prepared list as a single item; the chain after it filters,
                // groups and delivers it.
                emitter.onNext(list);
            }
        })
                .doOnNext(new io.reactivex.functions.Consumer<List<StationEntity>>() {
                    @Override
                    public void accept(List<StationEntity> stationList) throws Exception {
                        // Filters the emitted list in place. The list was created inside this
                        // subscription, so no other holder sees the removal. For "00" no station
                        // is removed.
                        Iterator<StationEntity> it = stationList.iterator();
                        if (!lineNum.equals("00")) {
                            while (it.hasNext()) {
                                if (!it.next().getLine_num().equals(lineNum)) {
                                    it.remove();
                                }
                            }
                        }
                    }
                })
                .compose(SchedulerTransformers.<List<StationEntity>>observeOnPoolTransformer())
                .map(new Function<List<StationEntity>, List<StationSectionEntity>>() {
                    @Override
                    public List<StationSectionEntity> apply(List<StationEntity> stationEntities) throws Exception {
                        List<StationSectionEntity> sectionList = new ArrayList<>();
                        List<String> groupHeader = new ArrayList<>();
                        for (int i = 0; i < stationEntities.size(); i++) {
                            StationEntity station = stationEntities.get(i);
                            // Same grouping as the remote path: a header is added the first time a
                            // first letter appears, and the sorted order keeps each letter's
                            // stations together.
                            String header = station.getFirstLetter();
                            if (!groupHeader.contains(header)) {
                                groupHeader.add(header);
                                sectionList.add(new StationSectionEntity(true, header));
                            }
                            sectionList.add(new StationSectionEntity(station));
                        }
                        return sectionList;
                    }
                })
                .compose(SchedulerTransformers.<List<StationSectionEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.functions.Consumer<List<StationSectionEntity>>() {
                    @Override
                    public void accept(List<StationSectionEntity> stationList) throws Exception {
                        callback.onSuccess(stationList);
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) throws Exception {
                        callback.onFailure("起点站信息获取失败！");
                        LogUtil.log("SelectStationModel", "起点站信息获取失败--->", e);
                    }
                });
    }

    public void loadCategories(final Context context, final Map<String, Boolean> checkedMap, final int type, final ResultCallback<List<StationCategoryEntity>> callback) {
        final List<StationCategoryEntity> lineList = new ArrayList<>();
        // "00" is the code that fetchStartStationsRemote and loadStationSections treat as every
        // line: it selects deduplication and skips line filtering.
        lineList.add(new StationCategoryEntity("00", "全部", "#ffffff"));
        lineList.add(new StationCategoryEntity("01", "1号线", "#005886"));
        lineList.add(new StationCategoryEntity("02", "2号线", "#E186B1"));
        lineList.add(new StationCategoryEntity("03", "3号线", "#BF9F62"));
        lineList.add(new StationCategoryEntity("04", "4号线", "#90C81F"));
        lineList.add(new StationCategoryEntity("06", "6号线", "#006730"));
        switch (type) {
            case 2:
                lineList.add(new StationCategoryEntity("07", "7号线", "#D77733"));
                lineList.add(new StationCategoryEntity("08", "8号线", "#7E979B"));
                lineList.add(new StationCategoryEntity("11", "11号线", "#EAC321"));
                lineList.add(new StationCategoryEntity("21", "阳逻线(21号线)", "#A11C79"));
                // The call below mutates the lineList instance that the callback receives further
                // down, so a holder of the first result sees the replaced content once the
                // asynchronous load finishes.
                if (FileHelper.qrcodeExists("line.txt")) {
                    loadCategoriesFromLines(context, lineList, checkedMap, callback);
                }
                break;
            case 1:
                lineList.add(new StationCategoryEntity("07", "7号线", "#D77733"));
                lineList.add(new StationCategoryEntity("08", "8号线", "#7E979B"));
                lineList.add(new StationCategoryEntity("21", "阳逻线(21号线)", "#A11C79"));
                break;
        }
        callback.onSuccess(lineList);
    }


    /**
     * Parses line.txt into categories, copying id, color and line name from each LineEntity. A
     * null parse result gives an empty list. Nothing here is checked against a stored MD5.
     */
    public List<StationCategoryEntity> loadLineCategories(Context context) {
        List<StationCategoryEntity> lineList = new ArrayList<>();
        String lineJson = getLineJson(context);
        List<LineEntity> siteList = GsonUtil.parseList(lineJson, LineEntity.class);
        if (siteList != null) {
            int size = siteList.size();
            if (size > 0) {
                for (int i = 0; i < size; i++) {
                    StationCategoryEntity line = new StationCategoryEntity();
                    line.setId(siteList.get(i).getId());
                    line.setColor(siteList.get(i).getColor());
                    line.setName(siteList.get(i).getLine_name());
                    lineList.add(line);
                }
            }
        }
        return lineList;
    }


    /**
     * Loads line categories from line.txt on a pool scheduler. When enough lines are found, it
     * replaces the contents of both the caller's category list and checked map, then reports the
     * list again. Because the caller's own list and map objects are cleared and refilled, every
     * holder of them sees the new content.
     */
    public final void loadCategoriesFromLines(final Context context, final List<StationCategoryEntity> secondLevelLines, final Map<String, Boolean> checkedMap, final ResultCallback<List<StationCategoryEntity>> callback) {
        Observable.create(new ObservableOnSubscribe<List<StationCategoryEntity>>() {
            @Override
            public void subscribe(ObservableEmitter<List<StationCategoryEntity>> emitter) throws Exception {
                // Reading runs when the chain is subscribed, under the scheduler chosen by the
                // transformer below, and emits a single list.
                List<StationCategoryEntity> lineList = loadLineCategories(context);
                emitter.onNext(lineList);
            }
        })
                .doOnNext(new io.reactivex.functions.Consumer<List<StationCategoryEntity>>() {
                    @Override
                    public void accept(List<StationCategoryEntity> lineList) throws Exception {
                    }
                })
                .compose(SchedulerTransformers.<List<StationCategoryEntity>>subscribeOnPoolTransformer())
                .subscribe(new io.reactivex.functions.Consumer<List<StationCategoryEntity>>() {
                    @Override
                    public void accept(List<StationCategoryEntity> lineList) throws Exception {
                        // Replacement happens only for more than nine parsed lines. With ten
                        // lines, both collections are cleared, each line is added, its id is
                        // mapped to false (unchecked), and onSuccess is called. With nine or
                        // fewer, or a null list, nothing changes and the callback is not called
                        // again.
                        if (lineList != null && lineList.size() > 9) {
                            secondLevelLines.clear();
                            checkedMap.clear();
                            for (int j = 0; j < lineList.size(); j++) {
                                secondLevelLines.add(lineList.get(j));
                                checkedMap.put(lineList.get(j).getId(), false);
                            }
                            callback.onSuccess(secondLevelLines);
                        }
                    }
                });
    }


}
