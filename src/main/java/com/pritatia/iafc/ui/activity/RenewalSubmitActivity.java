/*
 * Lets the user choose a station for a scanned result string and hands that string back to the
 * caller. start() opens the screen with the scan string, and initView reads it back. onSelectClick
 * checks the station file's MD5 against a stored value and then opens the station picker with
 * request code 101. onActivityResult keeps the chosen name and site code. submitStation records
 * the scan and the station and returns RESULT_OK. A station must be picked before a submit gets
 * past the empty check.
 */
package com.pritatia.iafc.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pritatia.iafc.R;
import com.pritatia.iafc.common.base.BaseActivity;
import com.pritatia.iafc.ticket.activity.SelectStationActivity;
import com.pritatia.iafc.ticket.entity.StationEntity;

import app.main.core.common.record.RenewalRecorder;
import com.pritatia.iafc.commonx.util.FileHelper;
import app.infosec.util.PrefsUtil;

public class RenewalSubmitActivity extends BaseActivity {


    /**
     * Scan string from the starting intent; null if the extra was not supplied.
     */
    public String resultString;

    /**
     * Null until a station comes back from the picker; submitStation refuses to continue while it
     * is null or empty.
     */
    public String siteCode;

    public TextView select_station;

    public LinearLayout top_left_btn;


    @Override
    public void initView() {
        super.initView();
        resultString = this.getIntent().getStringExtra("resultString");
    }

    @Override
    public Object provideContentView() {
        return R.layout.submit_station;
    }

    @Override
    public String getTitleText() {
        return "无法出站";
    }


    public final void submitStation() {
        if ((siteCode != null && siteCode.equals("")) || siteCode == null) {
            Toast.makeText(this, "站点信息不能为空！", Toast.LENGTH_SHORT).show();
            return;
        }
        // The scan is recorded first, then the station, only after the site code check passes.
        RenewalRecorder.getInstance().recordScan(this, resultString);

        Intent intent = new Intent();

        Bundle bundle = new Bundle();

        bundle.putString("qr_scan_result", resultString);

        // The returned bundle carries the original scan string plus a fixed "1" under
        // selectStation.
        bundle.putString("selectStation", "1");

        intent.putExtras(bundle);


        RenewalRecorder.getInstance().recordStation(this, siteCode, resultString);

        setResult(RESULT_OK, intent);

        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("Log", "########renew onActivityResult:requestCode= " + requestCode + ",resultCode=" + resultCode);
        // 101 matches the request code that onSelectClick uses for the picker; any other code or a
        // cancelled pick leaves the current station unchanged.
        if (requestCode == 101 && resultCode == RESULT_OK) {
            if (data != null) {
                StationEntity result = data.getParcelableExtra("result");
                select_station.setText(result.getName());
                siteCode = result.getSite_code();
                Log.i("Log", "onActivityResult:result.getSite_code()= " + result.getSite_code());
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    public void onSelectClick() {
        String fileDigest = FileHelper.getFileMd5("station.txt");
        // When no stored value exists (null), the digest comparison is skipped and the picker
        // opens anyway.
        String rulConfig = PrefsUtil.getRulConfig(this);
        // The station file must match the stored value before a station can be chosen
        if (rulConfig != null && !rulConfig.equals(fileDigest)) {
            Toast.makeText(this, "站点文件校验失败，请重新扫码更新！", Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(this, SelectStationActivity.class);
        String bomddLine = "";
        // Needs at least 264 characters to take characters 262 and 263; for example, a
        // 300-character string yields those two characters, and a shorter or null one leaves the
        // value empty. The value is only logged.
        if (resultString != null && resultString.length() >= 264) {
            bomddLine = resultString.substring(262, 264);
        }
        Log.i("Log", "bomddLine=" + bomddLine);
        intent.putExtra("start_type", 2);
        startActivityForResult(intent, 101);
    }

    public void onSubmit() {
        submitStation();
    }


    /**
     * The caller receives this screen's result in its own onActivityResult under request code 101.
     */
    public static void start(Activity activity, String result) {
        Intent intent = new Intent(activity, RenewalSubmitActivity.class);
        intent.putExtra("resultString", result);
        activity.startActivityForResult(intent, 101);
    }

}
