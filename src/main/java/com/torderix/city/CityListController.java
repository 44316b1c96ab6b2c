/*
 * Fetches a user's city list and reports the result through a CityListCallback. getCityList makes
 * a per-call tag and passes it to fetchCityList, which checks initialization and the user id and
 * then either requests the list from CityListManager or runs session authorization first. When
 * authorization succeeds, fetchCityList runs again with the same tag and callbacks. Every log line
 * carries the tag and a ControllerCity prefix.
 */
package com.torderix.city;

import android.text.TextUtils;

import com.torderix.cache.CityListManager;
import com.torderix.cache.ErrorTracker;
import com.torderix.cache.RuleChecker;
import com.torderix.callback.CityListCallback;
import com.torderix.callback.CityListener;
import com.torderix.sdk.error.DataHelper;
import com.torderix.sdk.error.ErrorCode;
import com.torderix.sdk.core.function.CallbackTypes;
import com.torderix.sdk.core.util.CryptoUtils;
import com.torderix.sdk.core.util.FlowBuilder;

import java.util.List;

public class CityListController {
	public static CityListController instance;

	/**
	 * Creates the shared instance on the first call; later calls return that same object.
	 */
	public static CityListController getInstance() {
		if (null == instance) {
			instance = new CityListController();
		}
		return instance;
	}

	public static void log(String msg) {
		logControllerCity(msg);
	}

	/**
	 * Shared by the first attempt and the retry after authorization; cityListListener is used only
	 * by the authorization step.
	 */
	private void fetchCityList(final String userId, final CityListener cityListListener, final CityListCallback cityListCallback, String sTag) {
		logControllerCity(String.format("----- getCityList. <TAG:%s> param: [userId:%s]", sTag, userId));

		// Checked before the user id, so with no initialization even an empty id reports
		// INIT_FAIL.
		if (!ErrorTracker.isInitialized()) {
			logControllerCity(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", sTag, ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage()));
			cityListCallback.onFail(ErrorCode.INIT_FAIL.getCode(), ErrorCode.INIT_FAIL.getMessage());
			return;
		}

		// A null or empty userId goes to the PARAMETER_ERROR branch below.
		if (!TextUtils.isEmpty(userId)) {
			// The location is cleared and the id stored before either branch, so this also happens
			// again on the retry after authorization.
			DataHelper.clearLocation();
			DataHelper.saveUserId(userId);
            // Without session auth for this user, authorize first and fetch afterwards; with it,
            // request the list directly.
            if (!RuleChecker.hasSessionAuth(userId)) {
                logControllerCity(String.format("~~~~~ getCityList. <TAG:%s> forSessionAuth...", sTag));
                sessionAuthForGetCity(userId, "", sTag, cityListListener, cityListCallback);
            } else {
                logControllerCity(String.format("~~~~~ getCityList. <TAG:%s> SessionAuth... pass...", sTag));
                // Wraps the caller's callback so that each result is logged with the tag before
                // being passed on unchanged.
                CityListManager.getInstance().requestCityList(userId, sTag, new CityListCallback() {
                    @Override
                    public void onSuccess(List<Object> list) {
                        logControllerCity(String.format("<<< getCityList ^_^. <TAG:%s> ...", sTag));
                        cityListCallback.onSuccess(list);
                    }

                    @Override
                    public void onFail(String errorCode,
                                       String errorMsg) {
                        logControllerCity(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", sTag, errorCode, errorMsg));
                        cityListCallback.onFail(errorCode, errorMsg);
                    }
                });
            }
		} else {
			logControllerCity(String.format("<<< getCityList >_<|||. <TAG:%s> fail, errorCode:%s , reason:%s", sTag, ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage()));
			cityListCallback.onFail(ErrorCode.PARAMETER_ERROR.getCode(), ErrorCode.PARAMETER_ERROR.getMessage());
		}
	}

	public void getCityList(String userId, CityListener cityListListener, CityListCallback cityListCallback) {
		// The tag is the prefix plus the tracker's suffix; a suffix of 42 gives getCityList-42.
		String sTag = new StringBuffer("getCityList-").append(ErrorTracker.getTagSuffix()).toString();
		logControllerCity(String.format(">>> getCityList. <TAG:%s> ", sTag));

		fetchCityList(userId, cityListListener, cityListCallback, sTag);
	}

	/**
	 * fetchCityList always passes an empty cityId.
	 */
	private void sessionAuthForGetCity(final String userId, String cityId, final String sTag, final CityListener cityListListener, final CityListCallback cityListCallback)
    {
		logControllerCity(String.format("----- sessionAuthForGetCity. <TAG:%s> param: [cityId:%s]", sTag, cityId));

		// On success, fetchCityList runs again and checks RuleChecker for this user once more.
		final Runnable task = () -> {
            logControllerCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Success...", sTag));
            fetchCityList(userId, cityListListener, cityListCallback, sTag);
        };
		// The caller never sees the real error code or message; they are only logged.
		final CallbackTypes.ErrorConsumer<String, String> errorConsumer = (errCode, errMsg) -> {
            logControllerCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> Failed... result [errorCode:%s, desc:%s]", sTag, errCode, errMsg));
            logControllerCity(String.format("<<< getCityList >_<|||. <TAG:%s> onError failed, value:[errorCode:%s ,errorMsg:%s]", sTag, errCode, errMsg));
            cityListCallback.onFail(ErrorCode.RULE_FAIL.getCode(), "授权失败");
        };

		final FlowBuilder flowBuilder = new FlowBuilder(0);
		// sessionAuth gets this wrapped handler, not the raw one.
		final CallbackTypes.ErrorConsumer<String, String> wrappedErrorConsumer = flowBuilder.wrapErrorHandler(errorConsumer);
		// The authorization call runs inside the task that start launches.
		flowBuilder.setTask(() -> {
			logControllerCity(String.format("~~~~~ sessionAuthForGetCity. <TAG:%s> do...", sTag));
			CryptoUtils.sessionAuth(userId, cityId, cityListListener, task, wrappedErrorConsumer, sTag);
		}).start();
	}

	/**
	 * Adds the ControllerCity prefix so these entries stand apart in the CryptoUtils log.
	 */
	public static void logControllerCity(String msg) {
		CryptoUtils.log("ControllerCity: " + msg);
	}
}
