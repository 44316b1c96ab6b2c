/*
 * Builds and posts a system notification for one push message, with an optional custom expanded
 * layout. For style 2, showNotification first calls prefetchImages, which downloads the image and
 * icon URLs and blocks until each download has reported back. The results stay in instance fields
 * that buildBigContentView then reads, so the two must run in that order on the same instance. The
 * expanded view and two broadcast PendingIntents, one for a tap and one for a dismissal, go into
 * buildNotification, and a persisted counter supplies the notification id.
 */
package com.alipay.pushsdk.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.common.transport.Request;
import com.alipay.mobile.common.transport.Response;
import com.alipay.mobile.common.transport.TransportCallbackAdapter;
import com.alipay.mobile.common.transport.download.DownloadManager;
import com.alipay.mobile.common.transport.download.DownloadRequest;
import com.alipay.mobile.framework.MpaasClassInfo;
import com.alipay.pushsdk.data.MPPushMsg;
import com.alipay.pushsdk.util.PushPreferences;
import com.alipay.rome.R;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 消息推送通知栏样式构建器
 */
@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
public class NotificationHelper {
	
	/**
	 * Set by prefetchImages; buildBigContentView reads a record only when the matching has-flag is
	 * true.
	 */
	private DownloadInfo iconInfo;
	private DownloadInfo imageInfo;
	
	/**
	 * Whether the message carried a non-empty URL for each picture, computed in prefetchImages,
	 * which runs only for style 2.
	 */
	private boolean hasIcon;
	private boolean hasImage;
	
	/**
	 * 在通知栏显示一条消息
	 */
	public void showNotification(Context context, String msgKey, String msgData) {		
		// Parses the raw payload and key into a message, then delegates to the overload below.
		MPPushMsg msg = MPPushMsg.create(msgData, msgKey);
		showNotification(context, msg);
	}
	
	/**
	 * 在通知栏显示一条消息
	 */
	public void showNotification(Context context, MPPushMsg msg) {
		String title = msg.getTitle();
		String content = msg.getContent();
		String iconUrl = msg.getIconUrl();
		String imageUrl = msg.getImageUrl();
		int pushStyle = msg.getPushStyle();
		
		// 获取应用图标资源ID
		PackageManager pm = context.getPackageManager();
		// Stays 0 if the package lookup fails, and both builders treat 0 as no icon.
		int appiconId = 0;
		try {
			appiconId = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).icon;
		} catch (PackageManager.NameNotFoundException e1) {
		}		
		
		// 如果需要获取图片，则提前下载
		if (pushStyle == 2) {
			// Blocks the current thread until each requested download has succeeded, failed or
			// been cancelled.
			prefetchImages(context, imageUrl, iconUrl);
		}
		
		// 构建自定义大视图
		RemoteViews bigContentView = buildBigContentView(context, pushStyle, title,
				content, appiconId);
		
		// 获取通知编号
		int notifyId = PushPreferences.getInstance(context).getInt(
				"notifyId")
				+ 10000;
		
		// 创建通知消息点击意图
		Intent clickIntent = UserActionIntents.createClickIntent(context, msg);
		// Both PendingIntents use notifyId as request code, but their intent actions differ, so
		// they stay separate; FLAG_ONE_SHOT lets each fire only once.
		PendingIntent clickPendingIntent = PendingIntent.getBroadcast(context,
				notifyId, clickIntent,
				PendingIntent.FLAG_ONE_SHOT);
		
		// 创建通知消息未点击而清除的意图
		Intent ignoredIntent = UserActionIntents.createIgnoredIntent(context,
				msg);
		PendingIntent ignoredPendingIntent = PendingIntent.getBroadcast(context,
				notifyId, ignoredIntent,
				PendingIntent.FLAG_ONE_SHOT);
		
		
		// 获取通知管理系统
		NotificationManager nm = (NotificationManager) context
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Without the service nothing is posted and the stored counter is not advanced.
		if (nm != null) {
			// 创建通知和点击、忽略意图，发送到通知栏
			Notification notification = buildNotification(context, title, content, appiconId, bigContentView,
					clickPendingIntent, ignoredPendingIntent);
			// The id is the stored value plus 10000, and the saved value is that id plus one: a
			// stored 5 posts id 10005 and saves 10006, so the next call posts 20006.
			nm.notify(notifyId, notification);
			
			// 更新通知编号
			PushPreferences.getInstance(context).putInt("notifyId", ++notifyId);
		}
	}
	
	// 构建通知
	private static Notification buildNotification(Context context, String title, String content,
										   int appiconId, RemoteViews bigContentView,
										   PendingIntent clickPendingIntent, PendingIntent ignoredPendingIntent) {
		// Optional parts are set only when present; an empty title or content, or an icon id of 0,
		// is left off the builder.
		Notification.Builder builder = new Notification.Builder(context);
		
		if (!TextUtils.isEmpty(title)) {
			builder.setContentTitle(title);
		}
		
		if (!TextUtils.isEmpty(content)) {
			builder.setContentText(content);
		}
		
		if (appiconId > 0) {
			builder.setSmallIcon(appiconId);
		}
		
		// setChannelId is only called on API 26 and above, where notification channels exist.
		if (Build.VERSION.SDK_INT >= 26) {
			// 使用MPaas预置的NotificationChannelID：mpaas_default
			builder.setChannelId("mpaas_default");
		}
		
		// A custom expanded view is applied only on API 24 and above and only when one was built;
		// otherwise the standard expanded style is used.
		if (Build.VERSION.SDK_INT >= 24) {
			// 若大视图为空，则改用正常样式
			if (bigContentView != null) {
				builder.setCustomBigContentView(bigContentView);
			}
		}
		
		// Auto-cancel removes the notification when tapped; the delete intent fires when the user
		// dismisses it without opening.
		builder.setAutoCancel(true)
			   .setWhen(System.currentTimeMillis())
			   .setContentIntent(clickPendingIntent)
			   .setDeleteIntent(ignoredPendingIntent);
		
		return builder.build();
	}
	
	// 构建大视图
	private RemoteViews buildBigContentView(Context context, int pushStyle, String title, String content, int appiconId) {
		// Stays null for a style of 0 or less, which makes buildNotification keep the standard
		// layout.
		RemoteViews rv = null;
		
		// 若为自定义样式
		if (pushStyle > 0) {
			rv = new RemoteViews(context.getPackageName(),
					R.layout.notification_custom_big_content_view);
			
			// 自定义大视图标题、时间和应用图标
			rv.setTextViewText(R.id.tv_msg_title, title);
			// Shows the time the view is built, e.g. 14:05.
			rv.setTextViewText(R.id.tv_msg_time, formatCurrentTime());
			
			if (appiconId > 0) {
				rv.setImageViewResource(R.id.iv_app_icon, appiconId);
			}
			
			boolean hasContent = !TextUtils.isEmpty(content);
			if (hasContent) {
				rv.setTextViewText(R.id.tv_msg_content, content);
			}
			
			// The content row is hidden rather than left blank when there is no content text.
			rv.setViewVisibility(R.id.tv_msg_content,
					hasContent ? View.VISIBLE : View.GONE);
			
			// 若为大图模式
			if (pushStyle == 2) {
				// Shown only if a URL was given and its download reported success; a failed or
				// cancelled download hides the image view.
				boolean hasImage = this.hasImage && imageInfo.downloaded;
				if (hasImage) {
					Bitmap bitmap = BitmapFactory
							.decodeFile(imageInfo.path);
					rv.setImageViewBitmap(R.id.iv_msg_image, bitmap);
				}
				
				rv.setViewVisibility(R.id.iv_msg_image, hasImage ? View.VISIBLE : View.GONE);
				
				// Same rule for the icon: URL present and download finished, else the view is
				// hidden.
				boolean hasIcon = this.hasIcon && iconInfo.downloaded;
				if (hasIcon) {
					Bitmap bitmap = BitmapFactory
							.decodeFile(iconInfo.path);
					rv.setImageViewBitmap(R.id.iv_msg_icon, bitmap);
				}
				
				rv.setViewVisibility(R.id.iv_msg_icon, hasIcon ? View.VISIBLE : View.GONE);
			}
		}
		
		return rv;
	}
	
	// 批量下载图片
	private void prefetchImages(Context context, String imageUrl,
								String iconUrl) {
		// Only non-empty URLs are queued, so the list holds zero, one or two records.
		List<DownloadInfo> infos = new ArrayList<DownloadInfo>();
		
		hasImage = !TextUtils.isEmpty(imageUrl);
		if (hasImage) {
			String imagePath = resolveImagePath(context, imageUrl);
			imageInfo = new DownloadInfo(imageUrl, imagePath);
			infos.add(imageInfo);
		}
		
		hasIcon = !TextUtils.isEmpty(iconUrl);
		if (hasIcon) {
			String iconPath = resolveImagePath(context, iconUrl);
			iconInfo = new DownloadInfo(iconUrl, iconPath);
			infos.add(iconInfo);
		}
		
		if (infos.size() > 0) {
			// One count per queued download; each callback counts down once, whatever its outcome.
			final CountDownLatch latch = new CountDownLatch(infos.size());
			
			// 批量下载并通过计数锁来阻塞线程
			for (DownloadInfo downloadInfo : infos) {
				downloadImage(context, downloadInfo, latch);
			}
			
			try {
				// If the wait is interrupted, the stack trace is printed and the method returns
				// without waiting for the remaining downloads.
				latch.await();
			} catch (InterruptedException e) {
				 e.printStackTrace();
			}
		}
	}
	
	// 解析图片路径
	private static String resolveImagePath(Context context, String imageUrl) {
		// The name keeps the last slash, so a URL ending in x/pic.png gives /pic.png and the
		// target mps/image//pic.png under the app files directory.
		String name = imageUrl.substring(imageUrl.lastIndexOf("/"));
		File target = new File(context.getFilesDir(),
				"mps/image/" + name);
		// An existing file of the same name is deleted first so the download writes a fresh copy;
		// the delete result is only logged.
		if (target.exists()) {
			boolean isSuccess = target.delete();
			LoggerFactory.getTraceLogger().debug(
					"NotificationHelper",
					"file [" + target + "]" + " already exists, delete = "
							+ isSuccess);
		}
		return target.getAbsolutePath();
	}
	
	// 下载单个图片
	private void downloadImage(Context context, final DownloadInfo info, final CountDownLatch latch) {
		// Each picture gets its own DownloadManager, and the request writes straight to info.path.
		DownloadManager downloadManager = new DownloadManager(context);
		DownloadRequest downloadRequest = new DownloadRequest(info.url);
		downloadRequest.setPath(info.path);
		
		// 设置回调接口
		downloadRequest.setTransportCallback(new TransportCallbackAdapter() {
			
			@Override
			public final void onPostExecute(Request request, Response response) {
				// Only success marks the record downloaded; setting it before countDown lets the
				// thread waiting on the latch see the flag once it wakes.
				info.downloaded = true;
				latch.countDown();
			}
			
			@Override
			public final void onFailed(Request request, int error,
					String errorStr) {
				// Failure and cancellation still count down, so latch.await in prefetchImages can
				// return.
				latch.countDown();
			}
			
			@Override
			public final void onCancelled(Request request) {
				latch.countDown();
			}
		});
		
		// 添加到下载管理器
		downloadManager.addDownload(downloadRequest);
	}
	
	/**
	 * Uses the device's default locale and time zone.
	 */
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
	
	// 格式化时间
	private static String formatCurrentTime() {
		String timeStr = timeFormat.format(new Date(System.currentTimeMillis()));
		return timeStr;
	}
	
	/**
	 * Pairs a URL with its local target file and a flag that the download callback sets on
	 * success.
	 */
	@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":android-phone-rome-pushsdk")
	private static final class DownloadInfo {
		String url;
		String path;
		boolean downloaded;
		
		public DownloadInfo(String url, String path) {
			this.url = url;
			this.path = path;
		}
	}
}
