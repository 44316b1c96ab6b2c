/*
 * Shows the orders whose payment failed and lets the user retry one through Alipay, then polls the
 * server for the result. PullRefreshHelper drives the list through three calls: loadCachedData
 * returns the orders stored in OrderDao, onLoadData fetches page 1 with FailOrderLoadTask, and
 * onSaveData replaces the stored rows. Tapping a row opens PayWayDialog; choosing "alipay" runs
 * OrderQueryTask, which decodes the order's Base64 tn and passes it to AlipayOrderStrategy. The
 * payment callback then starts PayStatusTask, which re-posts a message to mHandler every 3 seconds
 * while countAlipy stays under 10. onPause and onInvisible cancel all three tasks and any pending
 * poll message.
 */
package com.pritatia.iafc.ui.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.zenvavio.yoda.util.AsyncTaskUtils;
import com.zenvavio.yoda.util.Pager;
import com.pritatia.iafc.R;
import com.pritatia.iafc.adapter.UnpayOrderAdapter;
import com.pritatia.iafc.commonx.base.BaseFragment;
import com.pritatia.iafc.common.core.DatabaseManager;
import com.pritatia.iafc.common.utils.LogUtils;
import com.pritatia.iafc.common.utils.MyPullToRefreshListView;
import com.pritatia.iafc.common.utils.PayWayDialog;
import app.db.dao.DaoSession;
import com.pritatia.iafc.greendao.OrderDao;
import com.pritatia.iafc.greendao.entity.Order;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.http.MetroApiImpl;
import com.pritatia.iafc.http.TransitApi;
import com.pritatia.iafc.paging.PullRefreshHelper;
import com.pritatia.iafc.ticket.pay.PayStrategyRunner;
import com.pritatia.iafc.ticket.pay.model.AlipayOrderStrategy;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Acts as its own list data source and row-click listener. The helper classes in this package read
 * and write its package-private fields directly (countAlipy, alipyRunning, mAlipyOrder, mHandler,
 * payStatusTask, executor, mContext), so those fields must stay package-visible.
 */
public final class FailPayFragment extends BaseFragment
		implements AdapterView.OnItemClickListener, PullRefreshHelper.DataSource<Order> {
	private Activity mActivity;
	Context mContext;
	MyPullToRefreshListView listView;
	private ListView mListView;
	private View mView;
	UnpayOrderAdapter orderAdapter;
	private PullRefreshHelper<Order> mListController;
	ExecutorService executor;
	private DatabaseManager appCore;
	private DaoSession daoSession;
	private OrderDao orderDao;
	private int count = 0;
	/**
	 * Set to true when a retry is scheduled and false on success. FailPayHandler starts another
	 * status query only while this is true.
	 */
	boolean alipyRunning = false;
	/**
	 * Counts the status-poll retries. It is reset to 0 on success, on final failure, and when a
	 * new payment callback arrives. While it is 0, PayStatusTask shows the loading indicator.
	 */
	int countAlipy = 0;
	/**
	 * Set to true when a status query starts, and set back to false when polling ends in success
	 * or in final failure.
	 */
	private boolean paying = false;
	private String sampleOrderInfo =
			"app_id=YOUR_ALIPAY_APP_ID&biz_content={\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"0.01\",\"subject\":\"APMP Demo Transit ticket\",\"body\":\"MetroGP\",\"out_trade_no\":\"201888\"}&charset=utf-8&method=alipay.trade.app.pay\u00acify_url=http://pay.example:10580/PaySystem/AppPayment/AliSupplementNotify.action&sign=h%2Fg0Iz1nubc2Rj242WVsx1iyVf4gcZOwC5caOVNWfa71yli0QGK1%2BJ6J7g5XxCm8ZFDnES%2F%2BHLV6MF4B8ido7uV5eAOQzj7OEZVC83o9YwucpfMlfY4P0y6Q%2Bvsydcgv3ybX6lihzUQCommshoVi9B4iI2NQIfBKaEeOINHz229oQ3uB9eKMiiC4nh0z4h2W%2BmXrIQ25xQwVljIx5i4eQxIZY1%2BEbusU59IC6cZBkYljfRx9DZjgVfSqa%2BpiC3SljfKu3cZo%2Fct%2F2c2QT0%2BSqbPnM2WSiBtQ5R17wYt13Xty19J9clKDumFaRqbJrloRmw0b79GR2941HAT0pCwlcw%3D%3D&sign_type=RSA2\u00d7tamp=2018-12-21 14:45:38&version=1.0";
	private String qrOrderInfo =
			"app_id=YOUR_ALIPAY_APP_ID&biz_content={\"timeout_express\":\"30m\",\"product_code\":\"QUICK_MSECURITY_PAY\",\"total_amount\":\"0.01\",\"subject\":\"APMP Demo Transit ticket\",\"body\":\"MetroGP\",\"out_trade_no\":\"QRCode20181219150944361275166685\"}&charset=utf-8&method=alipay.trade.app.pay&notify_url=http://pay.example:10580/PaySystem/AppPayment/AliSupplementNotify.action&sign=E4Oj7bbBQ%2Fx%2F7urjBpmKv0lJY9pM2zN0WyBqxb1fDGf8NkVjrM3vc1RhkklBbGCZhpWyvSnTYKkDbrB6qiBLOORt3ml0AKUfPezsxz2PM%2BvK69nTSNoOjI%2BwcCh8WTXFWMa%2F5TiVHS7Q2kJEV7K2ekoPLxu16xHl3akDLupX6cwU9kUSg4DEOXbplaMwYqRJfNvMmAS7IqNEo54CFuuE7bX%2B5Qr6SypzRNCaqsqAAhfMVgaP66oW%2F2Is9Scp%2B%2F3k1selgSl7Dv8%2BxijEhcTLL14F4fUYHV5iwl%2BGh88OzeHef2R40GXi9SmA1FwO6vmSsRjW9XUxzo8oxvFvP%2BD5jQ%3D%3D&sign_type=RSA2&timestamp=2018-12-19 15:21:12&version=1.0";
	private String encodedOrderInfo =
			"YXBwX2lkPTIwMTgwOTMwNjE1NzEwOTMmYml6X2NvbnRlbnQ9eyJ0aW1lb3V0X2V4cHJlc3MiOiIzMG0iLCJwcm9kdWN0X2NvZGUiOiJRVUlDS19NU0VDVVJJVFlfUEFZIiwidG90YWxfYW1vdW50IjoiMC4wMSIsInN1YmplY3QiOiJBUE1QIFd1IEhhbiBTdWJ3YXkgdGlja2V0IiwiYm9keSI6Ik1ldHJvR1AiLCJvdXRfdHJhZGVfbm8iOiJRUkNvZGUyMDE4MTIxOTE2MDQ1NzIxMTkyMTgwOTgzMSJ9JmNoYXJzZXQ9dXRmLTgmbWV0aG9kPWFsaXBheS50cmFkZS5hcHAucGF5Jm5vdGlmeV91cmw9aHR0cDovL21wYXkud2ltZXRyby5jb206MTA1ODAvUGF5U3lzdGVtL0FwcFBheW1lbnQvQWxpU3VwcGxlbWVudE5vdGlmeS5hY3Rpb24mc2lnbj1UekcwZkRTbG9TSkVZJTJGSUtLbHN2Q0FiT0xHQyUyQnJSM0JzTE9BYXk1N2oyQTd2WXRyOXpkUkoxNzA2NGhlbFQxc0EyeUwzc1hLNzJOQ2IlMkZpdjhNdVBsb3AzUVg3RWpmNkVSc2dSeTZhTjFNZWFURkpKWndSRlp3NjdnRW1Lbm4lMkJQUSUyRjlxJTJCUkxmaXZHdFRtcWR0V2tpWm9kUmJZRjdqblFGN3JPYVhweFhiZ0JEd0xxU3BidiUyRjVjMGt0ckolMkIzZTR6MmhXdmJCVEJxSE9hQkZjdzYzdmxLUmlOT2Q1dVBid01pYWdSSVMwa2VuWUJaeVNKWEc5MmpNSkE3MkJiWWRUUFBIRHRaSWtIdlFkMklxMiUyRllwWXF0RkNPY1ppVFBFM01kOVp3dUdic3ZlQk1pUFd2emhKSkklMkJ6RmgyNUtYUlRzT2xCS0FLYWVqQTJnMlBoc1dXYm5NUSUzRCUzRCZzaWduX3R5cGU9UlNBMiZ0aW1lc3RhbXA9MjAxOC0xMi0xOSAxNjowNDo1NyZ2ZXJzaW9uPTEuMA==";

	@Override
	protected int getLayoutId() {
		return R.layout.pay_fail_list;
	}

	@Override
	protected String getPageTitle() {
		return null;
	}

	/**
	 * Reloads the list each time the fragment becomes visible. The controller is null until
	 * initView has run, so an earlier call does nothing.
	 */
	@Override
	protected void onVisible() {
		Log.i("wjfLog", "FailPay onVisible mListController=" + mListController);
		if (mListController != null) {
			mListController.initData();
		}
	}

	/**
	 * initData runs last, after the adapter, the data source and the click listener are attached,
	 * so that anything it triggers finds them in place.
	 */
	@Override
	protected void initView(View view) {
		if (view == null) {
			return;
		}
		mView = view;
		if (mView == null) {
			return;
		}
		// The list is looked up in the activity's view hierarchy rather than in the inflated view,
		// so the activity layout must already contain R.id.listView when this runs.
		listView = mActivity.findViewById(R.id.listView);
		listView.setEnabled(false);
		mListView = listView.getRefreshableView();
		mListView.setAdapter(orderAdapter);
		LayoutInflater.from(getActivity()).inflate(R.layout.header_failpay_order, null);
		// The cast succeeds only when the context stored in onCreate is an Activity.
		mListController = new PullRefreshHelper<>((Activity) mContext, listView, orderAdapter);
		mListController.setDataSource(this);
		mListView.setOnItemClickListener(this);
		mListController.initData();
		Log.i("wjfLog", "FailPay initData");
	}

	/**
	 * Stops the spinner, passes null to the controller, cancels every task and removes the pending
	 * MSG_ALIPY_RESULT, so polling pauses while the fragment is hidden. countAlipy and
	 * alipyRunning keep their values until the next payment callback resets them.
	 */
	@Override
	protected void onInvisible() {
		Log.i("wjfLog", "FailPay onInvisible");
		if (listView != null) {
			listView.onRefreshComplete();
		}
		if (mListController != null) {
			mListController.onRefreshUI(null);
		}
		AsyncTaskUtils.cancel(loadTask);
		AsyncTaskUtils.cancel(orderQueryTask);
		AsyncTaskUtils.cancel(payStatusTask);
		mHandler.removeMessages(1);
	}

	/**
	 * Builds the adapter, the DAO and the executor here; initView uses orderAdapter and mContext,
	 * and the tasks use executor.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getContext();
		mActivity = getActivity();
		orderAdapter = new UnpayOrderAdapter(getActivity());
		appCore = DatabaseManager.getInstance();
		daoSession = appCore.getDaoSession();
		orderDao = daoSession.orderDao;
		executor = MetroApiImpl.getThreadPool();
		Log.i("wjfLog", "FailPay onCreat");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.i("wjfLog", "FailPay onResume");
	}

	/**
	 * Does the same cancellation as onInvisible, but calls listView without a null check, so
	 * initView must have run first.
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("wjfLog", "FailPay onPause");
		listView.onRefreshComplete();
		AsyncTaskUtils.cancel(loadTask);
		AsyncTaskUtils.cancel(orderQueryTask);
		AsyncTaskUtils.cancel(payStatusTask);
		mHandler.removeMessages(1);
	}

	/**
	 * Returns every stored order, or an empty list when orderDao is null.
	 */
	@Override
	public List<Order> loadCachedData() {
		Log.i("wjfLog", "onLoadCache");
		List<Order> list = new ArrayList<>();
		if (orderDao != null) {
			list = orderDao.loadAll();
		}
		return list;
	}

	/**
	 * Only page 1 is fetched. For pageNumber 1, any running load is cancelled and a new
	 * FailOrderLoadTask starts; for pageNumber 2 or more, the refresh just ends 500 ms later, so
	 * the list holds a single page. Cancelling first keeps an older load from also reaching
	 * onRefreshUI.
	 */
	@Override
	public void onLoadData(Pager pager) {
		Log.i("wjfLog", "fail onLoadData,pager.pageSize=" + pager.pageSize + ",pager.pageNumber="
				+ pager.pageNumber);
		if (pager.pageNumber >= 2) {
			completeRefreshDelayed();
			return;
		}
		try {
			AsyncTaskUtils.cancel(loadTask);
			loadTask = new FailOrderLoadTask(mContext);
			loadTask.executeOnExecutor(executor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The refresh-complete step is scheduled whether or not anything was saved.
	 */
	@Override
	public void onSaveData(List<Order> list) {
		LogUtils.logInfo("wjfLog", "onSave data=" + list.size());
		if (list != null && orderDao != null) {
			// The table is emptied first, so orders missing from the new list do not remain in the
			// cache.
			orderDao.deleteAll();
			orderDao.c(list);
		}
		completeRefreshDelayed();
	}


	/**
	 * Posts RefreshCompleteTask on the list view, where it runs 500 ms later.
	 */
	private void completeRefreshDelayed() {
		listView.postDelayed(new RefreshCompleteTask(this), 500L);
	}

	/**
	 * PayMethodListener keeps the parent and the position, so the order is looked up only after
	 * the user picks a method.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		PayWayDialog dialog = new PayWayDialog(getActivity()).buildDialog();
		dialog.callback = new PayMethodListener(this, parent, position);
		dialog.show();
	}

	/**
	 * mAlipyOrder is assigned even when the item is null, and later poll steps and
	 * PayResultCallback read and change it. The channel is passed as a second parameter, but
	 * OrderQueryTask sends only params[0].
	 */
	void queryAlipayOrder(AdapterView<?> parent, int position) {
		Order order = (Order) parent.getAdapter().getItem(position);
		mAlipyOrder = order;
		if (order != null) {
			AsyncTaskUtils.cancel(orderQueryTask);
			orderQueryTask = new OrderQueryTask(mContext);
			orderQueryTask.executeOnExecutor(executor, order.getTrade_no(), order.getOrder_channel());
		}
	}

	/**
	 * The order currently being paid. FailPayHandler and PayResultCallback share it.
	 */
	Order mAlipyOrder;
	// Payment status is polled again via this message, up to 10 times, every 3 seconds
	static final int MSG_ALIPY_RESULT = 1;
	/**
	 * FailPayHandler handles this message and MSG_SHOW_ALIPY by resetting the polling state; only
	 * this one also shows a failure toast.
	 */
	static final int MSG_STOP_ALIPY = -1;
	static final int MSG_SHOW_ALIPY = 0;
	/**
	 * The handler is created when the fragment is constructed, on the looper of that thread, so
	 * the delayed poll messages run there.
	 */
	Handler mHandler = new FailPayHandler(this);


	/**
	 * Each task is kept in a field so it can be cancelled before it is replaced and on pause.
	 */
	private FailOrderLoadTask loadTask;
	OrderQueryTask orderQueryTask;
	PayStatusTask payStatusTask;

	/**
	 * Fetches the failed-order list on the executor. An accepted response goes to the controller,
	 * a rejected one shows the server's message, and a null response (from an exception) is
	 * ignored.
	 */
	private final class FailOrderLoadTask extends AsyncTask<String, Void, ApiResponse<Order>> {
		private TransitApi apiService;
		private Context context;

		public FailOrderLoadTask(Context context) {
			this.context = context;
			this.apiService = MetroApiImpl.getInstance(context);
		}

		@Override
		protected ApiResponse<Order> doInBackground(String... params) {
			return this.requestOrderList();
		}

		@Override
		protected void onPostExecute(ApiResponse<Order> response) {
			super.onPostExecute(response);
			if (response != null) {
				if (ApiRequest.handleResponse(context, response, false)) {
					mListController.onRefreshUI(response.getList());
				} else {
					Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}

		private ApiResponse<Order> requestOrderList() {
			ApiResponse<Order> response;
			try {
				response = apiService.getFailOrderList(context);
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}
	}

	private final class OrderQueryTask extends AsyncTask<String, Void, ApiResponse<Order>> {
		private TransitApi apiService;
		private Context context;
		ApiResponse<Order> response;


		public OrderQueryTask(Context context) {
			this.context = context;
			this.apiService = MetroApiImpl.getInstance(context);
		}

		@Override
		protected ApiResponse<Order> doInBackground(String... params) {
			return this.requestOrder(params);
		}

		/**
		 * tn is Base64 (NO_WRAP) of UTF-8 text. The decoded text is stored on mAlipyOrder and
		 * given to both the Alipay strategy and PayResultCallback, which later extracts the trade
		 * number from it. A failure while decoding or starting the payment is only logged.
		 */
		@Override
		protected void onPostExecute(ApiResponse<Order> response) {
			super.onPostExecute(response);
			if (response != null) {
				if (ApiRequest.handleResponse(context, response, false)) {
					Order order = response.getObject();
					if (order != null) {
						try {
							String tnBase64Encoded = order.getTn();
							byte[] tnBase64Decode = Base64.decode(tnBase64Encoded, Base64.NO_WRAP);
							String tnString = new String(tnBase64Decode, "UTF-8");
							mAlipyOrder.setTn(tnString);
							PayStrategyRunner runner = new PayStrategyRunner(
									new AlipayOrderStrategy(getActivity(), tnString, new PayResultCallback(FailPayFragment.this, tnString)));
							runner.run();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				} else {
					// Code 4006 shows an "original order already paid" toast, 4004 shows "original
					// order does not exist", and any other code shows the server's message.
					if (response.getCode() == 4006) {
						Toast.makeText(context, "原始订单已支付成功!", Toast.LENGTH_SHORT).show();
					} else if (response.getCode() == 4004) {
						Toast.makeText(context, "原始订单不存在!", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(context, response.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}
			}
		}

		/**
		 * Only the trade number is sent, with a fixed "APMP" channel. The result is also kept in
		 * the response field.
		 */
		private ApiResponse<Order> requestOrder(String... params) {
			ApiResponse<Order> response;
			try {
				this.response = apiService.queryOrder(context, params[0], "APMP");
				response = this.response;
			} catch (Exception e) {
				e.printStackTrace();
				response = null;
			}
			return response;
		}
	}

	/**
	 * Queries the payment result for trade number params[0] and amount params[1], and decides
	 * whether to stop or to poll again.
	 */
	final class PayStatusTask extends AsyncTask<String, Void, ApiResponse<Void>> {
		private Context context;
		private TransitApi apiService;
		ApiResponse<Void> response;

		public PayStatusTask(Context context) {
			this.context = context;
			this.apiService = MetroApiImpl.getInstance(context);
		}

		/**
		 * The loading indicator appears only on the first attempt (countAlipy 0), so retries do
		 * not show it again.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			FailPayFragment.this.paying = true;
			if (countAlipy == 0) {
				startLoading();
			}
		}

		@Override
		protected ApiResponse<Void> doInBackground(String... params) {
			return this.requestPayStatus(params);
		}

		/**
		 * A raw body of "success" ends polling and reloads the list. Any other result (a
		 * non-success body, a rejected response or null) schedules a retry in 3000 ms while
		 * countAlipy < 10, and otherwise gives up with a failure toast and a reload. Trace: the
		 * first query runs at 0, and the handler raises the count before each retry, so the query
		 * at 10 is the last: 11 queries over about 30 s.
		 */
		@Override
		protected void onPostExecute(ApiResponse<Void> response) {
			super.onPostExecute(response);
			if (response != null) {
				LogUtils.logError("wjfLog", "result = " + response);
				if (response == null) {
					stopLoading();
					countAlipy = 0;
					FailPayFragment.this.paying = false;
				} else if (ApiRequest.handleResponse(context, response, false)) {
					// The indicator is hidden for every accepted response, including one that
					// leads to a retry.
					stopLoading();
					if ("success".equals(response.getRaw())) {
						FailPayFragment.this.paying = false;
						Toast.makeText(mContext, "支付成功!", Toast.LENGTH_SHORT).show();
						LogUtils.logError("wjfLog", "支付成功");
						alipyRunning = false;
						countAlipy = 0;
						if (mListController != null) {
							mListController.initData();
						}
					} else {
						if (countAlipy < 10) {
							alipyRunning = true;
							mHandler.sendEmptyMessageDelayed(MSG_ALIPY_RESULT, 3000);
						} else {
							stopLoading();
							countAlipy = 0;
							FailPayFragment.this.paying = false;
							Toast.makeText(mContext, "支付失败!", Toast.LENGTH_SHORT).show();
							LogUtils.logError("wjfLog", "支付失败");
							AsyncTaskUtils.cancel(orderQueryTask);
							AsyncTaskUtils.cancel(payStatusTask);
							if (mListController != null) {
								mListController.initData();
							}
						}
					}
				} else {
					if (countAlipy < 10) {
						alipyRunning = true;
						mHandler.sendEmptyMessageDelayed(MSG_ALIPY_RESULT, 3000);
					} else {
						stopLoading();
						countAlipy = 0;
						FailPayFragment.this.paying = false;
						Toast.makeText(mContext, "支付失败!", Toast.LENGTH_SHORT).show();
						LogUtils.logError("wjfLog", "支付失败");
						AsyncTaskUtils.cancel(orderQueryTask);
						AsyncTaskUtils.cancel(payStatusTask);
						if (mListController != null) {
							mListController.initData();
						}
					}
				}
			} else {
				if (countAlipy < 10) {
					alipyRunning = true;
					mHandler.sendEmptyMessageDelayed(MSG_ALIPY_RESULT, 3000);
				} else {
					stopLoading();
					countAlipy = 0;
					FailPayFragment.this.paying = false;
					Toast.makeText(mContext, "支付失败!", Toast.LENGTH_SHORT).show();
					LogUtils.logError("wjfLog", "支付失败");
					AsyncTaskUtils.cancel(orderQueryTask);
					AsyncTaskUtils.cancel(payStatusTask);
					if (mListController != null) {
						mListController.initData();
					}
				}
			}
		}

		/**
		 * Returns null when the call throws, and onPostExecute treats that as another retry.
		 */
		private ApiResponse<Void> requestPayStatus(String... params) {
			ApiResponse<Void> response = null;
			try {
				this.response = apiService.queryPayResult(context, params[0], params[1]);
				response = this.response;
			} catch (Exception e) {
				e.printStackTrace();
			}
			return response;
		}
	}

	/**
	 * Expects "key=value&key=value…" text whose second pair holds JSON. For
	 * "a=X&b={\"out_trade_no\":\"T1\"}", it splits on "&" to get "b={…}", then splits on "=" to
	 * get "{…}", and returns "T1". It splits on every "=", so the JSON must contain none. It
	 * returns null when the key is absent, when there are fewer than two pairs, when the input is
	 * null, or when parsing fails.
	 */
	static String extractTradeNo(String tnBase64Decode) {
		try {
			String orderInfo = tnBase64Decode.split("&")[1];
			JSONObject jsonOrder = JSON.parseObject(orderInfo.split("=")[1]);
			if (jsonOrder.containsKey("out_trade_no")) {
				String outTradeNo = jsonOrder.getString("out_trade_no");
				Log.i("wjfLog", "getTnTradeNo trade_no=" + outTradeNo + ",tnBase64Decode=" + tnBase64Decode);
				return outTradeNo;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
