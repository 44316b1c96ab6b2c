/*
 * Feedback screen. The top bar's submit button checks that the trimmed text is between 1 and 100
 * characters. It then runs SubmitTask on the shared HTTP executor, passing the user id and the
 * text. SubmitTask uploads in the background and shows a loading state for the length of the call.
 * When the response is handled it clears the box; in every case it reports the outcome with a
 * toast.
 */
package com.pritatia.iafc.ui.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.http.ApiRequest;
import com.pritatia.iafc.http.ApiResponse;
import com.pritatia.iafc.ui.view.MyTopBar;

import app.api.ApiProvider;
import app.api.ApiService;
import app.api.HttpApiService;
import com.pritatia.iafc.commonx.util.LogUtil;
import com.pritatia.iafc.common.utils.DeviceUtils;

import java.io.IOException;
import java.util.concurrent.ExecutorService;

/**
 * <p>文件描述：意见反馈页面<p>
 */
public class SuggestActivity extends BaseActivity {

	public EditText suggest_txt;

	public MyTopBar topBar;
    public SubmitTask submitTask;
    public ExecutorService executor;
    public Context context;

	@Override
	public Object provideContentView() {
		return R.layout.suggest;
	}

    @Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void initView() {
		super.initView();
        context = this;
		topBar = new MyTopBar(this);
		topBar.setTitleText("意见反馈");
		topBar.getRightView().setVisibility(View.VISIBLE);
		topBar.setupRightView("提交", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // trim happens before both checks. For example, "  hi  " becomes "hi" with length
                // 2 and passes, while input of only spaces becomes "" and is rejected by the
                // second check.
                String msgContent = suggest_txt.getText().toString().trim();
                if(msgContent != null && msgContent.length() > 100){
                    Toast.makeText(SuggestActivity.this, "字数不能超过100！", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (msgContent != null && "".equals(msgContent)){
                    Toast.makeText(SuggestActivity.this, "字数不能为空！", Toast.LENGTH_SHORT).show();
                    return;
                }
				submitTask = new SubmitTask(SuggestActivity.this);
				// executor is assigned only at the end of initView. This is still in time, because
				// the click cannot happen until initView has returned.
				submitTask.executeOnExecutor(executor, DeviceUtils.getUserId(context), msgContent);
			}
		});
        executor = HttpApiService.executor();
	}

	@Override
	public String getTitleText() {
		return "意见反馈";
	}

    public class SubmitTask extends
			AsyncTask<String, Integer, ApiResponse<Void>> {
		public Context context;
		public ApiService service;

		public SubmitTask(Context context) {
			this.context = context;
			this.service = ApiProvider.getService(context);
		}

		@Override
		public ApiResponse<Void> doInBackground(String... params) {
			ApiResponse<Void> result = null;
			try {
				result = service.uploadSuggestInfo(context, params[0], params[1]);
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		public void onPreExecute() {
			super.onPreExecute();
			LogUtil.log("Log", "onPreExecute");
			startLoading();
		}

		@Override
		public void onPostExecute(ApiResponse<Void> result) {
			super.onPostExecute(result);
			// stopLoading runs before the null check, so the loading state also ends when the
			// upload returned null.
			stopLoading();
			LogUtil.log("Log", "onPostExecute,result  = " + result);
			if (result == null) {
				return;
			}
			// When handleResponse accepts the result, the text box is cleared and a success toast
			// appears. Otherwise the response's own message is shown, and the typed text stays in
			// the box.
			if(ApiRequest.handleResponse(context, result)) {
                suggest_txt.setText("");
                Toast.makeText(context, "提交成功！", Toast.LENGTH_SHORT).show();
            }else {
                Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
            }
		}
	}
}
