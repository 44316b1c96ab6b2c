/*
 * Shows a remote PDF invoice and lets the user share it. initData reads the "url" extra,
 * constructs MyPDFViewPager with that url and this activity as its DownloadFile.Listener, then
 * shows a loading indicator. onSuccess or onFailure hides the indicator again. On success the file
 * is opened from the app cache directory under the name FileUtil.extractFileNameFromURL gives for
 * the url, rendered in the PDFView, and the share button appears. Sharing hands that same cached
 * file to a system chooser.
 */
package com.pritatia.iafc.invoice;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.pritatia.iafc.commonx.base.BaseActivity;
import com.pritatia.iafc.invoice.widget.MyPDFViewPager;

import com.pritatia.iafc.commonx.base.BaseContract.BasePresenter;
import app.infosec.util.LogUtil;
import app.infosec.util.ToastUtil;

import es.voghdev.pdfviewpager.library.remote.DownloadFile;
import es.voghdev.pdfviewpager.library.util.FileUtil;

import java.io.File;

/**
 * Description: 远程pdf预览页面<br>
 */

public class DetailActivity extends BaseActivity implements DownloadFile.Listener {

    /**
     * Starts empty and is replaced from the intent in initData; it becomes null when the extra is
     * absent.
     */
    public String url = "";
    public PDFView pdfView;
    public TextView shareView;
    @Override
    public int getLayoutResId() {
        return R.layout.activity_detail;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        url = intent.getStringExtra("url");
        // TextUtils.isEmpty covers both a missing extra (null) and an empty string. The early
        // return also skips showLoading, so no indicator is left running with nothing to hide it.
        if(TextUtils.isEmpty(url)){//如果为空
            ToastUtil.showToast(DetailActivity.this, "预览失败！");
            return;
        }
        RelativeLayout remotePdfRoot = (RelativeLayout) findViewById(R.id.remote_pdf_root);
        // The instance is not kept; passing this activity as the listener argument routes the
        // onSuccess, onFailure and onProgressUpdate methods below.
        new MyPDFViewPager(this, url, this);
        showLoading();
    }

    @Override
    public BasePresenter initPresenter() {
        return null;
    }

    @Override
    public void initView() {
        TextView titleTV = (TextView) findViewById(R.id.tv_title);
        titleTV.setText("发票详情");
        LinearLayout titleBack = (LinearLayout) findViewById(R.id.title_back);
        titleBack.setVisibility(View.VISIBLE);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pdfView= (PDFView) findViewById(R.id.pdfView);

        shareView = (TextView) findViewById(R.id.tv_right);
        shareView.setText("分享");
        // Stays hidden until onSuccess runs, so sharing is only offered once that callback
        // has fired.
        shareView.setVisibility(View.INVISIBLE);
        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                // Must build the same cache path as onSuccess does, or the chooser
                // receives a different file.
                File targetFile = new File(getApplicationContext().getCacheDir(), FileUtil.extractFileNameFromURL(url));
                // On API 23 and above the file is sent as a content URI from the FileProvider
                // registered under the package name plus ".fileprovider", with a read grant for
                // the receiving app. Older versions pass a raw file URI instead.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri uri = FileProvider.getUriForFile(getApplicationContext(), getPackageName() + ".fileprovider", targetFile);
                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } else {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(targetFile));
                }
                shareIntent.setType("application/pdf");
                startActivity(Intent.createChooser(shareIntent, "分享到"));
            }
        });
    }

    @Override
    public void onSuccess(String sourcePath, String savePath) {
        // Relies on shareView and pdfView having been assigned in initView. savePath is ignored;
        // the file is found by rebuilding the cache path from url, exactly as the share handler
        // does.
        shareView.setVisibility(View.VISIBLE);
        Log.i("pdf_preview","onSuccess: "+sourcePath);
        File targetFile = new File(getApplicationContext().getCacheDir(), FileUtil.extractFileNameFromURL(url));
        // Vertical swiping, double-tap zoom, opening at page 0, annotations drawn, no password, no
        // scroll handle, antialiasing and zero page spacing; load() starts rendering with these
        // settings.
        PDFView.Configurator configurator = pdfView.fromFile(targetFile);
        configurator.enableSwipe(true);
        configurator.swipeHorizontal(false);
        configurator.enableDoubletap(true);
        configurator.defaultPage(0);
        configurator.enableAnnotationRendering(true);
        configurator.password(null);
        configurator.scrollHandle(null);
        configurator.enableAntialiasing(true);
        configurator.spacing(0);
        configurator.load();
        hideLoading();
    }

    @Override
    public void onFailure(Exception e) {
        // The share button stays invisible here, since only onSuccess reveals it.
        hideLoading();
        ToastUtil.showToast(DetailActivity.this, "预览失败");
        LogUtil.log("invoice", "预览失败", e);
    }

    /**
     * Download progress is not displayed; the loading indicator is the only feedback while
     * waiting.
     */
    @Override
    public void onProgressUpdate(int progress, int total) {

    }
}
