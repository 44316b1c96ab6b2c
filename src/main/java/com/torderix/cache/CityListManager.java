/*
 * Fetches the city list once for many concurrent callers and replays the outcome for a short
 * window. requestCityList serves a stored result younger than 3000 ms at once; otherwise it queues
 * the callback in pendingCallbacks and, if no fetch is running, sets requesting, arms a 10-second
 * timeout on the main-looper handler and submits runRequestChain to a single-thread executor.
 * fetchCityList reports through notifySuccess or notifyError, which pass a message straight to
 * CityListHandler, which calls handleSuccess or handleFailure. Those cancel the timeout, clear
 * requesting, notify every queued callback and store the outcome with its timestamp in
 * cachedResult.
 */
package com.torderix.cache;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.torderix.sdk.core.api.ApiClient;
import com.torderix.sdk.core.ErrorMapper;
import com.torderix.sdk.core.function.CallbackTypes;
import com.torderix.sdk.core.util.CollectionUtils;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.sdk.core.util.TaskChain;
import com.torderix.sdk.core.util.tuple.ErrorInfo;
import com.torderix.sdk.core.util.tuple.ResultTuple;
import com.torderix.sdk.core.exception.ApiException;
import com.torderix.callback.CityListCallback;
import com.torderix.sdk.error.ErrorCode;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 请求城市列表任务 .
 * 记录缓存时间(3秒)，防止频繁重复请求
 */
public class CityListManager {
    /**
     * Prefix that log puts in front of every message this class writes.
     */
    public static final String TAG = "d";
    /**
     * 保存缓存城市列表
     */
    public ResultTuple<Long, List<Object>, Boolean, ErrorInfo<String, String>> cachedResult;

    /**
     * 启动后台线程，进入后台请求城市列表返回数据
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * 请求中标记
     */
    public boolean requesting;
    /**
     * 请求超时任务
     */
    public Runnable timeoutTask = new Runnable() {
        @Override
        public void run() {
            // Runs on the main looper 10000 ms after requestCityList posts it, unless
            // handleSuccess or handleFailure removes it first; it takes the same what 3 path as a
            // real error, so queued callbacks get CITILIST_REQUEST_TIMEOUT and that failure is
            // cached like any other.
            Message msg = handler.obtainMessage();
            msg.what = 3;
            msg.obj = new ErrorInfo("CITILIST_REQUEST_TIMEOUT", "请求超时");
            // handleMessage is called directly, so the failure is handled at once on this thread
            // instead of being queued.
            handler.handleMessage(msg);
        }
    };

    /**
     * 待完成的回调列表，求情成功后，立即清理
     */
    public List<CityListCallback> pendingCallbacks = new CopyOnWriteArrayList<>();
    /**
     * 待处理的回调列表，求情成功后接收处理
     */
    public List<CityListCallback> callbacks = new CopyOnWriteArrayList<>();

    /**
     * 初始化内存处理器
     */
    public CityListHandler handler = new CityListHandler(Looper.getMainLooper());

    /**
     * Private so the only instance is the one CityListHolder creates.
     */
    private CityListManager() {
    }

    /**
     * 单例模式，通过静态内部类单例模式实现单例模式
     */
    public static class CityListHolder {
        /**
         * Created when CityListHolder is first loaded, which happens on the first getInstance
         * call.
         */
        public static CityListManager INSTANCE = new CityListManager();

        public static CityListManager getInstance() {
            return INSTANCE;
        }
    }

    public static CityListManager getInstance() {
        return CityListHolder.getInstance();
    }

    /**
     * 内部Handler
     */
    public static class CityListHandler extends Handler {
        public CityListHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 2 carries the list and what 3 an ErrorInfo, both handled by the singleton; a
            // what 2 message whose obj is not a List is dropped, leaving the queued callbacks to
            // the timeout, and any other what is ignored.
            switch (msg.what) {
                case 2: {//success
                    if (msg.obj instanceof List) {
                        getInstance().handleSuccess((List) msg.obj);
                    }
                }
                break;
                case 3: {//error
                    notifyFailure(getInstance(), (ErrorInfo) msg.obj);
                }
                break;
            }
        }
    }


    /**
     * Static bridge that lets the static handler class reach the private handleFailure.
     */
    public static void notifyFailure(CityListManager cityListManager, ErrorInfo<String, String> errorInfo) {
        cityListManager.handleFailure(errorInfo);
    }

    /**
     * Cancels the timeout, clears requesting, moves the queued callbacks over, fails each with the
     * error code and message, then caches the failure so requests in the next 3000 ms get the same
     * error without a new fetch.
     */
    private void handleFailure(ErrorInfo<String, String> error) {
        log(String.format("getCityList [[callback]] Failed, errorCode:%s, desc:%s", error.code, error.message));

        handler.removeCallbacks(timeoutTask);
        setRequesting(false);
        // Only the transfer holds the instance lock, which keeps the synchronized requestCityList
        // from adding a callback between the move and the clear.
        synchronized (this) {
            CollectionUtils.moveAll(pendingCallbacks, callbacks);
            pendingCallbacks.clear();
        }
        for (CityListCallback callback : callbacks) {
            callback.onFail(error.code, error.message);
        }
        callbacks.clear();
        // second is null and third false here; requestCityList reads fourth for the code and
        // message when it replays this failure.
        cachedResult = new ResultTuple<>(System.currentTimeMillis(), null, false, error);
    }

    public static void log(String msg) {
        CryptoUtils.logInfo(TAG + ": " + msg);
    }

    //============================= 接口调用区 ===================================

    /**
     * 请求城市列表.
     */
    private void fetchCityList(String tag, final CallbackTypes.ListConsumer<List<Object>> onSuccess, final CallbackTypes.ErrorConsumer<String, String> onError) {
        // A null response, or a success response without data or list, is reported as
        // PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL; a non-success response passes its own code and
        // message; a thrown error is handled by the second lambda.
        ApiClient.getCityList(tag, response -> {
            if (CollectionUtils.isNull(response)) {
                ErrorCode code = ErrorCode.fromAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                onError.accept(code.getCode(), code.getMessage());
                return;
            }
            Runnable onSuccessTask = () -> {
                if (response.getData() != null && response.getData().getList() != null) {
                    if (onSuccess != null) {
                        onSuccess.accept(response.getData().getList());
                    }
                } else if (onError != null) {
                    ErrorCode code = ErrorCode.fromAlias("PLATFORM_RESPONSE_CITYLIST_RESULT_ISNULL");
                    onError.accept(code.getCode(), code.getMessage());
                }
            };
            Runnable onErrorTask = () -> {
                if (onError != null) {
                    onError.accept(response.getCode(), response.getMessage());
                }
            };
            if (response.isSuccess()) {
                onSuccessTask.run();
            } else {
                onErrorTask.run();
            }
        }, error -> {
            // An ApiException keeps its own code and error message; any other throwable is
            // reported under SERVER_ERROR.
            if (error instanceof ApiException) {
                ApiException apiException = (ApiException) error;
                Runnable onErrorTask = () -> {
                    if (onError != null) {
                        onError.accept(apiException.getCode(), apiException.getErrorMessage());
                    }
                };
                onErrorTask.run();
            } else {
                Throwable cause = error.getCause();
                if (onError != null) {
                    // 没有 cause 时退回到错误本身的信息
                    onError.accept(ErrorCode.SERVER_ERROR.getCode(), cause != null ? cause.getMessage() : error.getMessage());
                }
            }
        });
    }


    //============================= 处理请求结果 ===================================

    /**
     * 请求结果后的操作执行处理流
     */
    private void runRequestChain(
            String tag, String userId
    ) {
        // Runs on the executor thread; both consumers dispatch straight to the handler, so the
        // result is processed on whichever thread ApiClient calls them from.
        CallbackTypes.ListConsumer<List> onSuccess = prList -> {
            notifySuccess(prList);
        };
        CallbackTypes.ErrorConsumer<String, String> onError = (code, msg) -> {
            notifyError(code, msg);//失败
        };
        // Only one step is added with then, the request itself, and execute starts it.
        TaskChain chain = new TaskChain(1);
        chain.wrap(onError, ErrorMapper::mapError);
        chain
                .then(() -> doRequestCityList(tag, userId, onSuccess, onError))//开启执行后续流程
                .execute();
    }

    /**
     * 通知成功
     */
    private void notifySuccess(List prList) {
        // The list is delivered by calling handleMessage directly rather than sending the message,
        // so handleSuccess runs synchronously on the calling thread and takes the instance lock
        // there.
        Message msg = handler.obtainMessage();
        msg.what = 2;
        msg.obj = prList;
        handler.handleMessage(msg);
    }

    /**
     * 通知失败
     */
    private void notifyError(String code, String message) {
        Message msg = handler.obtainMessage();
        msg.what = 3;
        msg.obj = new ErrorInfo(code, message);
        // The code is recorded with ErrorTracker before any callback is notified.
        ErrorTracker.track(code);
        handler.handleMessage(msg);
    }

    /**
     * 请求城市列表
     *
     * @param onSuccess 回调: onSuccess
     * @param onFail    回调: onFail
     */
    private void doRequestCityList(String tag, String userId, CallbackTypes.ListConsumer onSuccess, CallbackTypes.ErrorConsumer onFail) {
        // tag appears only in this log line; userId is what is passed as the first argument of
        // fetchCityList and from there to ApiClient.getCityList.
        log(String.format("==========getCityList do...========>>>>> <TAG:%s>", tag));
        fetchCityList(userId, onSuccess, onFail);
    }

    /**
     * 控制获取请求结果方法调用变量
     */
    private void setRequesting(boolean value) {
        // Set true only inside the synchronized requestCityList, where it is also read, and set
        // false by handleSuccess and handleFailure when a fetch ends.
        requesting = value;
    }

    /**
     * @return 是否请求中
     */
    private boolean isRequesting() {
        return requesting;
    }

    /**
     * 缓存校验
     */
    private boolean isCacheValid() {
        // Example: a result stored at 10000 ms is served through 13000 ms; at 13001, 13000 <
        // 13001, so the entry is cleared and false returned, forcing a new fetch, and later checks
        // stop at the null test.
        if (CollectionUtils.isNull(cachedResult)) {
            return false;
        }
        if (cachedResult.first + 3000L < System.currentTimeMillis()) {
            // 缓存过期
            cachedResult = null;
            return false;
        }
        return true;
    }

    /**
     * 接口入口
     */
    public synchronized void requestCityList(
            String userId,
            String tag,
            CityListCallback callback
    ) {
        // The whole method holds the instance lock, so the cache check, queueing and start
        // decision happen as one step against handleSuccess and the transfer in handleFailure.
        log(String.format("CityList  [[entrance]] .... requestCityList .... <TAG:%s>", tag));
        /**  1.缓存校验 */
        if (isCacheValid()) {
            /** ====缓存校验成功======>>>>> */
            if (cachedResult.third) {
                log(String.format("requestCityList [[callback]] Success..cache  .... <TAG:%s>", tag));
                // A cached success or failure answers only this caller; nothing is queued and no
                // fetch starts.
                if (CollectionUtils.isNotNull(callback)) {
                    callback.onSuccess(cachedResult.second);
                }
                return;
            } else {
                log(String.format(" requestCityList [[callback]] Failed..cache..<TAG:%s>.  param: [errorCode:%s, desc:%s]", tag, cachedResult.fourth.code, cachedResult.fourth.message));
                if (CollectionUtils.isNotNull(callback)) {
                    callback.onFail(cachedResult.fourth.code, cachedResult.fourth.message);
                }
                return;
            }
            /**  ====缓存校验成功 end=======<<<< */
        }

        /**=======缓存校验失败=========>>>>> */
        //不存在缓存,请求并保存
        if (!CollectionUtils.isNull(callback)) {
            // A null callback is not queued, but a fetch can still start for it and fill the
            // cache.
            pendingCallbacks.add(callback);//添加新的排队回调
        }
        // While a fetch runs, later callers only wait in pendingCallbacks, so one network request
        // serves them all.
        if (isRequesting()) {//是否在处理中
            log(String.format("getCityList request in process....just wait.  .... <TAG:%s>", tag));
            return;
        } else {
            log(String.format("getCityList request start....  .... <TAG:%s>", tag));
            setRequesting(true);//设置为请求中
            // The timeout is posted before the task is submitted, so it already exists when a fast
            // result calls removeCallbacks.
            handler.postDelayed(timeoutTask, 10000L);//启动超时任务
            executor.submit(() -> runRequestChain(tag, userId));//提交任务
        }

        /** =========失败 end========<<<<< */
    }


    /**
     * 控制结果
     */
    public synchronized void handleSuccess(List<Object> prList) {
        // Runs wholly under the instance lock on the thread delivering the result, so a concurrent
        // requestCityList either joins pendingCallbacks before the transfer or finds the new cache
        // after it.
        log(String.format("getCityList [[callback]] Success,pList isempty:%s", !CollectionUtils.isNotEmpty(prList)));
        handler.removeCallbacks(timeoutTask);
        setRequesting(false);//取消请求状态
        CollectionUtils.moveAll(pendingCallbacks, callbacks);
        pendingCallbacks.clear();
        for (CityListCallback callback : callbacks) {
            callback.onSuccess(prList);
        }
        callbacks.clear();
        // Stored after the callbacks run; third true makes requestCityList hand second, possibly
        // an empty list, to callers for the next 3000 ms.
        cachedResult = new ResultTuple<>(System.currentTimeMillis(), prList, true, null);
    }
}
