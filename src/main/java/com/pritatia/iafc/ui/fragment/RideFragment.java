/*
 * Shows a signed ride QR code, keeps it valid and handles the station records that come back over
 * Bluetooth LE. Two server calls feed the screen: signDomain fetches a 42-character domain
 * envelope that is stored as the "value" record, and requestAuthCode fetches the longer QR
 * envelope that parseQrCode reads. signEnvelope then signs the two together with the device
 * certificate, and createQrBitmap draws the result. The work is serialised through qrHandler
 * message codes, driven by a Timer started in onVisible, by EventBus events and by clicks. Records
 * received through transform are saved as DominData rows and uploaded by UploadRecordTask, which
 * deletes each row once the server accepts it.
 */
package com.pritatia.iafc.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.brivotia.mobile.android.IMSError;
import cn.com.brivotia.mobile.android.cert.InfosecCert;
import cn.com.brivotia.mobile.android.result.Result;

import codec.hex.core.base.StringCodec;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.MockLauncherApplicationAgent;
import com.pritatia.iafc.common.utils.WheelView;
import com.pritatia.iafc.greendao.DominDataDao;
import com.pritatia.iafc.greendao.MoblieModeDao;
import com.pritatia.iafc.greendao.NewsDao;
import com.pritatia.iafc.greendao.QRcodeDao;
import com.pritatia.iafc.greendao.entity.CityUser;
import com.pritatia.iafc.greendao.entity.DominData;
import com.pritatia.iafc.greendao.entity.MoblieMode;
import com.pritatia.iafc.greendao.entity.News;
import com.pritatia.iafc.greendao.entity.QRcode;
import com.pritatia.iafc.greendao.entity.User;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.mpaasapi.event.CancelContractEvent;
import com.pritatia.iafc.mpaasapi.event.ProcessDataEvent;
import com.pritatia.iafc.mpaasapi.event.WXChartEvent;
import com.pritatia.iafc.ticket.activity.NotificationMessageActivity;
import com.pritatia.iafc.ticket.activity.OrderListActivity;
import com.pritatia.iafc.ticket.activity.TripBillActivity;
import com.pritatia.iafc.ui.activity.CertificationActivity;
import com.pritatia.iafc.ui.activity.LoginPwdActivity;
import com.pritatia.iafc.ui.activity.RenewalPromotActivity;
import com.pritatia.iafc.ui.activity.SignManagerActivity;
import com.pritatia.iafc.ui.activity.UNPayListActivity;
import com.pritatia.iafc.ui.activity.WebProblemActivity;

import com.zenvavio.yoda.util.AsyncTaskUtils;
import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import app.update.behavior.BehaviorEntity;
import app.update.behavior.BehaviorReporter;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.core.CertDownloader;
import com.pritatia.iafc.common.core.BannerController;
import com.pritatia.iafc.common.core.BleAdvertiser;
import com.pritatia.iafc.common.core.BooleanCallback;
import com.pritatia.iafc.common.core.PositionHolder;
import com.pritatia.iafc.common.core.QrHttpsClient;
import com.pritatia.iafc.common.core.DatabaseManager;
import metro.mobile.core.common.helper.PayHelper;
import com.pritatia.iafc.common.utils.QrCodeUtils;
import metro.mobile.core.common.helper.SignParams;
import metro.mobile.core.common.helper.StationSyncManager;
import com.pritatia.iafc.common.utils.CityDialogUtil;
import com.pritatia.iafc.common.utils.DesCipher;
import app.infosec.util.DateUtil;
import com.pritatia.iafc.common.utils.AlertDialogBuilder;
import com.pritatia.iafc.common.utils.HexUtils;
import com.pritatia.iafc.common.utils.NotificationHelper2;
import app.log.ImageLoader;
import com.pritatia.iafc.common.utils.DeviceInfoUtils;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.AppHelper;
import com.pritatia.iafc.common.utils.SharedPrefUtils;
import com.pritatia.iafc.common.utils.ByteTransform;
import metro.mobile.core.common.util.SignHelper;
import com.pritatia.iafc.common.utils.DeviceUtils;
import com.pritatia.iafc.config.AppConfig;
import app.db.dao.DaoSession;
import com.pritatia.iafc.commonx.util.LogUtil2;
import com.pritatia.iafc.auth.AuthActionRouter;
import com.pritatia.iafc.auth.contract.AuthView;
import com.pritatia.iafc.auth.contract.RequestParams;
import app.station.model.StationModel;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.greendao.query.QueryBuilder;
import org.greenrobot.greendao.query.WhereCondition;

/**
 * Implements ByteTransform so that BleAdvertiser can hand received BLE payloads to transform, and
 * AuthView so that AuthActionRouter can report the open-city request through onSuccess and
 * onFailure. Most state lives in public fields. These fields are shared between the UI thread, the
 * qrTimer thread, the helper threads started by applyPushEnvelope, saveDomainAsync and
 * createQrBitmap, and the background threads of the AsyncTasks.
 */
public class RideFragment extends BaseFragment implements ByteTransform, AuthView {

	public static Bitmap subwayIcon;
	/**
	 * Counts saved BLE payloads across all instances. saveBleData wraps it from 65535 back to 1,
	 * so once it has been incremented it stays in the range 1 to 65535.
	 */
	public static int bleReceiveCount;
	/**
	 * Static, so it survives fragment recreation. ApplyQrCodeTask sets it on result code 5217 for
	 * one pay channel and clears it on most other outcomes. While it is set, applyOrSendViaBle
	 * calls queryUser on every renewal and requestAuthCode hides the advance-payment layout.
	 */
	public static boolean advancePaymentPending;
	/**
	 * Static flag so that checkBluetooth launches the system enable-Bluetooth request only once
	 * per process. The click handlers also set it when they launch the same request with code 3.
	 */
	public static boolean bluetoothEnableRequested;
	/**
	 * Replies that transform returns to the BLE layer: emptyResponse when verification fails or
	 * the payload is empty, and okResponse otherwise.
	 */
	public static final byte[] emptyResponse;
	public static final byte[] okResponse;

	public Activity activity;
	public TextView codeTitleText;
	public TextView subwayTitleText;
	public AuthActionRouter cityListTask;
	public QueryUserTask queryUserTask;
	public TextView msgView;
	public NotificationHelper2 httpRequester;
	public LinearLayout msgLayout;
	public LinearLayout pointContainer;
	public ViewPager bannerPager;
	public boolean bannerReady;
	public BleAdvertiser bleManager;
	public boolean bannerStarted;
	public BluetoothManager bluetoothManager;
	public BannerController bannerController;
	public BluetoothAdapter bluetoothAdapter;
	public LinearLayout progressLayout;
	public ExecutorService executor;
	public ApplyQrCodeTask applyQrTask;
	public PayHelper payHelper;
	public ApplyQrCodeTask applyDominTask;
	public RelativeLayout moreLayout;
	public TextView changeWayText;
	public List<CityUser> cityUsers;
	public TextView orderText;
	/**
	 * Result of SignHelper.signQr inside signEnvelope. refreshQrCode clears it before each signing
	 * attempt.
	 */
	public String signedQr;
	public View dialogView;
	public Dialog dialog;
	public RelativeLayout titleLayout;
	/**
	 * Periodic renewal timer created by startQrTimer. onInvisible cancels it, and only onVisible
	 * starts it, so renewal runs while the fragment is visible.
	 */
	public Timer qrTimer;
	public LinearLayout wheelOneLayout;
	/**
	 * Start and end stamps around signDomain. applySignQrCode uses the authStartTime and
	 * authEndTime pair the same way. Both pairs feed only the consuming value of the behaviour
	 * reports.
	 */
	public long domainStartTime;
	public String[] wheelItems;
	public long domainEndTime;
	public WheelView wheelView;
	public long authStartTime;
	public long authEndTime;
	public TextView cancelButton;
	public TextView recordText;
	public TextView problemText;
	public TextView okButton;
	public TextView refreshText;
	public TextView helperText;
	public TextView gettimes;
	public PendingTask pendingTask;
	public ImageView moreImage;
	public RelativeLayout qrcodeViewLayout;
	public TextView inTest;
	public RelativeLayout qrFailLayout;
	public RelativeLayout unLoginLayout;
	/**
	 * Full QR envelope from the server or from the saved QRcode row, set by parseQrCode.
	 * ApplyQrCodeTask clears it on unrecognised error codes. A non-empty value is what lets
	 * applyOrSendViaBle and refreshQrCode go straight to signing instead of requesting a new code.
	 */
	public String currentQrData;
	public RelativeLayout unActivateLayout;
	public RelativeLayout refreshLayout;
	public UploadRecordTask uploadRecordTask;
	public ImageView mgvQR;
	public RelativeLayout auditingLayout;
	public DominDataDao dominDataDao;
	public RelativeLayout advancePaymentLayout;
	public QRcodeDao qrcodeDao;
	public TextView out;
	public RelativeLayout realLayout;
	public NewsDao newsDao;
	public RelativeLayout realBannerLayout;
	/**
	 * 32 hex characters taken from currentQrData by parseQrCode. verifyBleData turns them into the
	 * key bytes it passes to checkMac.
	 */
	public String keyHex;
	public RelativeLayout unBlueLayout;
	public String amount;
	public LinearLayout rlyBuildingQr;
	public TextView advancePaymentPromot;
	public InfosecCert infosecCert;
	public Button advancePaymentButton;
	public DaoSession daoSession;
	public TextView tv_jinzhandidian;
	public TextView tv_jinzhanshebeihao;
	public TextView tv_jinzhanshijian;
	public TextView tv_lanyadizhi;
	public TextView tv_zhuangtai;
	public TextView tv_zuihoujiaoyishijian;
	public TextView tv_zuihoushebeihao;
	public TextView tv_zuihouzhandian;
	public TextView tvwInfo;
	public ImageView qrImage;
	public DatabaseManager daoManager;
	public ImageView unActivateImage;
	public MoblieModeDao moblieModeDao;
	public ImageView auditingImage;
	public ImageView qrFailImage;
	public ImageView unLoginImage;
	/**
	 * Trade counter decoded as hex from characters 44..48 of the stored record. handleScanUpdate
	 * increments it and wraps it to 1 after 65535.
	 */
	public int tradeNum;
	public ImageView realImage;
	public String scanResult;
	public ImageView unBlueImage;
	public ImageLoader imageLoader;
	public String fragmentTag = RideFragment.class.getSimpleName();
	/**
	 * Outcome of the last BLE verification. Both verifyBleData and transform write it.
	 */
	public boolean verified = true;
	/**
	 * When true, uploadUnreportedRecords posts each pending row to qrHandler as message 6 instead
	 * of uploading it directly on the timer thread.
	 */
	public boolean sendViaHandler = true;
	/**
	 * Passed to checkMac as the last-check-code array. The comparison there reads this array after
	 * DesCipher.computeMac has run, so every verification shares these bytes.
	 */
	public byte[] aesKey = HexUtils.hexStringToBytes("fffffffffffffffff");
	public String deviceName;
	/**
	 * Renewal period in milliseconds. parseQrCode replaces the 60000 default, and startQrTimer
	 * uses the value as the Timer period. A zero value makes isQrExpired reload the saved QR
	 * before it decides.
	 */
	public long effectiveTime;
	/**
	 * Expiry instant of the loaded QR code, in epoch milliseconds, derived by parseQrCode. Zero
	 * means no code is loaded. That is why onInvisible, the event handlers and several error paths
	 * reset it: resetting forces a reload or a fresh request.
	 */
	public long authTime;
	/**
	 * Either qrcode or nfc. checkBluetooth sets up BLE only in qrcode mode.
	 */
	public String scanMode;
	public String selectedWay;
	/**
	 * Shared 3-second debounce stamp for the QR, fail-layout, change-way and advance-payment
	 * clicks. A click within 3000 ms of the last accepted one is ignored. The city title uses
	 * lastCityClickTime instead, so it is not blocked by these.
	 */
	public long lastClickTime;
	public long lastCityClickTime;
	/**
	 * Cleared when BLE setup fails. The qrTimer task then stops renewing, and the way dialog
	 * refuses qrcode mode.
	 */
	public boolean bleSupported;
	/**
	 * Last response code seen by ApplyQrCodeTask, or the code read back from DeviceUtils in
	 * showPayError. A value of 5214 makes a tap on the fail layout open UNPayListActivity.
	 */
	public int qrErrorCode;
	/**
	 * Number of QR renewals or BLE records handled without network. It resets to 0 when the
	 * network is available, is persisted under qrcodeOffNum by onInvisible, and is compared
	 * against qrcodeOffMaxNum by isInQrcodeOffNum.
	 */
	public int offQrCount;
	/**
	 * Notice text taken from the News table. It is shown in msgView and passed to
	 * NotificationMessageActivity when the notice bar is tapped.
	 */
	public String broadcastText;
	public BroadcastReceiver bluetoothReceiver;
	/**
	 * Created in the constructor, so it is bound to the looper of the thread that constructs the
	 * fragment. The timer thread and helper threads post message codes here instead of touching
	 * views themselves.
	 */
	public Handler qrHandler;
	/**
	 * Consecutive failed open-city-list requests. onFailure retries while the count stays at 2 or
	 * below.
	 */
	public int applyListCount;
	public BooleanCallback caVerifyListener;
	public Bitmap qrBitmap;
	/**
	 * Module code of the last ApplyQrCodeTask to run: 2100 for QR requests and 2102 for domain
	 * requests. It is written on the task's background thread and read in onPostExecute to pick
	 * the retry message, so concurrent QR and domain tasks share it.
	 */
	public String moduleCode;
	/**
	 * Consecutive null responses in ApplyQrCodeTask. Retrying stops when it reaches 5, and any
	 * non-null response resets it.
	 */
	public int applyReCount;
	/**
	 * Consecutive 5210 responses in ApplyQrCodeTask. Retrying stops at 5, and any other response
	 * code resets it.
	 */
	public int signReCount;
	/**
	 * Set by queryUser so that QueryUserTask knows whether to call setUserVisibleHint(true) after
	 * it saves the user.
	 */
	public boolean needRefresh;

	static {
		System.currentTimeMillis();
		bleReceiveCount = 0;
		advancePaymentPending = false;
		bluetoothEnableRequested = false;
		emptyResponse = StringCodec.toBytes("");
		StringCodec.toBytes("");
		okResponse = StringCodec.toBytes("");
	}

	public RideFragment() {
		new DecimalFormat("");
		// Defaults for a fragment that has not loaded a QR code: a 60-second renewal period, no
		// expiry instant and qrcode mode.
		effectiveTime = 60000L;
		authTime = 0L;
		scanMode = "qrcode";
		selectedWay = null;
		lastClickTime = 0L;
		lastCityClickTime = 0L;
		bleSupported = true;
		qrErrorCode = 0;
		offQrCount = 0;
		broadcastText = null;
		// Registered in onCreate for ACTION_STATE_CHANGED. Turning Bluetooth off resets the sign
		// state to 0 and redraws the status layouts through checkReleaseQr. Turning it on restarts
		// advertising and the QR redraw through showQrOnUi.
		bluetoothReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				// A switch on a String throws NullPointerException for a null action. The
				// registered filter delivers only ACTION_STATE_CHANGED.
				switch (action) {
				case BluetoothAdapter.ACTION_STATE_CHANGED:
					// A missing EXTRA_STATE reads as 0, which matches neither STATE_OFF nor
					// STATE_ON, so the broadcast is ignored.
					switch (intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, 0)) {
					case BluetoothAdapter.STATE_OFF:
						DeviceUtils.setSignState(RideFragment.this.context, "0");
						if (codeTitleText != null) {
							codeTitleText.setText("");
						}
						checkReleaseQr();
						break;
					case BluetoothAdapter.STATE_ON:
						showQrOnUi();
						break;
					default:
						break;
					}
					break;
				default:
					break;
				}
			}
		};
		// 1: refresh text, 2: create QR, 3: apply code, 4: apply domain, 6: upload record, 7: restart BLE
		qrHandler = new Handler() {
			@Override
			public void handleMessage(Message message) {
				switch (message.what) {
				case 1:
					// Posted 3 seconds after createQrBitmap shows a new code, this turns the agree
					// icon and blank text back into the tap-to-refresh hint.
					refreshText.setText(Html.fromHtml(AppHelper.getTapQrCodeToRefreshHtml()));
					setRefreshIcon(R.drawable.reflesh);
					break;
				case 2:
					refreshQrCode();
					break;
				case 3:
					// The user id travels as the domain argument and the current time string as
					// the code time. applySignQrCode later concatenates and signs the two.
					requestAuthCode(DeviceUtils.getUserId(context), AppHelper.currentMillisString());
					break;
				case 4:
					// A logout between posting and delivery reaches applyDomainIfReady with an
					// empty user id, which it ignores.
					applyDomainIfReady(DeviceUtils.getUserId(context), AppHelper.currentMillisString());
					break;
				case 6: {
					// uploadUnreportedRecords attaches the DominData row as obj. This is the only
					// case that reads obj.
					DominData data = (DominData) message.obj;
					reportDominData(data);
					break;
				}
				case 7:
					showQrOnUi();
					break;
				default:
					break;
				}
			}
		};
		applyListCount = 0;
		new Runnable() {
			@Override
			public void run() {
				refreshQrCode();
			}
		};
		// Passed to SignHelper.signQr. A false result schedules message 7 after 2 seconds.
		// Removing any pending 7 first keeps repeated failures down to one queued restart.
		caVerifyListener = new BooleanCallback() {
			@Override
			public void onResult(boolean result) {
				if (result) {
					LogUtil.debug("", "mCAVeriyListener result=" + result);
				} else if (qrHandler != null) {
					Log.i("", "mCAVeriyListener sendEmptyMessageDelayed");
					qrHandler.removeMessages(7);
					qrHandler.sendEmptyMessageDelayed(7, 2000L);
				}
			}
		};
		qrBitmap = null;
		moduleCode = "";
		applyReCount = 0;
		signReCount = 0;
		needRefresh = false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Registers for EventBus and for Bluetooth state before any view exists, which is why the
		// status helpers null-check each layout. onDestroy undoes both registrations. The greenDAO
		// DAOs fetched here are used from the UI thread, the timer thread and AsyncTask threads.
		super.onCreate(savedInstanceState);
		EventBus.getDefault().register(this);
		activity = getActivity();
		// deviceName is the address that signEnvelope signs into the code. initBle and showQrOnUi
		// re-read it before each advertising restart.
		deviceName = DeviceUtils.getDeviceId(activity).toString().trim();
		bleManager = BleAdvertiser.getInstance();
		bluetoothManager = (BluetoothManager) activity.getSystemService(Context.BLUETOOTH_SERVICE);
		bluetoothAdapter = bluetoothManager.getAdapter();
		executor = HttpApiService.executor();
		daoManager = DatabaseManager.getInstance();
		daoSession = daoManager.getDaoSession();
		dominDataDao = daoSession.getDominDataDao();
		moblieModeDao = daoSession.getMoblieModeDao();
		qrcodeDao = daoSession.getQRcodeDao();
		newsDao = daoSession.getNewsDao();
		IntentFilter intentFilter = new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED);
		context.registerReceiver(bluetoothReceiver, intentFilter);
		if (httpRequester == null) {
			httpRequester = new NotificationHelper2(context);
		}
		payHelper = new PayHelper(context);
	}

	@Override
	public void onDestroy() {
		// Requires initViews to have run, since bannerController is dereferenced without a null
		// check.
		super.onDestroy();
		EventBus.getDefault().unregister(this);
		context.unregisterReceiver(bluetoothReceiver);
		if (imageLoader != null) {
			imageLoader.clear();
		}
		bannerController.destroy();
		// Drops queued messages 1 to 6 so their cases do not run after destruction.
		if (qrHandler != null) {
			qrHandler.removeMessages(1);
			qrHandler.removeMessages(2);
			qrHandler.removeMessages(3);
			qrHandler.removeMessages(4);
			qrHandler.removeMessages(5);
			qrHandler.removeMessages(6);
		}
		if (cityListTask != null) {
			cityListTask.onStop();
		}
	}

	@Override
	public void onDestroyView() {
		// Resetting both flags makes startShowIfVisible wait until initViews builds a new
		// BannerController and sets bannerReady again.
		super.onDestroyView();
		bannerStarted = false;
		bannerReady = false;
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventCERTEvent(PositionHolder event) {
		int type = event.position;
		Log.i("", "onEventCERTEvent mEvent=" + type);
		if (type == 0) {
			if (qrHandler != null) {
				qrHandler.sendEmptyMessageDelayed(4, 100L);
			}
		} else if (1 == type) {
			if (qrHandler != null) {
				qrHandler.sendEmptyMessageDelayed(3, 100L);
			}
		} else if (2 == type) {
			if (qrHandler != null) {
				qrHandler.sendEmptyMessageDelayed(2, 100L);
			}
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventCancelContract(CancelContractEvent event) {
		Log.i("", "onEventCancelContract mEvent");
		if (event != null) {
			if (qrcodeDao != null) {
				qrcodeDao.deleteAll();
			}
			authTime = 0L;
			DeviceUtils.setContractState(context, "0");
			applyOrSendViaBle(false);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventProcessDataEvent(ProcessDataEvent event) {
		Log.i("", "onEventProcessDataEvent");
		if (event != null) {
			String content = event.getContent();
			dealPushProcessData(content);
			reportBehavior("PUSHPROCESSDATAEVENT", content);
		}
	}

	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onEventWXChartEvent(WXChartEvent event) {
		Log.i("", "onEventProcessWXChartEvent");
		if (event != null) {
			if (qrcodeDao != null) {
				qrcodeDao.deleteAll();
			}
			authTime = 0L;
			applyOrSendViaBle(false);
			reportBehavior("PUSHWXChartEvent", "WXChartEvent");
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AsyncTaskUtils.cancel(applyDominTask);
		AsyncTaskUtils.cancel(applyQrTask);
		AsyncTaskUtils.cancel(pendingTask);
		AsyncTaskUtils.cancel(queryUserTask);
		Log.i("", "onPause");
		setUserVisibleHint(false);
		if (rootView == null) {
			return;
		}
		if (!isDeviceSupportedRealName()) {
			return;
		}
		if (bleManager != null) {
			bleManager.stopAdvertising();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("", "RideFragment onResume");
		setUserVisibleHint(true);
		if (rootView == null) {
			return;
		}
		if (!isDeviceSupportedRealName()) {
			return;
		}
		checkReleaseQr();
		if ("".equals(SharedPrefUtils.getString("value", "", context).toString())) {
			applyDomainIfReady(DeviceUtils.getUserId(context), AppHelper.currentMillisString());
		}
		scanMode = DeviceUtils.getScanMode(context);
		checkBluetooth();
		loadPushProcessData();
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("", "onStart");
	}

	@Override
	public void onStop() {
		super.onStop();
		LogUtil.debug("", "onStop\uff01");
	}

	/**
	 * Same precondition as isCertExist: a non-empty certificate CN and a non-empty IMEI. In
	 * addition, when the certificate is missing and the sign state is 1, it starts a forced
	 * download in mode 2. The first condition groups as (cn non-null and empty) or (imei empty).
	 */
	public final boolean checkCertWithPrompt() {
		String cn = DeviceUtils.getCertCn(context);
		String imei = DeviceUtils.getImei(context);
		if (cn != null && "".equals(cn) || "".equals(imei)) {
			return false;
		}
		if (infosecCert == null) {
			infosecCert = new InfosecCert();
		}
		if (!infosecCert.checkCertExist(cn)) {
			if ("1".equals(DeviceUtils.getSignState(context))) {
				new CertDownloader(context).startForcedDownload(2);
			}
			return false;
		}
		return true;
	}

	/**
	 * Called after a new QR envelope is stored. If no station record is saved yet, the redraw is
	 * tried once more after 2 seconds.
	 */
	public final void retryCreateQrIfEmpty() {
		if ("".equals(SharedPrefUtils.getString("value", "", context).toString())) {
			qrHandler.sendEmptyMessageDelayed(2, 2000L);
		}
	}

	/**
	 * Runs on the UI thread because it reads and writes views, while its callers include handler
	 * messages, worker threads and AsyncTask callbacks. It resets the sign state and title, stops
	 * unless checkReleaseQr allows a code, checks the certificate, and then signs the stored
	 * record together with the current QR data. Nothing is drawn here: the callback in
	 * signEnvelope hands the signature to createQrBitmap.
	 */
	public void refreshQrCode() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				DeviceUtils.setSignState(context, "0");
				codeTitleText.setText("");
				Boolean isCheckReleaseQR = checkReleaseQr();
				LogUtil.debug("", "createQR isCheckReleaseQR  =" + isCheckReleaseQR);
				if (!isCheckReleaseQR) {
					return;
				}
				String cn = DeviceUtils.getCertCn(context);
				String imeiStr = DeviceUtils.getImei(context);
				if (cn != null && "".equals(cn) || "".equals(imeiStr)) {
					return;
				}
				if (!isCertExist()) {
					Log.i("", "checkCert  false CN=" + cn);
					return;
				}
				// Cleared before signing. handleResult in signEnvelope writes the new signature.
				signedQr = "";
				try {
					if (!"".equals(SharedPrefUtils.getString("value", "", context).toString())) {
						String tzhm = SharedPrefUtils.getString("value", "", context).toString();
						// Each substring call checks the record's length, so a stored record
						// shorter than 48 characters throws here. The catch then retries after 1
						// second. Only the state at 6..8 and the trade number at 44..48 are kept.
						String state = tzhm.substring(6, 8);
						tzhm.substring(8, 16);
						tzhm.substring(16, 20);
						tzhm.substring(20, 24);
						tzhm.substring(24, 32);
						tzhm.substring(32, 36);
						tzhm.substring(36, 44);
						String jiaoyibianhao = tzhm.substring(44, 48);
						tzhm.substring(48);
						// Both outcomes sign the same record. Signing needs currentQrData, which
						// comes from a QR response or from the saved QRcode row.
						if (!state.equals("") && !state.equals("")) {
							if (currentQrData != null && !"".equals(currentQrData)) {
								signEnvelope(tzhm, jiaoyibianhao);
								if (!state.equals("") && !state.equals("")) {
									codeTitleText.setText("");
								} else {
									codeTitleText.setText("");
								}
							}
						} else if (currentQrData != null && !"".equals(currentQrData)) {
							signEnvelope(tzhm, jiaoyibianhao);
							codeTitleText.setText("");
						}
					} else {
						// Without a stored record there is nothing to sign. If QR data is already
						// present, the domain is requested through message 4.
						Log.i("", "CreatQR need domin!");
						if (currentQrData != null && !"".equals(currentQrData)) {
							qrHandler.sendEmptyMessageDelayed(4, 100L);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including the short-record case above, retries the whole redraw
					// after 1 second.
					qrHandler.sendEmptyMessageDelayed(2, 1000L);
				}
			}
		});
	}

	/**
	 * Runs after a pushed domain is accepted, on the applyPushEnvelope thread. The state at 6..8
	 * chooses between two reports. The exit report uses the last station at 32..36 and gate
	 * 32..44. The entry report uses the entry station at 16..20 and gate 16..24. The notification
	 * is posted to the UI thread, and the record is uploaded unless its trade number was already
	 * reported.
	 */
	public final void reportPushStation() {
		String signedIn = SharedPrefUtils.getString("value", "", context).toString();
		String state = signedIn.substring(6, 8);
		LogUtil.debug("", "state=" + state);
		if (!state.equals("") && !state.equals("")) {
			BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
					.getApplicationContext(), "OUTSTATION");
			actionEntity.setSuccessOrFail("success");
			actionEntity.setRemark("4G\u56de\u5199\u51fa\u7ad9\u7801\u6570\u636e\u6210\u529f\uff01");
			actionEntity.setStationName(signedIn.substring(32, 36));
			actionEntity.setGateId(signedIn.substring(32, 36) + signedIn.substring(36, 44));
			BehaviorReporter.report(actionEntity);
			LogUtil2.info("OUTSTATION", actionEntity.toString());
			showStationResultOnUi(StationSyncManager.OUT_TYPE, signedIn, null);
		} else {
			BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
					.getApplicationContext(), "INSTATION");
			actionEntity.setSuccessOrFail("success");
			actionEntity.setRemark("");
			actionEntity.setStationName(signedIn.substring(16, 20));
			actionEntity.setGateId(signedIn.substring(16, 20) + signedIn.substring(20, 24));
			BehaviorReporter.report(actionEntity);
			LogUtil2.info("INSTATION", actionEntity.toString());
			showStationResultOnUi(StationSyncManager.IN_TYPE, signedIn, null);
		}
		uploadCurrentRecord();
	}

	/**
	 * Blocks only when the real-name flag is 1 and the real_name_switch preference is 0. In that
	 * case it shows the real-name layout, hides the other status layouts and returns false so
	 * callers stop. In all other cases it hides the real-name layout and returns true. A missing
	 * switch preference reads as 1, which does not block.
	 */
	public final boolean isDeviceSupported() {
		String role = DeviceUtils.getRealNameFlag(context);
		if ("1".equals(role)) {
			if ("0".equals(SharedPrefUtils.getString("real_name_switch", "1", context))) {
				if (realLayout != null) {
					realLayout.setVisibility(View.VISIBLE);
					realImage.setVisibility(View.VISIBLE);
				}
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.GONE);
				}
				if (qrFailImage != null) {
					qrFailImage.setImageResource(R.drawable.un_support);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.GONE);
					unActivateImage.setVisibility(View.GONE);
					unActivateLayout.setEnabled(false);
				}
				if (unBlueLayout != null) {
					unBlueLayout.setVisibility(View.GONE);
					unBlueImage.setVisibility(View.GONE);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.GONE);
					auditingImage.setVisibility(View.GONE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
			if (realLayout != null) {
				realLayout.setVisibility(View.GONE);
				realImage.setVisibility(View.GONE);
			}
		} else {
			if (realLayout != null) {
				realLayout.setVisibility(View.GONE);
				realImage.setVisibility(View.GONE);
			}
		}
		return true;
	}

	/**
	 * Called on the UI thread after saveBleData stores a record. Offline records raise offQrCount.
	 * Once isInQrcodeOffNum refuses the count, only advertising is restarted and the QR redraw is
	 * skipped. Example with the default limit of 10: the 11th offline record shows the network
	 * error instead of a new code.
	 */
	public final void onBleDataSaved() {
		if (AppHelper.isNetworkAvailable(context)) {
			offQrCount = 0;
		} else {
			offQrCount++;
		}
		uploadCurrentRecord();
		if (isInQrcodeOffNum(context, offQrCount)) {
			showQrOnUi();
		} else {
			showQrFailOnUi();
			showNetworkError();
		}
		reportBleStation();
	}

	/**
	 * Sends the stored record as infoType 02 with amount 0, unless isTradeNumReported shows its
	 * trade number was already sent. Exceptions from malformed records are logged and swallowed.
	 */
	public final void uploadCurrentRecord() {
		try {
			if (!"".equals(SharedPrefUtils.getString("value", "", context).toString())) {
				String value = SharedPrefUtils.getString("value", "", context).toString();
				if (isTradeNumReported(value)) {
					return;
				}
				uploadRecord(value, "02", "0", null, "", "", "", "");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Deletes every certificate alias in the store. Only the last deletion is flagged isApply, so
	 * the follow-up certificate check and QR request are scheduled once, from the last alias's
	 * callback. Example with aliases A and B: A is deleted with false and B with true.
	 */
	public final void deleteAllCerts() {
		if (infosecCert == null) {
			infosecCert = new InfosecCert();
		}
		String[] alias = infosecCert.getAlias();
		if (alias == null) {
			return;
		}
		int length = alias.length;
		if (length > 0) {
			for (int i = 0; i < length; i++) {
				Log.i("", "alias[i]=" + alias[i] + ",size=" + length);
				if (i == length - 1) {
					deleteCert(alias[i], true);
				} else {
					deleteCert(alias[i], false);
				}
			}
		}
	}

	/**
	 * Called when a BLE payload fails its MAC check. It restarts advertising and redraws the code.
	 */
	public final void restartQrFlow() {
		showQrOnUi();
	}

	/**
	 * Reached once per visible period through startShowIfVisible.
	 */
	public final void startCheckTimer() {
		bannerController.loadBanners(false);
	}

	/**
	 * Prepares BLE advertising and restarts it so that gates can reach transform. On a device
	 * without the BLE feature it reports failure code 30000 and throws into the catch. The catch
	 * marks BLE unsupported, disables the QR layout and shows the fail layout.
	 * AppConfig.skipBleInit skips advertising while leaving bleSupported unchanged.
	 */
	public final void initBle() {
		try {
			subwayIcon = BitmapFactory.decodeResource(getResources(), R.drawable.icon_subway);
			if (!activity.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
				showLongToast("\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u4f4e\u529f\u8017\u901a\u8baf\uff0c\u65e0\u6cd5\u4f7f\u7528\u4e8c\u7ef4\u7801\u8fc7\u95f8\u529f\u80fd\uff01");
				BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext(), "BLEINFO");
				actionEntity.setSuccessOrFail("fail");
				actionEntity.setFailReason("");
				actionEntity.setBleFailCode("30000");
				BehaviorReporter.report(actionEntity);
				LogUtil2.info("", actionEntity.toString());
				throw new Exception("");
			}
			if (AppConfig.skipBleInit) {
				return;
			}
			// TripTimeHandler receives the values shown in gettimes, and dataListener routes
			// incoming payloads to transform. Stopping before starting makes each call a restart.
			bleManager.uiHandler = new TripTimeHandler();
			bleManager.dataListener = this;
			bleManager.stopAdvertising();
			deviceName = DeviceUtils.getDeviceId(activity).toString().trim();
			bleManager.startAdvertising(activity.getApplicationContext());
			BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
					.getApplicationContext(), "BLEINFO");
			actionEntity.setSuccessOrFail("success");
			BehaviorReporter.report(actionEntity);
			LogUtil2.info("", actionEntity.toString());
		} catch (Exception e) {
			bleSupported = false;
			AppHelper.showNoActionDialog(activity, "",
					"\u8bf7\u91cd\u7f6e\u84dd\u7259\u5f00\u5173\uff0c\u5982\u91cd\u7f6e\u540e\uff0c\u4ecd\u65e0\u6cd5\u4f7f\u7528\uff0c\u8be5\u8bbe\u5907\u4e0d\u652f\u6301BLE\u84dd\u7259\u4f4e\u529f\u8017\uff01");
			e.printStackTrace();
			if (qrcodeViewLayout != null) {
				qrcodeViewLayout.setEnabled(false);
			}
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.VISIBLE);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
					.getApplicationContext(), "BLEINFO");
			actionEntity.setSuccessOrFail("fail");
			actionEntity.setFailReason("");
			actionEntity.setBleFailCode("30000");
			BehaviorReporter.report(actionEntity);
			LogUtil2.info("", actionEntity.toString());
		}
	}

	/**
	 * Reads certificate field 7 as an end date and rebuilds it as year-month-day from characters
	 * 0..4, 5..7 and 8..10, dropping the separators at 4 and 7. Returns true when
	 * DateUtil.diffDays between today and that date is 30 or less. A failure in diffDays counts as
	 * not near expiry. The substring calls sit outside the try, so a shorter end date throws to
	 * the caller.
	 */
	public final boolean isCertNearExpiry() {
		if (!isCertExist()) {
			return false;
		}
		String cn = DeviceUtils.getCertCn(context);
		String endDate = new InfosecCert().getCertInfo(cn, 7);
		String certDate = endDate.substring(0, 4) + "-" + endDate.substring(5, 7) + "-" + endDate.substring(8, 10);
		String todayDate = DateUtil.getDatePart(DateUtil.currentTimestamp());
		try {
			LogUtil.debug("", "getCertInfor endDate=" + endDate + ",certDate=" + certDate + ",todayDate=" + todayDate);
			long diff = DateUtil.diffDays(todayDate, certDate);
			LogUtil.debug("", "diffDay=" + diff);
			if (diff <= 30L) {
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Chooses which status layout to show, in priority order: unsupported model, no logged-in
	 * user, real-name block, Bluetooth off, then the sign state. Returns true only for sign state
	 * 1 with an existing certificate and an authTime still ahead of the clock, so it returns false
	 * while authTime is 0. refreshQrCode treats true as permission to sign. Example: with
	 * Bluetooth on, state 2 shows the auditing layout and returns false.
	 */
	public final boolean checkReleaseQr() {
		if (!isDeviceSupportedRealName()) {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.VISIBLE);
			}
			if (qrFailImage != null) {
				qrFailImage.setImageResource(R.drawable.un_support);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				// In this case the activation layout is made INVISIBLE rather than GONE, so it
				// keeps its space.
				unActivateLayout.setVisibility(View.INVISIBLE);
				unActivateImage.setVisibility(View.INVISIBLE);
				unActivateLayout.setEnabled(false);
			}
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.GONE);
				unLoginImage.setVisibility(View.GONE);
				unLoginLayout.setEnabled(false);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}
		if (TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.GONE);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				unActivateLayout.setVisibility(View.GONE);
				unActivateImage.setVisibility(View.GONE);
				unActivateLayout.setEnabled(false);
			}
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.VISIBLE);
				unLoginImage.setVisibility(View.VISIBLE);
				unLoginLayout.setEnabled(true);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.GONE);
			}
			return false;
		}
		if (!isDeviceSupported()) {
			return false;
		}
		// Bluetooth is checked after the account checks, so a logged-out user sees the login
		// prompt even with Bluetooth off.
		if (bluetoothAdapter.isEnabled()) {
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if ("0".equals(DeviceUtils.getSignState(context))) {
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.GONE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.VISIBLE);
					unActivateImage.setVisibility(View.VISIBLE);
					unActivateLayout.setEnabled(true);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.GONE);
					auditingImage.setVisibility(View.GONE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.GONE);
				}
				return false;
			}
			if ("2".equals(DeviceUtils.getSignState(context))) {
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.GONE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.GONE);
					unActivateImage.setVisibility(View.GONE);
					unActivateLayout.setEnabled(false);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.VISIBLE);
					auditingImage.setVisibility(View.VISIBLE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.GONE);
				}
				return false;
			}
			if ("1".equals(DeviceUtils.getSignState(context))) {
				// isReleaseExpired has no margin. The code counts as valid right up to authTime,
				// unlike the 10-minute margin that checkQrState uses.
				if (isCertExist() && !isReleaseExpired()) {
					if (qrFailLayout != null) {
						qrFailLayout.setVisibility(View.GONE);
					}
					if (qrImage != null) {
						qrImage.setVisibility(View.VISIBLE);
					}
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (unLoginLayout != null) {
						unLoginLayout.setVisibility(View.GONE);
						unLoginImage.setVisibility(View.GONE);
						unLoginLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					if (refreshLayout != null) {
						refreshLayout.setVisibility(View.VISIBLE);
					}
					return true;
				}
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.VISIBLE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.GONE);
					unActivateImage.setVisibility(View.GONE);
					unActivateLayout.setEnabled(false);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.GONE);
					auditingImage.setVisibility(View.GONE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
			// Any other sign-state value falls back to the activation prompt.
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.GONE);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				unActivateLayout.setVisibility(View.VISIBLE);
				unActivateImage.setVisibility(View.VISIBLE);
				unActivateLayout.setEnabled(true);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.GONE);
				unLoginImage.setVisibility(View.GONE);
				unLoginLayout.setEnabled(false);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}
		// Bluetooth is off: show the enable-Bluetooth layout, and reset the fail image to qr_fail
		// in case the unsupported branch set un_support earlier.
		if (qrFailLayout != null) {
			qrFailLayout.setVisibility(View.GONE);
		}
		if (qrFailImage != null) {
			qrFailImage.setImageResource(R.drawable.qr_fail);
		}
		if (qrImage != null) {
			qrImage.setVisibility(View.GONE);
		}
		if (unActivateLayout != null) {
			unActivateLayout.setVisibility(View.GONE);
			unActivateImage.setVisibility(View.GONE);
			unActivateLayout.setEnabled(false);
		}
		if (unBlueLayout != null) {
			unBlueLayout.setVisibility(View.VISIBLE);
			unBlueImage.setVisibility(View.VISIBLE);
		}
		if (unLoginLayout != null) {
			unLoginLayout.setVisibility(View.GONE);
			unLoginImage.setVisibility(View.GONE);
			unLoginLayout.setEnabled(false);
		}
		if (auditingLayout != null) {
			auditingLayout.setVisibility(View.GONE);
			auditingImage.setVisibility(View.GONE);
		}
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Compares the client clock, rebuilt from the hex timestamp id, with authTime minus 600000 ms,
	 * so a code counts as expired 10 minutes before its expiry instant. Example: with authTime at
	 * 12:00 and the clock at 11:55, 11:55 is later than 11:50, so the result is true. With no
	 * saved row either, it returns true.
	 */
	public final boolean isQrExpired() {
		String currentTime = AppHelper.formatHexTimestamp(AppHelper.generateHexTimestampId());
		long currentClentTime = AppHelper.parseDateToMillis(currentTime);
		// By operator precedence, loadSavedQrCode runs only when effectiveTime or authTime is 0.
		// It sets both fields from the saved envelope before the comparison reads them.
		if (effectiveTime != 0L && authTime != 0L || loadSavedQrCode()) {
			LogUtil.debug("", "effectiveTime=" + effectiveTime + ",currentClentTime=" + currentClentTime
					+ ",authorizationTime=" + authTime + ",currentClentTimeStr=" + currentTime
					+ ",Utils.getUTCtime()=" + AppHelper.generateHexTimestampId());
			return currentClentTime > authTime - 600000L;
		}
		return true;
	}

	/**
	 * Uses the same layout priority as checkReleaseQr, with three differences. State 1 uses
	 * isQrExpired's 10-minute margin and also requires the offline count to be within its limit.
	 * An unknown sign state shows the fail layout instead of the activation prompt. The
	 * Bluetooth-off branch leaves the fail image unchanged. Only the fail-layout click calls it.
	 */
	public final boolean checkQrState() {
		if (!isDeviceSupportedRealName()) {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.VISIBLE);
			}
			if (qrFailImage != null) {
				qrFailImage.setImageResource(R.drawable.un_support);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				unActivateLayout.setVisibility(View.INVISIBLE);
				unActivateImage.setVisibility(View.INVISIBLE);
				unActivateLayout.setEnabled(false);
			}
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.GONE);
				unLoginImage.setVisibility(View.GONE);
				unLoginLayout.setEnabled(false);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}
		if (TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.GONE);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				unActivateLayout.setVisibility(View.GONE);
				unActivateImage.setVisibility(View.GONE);
				unActivateLayout.setEnabled(false);
			}
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.VISIBLE);
				unLoginImage.setVisibility(View.VISIBLE);
				unLoginLayout.setEnabled(true);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.GONE);
			}
			return false;
		}
		if (!isDeviceSupported()) {
			return false;
		}
		if (bluetoothAdapter.isEnabled()) {
			if (unBlueLayout != null) {
				unBlueLayout.setVisibility(View.GONE);
				unBlueImage.setVisibility(View.GONE);
			}
			if ("0".equals(DeviceUtils.getSignState(context))) {
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.GONE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.VISIBLE);
					unActivateImage.setVisibility(View.VISIBLE);
					unActivateLayout.setEnabled(true);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.GONE);
					auditingImage.setVisibility(View.GONE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.GONE);
				}
				return false;
			}
			if ("2".equals(DeviceUtils.getSignState(context))) {
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.GONE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.GONE);
					unActivateImage.setVisibility(View.GONE);
					unActivateLayout.setEnabled(false);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.VISIBLE);
					auditingImage.setVisibility(View.VISIBLE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.GONE);
				}
				return false;
			}
			if ("1".equals(DeviceUtils.getSignState(context))) {
				if (isCertExist() && !isQrExpired() && isInQrcodeOffNum(context, offQrCount)) {
					if (qrFailLayout != null) {
						qrFailLayout.setVisibility(View.GONE);
					}
					if (qrImage != null) {
						qrImage.setVisibility(View.VISIBLE);
					}
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (unLoginLayout != null) {
						unLoginLayout.setVisibility(View.GONE);
						unLoginImage.setVisibility(View.GONE);
						unLoginLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					if (refreshLayout != null) {
						refreshLayout.setVisibility(View.VISIBLE);
					}
					return true;
				}
				if (qrFailLayout != null) {
					qrFailLayout.setVisibility(View.VISIBLE);
				}
				if (qrImage != null) {
					qrImage.setVisibility(View.GONE);
				}
				if (unActivateLayout != null) {
					unActivateLayout.setVisibility(View.GONE);
					unActivateImage.setVisibility(View.GONE);
					unActivateLayout.setEnabled(false);
				}
				if (unLoginLayout != null) {
					unLoginLayout.setVisibility(View.GONE);
					unLoginImage.setVisibility(View.GONE);
					unLoginLayout.setEnabled(false);
				}
				if (auditingLayout != null) {
					auditingLayout.setVisibility(View.GONE);
					auditingImage.setVisibility(View.GONE);
				}
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
				return false;
			}
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.VISIBLE);
			}
			if (qrImage != null) {
				qrImage.setVisibility(View.GONE);
			}
			if (unActivateLayout != null) {
				unActivateLayout.setVisibility(View.GONE);
				unActivateImage.setVisibility(View.GONE);
				unActivateLayout.setEnabled(false);
			}
			if (unLoginLayout != null) {
				unLoginLayout.setVisibility(View.GONE);
				unLoginImage.setVisibility(View.GONE);
				unLoginLayout.setEnabled(false);
			}
			if (auditingLayout != null) {
				auditingLayout.setVisibility(View.GONE);
				auditingImage.setVisibility(View.GONE);
			}
			if (refreshLayout != null) {
				refreshLayout.setVisibility(View.VISIBLE);
			}
			return false;
		}
		if (qrFailLayout != null) {
			qrFailLayout.setVisibility(View.GONE);
		}
		if (qrImage != null) {
			qrImage.setVisibility(View.GONE);
		}
		if (unActivateLayout != null) {
			unActivateLayout.setVisibility(View.GONE);
			unActivateImage.setVisibility(View.GONE);
			unActivateLayout.setEnabled(false);
		}
		if (unBlueLayout != null) {
			unBlueLayout.setVisibility(View.VISIBLE);
			unBlueImage.setVisibility(View.VISIBLE);
		}
		if (unLoginLayout != null) {
			unLoginLayout.setVisibility(View.GONE);
			unLoginImage.setVisibility(View.GONE);
			unLoginLayout.setEnabled(false);
		}
		if (auditingLayout != null) {
			auditingLayout.setVisibility(View.GONE);
			auditingImage.setVisibility(View.GONE);
		}
		if (refreshLayout != null) {
			refreshLayout.setVisibility(View.VISIBLE);
		}
		return false;
	}

	/**
	 * Fallback model check against the comma-separated qr_phone_mode string resource.
	 */
	public final boolean isPhoneModeSupported() {
		String phoneMode = AppHelper.getPhoneModel();
		String[] mDeviceModelArray = context.getResources().getString(R.string.qr_phone_mode).split(",");
		LogUtil.debug("", "mDeviceModelArray=" + mDeviceModelArray.length);
		if (AppHelper.containsString(mDeviceModelArray, phoneMode)) {
			return true;
		}
		return false;
	}

	/**
	 * With AppConfig.checkPhoneModel off, every phone passes. Otherwise a null model is rejected,
	 * and the model must match a MoblieMode row, ignoring case. An empty table yields false. The
	 * resource list is consulted only when no DAO or query builder is available.
	 */
	public final boolean isDeviceSupportedRealName() {
		if (!AppConfig.checkPhoneModel) {
			return true;
		}
		String phoneMode = AppHelper.getPhoneModel();
		LogUtil.debug("", "phoneMode=" + phoneMode);
		if (phoneMode == null) {
			return false;
		}
		if (moblieModeDao != null) {
			QueryBuilder<MoblieMode> queryBuilder = moblieModeDao.queryBuilder();
			if (queryBuilder != null) {
				List<MoblieMode> options = queryBuilder.build().list();
				int size = options.size();
				for (int i = 0; i < size; i++) {
					boolean equalsIgnoreCase = options.get(i).getMobile_code().equalsIgnoreCase(phoneMode);
					if (equalsIgnoreCase) {
						return equalsIgnoreCase;
					}
				}
				return false;
			}
			return isPhoneModeSupported();
		}
		return isPhoneModeSupported();
	}

	/**
	 * Unlike isQrExpired, it applies no 10-minute margin and does not reload. While authTime is 0,
	 * any current time is later, so it returns true.
	 */
	public final boolean isReleaseExpired() {
		String currentTime = AppHelper.formatHexTimestamp(AppHelper.generateHexTimestampId());
		long currentClentTime = AppHelper.parseDateToMillis(currentTime);
		LogUtil.debug("", "isReleaseQRExpriedTime effectiveTime=" + effectiveTime + ",currentClentTime="
				+ currentClentTime + ",authorizationTime=" + authTime + ",currentClentTimeStr=" + currentTime
				+ ",Utils.getUTCtime()=" + AppHelper.generateHexTimestampId());
		return currentClentTime > authTime;
	}

	public final void startShowIfVisible() {
		// Starts the banner once per visible period. It needs the fragment visible, the banner not
		// yet started, and bannerReady set by initViews.
		if (getUserVisibleHint() && !bannerStarted && bannerReady) {
			bannerStarted = true;
			startCheckTimer();
		}
	}

	public final void showNetworkError() {
		Toast.makeText(context, "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u94fe\u63a5?",
				Toast.LENGTH_LONG).show();
		LogUtil.debug("", "\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u94fe\u63a5?");
		// The fail layout with the qr_fail image appears only for sign state 1. Other states just
		// lose the QR and advance-payment layouts.
		if (!"1".equals(DeviceUtils.getSignState(context))) {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.GONE);
			}
		} else {
			if (qrFailLayout != null) {
				qrFailLayout.setVisibility(View.VISIBLE);
				if (qrFailImage != null) {
					qrFailImage.setImageResource(R.drawable.qr_fail);
				}
			}
		}
		if (qrImage != null) {
			qrImage.setVisibility(View.GONE);
		}
		if (advancePaymentLayout != null) {
			advancePaymentLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Runs after the open-city list arrives. If the account has neither contract nor renewal flag,
	 * or its sign state is not 1, it explains why no code can be made. State 0 gives the binding
	 * toast; otherwise the code saved by ApplyQrCodeTask picks the message (5214, 5215, 12, 5217
	 * or a generic one). A signed, contracted account instead gets the city list when its
	 * real-name flag is 0, or CertificationActivity with request code 12.
	 */
	public final void showPayError() {
		if (!"1".equals(DeviceUtils.getContractFlag(context)) && !"1".equals(DeviceUtils.getRenewalFlag(context))
				|| !"1".equals(DeviceUtils.getSignState(context))) {
			if ("0".equals(DeviceUtils.getSignState(context))) {
				Toast.makeText(context, "\u672a\u7ed1\u5b9a\u652f\u4ed8\u65b9\u5f0f\uff01", Toast.LENGTH_SHORT).show();
				return;
			}
			try {
				qrErrorCode = DeviceUtils.getErrorCode(context);
				Log.i("", "code =" + qrErrorCode);
				if (qrErrorCode == 5214) {
					Toast.makeText(context, "\u672a\u652f\u4ed8\u8ba2\u5355\u8fbe\u5230\u4e0a\u9650\uff01", Toast.LENGTH_SHORT).show();
				} else if (qrErrorCode == 5215) {
					Toast.makeText(context, "\u8bf7\u6821\u51c6\u8054\u7f51\u65f6\u95f4\uff01", Toast.LENGTH_SHORT).show();
				} else if (qrErrorCode == 12) {
					Toast.makeText(context, "\u672a\u7ed1\u5b9a\u652f\u4ed8\u65b9\u5f0f\uff01", Toast.LENGTH_SHORT).show();
				} else if (qrErrorCode == 5217) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				} else {
					Toast.makeText(context,
							"\u8bf7\u786e\u8ba4\u8d26\u53f7\u662f\u5426\u5f02\u5e38\uff0c\u80fd\u5426\u751f\u7801\uff1f",
							Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				Toast.makeText(context,
						"\u8bf7\u786e\u8ba4\u8d26\u53f7\u662f\u5426\u5f02\u5e38\uff0c\u80fd\u5426\u751f\u7801\uff1f",
						Toast.LENGTH_SHORT).show();
			}
		} else if ("0".equals(DeviceUtils.getRealNameFlag(context))) {
			if (cityUsers != null && cityUsers.size() > 0) {
				CityDialogUtil.showCityList(activity, cityUsers);
			}
		} else {
			CertificationActivity.start(getActivity(), 12);
		}
	}

	/**
	 * Retries every DominData row still flagged Is_report 0; it runs on the qrTimer thread. Each
	 * row is posted as message 6 with the same 100 ms delay, so the rows upload back to back on
	 * the handler's thread. UploadRecordTask deletes a row once the server accepts it, which is
	 * what stops the row from being sent again.
	 */
	public final void uploadUnreportedRecords() {
		if (!AppHelper.isNetworkAvailable(context)) {
			return;
		}
		if (dominDataDao != null) {
			QueryBuilder<DominData> querydominData = dominDataDao.queryBuilder();
			WhereCondition condition = DominDataDao.Properties.Is_report.eq("0");
			querydominData.where(condition);
			List<DominData> dominDatas = querydominData.build().list();
			if (dominDatas != null) {
				int listCount = dominDatas.size();
				for (int i = 0; i < listCount; i++) {
					DominData dominData = dominDatas.get(i);
					if (sendViaHandler) {
						Message msg = new Message();
						msg.obj = dominData;
						msg.what = 6;
						qrHandler.sendMessageDelayed(msg, 100L);
					} else {
						reportDominData(dominData);
					}
				}
			}
		}
	}

	/**
	 * Reloads the first saved QRcode row. ApplyQrCodeTask clears the table before inserting, so
	 * that row is the latest code it fetched. Any exception, including an envelope too short for
	 * parseQrCode, gives false.
	 */
	public final boolean loadSavedQrCode() {
		boolean loaded = false;
		try {
			List<QRcode> list = qrcodeDao.queryBuilder().build().list();
			if (list != null && list.size() > 0) {
				parseQrCode(list.get(0).getEnvelope());
				loaded = true;
			}
			return loaded;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Applies a push payload saved under PROCESS plus the user id in the config preferences, if
	 * there is one. dealPushProcessData removes it once applied.
	 */
	public final void loadPushProcessData() {
		String imeis = DeviceUtils.getUserId(context);
		String jpushMessage = context.getSharedPreferences("config", Context.MODE_PRIVATE)
				.getString("PROCESS" + imeis, "");
		Log.i("", "readGSMPushProcessData josn=" + jpushMessage);
		if ("".equals(jpushMessage))
			return;
		dealPushProcessData(jpushMessage);
	}

	/**
	 * commit writes synchronously, so the payload is gone before the next onResume reads the key.
	 */
	public final void clearPushProcessData() {
		String imeis = DeviceUtils.getUserId(context);
		context.getSharedPreferences("config", Context.MODE_PRIVATE).edit()
				.remove("PROCESS" + imeis).commit();
	}

	/**
	 * Restarts advertising around a QR redraw on the UI thread. deviceName is re-read between the
	 * stop and the start, so the redraw signs with the current device id. Exceptions are only
	 * logged.
	 */
	public final void showQrOnUi() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bleManager.stopAdvertising();
					deviceName = DeviceUtils.getDeviceId(activity).toString().trim();
					refreshQrCode();
					bleManager.startAdvertising(activity.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Same restart without the redraw. onBleDataSaved uses it once the offline limit is reached.
	 */
	public final void showQrFailOnUi() {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					bleManager.stopAdvertising();
					bleManager.startAdvertising(activity.getApplicationContext());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Shows the intro text of the first News row. If the table is empty or unreadable, the
	 * previous broadcastText stays. An empty text hides the notice bar.
	 */
	public void refreshNotice() {
		try {
			if (newsDao != null) {
				List<News> options = newsDao.queryBuilder().build().list();
				if (options.size() > 0) {
					broadcastText = options.get(0).getIntroduce_info();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(broadcastText)) {
			if (msgView != null) {
				msgView.setVisibility(View.GONE);
			}
			if (msgLayout != null) {
				msgLayout.setVisibility(View.GONE);
			}
		} else {
			if (msgLayout != null) {
				msgLayout.setVisibility(View.VISIBLE);
			}
			if (msgView != null) {
				msgView.setVisibility(View.VISIBLE);
				msgView.setText(broadcastText);
			}
		}
	}

	/**
	 * Replaces any running timer with one that fires immediately and then every effectiveTime ms.
	 * The period is fixed when scheduled, so a new effectiveTime from parseQrCode applies from the
	 * next startQrTimer call. Timer.schedule rejects a period of 0 or less with
	 * IllegalArgumentException. Each tick renews the code, counting offline ticks, and retries
	 * unreported records.
	 */
	public final void startQrTimer() {
		if (qrTimer != null) {
			qrTimer.cancel();
			qrTimer = null;
		}
		qrTimer = new Timer();
		qrTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (!bleSupported) {
					return;
				}
				if (effectiveTime > 0L) {
					applyOrSendViaBle(true);
					uploadUnreportedRecords();
				}
			}
		}, 0L, effectiveTime);
	}

	public final void stopQrTimer() {
		if (qrTimer != null) {
			qrTimer.cancel();
			qrTimer = null;
		}
	}

	/**
	 * Reports the station event for a BLE record that was just saved. The consuming time is the
	 * current gettimes text set through TripTimeHandler. With no stored record it still reports an
	 * INSTATION event with an empty station and gate.
	 */
	public final void reportBleStation() {
		try {
			if (!"".equals(SharedPrefUtils.getString("value", "", context).toString())) {
				String value = SharedPrefUtils.getString("value", "", context).toString();
				String state = value.substring(6, 8);
				LogUtil.debug("", "state=" + state);
				if (!state.equals("") && !state.equals("")) {
					showStationResult(StationSyncManager.OUT_TYPE, value, null);
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "OUTSTATION");
					actionEntity.setSuccessOrFail("success");
					actionEntity.setRemark("\u84dd\u7259\u56de\u5199\u51fa\u7ad9\u7801\u6570\u636e\u6210\u529f\uff01");
					actionEntity.setStationName(value.substring(32, 36));
					actionEntity.setGateId(value.substring(32, 36) + value.substring(36, 44));
					actionEntity.setReWriteConsuming(gettimes.getText().toString());
					actionEntity.setConsuming(gettimes.getText().toString());
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("OUTSTATION", actionEntity.toString());
				} else {
					showStationResult(StationSyncManager.IN_TYPE, value, null);
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "INSTATION");
					actionEntity.setSuccessOrFail("success");
					actionEntity.setRemark("");
					actionEntity.setStationName(value.substring(16, 20));
					actionEntity.setGateId(value.substring(16, 20) + value.substring(20, 24));
					actionEntity.setReWriteConsuming(gettimes.getText().toString());
					actionEntity.setConsuming(gettimes.getText().toString());
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("INSTATION", actionEntity.toString());
				}
			} else {
				BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext(), "INSTATION");
				actionEntity.setSuccessOrFail("success");
				actionEntity.setRemark("\u84dd\u7259\u56de\u5199\u521d\u59cb\u72b6\u6001\u51fa\u7ad9\u7801\u6570\u636e\u6210\u529f\uff01");
				actionEntity.setStationName("");
				actionEntity.setGateId("");
				actionEntity.setReWriteConsuming(gettimes.getText().toString());
				actionEntity.setConsuming(gettimes.getText().toString());
				BehaviorReporter.report(actionEntity);
				LogUtil2.info("INSTATION", actionEntity.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public final void showLongToast(String msg) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}

	/**
	 * Requests a signature over the stored record (the domain), the trade number, the device
	 * address, the current QR data and a fresh hex time, and draws the signed code when SignHelper
	 * answers. The params object keeps a raw copy of each value next to the working copy. After
	 * signing, both concatenations are compared and any difference is reported as RAWSIGN.
	 */
	public final void signEnvelope(String domain, String tradeNumStr) {
		SignParams params = new SignParams() {
			public String codeTime;
			public String address;
			public String qrData;
			public String domainValue;
			public String tradeNumber;
			public String rawCodeTime;
			public String rawAddress;
			public String rawQrData;
			public String rawDomain;
			public String rawTradeNum;

			@Override
			public String getDomain() {
				return domainValue;
			}

			@Override
			public String getQrData() {
				return qrData;
			}

			@Override
			public String getCodeTime() {
				return codeTime;
			}

			@Override
			public String getAddress() {
				return address;
			}

			@Override
			public void setTradeNum(String value) {
				rawTradeNum = value;
				tradeNumber = value;
			}

			@Override
			public void handleResult(Result result) {
				// 000000 is the success result, and its description is passed to
				// SignHelper.signQr. A null from the first signQr call gets one more attempt.
				// createQrBitmap receives whatever the second call returns.
				if (TextUtils.equals("000000", result.getResultID())) {
					String resultDesc = result.getResultDesc();
					Log.i("", "handleResult codeTime=" + codeTime + ",address=" + address);
					signedQr = SignHelper.signQr(context, qrData, address, domainValue, tradeNumber, resultDesc,
							codeTime, caVerifyListener);
					if (signedQr == null) {
						signedQr = SignHelper.signQr(context, qrData, address, domainValue, tradeNumber, resultDesc,
								codeTime, caVerifyListener);
						createQrBitmap(signedQr);
					} else {
						createQrBitmap(signedQr);
					}
					String signData = rawCodeTime + rawAddress + rawQrData + rawDomain + rawTradeNum;
					String renderStr = codeTime + address + qrData + domainValue + tradeNumber;
					reportSignMismatch(signData, renderStr);
				} else {
					// Signing failed: report RAWSIGN with the IMS error fields and, for signed
					// accounts, force a certificate download in mode 2.
					String errorStr = "" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail
							+ ",resultID=" + result.getResultID() + result.getResultDesc();
					Log.i("", "" + errorStr);
					reportResult("RAWSIGN", errorStr, false);
					if ("1".equals(DeviceUtils.getSignState(context))) {
						new CertDownloader(context).startForcedDownload(2);
					}
				}
			}

			@Override
			public void setQrData(String value) {
				rawQrData = value;
				qrData = value;
			}

			@Override
			public void setAddress(String value) {
				rawAddress = value;
				address = value;
			}

			@Override
			public void setCodeTime(String value) {
				rawCodeTime = value;
				codeTime = value;
			}

			@Override
			public void setDomain(String value) {
				rawDomain = value;
				domainValue = value;
			}
		};
		// Each setter fills both copies before requestSign. The hex timestamp id becomes the code
		// time.
		String address = deviceName;
		String qrData = currentQrData;
		params.setCodeTime(AppHelper.generateHexTimestampId());
		params.setAddress(address);
		params.setQrData(qrData);
		params.setTradeNum(tradeNumStr);
		params.setDomain(domain);
		SignHelper.requestSign(context, params);
	}

	@Override
	public String getFragmentTag() {
		return fragmentTag;
	}

	@Override
	public void onInvisible() {
		// Persists offQrCount so that onVisible can restore it, stops renewal, and zeroes authTime
		// so the next isQrExpired reloads the saved QR before deciding.
		if (rootView == null) {
			return;
		}
		SharedPrefUtils.putString("qrcodeOffNum", "" + offQrCount, context);
		stopQrTimer();
		authTime = 0L;
	}

	@Override
	public void onVisible() {
		// Restores the offline count; a parse failure keeps the in-memory value. When the
		// certificate is within 30 days of expiry, all certificates are deleted so that a new one
		// is fetched. The renewal timer starts only for a logged-in user. The banner flag is
		// synced with the controller before startShowIfVisible checks it.
		super.onVisible();
		Log.i("", "Ride onVisible");
		if (rootView == null) {
			return;
		}
		try {
			offQrCount = Integer.parseInt(SharedPrefUtils.getString("qrcodeOffNum", "0", context));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (isCertNearExpiry()) {
			deleteAllCerts();
		}
		String tzhm = DeviceUtils.getUserId(context);
		DeviceUtils.getRealNameFlag(context);
		if (!TextUtils.isEmpty(tzhm)) {
			startQrTimer();
		} else {
			if (cityUsers != null) {
				cityUsers.clear();
			}
		}
		if (bannerController != null) {
			bannerStarted = bannerController.isStarted();
		}
		startShowIfVisible();
		refreshNotice();
	}

	/**
	 * Only qrcode mode needs BLE. Below API 21 the platform has no BLE advertising API, so a
	 * finish dialog ends the flow. With Bluetooth off, the enable request (code 3) is launched
	 * once per process, and handleActivityResult calls initBle when it succeeds. With Bluetooth
	 * on, initBle runs directly.
	 */
	public final void checkBluetooth() {
		if (scanMode.equals("qrcode")) {
			if (Build.VERSION.SDK_INT < 21) {
				AppHelper.showFinishDialog(activity, "",
						"\u4e8c\u7ef4\u7801\u4e58\u8f66\u8981\u6c42\u5b89\u53535.0\u7cfb\u7edf\u4ee5\u4e0a\uff01");
				return;
			}
			bleSupported = true;
			if (bluetoothAdapter == null) {
				showLongToast("");
				bleSupported = false;
				AppHelper.showFinishDialog(activity, "",
						"\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u4f4e\u529f\u8017\u901a\u8baf\uff0c\u65e0\u6cd5\u4f7f\u7528\u4e8c\u7ef4\u7801\u8fc7\u95f8\u529f\u80fd\uff01");
				return;
			}
			if (!bluetoothAdapter.isEnabled() && !bluetoothEnableRequested) {
				bluetoothEnableRequested = true;
				startActivityForResult(new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE), 3);
			} else if (bluetoothAdapter.isEnabled()) {
				initBle();
			}
		}
	}

	/**
	 * Needs a non-empty CN, a non-empty IMEI and a certificate stored under that CN. It also
	 * creates infosecCert lazily, which checkPinAndApply relies on because requestAuthCode calls
	 * this first.
	 */
	public final boolean isCertExist() {
		String cn = DeviceUtils.getCertCn(context);
		String imei = DeviceUtils.getImei(context);
		if (cn != null && "".equals(cn) || "".equals(imei)) {
			return false;
		}
		if (infosecCert == null) {
			infosecCert = new InfosecCert();
		}
		boolean isCheckCertExist = infosecCert.checkCertExist(cn);
		LogUtil.debug("", "isCheckCertExist=" + isCheckCertExist);
		if (!isCheckCertExist) {
			return false;
		}
		return true;
	}

	public final void reportSignMismatch(String signData, String renderStr) {
		// Reports only when the raw and working concatenations differ.
		if (signData != null && !signData.equals(renderStr)) {
			reportBehavior("RAWSIGN", "singStr=" + signData + ",renderStr=" + renderStr);
		}
	}

	/**
	 * Stores the decimal trade number under the user-id key. saveDomain and saveDominData use the
	 * same key for the full record. isTradeNumReported compares against this value.
	 */
	public final void saveTradeNum(String tradeNumStr) {
		SharedPrefUtils.putString(DeviceUtils.getUserId(context) + "", tradeNumStr, context);
	}

	/**
	 * Runs off the UI thread. compareAndSaveDomain may save the pushed domain and report the
	 * station, and then refreshQrCode posts the redraw to the UI thread.
	 */
	public final void applyPushEnvelope(final String domain, final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				compareAndSaveDomain(domain, sign, true);
				refreshQrCode();
			}
		}).start();
	}

	/**
	 * Called on the UI thread for a 42-character domain envelope from the server. substring(0, 2)
	 * throws for an envelope shorter than 2 before anything is saved. Saving then runs on a new
	 * thread without station reporting.
	 */
	public final void onDomainReceived(String process_domain, String value) {
		String getInfoDate = SharedPrefUtils.getString("value", "", context).toString();
		process_domain.substring(0, 2);
		LogUtil.debug("", "process_domain=" + process_domain + ",value=" + getInfoDate);
		saveDomainAsync(process_domain, value);
	}

	/**
	 * Decodes characters 44..48 of the record as hex and compares the decimal string with the
	 * value under the user-id key. Example: 0010 becomes 16, so a saved 16 means the record was
	 * already reported. An empty saved value means it was not.
	 */
	public final boolean isTradeNumReported(String value) {
		String saved = SharedPrefUtils.getString(DeviceUtils.getUserId(context) + "", "", context);
		String tradeNumStr = "" + Integer.parseInt(value.substring(44, 48), 16);
		return !"".equals(saved) && saved.equals(tradeNumStr);
	}

	/**
	 * Encodes the QR bitmap on a new thread and applies it on the UI thread; a null bitmap leaves
	 * the views untouched. On success it marks sign state 1, shows the code with the agree icon,
	 * and posts message 1 to restore the refresh hint after 3 seconds.
	 */
	public final void createQrBitmap(final String data) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					qrBitmap = QrCodeUtils.createQrBitmap(data);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if (qrBitmap != null) {
								DeviceUtils.setSignState(context, "1");
								qrImage.setImageBitmap(qrBitmap);
								refreshText.setText("");
								qrFailLayout.setVisibility(View.GONE);
								qrImage.setVisibility(View.VISIBLE);
								unActivateLayout.setVisibility(View.GONE);
								unActivateImage.setVisibility(View.GONE);
								refreshLayout.setVisibility(View.VISIBLE);
								setRefreshIcon(R.drawable.agree);
								if (qrHandler != null) {
									qrHandler.sendEmptyMessageDelayed(1, 3000L);
								}
							}
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Decides the next qrHandler step for a renewal. Online, offQrCount resets, and then: a valid
	 * code with data redraws (2), a valid code without data requests a new QR (3), and an expired
	 * code requests both the domain (4) and a QR (3). Offline, countOffline adds one to
	 * offQrCount, and a valid code with data redraws only while isInQrcodeOffNum allows the count.
	 * Example: with limit 10, an offline count of 11 posts 3 instead of 2.
	 */
	public final void applyOrSendViaBle(boolean countOffline) {
		// While an advance payment is pending, every renewal also refreshes the user through
		// queryUser.
		if (advancePaymentPending) {
			queryUser(false);
		}
		if (AppHelper.isNetworkAvailable(context)) {
			offQrCount = 0;
			LogUtil.debug("", "isExpriedTime()=" + isQrExpired() + ",offQrcodeNum=" + offQrCount
					+ ",isInQrcodeOffNum(mContext,offQrcodeNum)=" + isInQrcodeOffNum(context, offQrCount));
			if (!isQrExpired()) {
				String data = currentQrData;
				if (data != null && !"".equals(data)) {
					qrHandler.sendEmptyMessage(2);
				} else {
					qrHandler.sendEmptyMessage(3);
				}
			} else {
				qrHandler.sendEmptyMessage(4);
				qrHandler.sendEmptyMessage(3);
			}
		} else {
			if (countOffline) {
				offQrCount++;
			}
			LogUtil.debug("", "isExpriedTime()=" + isQrExpired() + ",offQrcodeNum=" + offQrCount
					+ ",isInQrcodeOffNum(mContext,offQrcodeNum)=" + isInQrcodeOffNum(context, offQrCount));
			if (!isQrExpired()) {
				String data = currentQrData;
				if (data != null && !"".equals(data)) {
					if (isInQrcodeOffNum(context, offQrCount)) {
						qrHandler.sendEmptyMessage(2);
					} else {
						qrHandler.sendEmptyMessage(3);
					}
				} else {
					qrHandler.sendEmptyMessage(3);
				}
			} else {
				qrHandler.sendEmptyMessage(4);
				qrHandler.sendEmptyMessage(3);
			}
		}
	}

	/**
	 * Called from UploadRecordTask's background thread with the record's info id. unique() fails
	 * when more than one row matches; the catch swallows that and the rows stay.
	 */
	public final void deleteDominData(String infoId) {
		try {
			QueryBuilder<DominData> queryBuilder = dominDataDao.queryBuilder();
			queryBuilder.where(DominDataDao.Properties.Info_id.eq(infoId));
			DominData data = queryBuilder.build().unique();
			if (data != null) {
				dominDataDao.delete(data);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Saves without station reporting, on its own thread so the preference and DAO work stays off
	 * the caller's thread.
	 */
	public final void saveDomainAsync(final String domain, final String sign) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				compareAndSaveDomain(domain, sign, false);
			}
		}).start();
	}

	/**
	 * Binds the views and wires the click handlers. imageLoader must already exist, which initView
	 * ensures. bannerController and bannerReady are set last, so the banner can start only after
	 * every view exists.
	 */
	public final void initViews(View view) {
		msgView = (TextView) view.findViewById(R.id.tv_msg);
		msgView.setSelected(true);
		msgLayout = (LinearLayout) view.findViewById(R.id.rl_message);
		msgLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NotificationMessageActivity.start(getActivity(), broadcastText);
			}
		});
		refreshNotice();
		qrcodeViewLayout = (RelativeLayout) rootView.findViewById(R.id.qrcode_view_ll);
		RelativeLayout nfcLayout = (RelativeLayout) rootView.findViewById(R.id.nfc_view_ll);
		advancePaymentLayout = (RelativeLayout) rootView.findViewById(R.id.advance_payment_layout);
		advancePaymentPromot = (TextView) rootView.findViewById(R.id.advance_payment_promot);
		advancePaymentButton = (Button) rootView.findViewById(R.id.advance_payment);
		pointContainer = (LinearLayout) view.findViewById(R.id.point_container);
		bannerPager = (ViewPager) view.findViewById(R.id.viewpager_banner);
		ImageView scanBottomImage = (ImageView) rootView.findViewById(R.id.ride_scan_bottom);
		orderText = (TextView) rootView.findViewById(R.id.order);
		orderText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
					startActivity(new Intent(context, OrderListActivity.class));
				} else {
					Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
					LoginPwdActivity.startLoginForResult(getActivity(), false, true);
				}
			}
		});
		realBannerLayout = (RelativeLayout) rootView.findViewById(R.id.real_barner_layout);
		realBannerLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		moreLayout = (RelativeLayout) rootView.findViewById(R.id.more_layout);
		moreLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.getUserId(context);
				WebProblemActivity.start(context);
			}
		});
		moreImage = (ImageView) rootView.findViewById(R.id.more);
		moreImage.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DeviceUtils.getUserId(context);
				WebProblemActivity.start(context);
			}
		});
		helperText = (TextView) rootView.findViewById(R.id.helper);
		helperText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
					if ("1".equals(DeviceUtils.getRenewalFlag(context))) {
						RenewalPromotActivity.start(activity);
					}
				} else {
					Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
					LoginPwdActivity.startLoginForResult(getActivity(), false, true);
				}
			}
		});
		qrImage = (ImageView) rootView.findViewById(R.id.ivQrCode);
		unActivateLayout = (RelativeLayout) rootView.findViewById(R.id.unActivate_layout);
		unActivateImage = (ImageView) rootView.findViewById(R.id.unActivate);
		// Each status image is decoded at 520 by 520 through imageLoader, which onDestroy clears.
		imageLoader.loadScaled(unActivateImage, getActivity().getResources(), R.drawable.un_activite, 520, 520);
		unBlueLayout = (RelativeLayout) rootView.findViewById(R.id.unBlue_layout);
		unBlueImage = (ImageView) rootView.findViewById(R.id.unBlue);
		imageLoader.loadScaled(unBlueImage, getActivity().getResources(), R.drawable.un_blue, 520, 520);
		unLoginLayout = (RelativeLayout) rootView.findViewById(R.id.unLogin_layout);
		unLoginImage = (ImageView) rootView.findViewById(R.id.unLogin);
		imageLoader.loadScaled(unLoginImage, getActivity().getResources(), R.drawable.unlogin, 520, 520);
		auditingLayout = (RelativeLayout) rootView.findViewById(R.id.auditing_layout);
		auditingImage = (ImageView) rootView.findViewById(R.id.auditin);
		imageLoader.loadScaled(auditingImage, getActivity().getResources(), R.drawable.auditin, 520, 520);
		realLayout = (RelativeLayout) rootView.findViewById(R.id.real_layout);
		realLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CertificationActivity.start(getActivity(), 11);
			}
		});
		realImage = (ImageView) rootView.findViewById(R.id.real);
		imageLoader.loadScaled(realImage, getActivity().getResources(), R.drawable.real_img, 520, 520);
		refreshLayout = (RelativeLayout) rootView.findViewById(R.id.refresh_layout);
		qrFailLayout = (RelativeLayout) rootView.findViewById(R.id.qr_fail_layout);
		qrFailLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap after error 5214 opens the unpaid order list, which returns with request
				// code 7. Otherwise, after the shared debounce, the handler works through several
				// cases. An unsigned, supported device with Bluetooth on goes to
				// SignManagerActivity. Any other unsigned state refreshes the user. The layouts
				// are then redrawn, and Bluetooth off launches the enable request. With a valid
				// certificate, a missing record requests the domain, and applyOrSendViaBle renews
				// the code.
				if (5214 == qrErrorCode) {
					Intent intent = new Intent(context, UNPayListActivity.class);
					startActivityForResult(intent, 7);
					return;
				}
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				if (Math.abs(timeInMillis - lastClickTime) > 3000L) {
					lastClickTime = timeInMillis;
					if (isDeviceSupportedRealName() && bluetoothAdapter.isEnabled()
							&& !"1".equals(DeviceUtils.getSignState(context))) {
						SignManagerActivity.start(getActivity());
						return;
					}
					if (!"1".equals(DeviceUtils.getSignState(context))) {
						queryUser(true);
					}
					checkQrState();
					if (!bluetoothAdapter.isEnabled()) {
						bluetoothEnableRequested = true;
						Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(intent, 3);
					}
					if (!checkCertWithPrompt()) {
						return;
					}
					if (!isCertExist()) {
						return;
					}
					if ("".equals(SharedPrefUtils.getString("value", "", context).toString())) {
						applyDomainIfReady(DeviceUtils.getUserId(context), AppHelper.currentMillisString());
					}
					applyOrSendViaBle(true);
				}
			}
		});
		refreshText = (TextView) rootView.findViewById(R.id.refresh);
		refreshText.setText(Html.fromHtml(AppHelper.getTapQrCodeToRefreshHtml()));
		changeWayText = (TextView) rootView.findViewById(R.id.change_way);
		changeWayText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Shares lastClickTime with the QR clicks, so opening the way dialog also
				// debounces a following QR tap.
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				if (Math.abs(timeInMillis - lastClickTime) > 3000L) {
					lastClickTime = timeInMillis;
					showWayDialog(activity, v);
				}
			}
		});
		ImageView qrCodeImage = (ImageView) view.findViewById(R.id.mgvQR);
		qrFailImage = (ImageView) view.findViewById(R.id.qr_fail);
		tvwInfo = (TextView) view.findViewById(R.id.tvwInfo);
		LinearLayout buildingQrLayout = (LinearLayout) view.findViewById(R.id.rlyBuildingQr);
		TextView inTestText = (TextView) view.findViewById(R.id.inTest);
		TextView outText = (TextView) view.findViewById(R.id.out);
		TextView lanyadizhiText = (TextView) view.findViewById(R.id.tv_lanyadizhi);
		TextView zhuangtaiText = (TextView) view.findViewById(R.id.tv_zhuangtai);
		TextView jinzhandidianText = (TextView) view.findViewById(R.id.tv_jinzhandidian);
		TextView jinzhanshebeihaoText = (TextView) view.findViewById(R.id.tv_jinzhanshebeihao);
		TextView jinzhanshijianText = (TextView) view.findViewById(R.id.tv_jinzhanshijian);
		TextView zuihoujiaoyishijianText = (TextView) view.findViewById(R.id.tv_zuihoujiaoyishijian);
		TextView zuihoushebeihaoText = (TextView) view.findViewById(R.id.tv_zuihoushebeihao);
		TextView zuihouzhandianText = (TextView) view.findViewById(R.id.tv_zuihouzhandian);
		codeTitleText = (TextView) view.findViewById(R.id.code_title);
		subwayTitleText = (TextView) view.findViewById(R.id.subway_title);
		Drawable drawable = getResources().getDrawable(R.drawable.arrow);
		drawable.setBounds(0, 0, 50, 50);
		subwayTitleText.setCompoundDrawables(null, null, drawable, null);
		subwayTitleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses its own debounce stamp. A logged-in user with network starts the open-city
				// request. applyListCount is reset so that onFailure allows two retries for this
				// tap.
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				if (Math.abs(timeInMillis - lastCityClickTime) > 3000L) {
					lastCityClickTime = timeInMillis;
					if (!TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
						if (!AppHelper.isNetworkAvailable(context)) {
							Toast.makeText(context,
									"\u7f51\u7edc\u8fde\u63a5\u4e0d\u53ef\u7528,\u8bf7\u68c0\u67e5\u7f51\u7edc\u662f\u5426\u94fe\u63a5?",
									Toast.LENGTH_SHORT).show();
							return;
						}
						applyListCount = 0;
						cityListTask = new AuthActionRouter(RideFragment.this, "GainOpenCityList");
						cityListTask.start((RequestParams) null);
					} else {
						Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
						LoginPwdActivity.startLoginForResult(getActivity(), false, true);
					}
				}
			}
		});
		gettimes = (TextView) view.findViewById(R.id.gettimes);
		gettimes.setText("\u4ea4\u6613\u6240\u8017\u8d39\u65f6\u95f4\uff1a0\u6beb\u79d2");
		tvwInfo.setMovementMethod(ScrollingMovementMethod.getInstance());
		recordText = (TextView) view.findViewById(R.id.record);
		recordText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!TextUtils.isEmpty(DeviceUtils.getUserId(context))) {
					startActivity(new Intent(context, TripBillActivity.class));
				} else {
					Toast.makeText(context, R.string.unlogin, Toast.LENGTH_SHORT).show();
					LoginPwdActivity.startLoginForResult(getActivity(), false, true);
				}
			}
		});
		problemText = (TextView) view.findViewById(R.id.problem);
		problemText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				WebProblemActivity.start(context);
			}
		});
		qrcodeViewLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same flow as the fail-layout tap, but it redraws with checkReleaseQr and does
				// not refresh the user for unsigned accounts.
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				if (Math.abs(timeInMillis - lastClickTime) > 3000L) {
					lastClickTime = timeInMillis;
					if (isDeviceSupportedRealName() && bluetoothAdapter.isEnabled()
							&& !"1".equals(DeviceUtils.getSignState(context))) {
						SignManagerActivity.start(getActivity());
						return;
					}
					checkReleaseQr();
					if (!bluetoothAdapter.isEnabled()) {
						bluetoothEnableRequested = true;
						Intent intent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						startActivityForResult(intent, 3);
					}
					if (!checkCertWithPrompt()) {
						return;
					}
					if (!isCertExist()) {
						return;
					}
					if ("".equals(SharedPrefUtils.getString("value", "", context).toString())) {
						applyDomainIfReady(DeviceUtils.getUserId(context), AppHelper.currentMillisString());
					}
					applyOrSendViaBle(true);
				}
			}
		});
		unActivateLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Reads lastClickTime but does not update it, so this tap does not debounce the
				// other buttons.
				if (Math.abs(Calendar.getInstance().getTimeInMillis() - lastClickTime) > 3000L
						&& isDeviceSupportedRealName() && bluetoothAdapter.isEnabled()
						&& !"1".equals(DeviceUtils.getSignState(context))) {
					SignManagerActivity.start(getActivity());
				}
			}
		});
		unLoginLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				String userId = DeviceUtils.getUserId(context);
				if (Math.abs(timeInMillis - lastClickTime) > 3000L && TextUtils.isEmpty(userId)) {
					LoginPwdActivity.startLoginForResult(getActivity(), false, true);
				}
			}
		});
		advancePaymentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				String payChannel = DeviceUtils.getPayChannel(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext());
				// The pay channel chooses the path. APMP pays through PayHelper.payWithApmp. The
				// other handled channel pays only while advancePaymentPending is set.
				if (Math.abs(timeInMillis - lastClickTime) > 3000L) {
					lastClickTime = timeInMillis;
					if ("".equals(payChannel)) {
						if (advancePaymentPending) {
							startAdvancePayment("", context);
						}
					} else if ("APMP".equals(payChannel)) {
						startAdvancePayment("APMP", context);
					}
				}
			}
		});
		advancePaymentButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				long timeInMillis = Calendar.getInstance().getTimeInMillis();
				String payChannel = DeviceUtils.getPayChannel(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext());
				if (Math.abs(timeInMillis - lastClickTime) > 3000L) {
					lastClickTime = timeInMillis;
					if ("".equals(payChannel)) {
						if (advancePaymentPending) {
							startAdvancePayment("", context);
						}
					} else if ("APMP".equals(payChannel)) {
						startAdvancePayment("APMP", context);
					}
				}
			}
		});
		// First status redraw before the banners load; the progress layout stays visible until
		// BannerController takes over.
		checkReleaseQr();
		progressLayout = (LinearLayout) view.findViewById(R.id.progress_layout);
		progressLayout.setVisibility(View.VISIBLE);
		bannerController = new BannerController(getActivity(), context, pointContainer, bannerPager, progressLayout);
		bannerReady = true;
	}

	/**
	 * Parses the pushed JSON and applies it only when envelope is exactly 42 characters, the
	 * domain length. processx is passed on as the window for compareAndSaveDomain. The stored copy
	 * is cleared after applying; malformed JSON leaves it for the next onResume.
	 */
	public final void dealPushProcessData(String jpushMessage) {
		Log.i("", "dealPushProcessData json=" + jpushMessage);
		if (jpushMessage == null)
			return;
		try {
			if ("".equals(jpushMessage))
				return;
			JSONObject alipayParams = JSON.parseObject(jpushMessage);
			if (alipayParams == null)
				return;
			String envelopeBean = alipayParams.getString("envelope");
			String processx = alipayParams.getString("processx");
			if (envelopeBean == null || envelopeBean.length() <= 0)
				return;
			if (envelopeBean.length() != 42)
				return;
			Log.i("", "envelopeBean=" + envelopeBean + ",processx=" + processx);
			applyPushEnvelope(envelopeBean, processx);
			clearPushProcessData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reports a behaviour event with a remark and no success flag.
	 */
	public final void reportBehavior(String nameSpace, String result) {
		BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
				.getApplicationContext(), nameSpace);
		actionEntity.setRemark(result);
		BehaviorReporter.report(actionEntity);
	}

	/**
	 * Verifies the certificate PIN before asking for a QR. Success moves on to applySignQrCode.
	 * Failure forces a certificate download in mode 1 for signed accounts. Every outcome is
	 * reported as CHCKPIN with the CN and the result.
	 */
	public final void checkPinAndApply(final String domain, final String applyCode) {
		final String cn = DeviceUtils.getCertCn(context);
		final String imeisTr = DeviceUtils.getImei(context);
		Result.ResultListener resultListener = new Result.ResultListener() {
			@Override
			public void handleResult(Result result) {
				String resultID = result.getResultID();
				String resultStr = result.getResultDesc();
				if ("000000".equals(resultID)) {
					applySignQrCode(domain, applyCode);
				} else if ("1".equals(DeviceUtils.getSignState(context))) {
					new CertDownloader(context).startForcedDownload(1);
				}
				LogUtil.debug("", "resultID=" + resultID + ",resultStr=" + resultStr);
				BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext(), "CHCKPIN");
				actionEntity.setRemark("cn=" + cn + ",resultID=" + resultID + ",resultStr=" + resultStr);
				BehaviorReporter.report(actionEntity);
			}
		};
		infosecCert.checkPIN(cn, imeisTr, resultListener);
	}

	@Override
	public void initView(View rootView) {
		// imageLoader has to exist before initViews calls loadScaled.
		if (rootView == null) {
			return;
		}
		imageLoader = new ImageLoader();
		initViews(rootView);
	}

	/**
	 * Wraps the 42-character domain into the stored record: 6 zeros, the domain and 16 f
	 * characters make 64 characters. The domain therefore sits at 6..48, and its own characters
	 * 38..42 become the trade number at 44..48. The record is written both to value and to the
	 * user-id key. If a QR code is loaded (authTime non-zero), renewal is re-run without counting
	 * an offline tick.
	 */
	public final void saveDomain(String dominData) {
		String value = "000000" + dominData + "ffffffffffffffff";
		SharedPrefUtils.putString("value", value, context);
		String tzhmInfo = DeviceUtils.getUserId(context);
		SharedPrefUtils.remove(tzhmInfo, context);
		SharedPrefUtils.putString(tzhmInfo, value, context);
		if (authTime != 0L) {
			applyOrSendViaBle(false);
		}
	}

	@Override
	public void onFailure(String action, String msg) {
		Log.i("", action + ",applyListReCount=" + applyListCount);
		if ("GainOpenCityList".equals(msg)) {
			applyListCount++;
			if (applyListCount > 2) {
				if (context != null) {
					Toast.makeText(context, "", Toast.LENGTH_SHORT).show();
				}
				return;
			}
			cityListTask = new AuthActionRouter(this, "GainOpenCityList");
			cityListTask.start((RequestParams) null);
		}
	}

	/**
	 * setCompoundDrawables draws nothing for a drawable without bounds, so the bounds are set to
	 * its minimum size first.
	 */
	public final void setRefreshIcon(int id) {
		Drawable icon = context.getResources().getDrawable(id);
		icon.setBounds(0, 0, icon.getMinimumWidth(), icon.getMinimumHeight());
		refreshText.setCompoundDrawables(icon, null, null, null);
	}

	/**
	 * Signs the user id plus the code time with QrHttpsClient (type 2). On 000000 it cancels any
	 * earlier QR task and starts ApplyQrCodeTask with module 2100 and the signature. Failures are
	 * reported as SIGNAUTHOR and force a certificate download in mode 1 for signed accounts.
	 */
	public final void applySignQrCode(final String domain, final String codeTime) {
		Result.ResultListener resultListener = new Result.ResultListener() {
			@Override
			public void handleResult(Result result) {
				if (TextUtils.equals("000000", result.getResultID())) {
					String resultDesc = result.getResultDesc();
					LogUtil.debug("", "OPERATION_SUCCEED");
					authEndTime = System.currentTimeMillis();
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "SIGNAUTHOR");
					actionEntity.setSuccessOrFail("success");
					actionEntity.setConsuming("" + (authEndTime - authStartTime));
					BehaviorReporter.report(actionEntity);
					LogUtil.debug("", "SignQRcode AUTHORIZATION_CODE \u8017\u65f6" + (authEndTime - authStartTime));
					reportResult("APPLYCODE", "2100", true);
					AsyncTaskUtils.cancel(applyQrTask);
					applyQrTask = new ApplyQrCodeTask(context);
					applyQrTask.executeOnExecutor(executor, new String[]{domain, codeTime, "2100", resultDesc});
				} else {
					String errorStr = "" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail
							+ ",result.getResultID()=" + result.getResultID() + result.getResultDesc();
					LogUtil.debug("", "erroStr=" + errorStr);
					reportResult("SIGNAUTHOR", errorStr, false);
					if ("1".equals(DeviceUtils.getSignState(context))) {
						new CertDownloader(context).startForcedDownload(1);
					}
				}
			}
		};
		LogUtil.debug("", "applySignQRcode");
		reportBehavior("SIGNAUTHOR", "APPLYSIGN");
		authStartTime = System.currentTimeMillis();
		String data = domain + codeTime;
		QrHttpsClient.signData(context, 2, data, resultListener);
	}

	/**
	 * Builds the ride-way picker from the comma-separated ride_way resource, with offset 1 and the
	 * second item selected. OK switches to nfc only when the phone supports HCE, and to qrcode
	 * only while BLE is supported. It then re-runs checkBluetooth for the chosen mode.
	 */
	public final void showWayDialog(Context context, View view) {
		dialogView = LayoutInflater.from(context).inflate(R.layout.wheel_view, null);
		titleLayout = (RelativeLayout) dialogView.findViewById(R.id.title_layout);
		wheelOneLayout = (LinearLayout) dialogView.findViewById(R.id.wheel_one_view_layout);
		wheelOneLayout.setVisibility(View.VISIBLE);
		titleLayout.setVisibility(View.VISIBLE);
		dialog = new WheelView.Builder(context, dialogView);
		wheelItems = context.getResources().getString(R.string.ride_way).split(",");
		wheelView = (WheelView) dialogView.findViewById(R.id.wheel_view_wv);
		wheelView.setOffset(1);
		wheelView.setItems(Arrays.asList(wheelItems));
		wheelView.setSeletion(1);
		wheelView.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
			@Override
			public void onSelected(int selectedIndex, String item) {
				LogUtil.debug("", "[Dialog]selectedIndex: " + selectedIndex + ", item: " + item);
			}
		});
		cancelButton = (TextView) dialogView.findViewById(R.id.cancelDialog);
		cancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				titleLayout.setVisibility(View.GONE);
				wheelOneLayout.setVisibility(View.GONE);
			}
		});
		okButton = (TextView) dialogView.findViewById(R.id.okDialog);
		okButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
				titleLayout.setVisibility(View.GONE);
				selectedWay = wheelView.getSeletedItem();
				if (selectedWay.equals("NFC")) {
					if (!DeviceInfoUtils.ifSupportHce(activity)) {
						AppHelper.showFinishDialog(activity, "",
								"\u624b\u673a\u4e0d\u652f\u6301\u5361\u6a21\u5f0f,\u65e0\u6cd5\u4ea4\u6613");
					} else {
						DeviceUtils.setScanMode(RideFragment.this.context, "nfc");
						scanMode = "nfc";
					}
				} else if (bleSupported) {
					DeviceUtils.setScanMode(RideFragment.this.context, "qrcode");
					scanMode = "qrcode";
				} else {
					AppHelper.showFinishDialog(activity, "",
							"\u8be5\u8bbe\u5907\u4e0d\u652f\u6301\u84dd\u7259\u4f4e\u529f\u8017\u901a\u8baf\uff0c\u65e0\u6cd5\u4f7f\u7528\u4e8c\u7ef4\u7801\u8fc7\u95f8\u529f\u80fd\uff01");
				}
				checkBluetooth();
				wheelOneLayout.setVisibility(View.GONE);
			}
		});
		dialog.show();
	}

	/**
	 * Stores the record as an unreported DominData row first, so it survives being offline, and
	 * then uploads it when the network is available. The 13 task parameters are user, infoType,
	 * station, state, device, amount, time, hex trade number, processData, record id, cause, trade
	 * number and scan data. UploadRecordTask uses the record id to delete the row once it is
	 * accepted.
	 */
	public final void uploadRecord(String value, String infoType, String amountValue, String unused,
			String cause, String tradeNumStr, String scanTime, String scanData) {
		if (value == null) {
			return;
		}
		// Joins the user id, the current millis and a random double, so two records made in the
		// same millisecond still get different ids with high probability.
		String recordId = DeviceUtils.getUserId(context) + AppHelper.currentMillisString() + Math.random();
		saveDominData(value, DeviceUtils.getUserId(context), recordId, infoType, amountValue, cause, "0", scanData);
		if (!AppHelper.isNetworkAvailable(context)) {
			return;
		}
		String state = value.substring(6, 8);
		String inTime = value.substring(8, 16);
		String inStation = value.substring(16, 20);
		String inDevice = value.substring(20, 24);
		String lastTime = value.substring(24, 32);
		String lastStation = value.substring(32, 36);
		String lastDevice = value.substring(36, 44);
		String tradeNo = value.substring(44, 48);
		amount = amountValue;
		uploadRecordTask = new UploadRecordTask(context);
		String processData;
		// Either way the processed data is the 42 characters at 6..48 of the record.
		if ("12".equals(infoType)) {
			processData = value.substring(6, 48);
		} else {
			processData = value.substring(6, 48);
		}
		if ("12".equals(infoType)) {
			if ("301".equals(cause)) {
				String time = scanTime;
				if ("".equals(scanTime)) {
					time = AppHelper.generateHexTimestampId();
				}
				// Scan data of the length hasExpectedLength accepts carries the device at
				// 278..286; other non-empty scan data carries it at 262..270. The station is the
				// first four characters of that device field.
				if (AppHelper.hasExpectedLength(scanData)) {
					if (scanData != null && !"".equals(scanData)) {
						lastDevice = scanData.substring(278, 286);
						lastStation = scanData.substring(278, 282);
					}
				} else if (scanData != null && !"".equals(scanData)) {
					lastDevice = scanData.substring(262, 270);
					lastStation = scanData.substring(262, 266);
				}
				// Passes lastStation so that showStationResult has a station code for a type other
				// than the entry and exit types.
				showStationResult("17", value, lastStation);
				uploadRecordTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserId(context), infoType,
						lastStation, state, lastDevice, amountValue, AppHelper.formatHexTimestamp(time), tradeNo, processData,
						recordId, cause, tradeNumStr, scanData});
			} else {
				showStationResult("17", value, lastStation);
				uploadRecordTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserId(context), infoType,
						lastStation, state, lastDevice, amountValue, AppHelper.formatHexTimestamp(lastTime), tradeNo, processData,
						recordId, cause, tradeNumStr, scanData});
			}
		} else {
			String tradeNumInt = "" + Integer.parseInt(tradeNo, 16);
			// State 03 records are neither inserted by saveDominData nor uploaded here.
			if ("03".equals(state)) {
				return;
			}
			// The first upload sends the last station, device and time. The second sends the entry
			// station, the station plus device as an 8-character device field, and the entry time.
			if (!"".equals(state) && !"".equals(state)) {
				uploadRecordTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserId(context), infoType,
						lastStation, state, lastDevice, amountValue, AppHelper.formatHexTimestamp(lastTime), tradeNo, processData,
						recordId, cause, tradeNumInt, scanData});
			} else {
				uploadRecordTask.executeOnExecutor(executor, new String[]{DeviceUtils.getUserId(context), infoType,
						inStation, state, inStation + inDevice, amountValue, AppHelper.formatHexTimestamp(inTime), tradeNo,
						processData, recordId, cause, tradeNumInt, scanData});
			}
		}
	}

	/**
	 * Requests the domain only for a logged-in user with network. Without a certificate it retries
	 * in 1 second through message 4, so the request waits until the certificate exists.
	 */
	public final void applyDomainIfReady(String userId, String codeTime) {
		if (TextUtils.isEmpty(userId)) {
			return;
		}
		if (!AppHelper.isNetworkAvailable(context)) {
			LogUtil.debug("", "\u7f51\u7edc\u4e0d\u53ef\u7528\uff01");
			return;
		}
		if (!isCertExist()) {
			qrHandler.sendEmptyMessageDelayed(4, 1000L);
			return;
		}
		signDomain(userId, codeTime);
	}

	/**
	 * Builds the free-exit message from the last trade time at 24..32. Minutes elapsed are |now −
	 * that time| / 60000 with integer division, so 150000 ms shows 2. The trade number at 44..48
	 * is decoded from hex, so 00FF gives 255, and the amount is 0.
	 */
	public void showFreeExitDialog(String scanData) {
		String getInfoStartDate = SharedPrefUtils.getString("value", "", context).toString();
		if ("".equals(getInfoStartDate)) {
			return;
		}
		long timeStart = AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(getInfoStartDate.substring(24, 32)));
		long daysDifferent = Math.abs(AppHelper.parseDateToMillis(AppHelper.formatHexTimestamp(AppHelper.generateHexTimestampId()))
				- timeStart) / 60000L;
		String tvwInformString = "" + AppHelper.formatHourMinute(Long.valueOf(timeStart))
				+ "\u5206\u5237\u7801\u51fa\u95f8\uff0c\u8ddd\u66f4\u65b0\u65f6\u95f4\u3010" + daysDifferent
				+ "\u3011\u5206\u949f\u3002\u8bf7\u51fa\u793a\u672c\u754c\u9762\u9886\u53d6\u514d\u8d39\u51fa\u7ad9\u7968\u51fa\u7ad9\uff0c\u786e\u5b9a\u5df2\u9886\u53d6\u5230\u514d\u8d39\u51fa\u7ad9\u7968\u540e\u518d\u5173\u95ed\u672c\u754c\u9762\u3002";
		amount = "0";
		tradeNum = Integer.parseInt(getInfoStartDate.substring(44, 48), 16);
		String tradeNumStr = "" + tradeNum;
		showFreeTicketDialog(context, "", tvwInformString, "", amount, tradeNumStr, scanData);
	}

	@Override
	public void onSuccess(String type, Object obj) {
		// Casts the result to a CityUser list before checking the type. For the open-city list it
		// runs showPayError, which may show that list, and resets the retry counter.
		cityUsers = (List<CityUser>) obj;
		Log.i("", "type=" + type);
		if ("GainOpenCityList".equals(type)) {
			showPayError();
			applyListCount = 0;
		}
	}

	/**
	 * Uploads the current record as infoType 12 and then stores the new trade number under the
	 * user-id key, which is the value isTradeNumReported checks next.
	 */
	public final void uploadScanUpdate(String amountValue, String cause, String tradeNumStr, String scanData) {
		try {
			if (!"".equals(SharedPrefUtils.getString("value", "", context).toString())) {
				uploadRecord(SharedPrefUtils.getString("value", "", context).toString(), "12", amountValue, null, cause,
						tradeNumStr, "", scanData);
				saveTradeNum(tradeNumStr);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Also writes the full record under the user-id key, the baseline that compareAndSaveDomain
	 * reads. The row is skipped when any row already has the same hex trade number, and state 03
	 * rows are not inserted. Query or insert errors are only logged.
	 */
	public final void saveDominData(String value, String userId, String infoId, String infoType, String amountValue,
			String dealCause, String isReport, String sanData) {
		String state = value.substring(6, 8);
		String inTime = value.substring(8, 16);
		String inStation = value.substring(16, 20);
		String inDevice = value.substring(20, 24);
		String lastTime = value.substring(24, 32);
		String lastStation = value.substring(32, 36);
		String lastDevice = value.substring(36, 44);
		String tradeNo = value.substring(44, 48);
		SharedPrefUtils.remove(userId, context);
		SharedPrefUtils.putString(userId, value, context);
		DominData dominData = new DominData();
		dominData.setState(state);
		dominData.setGet_in_station_time(inTime);
		dominData.setGet_in_station(inStation);
		dominData.setGet_in_device_number(inDevice);
		dominData.setLast_trade_time(lastTime);
		dominData.setLast_trade_station(lastStation);
		dominData.setLast_in_device_number(lastDevice);
		dominData.setTrade_num(tradeNo);
		dominData.setIs_report(isReport);
		dominData.setAmount(amountValue);
		dominData.setInfo_type(infoType);
		dominData.setProcess_value(value);
		dominData.setDeal_cause(dealCause);
		dominData.setCheck_time(AppHelper.generateHexTimestampId());
		dominData.setSan_data(sanData);
		dominData.setUser_id(userId);
		dominData.setInfo_id(infoId);
		dominData.setValue(value);
		try {
			QueryBuilder<DominData> qb = dominDataDao.queryBuilder();
			qb.where(DominDataDao.Properties.Trade_num.eq(tradeNo));
			List<DominData> list = qb.build().list();
			if (list != null && list.size() > 0) {
				return;
			}
			if (!"03".equals(state)) {
				dominDataDao.insert(dominData);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * For the entry type the station comes from 16..20 and for the exit type from 32..36. Any
	 * other type keeps the caller's station code and an empty label. The resolved name is shown
	 * through the notification helper.
	 */
	public final void showStationResult(String type, String value, String stationCode) {
		String accessHttpCode;
		if (type.equals(StationSyncManager.IN_TYPE)) {
			stationCode = value.substring(16, 20);
			accessHttpCode = "\u8fdb\u7ad9\u626b\u7801\u6210\u529f";
		} else if (type.equals(StationSyncManager.OUT_TYPE)) {
			stationCode = value.substring(32, 36);
			accessHttpCode = "\u51fa\u7ad9\u626b\u7801\u6210\u529f";
		} else {
			accessHttpCode = "";
		}
		String url = new StationModel().getStationNameByCode(context, stationCode);
		httpRequester.showNotification("" + url, "" + accessHttpCode + "!");
	}

	/**
	 * Splits the hex payload. Characters 6..48 are the data MACed with the key from keyHex, and
	 * everything from 48 onward is the expected MAC. A mismatch restarts advertising and the
	 * redraw. An exception, such as a payload under 48 hex characters (24 bytes), gives false
	 * without the restart.
	 */
	public final boolean verifyBleData(byte[] resultResponse) {
		String srcStr = StringCodec.toHex(resultResponse);
		try {
			String cipherTextStr = srcStr.substring(48);
			verified = checkMac(HexUtils.hexStringToBytes(keyHex), (byte) 21, HexUtils.hexStringToBytes(srcStr.substring(6, 48)),
					aesKey, cipherTextStr);
			if (verified) {
				return true;
			}
			restartQrFlow();
			return false;
		} catch (Exception e) {
			Log.e("Log", "" + e.toString());
			return false;
		}
	}

	/**
	 * Accepts a domain only when its trade number (domain characters 38..42, hex) is ahead of the
	 * saved one by less than the window, with wrap-around at 65535. Examples with window 10: local
	 * 5 and server 8 saves, since 3 < 10. Local 65534 and server 2 saves, since 65532 > 65525.
	 * Local 5 and server 20 copies the saved record back into value instead. With nothing saved,
	 * or when parsing fails (including a non-numeric window), the domain is saved without
	 * reporting.
	 */
	public final void compareAndSaveDomain(String domain, String window, boolean reportStation) {
		try {
			String saved = SharedPrefUtils.getString(DeviceUtils.getUserId(context), "", context);
			if (!"".equals(saved)) {
				String localTradeNum = saved.substring(44, 48);
				int tradeLocalNumInt = Integer.parseInt(localTradeNum, 16);
				int windowInt = Integer.parseInt(window);
				String serviceDomin = domain.substring(38, 42);
				int tradeServiceNumInt = Integer.parseInt(serviceDomin, 16);
				LogUtil.debug("", "trade_num=" + localTradeNum + ",tradeLocalNumInt=" + tradeLocalNumInt
						+ ",serviceDomin=" + serviceDomin + ",tradeServiceNumInt=" + tradeServiceNumInt);
				if (tradeServiceNumInt > tradeLocalNumInt && tradeServiceNumInt - tradeLocalNumInt < windowInt) {
					saveDomain(domain);
					if (reportStation) {
						reportPushStation();
					}
				} else if (tradeLocalNumInt > tradeServiceNumInt
						&& tradeLocalNumInt - tradeServiceNumInt > 65535 - windowInt) {
					saveDomain(domain);
					if (reportStation) {
						reportPushStation();
					}
				} else {
					SharedPrefUtils.putString("value", saved, context);
				}
			} else {
				saveDomain(domain);
				if (reportStation) {
					reportPushStation();
				}
			}
		} catch (Exception e) {
			saveDomain(domain);
			e.printStackTrace();
		}
	}

	/**
	 * Re-sends a stored DominData row with the same parameter layout as uploadRecord, but without
	 * saving a new row or posting a notification. The row's own info id lets UploadRecordTask
	 * delete it.
	 */
	public final void uploadDominData(String userId, String value, String infoType, String amountValue,
			String infoId, String dealCause, String tradeNumStr, String checkTime, String sanData) {
		if (value == null) {
			return;
		}
		if (!AppHelper.isNetworkAvailable(context)) {
			return;
		}
		String state = value.substring(6, 8);
		String inTime = value.substring(8, 16);
		String inStation = value.substring(16, 20);
		String inDevice = value.substring(20, 24);
		String lastTime = value.substring(24, 32);
		String lastStation = value.substring(32, 36);
		String lastDevice = value.substring(36, 44);
		String tradeNo = value.substring(44, 48);
		amount = amountValue;
		uploadRecordTask = new UploadRecordTask(context);
		String processData;
		if ("12".equals(infoType)) {
			processData = value.substring(6, 48);
		} else {
			processData = value.substring(6, 48);
		}
		if ("12".equals(infoType)) {
			if ("301".equals(dealCause)) {
				String time = checkTime;
				if ("".equals(checkTime)) {
					time = AppHelper.generateHexTimestampId();
				}
				if (AppHelper.hasExpectedLength(sanData)) {
					if (sanData != null && !"".equals(sanData)) {
						lastDevice = sanData.substring(278, 286);
						lastStation = sanData.substring(278, 282);
					}
				} else if (sanData != null && !"".equals(sanData)) {
					lastDevice = sanData.substring(262, 270);
					lastStation = sanData.substring(262, 266);
				}
				uploadRecordTask.executeOnExecutor(executor, new String[]{userId, infoType, lastStation, state,
						lastDevice, amountValue, AppHelper.formatHexTimestamp(time), tradeNo, processData, infoId, dealCause,
						tradeNumStr, sanData});
			} else {
				uploadRecordTask.executeOnExecutor(executor, new String[]{userId, infoType, lastStation, state,
						lastDevice, amountValue, AppHelper.formatHexTimestamp(lastTime), tradeNo, processData, infoId, dealCause,
						tradeNumStr, sanData});
			}
		} else {
			String tradeNumInt = "" + Integer.parseInt(tradeNo, 16);
			if ("03".equals(state)) {
				return;
			}
			if (!"".equals(state) && !"".equals(state)) {
				uploadRecordTask.executeOnExecutor(executor, new String[]{userId, infoType, lastStation, state,
						lastDevice, amountValue, AppHelper.formatHexTimestamp(lastTime), tradeNo, processData, infoId, dealCause,
						tradeNumInt, sanData});
			} else {
				uploadRecordTask.executeOnExecutor(executor, new String[]{userId, infoType, inStation, state,
						inStation + inDevice, amountValue, AppHelper.formatHexTimestamp(inTime), tradeNo, processData, infoId,
						dealCause, tradeNumInt, sanData});
			}
		}
	}

	/**
	 * Applies a scanned station update after StationSyncManager.verifyScan checks scanResult.
	 * Codes 0, 3 and 4 advance the trade number and upload the record as infoType 12. Code 0 uses
	 * flag 503 for an entry scan, 504 for an exit scan and 001 otherwise; code 3 uses 508 and code
	 * 4 uses 504. Code 1 only shows the cancel toast, and code 2 opens the free-exit dialog. An
	 * empty stored record makes the trade-number substring throw.
	 */
	public final void handleScanUpdate(String type_in, String type_out, String scan_type, String value) {
		int verifyCode = StationSyncManager.getInstance().verifyScan(context, scanResult);
		LogUtil.debug("", "code=" + verifyCode);
		String insert_flag = "504";
		if (verifyCode == 0) {
			if (type_in.equals(scan_type)) {
				insert_flag = "503";
			} else if (!type_out.equals(scan_type)) {
				insert_flag = "001";
			}
			tradeNum = Integer.parseInt(value.substring(44, 48), 16);
			tradeNum++;
			// Wrap-around example: a stored FFFF is 65535, plus one gives 65536, which becomes 1.
			if (tradeNum > 65535) {
				tradeNum = 1;
			}
			String tradeNumStr = "" + tradeNum;
			StationSyncManager.getInstance().saveTradeNum(context, "" + tradeNum);
			uploadScanUpdate(scan_type, insert_flag, tradeNumStr, scanResult);
			Toast.makeText(context, R.string.update_sucessful, Toast.LENGTH_LONG).show();
		} else if (1 == verifyCode) {
			Toast.makeText(context, R.string.update_cancel, Toast.LENGTH_LONG).show();
		} else if (2 == verifyCode) {
			showFreeExitDialog(scanResult);
		} else if (3 == verifyCode) {
			Toast.makeText(context, R.string.update_sucessful, Toast.LENGTH_LONG).show();
			tradeNum = Integer.parseInt(value.substring(44, 48), 16);
			tradeNum++;
			if (tradeNum > 65535) {
				tradeNum = 1;
			}
			String tradeNumStr = "" + tradeNum;
			StationSyncManager.getInstance().saveTradeNum(context, "" + tradeNum);
			uploadScanUpdate(scan_type, "508", tradeNumStr, scanResult);
		} else if (4 == verifyCode) {
			Toast.makeText(context, "", Toast.LENGTH_LONG).show();
			tradeNum = Integer.parseInt(value.substring(44, 48), 16);
			tradeNum++;
			if (tradeNum > 65535) {
				tradeNum = 1;
			}
			String tradeNumStr = "" + tradeNum;
			StationSyncManager.getInstance().saveTradeNum(context, "" + tradeNum);
			uploadScanUpdate(scan_type, "504", tradeNumStr, scanResult);
		}
		refreshQrCode();
	}

	/**
	 * Posts to the UI thread. An empty payload is ignored. Otherwise the payload is reported as
	 * RECEIVEBLEDATA, stored hex-encoded as the new value record, counted in bleReceiveCount and
	 * handed to onBleDataSaved. Both branches store the same way; the first removes the old value
	 * before writing.
	 */
	public final void saveBleData(final byte[] response) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (response.length <= 0) {
					return;
				}
				BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
						.getApplicationContext(), "RECEIVEBLEDATA");
				actionEntity.setSuccessOrFail("success");
				actionEntity.setRemark("");
				BehaviorReporter.report(actionEntity);
				LogUtil2.info("RECEIVEBLEDATA", actionEntity.toString());
				if (!"".equals(SharedPrefUtils.getString("value", "", context).toString())) {
					SharedPrefUtils.remove("value", context);
					SharedPrefUtils.putString("value", StringCodec.toHex(response), context);
					bleReceiveCount++;
					if (bleReceiveCount > 65535) {
						bleReceiveCount = 1;
					}
				} else {
					SharedPrefUtils.putString("value", StringCodec.toHex(response), context);
					bleReceiveCount++;
					if (bleReceiveCount > 65535) {
						bleReceiveCount = 1;
					}
				}
				onBleDataSaved();
			}
		});
	}

	/**
	 * Entry point for a new QR request (message 3); the domain argument carries the user id.
	 * Offline, it shows the network error and stops. Otherwise it redraws the status and hides a
	 * pending advance payment. It retries every second while the sign state is not 1 or the
	 * certificate is missing, and then checkPinAndApply continues.
	 */
	public final void requestAuthCode(String domain, String codeTime) {
		DeviceUtils.setSignState(context, "0");
		codeTitleText.setText("");
		if (!AppHelper.isNetworkAvailable(context)) {
			showNetworkError();
			return;
		}
		checkReleaseQr();
		if (advancePaymentPending) {
			showAdvancePayment(false);
		}
		if (!"1".equals(DeviceUtils.getSignState(context))) {
			String state = "" + DeviceUtils.getSignState(context);
			reportResult("ACTIVATE", "Acount unActive" + state, false);
			qrHandler.sendEmptyMessageDelayed(3, 1000L);
			return;
		}
		if (!isCertExist()) {
			reportResult("CHECKCERT", "isCheckCertExist = false", false);
			qrHandler.sendEmptyMessageDelayed(3, 1000L);
			return;
		}
		checkPinAndApply(domain, codeTime);
	}

	/**
	 * The refresh layout follows the advance-payment layout, visible or gone together; nothing
	 * happens before initViews has created it.
	 */
	public final void showAdvancePayment(boolean show) {
		if (advancePaymentLayout != null) {
			if (show) {
				advancePaymentLayout.setVisibility(View.VISIBLE);
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.VISIBLE);
				}
			} else {
				advancePaymentLayout.setVisibility(View.GONE);
				if (refreshLayout != null) {
					refreshLayout.setVisibility(View.GONE);
				}
			}
		}
	}

	@Override
	public byte[] transform(byte[] resultResponse) {
		verified = verifyBleData(resultResponse);
		if (!verified) {
			return emptyResponse;
		}
		if (!AppConfig.saveBleData) {
			return okResponse;
		}
		if (resultResponse.length <= 0) {
			return emptyResponse;
		}
		saveBleData(resultResponse);
		return okResponse;
	}

	/**
	 * Asks the user to confirm before handleScanUpdate applies the scanned update; the negative
	 * button does nothing.
	 */
	public void showScanConfirmDialog(Context context, String title, String content, final String type_in,
			final String type_out, final String scan_type, final String value) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.builder();
		builder.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				handleScanUpdate(type_in, type_out, scan_type, value);
			}
		});
		builder.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
		builder.setTitle(title);
		builder.setMessage(content);
		builder.show();
	}

	/**
	 * The MAC is compared through lastCheckCode, the array passed as computeMac's third argument,
	 * so that call must leave the MAC in it. verifyBleData passes the shared aesKey field as that
	 * array.
	 */
	public final boolean checkMac(byte[] response, byte keyType, byte[] firstCheckCode, byte[] lastCheckCode,
			String srcCheckCode) {
		DesCipher.computeMac(firstCheckCode, response, lastCheckCode);
		if (srcCheckCode.equals(HexUtils.bytesToHexString(lastCheckCode))) {
			return true;
		}
		return false;
	}

	/**
	 * Target of message 6. Converts the row's hex trade number to decimal, so 001A becomes 26, and
	 * an unparseable value becomes 0.
	 */
	public final void reportDominData(DominData dominData) {
		int tradeNumInt;
		try {
			tradeNumInt = Integer.parseInt(dominData.getTrade_num(), 16);
		} catch (Exception e) {
			e.printStackTrace();
			tradeNumInt = 0;
		}
		uploadDominData(dominData.getUser_id(), dominData.getProcess_value(), dominData.getInfo_type(),
				dominData.getAmount(), dominData.getInfo_id(), dominData.getDeal_cause(), "" + tradeNumInt,
				dominData.getCheck_time(), dominData.getSan_data());
	}

	/**
	 * Cancels any earlier query so that only the newest result saves the user, and records whether
	 * that result should re-mark the fragment visible.
	 */
	public final void queryUser(boolean needRefresh) {
		this.needRefresh = needRefresh;
		AsyncTaskUtils.cancel(queryUserTask);
		queryUserTask = new QueryUserTask(context);
		queryUserTask.executeOnExecutor(executor,
				new String[]{DeviceUtils.getUserId(context), "QRCode", DeviceUtils.getToken(context)});
	}

	/**
	 * Domain counterpart of applySignQrCode. It signs the user id plus the time, cancels any
	 * earlier domain task and starts ApplyQrCodeTask with module 2102. On failure it forces a
	 * certificate download in mode 0 for signed accounts.
	 */
	public final void signDomain(final String domain, final String codeTime) {
		Result.ResultListener resultListener = new Result.ResultListener() {
			@Override
			public void handleResult(Result result) {
				if (TextUtils.equals("000000", result.getResultID())) {
					String resultDesc = result.getResultDesc();
					domainEndTime = System.currentTimeMillis();
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "SIGNDOMIN");
					actionEntity.setSuccessOrFail("success");
					actionEntity.setConsuming("" + (domainEndTime - domainStartTime));
					BehaviorReporter.report(actionEntity);
					LogUtil.debug("", "SignQRcode DMOIN_CODE \u8017\u65f6" + (domainEndTime - domainStartTime));
					reportResult("APPLY", "2102", true);
					AsyncTaskUtils.cancel(applyDominTask);
					applyDominTask = new ApplyQrCodeTask(context);
					applyDominTask.executeOnExecutor(executor, new String[]{domain, codeTime, "2102", resultDesc});
				} else {
					String errorStr = "" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail;
					String resultStr = ",resultID=" + result.getResultID() + ",resultStr=" + result.getResultDesc();
					reportResult("SIGNDOMIN", errorStr + resultStr, false);
					LogUtil.debug("", errorStr + resultStr);
					if ("1".equals(DeviceUtils.getSignState(context))) {
						new CertDownloader(context).startForcedDownload(0);
					}
				}
			}
		};
		domainStartTime = System.currentTimeMillis();
		String data = domain + codeTime;
		QrHttpsClient.signData(context, 2, data, resultListener);
	}

	/**
	 * Reports a behaviour event with an explicit success or fail flag and a remark.
	 */
	public final void reportResult(String nameSpace, String msg, boolean success) {
		BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
				.getApplicationContext(), nameSpace);
		if (success) {
			actionEntity.setSuccessOrFail("success");
		} else {
			actionEntity.setSuccessOrFail("fail");
		}
		actionEntity.setRemark(msg);
		BehaviorReporter.report(actionEntity);
	}

	/**
	 * Only aliases that still exist are deleted. With isApply set, a successful deletion re-runs
	 * checkCertWithPrompt, which starts a forced download for signed accounts, and asks for a new
	 * QR after 2 seconds.
	 */
	public final void deleteCert(String alias, final boolean isApply) {
		String imei = DeviceUtils.getImei(context);
		if (infosecCert == null) {
			infosecCert = new InfosecCert();
		}
		if (infosecCert.checkCertExist(alias)) {
			infosecCert.deleteCert(alias, imei, new Result.ResultListener() {
				@Override
				public void handleResult(Result result) {
					if (TextUtils.equals("000000", result.getResultID())) {
						LogUtil.debug("", "Delete Successfully applyCode=" + isApply);
						reportBehavior("DELETECERT", "Delete Successfully applyCode=" + isApply);
						if (isApply) {
							checkCertWithPrompt();
							qrHandler.sendEmptyMessageDelayed(3, 2000L);
						}
					} else {
						String errStr = "" + IMSError.errCode + ", " + IMSError.errMessage + ", " + IMSError.errDetail;
						String resultStr = "resultID=" + result.getResultID() + ",resultStr=" + result.getResultDesc();
						LogUtil.debug("", "Delete fail! erroStr=" + errStr + "," + resultStr);
					}
				}
			});
		}
	}

	/**
	 * Reads three fields from the QR envelope. A hex timestamp at 382..390 becomes the expiry
	 * instant authTime. Four hex digits at 390..394 give the period in seconds, so 003C gives 60 ×
	 * 1000 = 60000 ms. The 32-hex-digit MAC key comes from 240..272. currentQrData is set first,
	 * so an envelope shorter than 394 characters still replaces it before substring throws.
	 */
	public final void parseQrCode(String result) {
		currentQrData = result;
		String currectClentTimeStr = AppHelper.formatHexTimestamp(currentQrData.substring(382, 390));
		effectiveTime = Long.parseLong(currentQrData.substring(390, 394), 16) * 1000L;
		authTime = AppHelper.parseDateToMillis(currectClentTimeStr);
		keyHex = currentQrData.substring(240, 272);
	}

	/**
	 * The positive button opens the login screen and finishes the host activity.
	 */
	public void showReloginDialog(final Context context, String title, String content) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.builder();
		builder.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				LoginPwdActivity.open(context);
				activity.finish();
			}
		});
		builder.setTitle(title);
		builder.setMessage(content);
		builder.show();
	}

	/**
	 * Looks up the station name on the calling thread and posts only the notification to the UI
	 * thread, which lets reportPushStation run on applyPushEnvelope's thread.
	 */
	public final void showStationResultOnUi(String type, String value, String stationCode) {
		if (type.equals(StationSyncManager.IN_TYPE)) {
			stationCode = value.substring(16, 20);
		} else if (type.equals(StationSyncManager.OUT_TYPE)) {
			stationCode = value.substring(32, 36);
		}
		final String url = new StationModel().getStationNameByCode(context, stationCode);
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				httpRequester.showNotification("" + url, "");
			}
		});
	}

	/**
	 * Forwards to super.onActivityResult and falls back to getActivity when context is null.
	 * Request codes: 3 is the Bluetooth enable result (initBle on success), 5 is a station-update
	 * scan, 6 and 11 refresh the user, 7 re-marks the fragment visible, and 12 shows the city list
	 * after a successful certification. The stored record is read up front and passed on as the
	 * value for scan handling.
	 */
	public void handleActivityResult(int requestCode, int resultCode, Intent data, int extra) {
		super.onActivityResult(requestCode, resultCode, data);
		LogUtil.debug("", "ride requestCode=" + requestCode + ",resultCode=" + resultCode);
		if (context == null) {
			context = getActivity();
		}
		if (context == null)
			return;
		String cityCode = SharedPrefUtils.getString("value", "", context).toString();
		switch (requestCode) {
		case 3:
			showLongToast(resultCode == Activity.RESULT_OK ? "\u84dd\u7259\u5f00\u542f\u6210\u529f"
					: "\u84dd\u7259\u672a\u5f00\u542f,\u8bf7\u624b\u5de5\u5f00\u542f\uff01");
			if (resultCode == Activity.RESULT_OK) {
				initBle();
			}
			break;
		case 5:
			if (resultCode == Activity.RESULT_OK && data != null) {
				scanResult = data.getExtras().getString("qr_scan_result");
				String scan_type = "" + StationSyncManager.getInstance().getScanType(context, scanResult);
				String type_in = "" + StationSyncManager.getInstance().getInType(context);
				String type_out = "" + StationSyncManager.getInstance().getOutType(context);
				// Exit and entry update codes ask for confirmation first; any other scan type is
				// applied directly.
				if (type_out.equals(scan_type)) {
					showScanConfirmDialog(context, "",
							"\u60a8\u626b\u63cf\u51fa\u7ad9\u66f4\u65b0\u7801,\u8bf7\u786e\u8ba4\u662f\u5426\u5728\u7ad9\u5185\uff1f\u66f4\u65b0\u5b8c\u6210\u540e\u53ef\u6b63\u5e38\u626b\u7801\u51fa\u7ad9",
							type_in, type_out, scan_type, cityCode);
				} else if (type_in.equals(scan_type)) {
					showScanConfirmDialog(context, "",
							"\u60a8\u626b\u63cf\u8fdb\u7ad9\u66f4\u65b0\u7801,\u8bf7\u786e\u8ba4\u662f\u5426\u5728\u7ad9\u5916\uff1f\u66f4\u65b0\u5b8c\u6210\u540e\u53ef\u6b63\u5e38\u626b\u7801\u8fdb\u7ad9",
							type_in, type_out, scan_type, cityCode);
				} else {
					handleScanUpdate(type_in, type_out, scan_type, cityCode);
				}
			}
			break;
		case 6:
			Log.i("", "#########AGREEMENT_MANAGER");
			queryUser(true);
			break;
		case 7:
			setUserVisibleHint(true);
			break;
		case 11:
			queryUser(false);
			break;
		case 12:
			if (resultCode == Activity.RESULT_OK) {
				if (cityUsers != null && cityUsers.size() > 0) {
					CityDialogUtil.showCityList(activity, cityUsers);
				}
			}
			queryUser(false);
			break;
		default:
			break;
		}
	}

	/**
	 * Confirming uploads the update with cause 301. Declining reopens the free-exit dialog, so the
	 * chain ends only through the confirm path or by dismissal.
	 */
	public void showExitConfirmDialog(Context context, String title, String content, final String amountValue,
			final String tradeNumStr, final String scanData) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.builder();
		builder.setPositiveButton("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				uploadScanUpdate(amountValue, "301", tradeNumStr, scanData);
			}
		});
		builder.setNegativeButton("", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showFreeExitDialog(scanData);
			}
		});
		builder.setTitle(title);
		builder.setMessage(content);
		builder.show();
	}

	/**
	 * The positive button leads to showExitConfirmDialog with the same amount, trade number and
	 * scan data.
	 */
	public void showFreeTicketDialog(final Context context, String title, String content, String buttonText,
			final String amountValue, final String tradeNumStr, final String scanData) {
		AlertDialogBuilder builder = new AlertDialogBuilder(context);
		builder.builder();
		builder.setPositiveButton(buttonText, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showExitConfirmDialog(context, "",
						"\u5173\u95ed\u672c\u754c\u9762\u540e\u518d\u6b21\u626b\u63cf\u66f4\u65b0\u7801\u4f1a\u91cd\u65b0\u8ba1\u7b97\u65f6\u95f4\uff0c\u53ef\u80fd\u4f1a\u5bfc\u81f4\u4e0b\u6b21\u66f4\u65b0\u4ea7\u751f\u8d39\u7528\u3002\u662f\u5426\u5173\u95ed\uff1f",
						amountValue, tradeNumStr, scanData);
			}
		});
		builder.setTitle(title);
		builder.setMessage(content);
		builder.show();
	}

	/**
	 * With the limit switched off in AppConfig, or without a context, any count passes. The
	 * maximum comes from qrcodeOffMaxNum (default 10), and a non-numeric value lets every count
	 * pass. A count at or below the maximum passes, so with 10 the counts 0 to 10 pass and 11
	 * fails.
	 */
	public final boolean isInQrcodeOffNum(Context context, int offQrcodeNum) {
		if (!AppConfig.limitOfflineQr) {
			return true;
		}
		if (context != null) {
			String offQrcodeMaxNum = SharedPrefUtils.getString("qrcodeOffMaxNum", "10", context);
			int offQrcodeMaxNumInt;
			try {
				offQrcodeMaxNumInt = Integer.parseInt(offQrcodeMaxNum);
				Log.i("", "maxNumInt=" + offQrcodeMaxNumInt);
			} catch (Exception e) {
				e.printStackTrace();
				return true;
			}
			return offQrcodeMaxNumInt >= offQrcodeNum;
		}
		return true;
	}

	/**
	 * Channels other than the two handled ones do nothing.
	 */
	public final void startAdvancePayment(String payChannel, Context context) {
		if ("".equals(payChannel)) {
			payHelper.payDefault();
		} else if ("APMP".equals(payChannel)) {
			payHelper.payWithApmp();
		}
	}

	@Override
	public int getLayoutId() {
		return R.layout.fragment_ride;
	}

	/**
	 * Fetches the user for the QRCode module with the user id and token. On a handled success it
	 * saves the user, re-checks the certificate and, if queryUser asked for it, marks the fragment
	 * visible again to refresh. An IOException yields null, which is passed to
	 * ApiRequest.handleResponse like any other result.
	 */
	public class QueryUserTask extends AsyncTask<String, Integer, ApiResponse<User>> {
		public Context context;
		public ApiService apiService;

		public QueryUserTask(Context context) {
			this.context = context;
			apiService = ApiProvider.getService(context);
		}

		@Override
		public ApiResponse<User> doInBackground(String... params) {
			try {
				LogUtil.info("", "queryModelUser task");
				return apiService.queryModelUser(context, params[0], params[1], params[2]);
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			LogUtil.info("", "");
		}

		@Override
		public void onPostExecute(ApiResponse<User> result) {
			super.onPostExecute(result);
			LogUtil.info("", "result  = " + result);
			if (ApiRequest.handleResponse(context, result, false)) {
				User user = result.getObject();
				if (user != null) {
					DeviceUtils.saveUser(context, user);
					checkCertWithPrompt();
					if (needRefresh) {
						RideFragment.this.setUserVisibleHint(true);
					}
				}
			}
		}
	}

	/**
	 * The API call uses parameters 0–8, 10 and 11. Parameter 9 is the DominData info id, deleted
	 * on the background thread after a handled success or after code 8202.
	 */
	public class UploadRecordTask extends AsyncTask<String, Integer, ApiResponse<Void>> {
		public ApiResponse<Void> response;
		public Context context;
		public ApiService apiService;

		public UploadRecordTask(Context context) {
			this.context = context;
			apiService = ApiProvider.getService(context);
		}

		@Override
		public ApiResponse<Void> doInBackground(String... params) {
			try {
				response = apiService.upQRCodeStationTrade(context, params[0], params[1], params[2], params[3], params[4],
						params[5], params[6], params[7], params[8], params[10], params[11]);
				if (response != null) {
					SharedPrefUtils.getString("value", "", RideFragment.this.context).toString();
					if (ApiRequest.handleResponse(context, response, false)) {
						deleteDominData(params[9]);
					} else if (response.getCode() != null && response.getCode().intValue() == 8202) {
						deleteDominData(params[9]);
					}
				}
				return response;
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		public void onPostExecute(ApiResponse<Void> result) {
			super.onPostExecute(result);
		}
	}

	public class PendingTask extends AsyncTask<String, Integer, ApiResponse<Void>> {
		@Override
		protected ApiResponse<Void> doInBackground(String... params) {
			throw new AbstractMethodError();
		}
	}

	/**
	 * Serves both requests: module 2100 fetches a QR envelope and module 2102 fetches a domain
	 * envelope. The response's length tells them apart in onPostExecute.
	 */
	public class ApplyQrCodeTask extends AsyncTask<String, Integer, ApiResponse<QRcode>> {
		public long endTime;
		public long startTime = System.currentTimeMillis();
		public Context context;
		public ApiService apiService;

		public ApplyQrCodeTask(Context context) {
			this.context = context;
			apiService = ApiProvider.getService(context);
		}

		@Override
		public ApiResponse<QRcode> doInBackground(String... params) {
			try {
				moduleCode = params[2];
				return apiService.gainQrCode(context, params[0], params[1], params[2], params[3]);
			} catch (IOException e) {
				e.printStackTrace();
				reportBehavior("APPLYCODEEXCEPTION", "applyRcode IOException");
				return null;
			}
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			// Restarting the clock here makes the consuming value measure from execution start
			// rather than from construction.
			startTime = System.currentTimeMillis();
		}

		@Override
		public void onPostExecute(ApiResponse<QRcode> response) {
			super.onPostExecute(response);
			// No response: retry through message 4 (domain) or 3 (QR), chosen by moduleCode, until
			// 5 nulls in a row. For example, nulls 1 to 4 retry and the 5th stops. An empty token
			// also stops without a retry.
			if (response == null) {
				applyReCount++;
				if (applyReCount >= 5) {
					return;
				}
				showAdvancePayment(false);
				if ("".equals(DeviceUtils.getToken(MockLauncherApplicationAgent.getApplication().getApplicationContext()))) {
					reportBehavior("TOKEN", "token is empty!");
					return;
				}
				LogUtil.debug("", "moduleCode=" + moduleCode);
				if ("2102".equals(moduleCode)) {
					qrHandler.sendEmptyMessageDelayed(4, 2000L);
				} else if ("2100".equals(moduleCode)) {
					qrHandler.sendEmptyMessageDelayed(3, 2000L);
				}
				return;
			}
			// Any response resets the null counter. Its code is kept in qrErrorCode for the
			// fail-layout click and persisted for showPayError below.
			applyReCount = 0;
			qrErrorCode = response.getCode().intValue();
			if (ApiRequest.handleResponse(context, response, false)) {
				signReCount = 0;
				if (response != null) {
					QRcode object = response.getObject();
					if (object != null) {
						String envelope = object.getEnvelope();
						String processx = object.getProcessx();
						if (envelope != null && envelope.length() > 0) {
							// Exactly 42 characters is a domain, which goes to onDomainReceived;
							// anything longer is a QR envelope.
							if (envelope.length() == 42) {
								endTime = System.currentTimeMillis();
								BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent
										.getApplication().getApplicationContext(), "DOMIN");
								actionEntity.setSuccessOrFail("success");
								actionEntity.setConsuming("" + (endTime - startTime));
								BehaviorReporter.report(actionEntity);
								LogUtil.debug("", "" + (endTime - startTime));
								onDomainReceived(envelope, processx);
							} else if (envelope.length() > 42) {
								DeviceUtils.setQrAvailable(MockLauncherApplicationAgent.getApplication()
										.getApplicationContext(), "1");
								endTime = System.currentTimeMillis();
								BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent
										.getApplication().getApplicationContext(), "QRCODE");
								actionEntity.setSuccessOrFail("success");
								actionEntity.setConsuming("" + (endTime - startTime));
								BehaviorReporter.report(actionEntity);
								LogUtil.debug("", "" + (endTime - startTime));
								offQrCount = 0;
								// Deleting before inserting keeps a single QRcode row, which
								// loadSavedQrCode reads back after authTime is reset.
								qrcodeDao.deleteAll();
								qrcodeDao.insert(object);
								advancePaymentPending = false;
								parseQrCode(envelope);
								retryCreateQrIfEmpty();
								showAdvancePayment(false);
								refreshQrCode();
							}
						}
					} else {
						BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
								.getApplicationContext(), "QRCODE");
						actionEntity.setSuccessOrFail("fail");
						actionEntity.setRemark("");
						actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
						BehaviorReporter.report(actionEntity);
						LogUtil2.info("logQrcode", actionEntity.toString());
						Toast.makeText(RideFragment.this.context, response.getMsg() + "", Toast.LENGTH_SHORT).show();
						qrFailLayout.setVisibility(View.VISIBLE);
						qrImage.setVisibility(View.GONE);
						showAdvancePayment(false);
					}
				} else {
					showAdvancePayment(false);
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setRemark("");
					actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("logQrcode", actionEntity.toString());
					Toast.makeText(RideFragment.this.context, "", Toast.LENGTH_SHORT).show();
					qrFailLayout.setVisibility(View.VISIBLE);
					qrImage.setVisibility(View.GONE);
				}
			} else {
				DeviceUtils.setQrAvailable(MockLauncherApplicationAgent.getApplication().getApplicationContext(), "0");
				DeviceUtils.setErrorCode(MockLauncherApplicationAgent.getApplication().getApplicationContext(),
						qrErrorCode);
				// Any code other than 5210 resets the 5210 count, so only consecutive 5210
				// responses count toward the limit.
				if (qrErrorCode != 5210) {
					signReCount = 0;
				}
				// Unpaid-order limit: show the unpay image. A later tap on the fail layout opens
				// UNPayListActivity because qrErrorCode is 5214.
				if (response.getCode() != null && response.getCode().intValue() == 5214) {
					showAdvancePayment(false);
					qrFailLayout.setVisibility(View.VISIBLE);
					activity = getActivity();
					if (activity != null) {
						imageLoader.loadScaled(qrFailImage, activity.getResources(), R.drawable.unpay, 520, 520);
					}
					qrImage.setVisibility(View.GONE);
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.VISIBLE);
					authTime = 0L;
					advancePaymentPending = false;
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
					actionEntity.setRemark("\u8d26\u6237\u672a\u652f\u4ed8\u8ba2\u5355\u8fbe\u5230\u4e0a\u9650\uff01");
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("logQrcode", actionEntity.toString());
				} else if (response.getCode() != null && response.getCode().intValue() == 5215) {
					showAdvancePayment(false);
					qrFailLayout.setVisibility(View.VISIBLE);
					activity = getActivity();
					if (activity != null) {
						imageLoader.loadScaled(qrFailImage, activity.getResources(), R.drawable.time_erro, 520, 520);
					}
					qrImage.setVisibility(View.GONE);
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.VISIBLE);
					authTime = 0L;
					advancePaymentPending = false;
					AppHelper.showFinishDialog(RideFragment.this.activity, "",
							"\u8bf7\u6821\u51c6\u8054\u7f51\u65f6\u95f4\uff0c\u5426\u5219\u65e0\u6cd5\u751f\u7801\uff01");
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
					actionEntity.setRemark("\u8d26\u6237\u672c\u5730\u65f6\u95f4\u4e0e\u670d\u52a1\u5668\u65f6\u95f4\u4e0d\u4e00\u81f4\uff01");
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("logQrcode", actionEntity.toString());
				} else if (response.getCode() != null && response.getCode().intValue() == 3101) {
					showAdvancePayment(false);
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
					actionEntity.setRemark("resultcode \u672a10002 \u672c\u5730\u7528\u6237\u6570\u636e\u548c\u670d\u52a1\u7aef\u4e0d\u4e00\u81f4\uff0c\u9700\u91cd\u65b0\u767b\u5f55\u83b7\u53d6\uff01");
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("logQrcode", actionEntity.toString());
					try {
						showReloginDialog(RideFragment.this.context, "",
								"\u672c\u5730\u7528\u6237\u6570\u636e\u548c\u670d\u52a1\u7aef\u4e0d\u4e00\u81f4\uff0c\u9700\u91cd\u65b0\u767b\u5f55\u83b7\u53d6\uff01");
					} catch (Exception e) {
						e.printStackTrace();
					}
					advancePaymentPending = false;
				} else if (response.getCode() != null && response.getCode().intValue() == 5217) {
					String payChannel = DeviceUtils.getPayChannel(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext());
					if ("APMP".equals(payChannel)) {
						advancePaymentLayout.setVisibility(View.VISIBLE);
						advancePaymentPromot.setText(R.string.allipy_advance_promot);
						advancePaymentLayout.setEnabled(true);
					} else if ("".equals(payChannel)) {
						advancePaymentLayout.setVisibility(View.VISIBLE);
						advancePaymentPromot.setText(R.string.wx_advance_promot);
						advancePaymentLayout.setEnabled(true);
						advancePaymentPending = true;
					} else {
						advancePaymentLayout.setVisibility(View.VISIBLE);
						advancePaymentLayout.setEnabled(false);
					}
					qrFailLayout.setVisibility(View.GONE);
					qrImage.setVisibility(View.GONE);
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.GONE);
					qrcodeDao.deleteAll();
					authTime = 0L;
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setRemark("");
					BehaviorReporter.report(actionEntity);
				} else if (response.getCode() != null && response.getCode().intValue() == 5210) {
					signReCount++;
					if (signReCount >= 5) {
						return;
					}
					LogUtil.debug("", "singReCount=" + signReCount);
					qrHandler.sendEmptyMessageDelayed(3, 2000L);
				} else if (response.getCode() != null && response.getCode().intValue() == 12) {
					qrFailLayout.setVisibility(View.GONE);
					qrImage.setVisibility(View.GONE);
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.VISIBLE);
						unActivateImage.setVisibility(View.VISIBLE);
						unActivateLayout.setEnabled(true);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.GONE);
					DeviceUtils.setContractState(RideFragment.this.context, "0");
					deleteAllCerts();
					advancePaymentPending = false;
					showAdvancePayment(false);
				} else {
					// Clearing currentQrData makes the next renewal request a new code instead of
					// redrawing the old one.
					currentQrData = "";
					if (advancePaymentLayout != null) {
						advancePaymentLayout.setVisibility(View.GONE);
					}
					qrFailLayout.setVisibility(View.VISIBLE);
					qrImage.setVisibility(View.GONE);
					if (unActivateLayout != null) {
						unActivateLayout.setVisibility(View.GONE);
						unActivateImage.setVisibility(View.GONE);
						unActivateLayout.setEnabled(false);
					}
					if (auditingLayout != null) {
						auditingLayout.setVisibility(View.GONE);
						auditingImage.setVisibility(View.GONE);
					}
					refreshLayout.setVisibility(View.VISIBLE);
					BehaviorEntity actionEntity = new BehaviorEntity(MockLauncherApplicationAgent.getApplication()
							.getApplicationContext(), "QRCODE");
					actionEntity.setSuccessOrFail("fail");
					actionEntity.setConsuming("" + (System.currentTimeMillis() - startTime));
					actionEntity.setRemark("");
					BehaviorReporter.report(actionEntity);
					LogUtil2.info("logQrcode", actionEntity.toString());
					Toast.makeText(RideFragment.this.context, response.getMsg(), Toast.LENGTH_SHORT).show();
					advancePaymentPending = false;
					showAdvancePayment(false);
				}
			}
		}
	}

	public class TripTimeHandler extends Handler {
		public TripTimeHandler() {
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			// Only what == 1 is handled. obj's text is appended to gettimes, which
			// reportBleStation later reads as the consuming time.
			if (what != 0 && what == 1) {
				gettimes.setText("\u4ea4\u6613\u6240\u8017\u8d39\u65f6\u95f4\uff1a" + msg.obj.toString() + "");
			}
		}
	}
}
