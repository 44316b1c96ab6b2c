/*
 * Static helpers for an Android app: reading two raw UTF-8 text resources, building font-tagged
 * markup strings, MD5 and hex conversion, date and timestamp formatting, network and package
 * checks, input validation, version comparison and simple modal dialogs. Each method stands on its
 * own, and no method changes state kept in the class. Each date method makes its own
 * SimpleDateFormat per call. Several methods turn I/O, parse or package lookup failures into a
 * fallback value, such as an empty string, 0, -1 or null, instead of throwing.
 */
package com.pritatia.iafc.common.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface.OnClickListener;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.pritatia.iafc.R;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 该类作用：获取程序所用工具类
 */
public final class AppHelper {

	private static ThreadLocal<DateFormat> dateFormatLocalA = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalB = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalC = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalD = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalE = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalF = new ThreadLocal<>();
	private static ThreadLocal<DateFormat> dateFormatLocalG = new ThreadLocal<>();

	/**
	 * Uses the decor view's window token, so the keyboard is hidden whichever view in the window
	 * has focus. HIDE_NOT_ALWAYS leaves a keyboard that was forced open.
	 */
	public static void hideKeyboard(Activity activity) {
		InputMethodManager imm = ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE));
		if (imm != null) {
			imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(),
					InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}

	/**
	 * 判断密码强度
	 * 
	 * @param password
	 * @return
	 */
	public static boolean isStrongPassword(String password) {
		boolean strongPwd = false;
		boolean containNumber = false;
		boolean containLowerCase = false;
		boolean containUpperCase = false;
		// Each character sets at most one flag. Characters that are not letters or digits set none
		// here and are rejected later by the regex.
		for (int i = 0; i < password.length(); i++) {
			if (Character.isDigit(password.charAt(i))) {
				containNumber = true;
			} else if (Character.isLowerCase(password.charAt(i))) {
				containLowerCase = true;
			} else if (Character.isUpperCase(password.charAt(i))) {
				containUpperCase = true;
			}
		}
		strongPwd = containNumber && containUpperCase && containLowerCase;
		// The regex also rejects anything but ASCII letters and digits. 'Abc123' passes, 'abc123'
		// fails for lack of an uppercase letter, and 'Abc12#' fails on the '#'. An empty string
		// fails because no flag is set, and a null password throws at length().
		if (strongPwd && password.matches("^[a-zA-Z0-9]+$")) {
			return true;
		}
		return false;
	}

	/**
	 * Reads the whole raw protocol resource as UTF-8 and returns it, or an empty string if reading
	 * throws an IOException. The stream is closed in the finally block on both paths.
	 */
	public static String readProtocolText(Context context) {

		InputStream in = null;
		try {
			try {
				in = context.getResources().openRawResource(R.raw.protocol);
				char[] buf = new char[64 * 1024];
				int off = 0;
				int count = 0;
				StringBuilder sb = new StringBuilder();
				Reader reader = new InputStreamReader(in, "utf-8");
				// read returns -1 only at end of stream, so the loop continues past any
				// zero-length read and appends only positive counts. The buffer is refilled from
				// offset 0 on each pass.
				do {
					count = reader.read(buf, off, buf.length);
					if (count > 0) {
						sb.append(buf, off, count);
					}
				} while (count >= 0);
				return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}

	/**
	 * Same read-all-as-UTF-8 logic as readProtocolText, applied to the raw policy resource, with
	 * the same empty-string fallback.
	 */
	public static String readPolicyText(Context context) {
		InputStream in = null;
		try {
			try {
				in = context.getResources().openRawResource(R.raw.policy);
				char[] buf = new char[64 * 1024];
				int off = 0;
				int count = 0;
				StringBuilder sb = new StringBuilder();
				Reader reader = new InputStreamReader(in, "utf-8");
				do {
					count = reader.read(buf, off, buf.length);
					if (count > 0) {
						sb.append(buf, off, count);
					}
				} while (count >= 0);
				return sb.toString();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return "";
	}
	/**
	 * Lowercase digits used by bytesToHex, indexed by a nibble value from 0 to 15.
	 */
	private static final String[] hexDigits = { "0", "1", "2", "3", "4", "5", "6", "7", "8", "9", "a", "b", "c", "d",
			"e", "f" };

	/**
	 * Maps an uppercase hex character to its value, e.g. 'B' to 11. Any other character, including
	 * lowercase, gives -1, which is why hexStringToBytes uppercases its input first.
	 */
	private static byte hexCharToValue(char ch) {
		return (byte) "0123456789ABCDEF".indexOf(ch);
	}

	/**
	 * 将字符串转换成MD5编码
	 * 
	 * @param str
	 * @return
	 */
	public static String md5(String str) {
		String result = null;

		try {
			result = new String(str);
			MessageDigest md = MessageDigest.getInstance("MD5");
			// getBytes() uses the platform default charset, so non-ASCII input hashes according to
			// that charset. The 16 digest bytes become 32 lowercase hex characters. If MD5 is
			// unavailable, the copy of the input made above is returned.
			result = bytesToHex(md.digest(str.getBytes()));
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return result;
	}

	private static String bytesToHex(byte[] bytes) {
		StringBuffer md5str = new StringBuffer();
		// 把数组每一字节换成16进制连成md5字符串
		int digital;
		for (int i = 0; i < bytes.length; i++) {
			digital = bytes[i];
			// Java bytes are signed, so -1 becomes 255, giving d1 = 15 and d2 = 15 and the pair
			// 'ff'. A byte of 10 gives '0a'.
			if (digital < 0) {
				digital += 256;
			}
			int d1 = digital / 16;
			int d2 = digital % 16;
			md5str.append(hexDigits[d1] + hexDigits[d2]);
		}
		return md5str.toString();
	}

	/**
	 * Returns local time as 14 digits, from year to second. A new formatter per call keeps threads
	 * from sharing a SimpleDateFormat, which is not thread-safe.
	 */
	public static String currentCompactTimestamp() {
		return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
	}

	public static String currentDateTimeString() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
	}

	/**
	 * 将Long型时间转换成小时分钟
	 */
	public static String formatHourMinute(Long date) {
		// The Long is unboxed, so null throws. The hour is in 24-hour local time, e.g. '13:05'.
		return new SimpleDateFormat("HH:mm").format(new Date(date));
	}

	/**
	 * Builds the pending-charge notice as three font-colored segments in gray, blue and gray. The
	 * blue middle segment holds the 48-hour automatic-payment sentence.
	 */
	public static String getPendingDeductionNoticeHtml() {
		StringBuilder sbBuilder = new StringBuilder();
		// The &#160; and &#8201; entities are a no-break space and a thin space, which indent the
		// first line.
		sbBuilder.append("<font color='#a5a5a5'>")
				.append("&#160;&#160;&#8201;&#160;&#160;&#8201;温馨提示：您有待扣订单，根据双方签定的免密代扣协议，您的待扣费订单")
				.append("</font>").append("<font color='#29a1f7'>").append("将在48小时之后自动完成支付。").append("</font>")
				.append("<font color='#a5a5a5'>").append("如有疑问，请联系我们：90000或者智慧地铁生活微信公众号。").append("</font>");
		return sbBuilder.toString();
	}

	/**
	 * Joins a gray label, the amount in red after formatAmount, and a gray unit into one markup
	 * string. For example, '5' shows as '5.00'.
	 */
	public static String getTotalAmountHtml(String amount) {
		StringBuilder htmlSbuilder = new StringBuilder();
		htmlSbuilder.append("<font color='#a5a5a5'>").append("总金额：").append("</font>").append("<font color='#d9393e'>")
				.append(formatAmount(amount)).append("</font>").append("<font color='#a5a5a5'>").append("元")
				.append("</font>");
		return htmlSbuilder.toString();
	}

	/**
	 * Adds two decimals only when the input has no '.', so '12' becomes '12.00' and '12.5' is
	 * returned as is. For null or non-numeric input, parseFloat throws, the exception is caught,
	 * and the input comes back unchanged.
	 */
	private static String formatAmount(String amount) {
		try {
			if (amount == null || !amount.contains(".")) {
				amount = String.format("%.2f", Float.parseFloat(amount));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return amount;
	}

	/**
	 * Puts the drawable on the left of the text view at its minimum size. The top, right and
	 * bottom compound drawable slots are cleared because null is passed for them.
	 */
	public static void setCompoundDrawableLeft(Context context, int resId, TextView tv) {

		// 获取缩放以后的图片
		Drawable dw = context.getResources().getDrawable(resId);

		// 获得dw原始的宽高
		int w = dw.getMinimumWidth();
		int h = dw.getMinimumHeight();

		// 以原始高宽设置图片显示大小
		dw.setBounds(0, 0, w, h);

		// 必须设置图片大小，否则不显示
		tv.setCompoundDrawables(dw, null, null, null);

	}

	/**
	 * Markup for 'tap the QR code' in gray, followed by 'update' in blue.
	 */
	public static String getTapQrCodeToRefreshHtml() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#8f8f8f'>").append("点击二维码").append("</font>").append("<font color='#29a1f7'>")
				.append("更新").append("</font>");
		return sbBuilder.toString();
	}

	/**
	 * getHtmlTitleA, getHtmlTitleB and getHtmlTitleC all return the same blue-tagged
	 * privacy-policy title.
	 */
	public static String getHtmlTitleA() {

		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("《Metro新时代隐私政策》").append("</font>");

		return sbBuilder.toString();
	}

	public static String getHtmlTitleB() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("《Metro新时代隐私政策》").append("</font>");
		return sbBuilder.toString();
	}

	/**
	 * The three permission getters each wrap a single label in the same blue font tag.
	 */
	public static String getDevicepermissionHtml() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("设备权限").append("</font>");
		return sbBuilder.toString();
	}

	public static String getStoragePermissionHtml() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("存储权限").append("</font>");
		return sbBuilder.toString();
	}

	public static String getCameraPermissionHtml() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("相机权限").append("</font>");
		return sbBuilder.toString();
	}

	public static String getHtmlTitleC() {
		StringBuilder sbBuilder = new StringBuilder();
		sbBuilder.append("<font color='#29a1f7'>").append("《Metro新时代隐私政策》").append("</font>");
		return sbBuilder.toString();
	}

	/**
	 * True only when an active network exists, reports itself available, and is of Wi-Fi type. A
	 * mobile-only connection returns false.
	 */
	public static boolean isWifiConnected(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isAvailable()) {

			return manager.getActiveNetworkInfo().getType() == ConnectivityManager.TYPE_WIFI;
		}
		return false;
	}

	/**
	 * Returns true as soon as any network, active or not, reports CONNECTED. Each network's state
	 * and type name are printed to standard output before it is checked. A missing service or an
	 * empty or null list gives false.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager connectivityManager = null;
		connectivityManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
		if (connectivityManager != null) {
			NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
			if (networkInfo != null && networkInfo.length > 0) {
				for (int i = 0; i < networkInfo.length; i++) {
					System.out.println(i + "===状态===" + networkInfo[i].getState());
					System.out.println(i + "===类型===" + networkInfo[i].getTypeName());
					// 判断当前网络状态是否为连接状态
					if (networkInfo[i].getState() == NetworkInfo.State.CONNECTED) {
						return true;
					}
				}
			}
		}
		return false;
	}

	/**
	 * Scans every package the package manager reports, using a plain equals on the name. A null
	 * appPackageName throws.
	 */
	public static boolean isPackageInstalled(Context context, String appPackageName) {
		List<PackageInfo> packages = context.getPackageManager().getInstalledPackages(0);
		for (PackageInfo packageInfo : packages) {
			if (appPackageName.equals(packageInfo.packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns 0 when this app's own package cannot be found. getVersionName below falls back to an
	 * empty string in the same way.
	 */
	public static int getVersionCode(Context context) {
		int verCode = 0;
		try {
			verCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verCode;
	}

	public static String getVersionName(Context context) {
		String verName = "";
		try {
			verName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return verName;
	}

	/**
	 * 比较2个版本号
	 * 
	 * @param version1
	 * @param version2
	 * @return
	 */
	public static int compareVersion(String version1, String version2) {
		if (version1.equals(version2)) {
			return 0;
		}
		// Splits on literal dots and compares parts as integers from the left, returning 1, -1 or
		// 0. For '1.10' against '1.9', the loop stops at the second part with diff 1 and returns
		// 1. Non-numeric parts throw NumberFormatException.
		String[] version1Array = version1.split("\\.");
		String[] version2array = version2.split("\\.");
		int minVersionLen = Math.min(version1Array.length, version2array.length);
		Log.i("appLog", "verTag=" + version1Array[0]);
		int diff = 0;
		int i = 0;
		for (; i < minVersionLen; i++) {
			diff = Integer.parseInt(version1Array[i]) - Integer.parseInt(version2array[i]);
			if (diff != 0) {
				break;
			}
		}
		// Here i equals minVersionLen, since no part differed. The longer version's tail decides,
		// so '1.2.0' equals '1.2' but '1.2.1' is greater.
		if (diff == 0) {
			for (int j = i; j < version1Array.length; j++) {
				if (Integer.parseInt(version1Array[j]) > 0) {
					return 1;
				}
			}
			for (int j = i; j < version2array.length; j++) {
				if (Integer.parseInt(version2array[j]) > 0) {
					return -1;
				}
			}
			return 0;
		} else {
			return diff > 0 ? 1 : -1;
		}
	}

	public static String getPhoneModel() {
		return Build.MODEL;
	}

	/**
	 * Null elements in arr never match, because key is checked for null first.
	 */
	public static boolean containsString(String[] arr, String key) {
		if (arr != null && arr.length > 0 && key != null) {
			for (int i = 0; i < arr.length; i++) {
				if (key.equals(arr[i])) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Logs the current epoch time in milliseconds and returns it as a decimal string.
	 */
	public static String currentMillisString() {
		long timeStamp = System.currentTimeMillis();
		Log.i("appLog", "timeStamp=" + timeStamp);
		return String.valueOf(timeStamp);
	}

	/**
	 * Reads timeStamp as hexadecimal epoch seconds and formats it in the device's default time
	 * zone. For example, '3C' is 60 seconds after the epoch. Non-hex input throws
	 * NumberFormatException.
	 */
	public static String formatHexTimestamp(String timeStamp) {
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long seconds = Long.parseLong(timeStamp, 16);
		String s = simpleDateFormat.format(new Date(seconds * 1000));
		return s;
	}
	
	/**
	 * Builds an 8-character uppercase hex id from the current time in whole epoch seconds. Returns
	 * an empty string if the round-trip parse fails.
	 */
	public final static String generateHexTimestampId() { 
		  Date date= new Date();  
		  SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
		  SimpleDateFormat inputFormat = new SimpleDateFormat("yyyyMMddHHmmss");  
	      String s = outputFormat.format(date);
		  String timeStamp = "";
	      try {
			  // Formatting to yyyyMMddHHmmss and parsing back drops the milliseconds, so getTime()
			  // / 1000 is a whole count of seconds.
			  date = inputFormat.parse(s);
			  String unixTimestamp = String.valueOf(date.getTime() / 1000);
			  byte[] buf = new byte[4];  
			  long v = Long.valueOf(unixTimestamp);
			  // Writes the low 32 bits in big-endian order. For example, v = 60 gives bytes 00 00
			  // 00 3C and the id '0000003C'. Higher bits are dropped by the byte casts.
			  buf[0] = (byte) ((v >>> 24) & 0xFF);  
			  buf[1] = (byte) ((v >>> 16) & 0xFF); 
			  buf[2] = (byte) ((v >>> 8) & 0xFF);
			  buf[3] = (byte) (v & 0xFF);	
			  timeStamp = toFixedHex(buf);
		} catch (ParseException e) {
			Log.e("Log", "msg="+e.toString());
		}
	      return timeStamp;
	} 
	
	/**
	 * Uppercase digits used by toFixedHex.
	 */
	private static char[] upperHexDigits = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'};  
	/**
	 * Reads exactly the first four bytes and writes two uppercase hex characters for each. A
	 * shorter array throws ArrayIndexOutOfBoundsException.
	 */
	private final static String toFixedHex(byte[] bs) {  
		  StringBuilder sb = new StringBuilder();  
		  for (int i = 0; i < 4; i++) {  
			  int v = bs[i] & 0xFF;  
			  sb.append(upperHexDigits[(v >> 4) & 0xF]);  
			  sb.append(upperHexDigits[v & 0xF]);	  
		  }  
		  return sb.toString();  
		  }  
	
	/**
	 * Parses 'yyyy-MM-dd HH:mm:ss' in the default time zone and returns epoch milliseconds, or -1
	 * when parsing fails.
	 */
	public static long parseDateToMillis(String s){
	SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");  
	Date date;
	long  millis = -1;
	try {
		date = inputFormat.parse(s);
		 millis = date.getTime();
	} catch (ParseException e) {
		Log.e("Log", "msg="+e.toString());
	}
	return millis;

	}
	
	/**
	 * Shows a modal dialog that neither the back key nor an outside touch can dismiss. Its only
	 * button finishes the given activity through FinishOnClickListener.
	 */
	public static void showFinishDialog(Activity activity, String title, String msg) {
		OnClickListener finishOnClickListener = new FinishOnClickListener(activity);
		AlertDialog dialog =new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(activity.getString(R.string.versionchecklib_confirm), finishOnClickListener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		}
	}
	
	/**
	 * Builds the same non-cancelable dialog, but its button's listener does nothing, so a click
	 * only closes the dialog.
	 */
	public static void showNoActionDialog(Activity activity, String title, String msg) {
		OnClickListener finishOnClickListener = new NoOpDialogClickListener();
		AlertDialog dialog =new AlertDialog.Builder(activity, android.R.style.Theme_Material_Light_Dialog_Alert)
				.setTitle(title)
				.setMessage(msg)
				.setPositiveButton(activity.getString(R.string.versionchecklib_confirm), finishOnClickListener).create();
		dialog.setCanceledOnTouchOutside(false);
		dialog.setCancelable(false);
		if (!dialog.isShowing()) {
			dialog.show();
		} 
	}
	
	/**
	 * Returns the system screen-brightness setting, or 0 when the setting is missing.
	 */
	public static int getScreenBrightness(Activity context){
	     ContentResolver cResolver = context.getContentResolver();
	     int screenMode = 0;
	     try{
	         screenMode = Settings.System.getInt(cResolver, Settings.System.SCREEN_BRIGHTNESS);
	     }catch (Settings.SettingNotFoundException e){
	             
	     }
	     return screenMode;
	}

	/**
	 * 显示弹窗
	 * @param context    上下文
	 * @param title      标题
	 * @param msg        需要显示的信息
	 */
	public static void showConfirmDialog(Context context, String title, String msg) {
		// Builds the dialog through AlertDialogBuilder, with a confirm button wired to a listener
		// that does nothing.
		new AlertDialogBuilder(context).builder().setPositiveButton("确定", new NoOpViewClickListener())
				.setTitle(title).setMessage(msg).show();
	}

	/**
	 * 使一个字符串变成4位字符串，不足4位补0
	 * @param beginOrders    待补0的字符串
	 * @return               经过处理后的字符串
	 */
	public static String padWithZeros(String beginOrders) {
		// Left-pads to four characters: '7' becomes '0007' and '42' becomes '0042'. An empty
		// string, or one with four or more characters, is returned unchanged. A null input throws.
		if(beginOrders.length() == 1) {
			beginOrders = "000" + beginOrders;
		}else if(beginOrders.length() == 2) {
			beginOrders = "00" + beginOrders;
		}else if(beginOrders.length() == 3) {
			beginOrders = "0" + beginOrders;
		}
		return beginOrders;
	}

	/**
	 * 将16进制字符串转化为byte数组
	 */
	public static byte[] hexStringToBytes(String hexString) {
        if (hexString == null || hexString.equals("")) {
            return null;
        }
        // Uppercased so that hexCharToValue, which knows only 'A' to 'F', can read lowercase
        // input. For example, '1a2B' becomes the bytes 0x1A and 0x2B.
        hexString = hexString.toUpperCase();
        // Integer division drops the last character of an odd-length string.
        int length = hexString.length() / 2;
        char[] hexChars = hexString.toCharArray();
        byte[] d = new byte[length];
        for (int i = 0; i < length; i++) {
            int pos = i * 2;
            d[i] = (byte) (hexCharToValue(hexChars[pos]) << 4 | hexCharToValue(hexChars[pos + 1]));
        }
        return d;
	}

	/**
	 * 判断字符串长度是否为482
	 * @param chipCount  需要判断的字符串
	 * @return           长度为482时返回true，为null或长度不符时返回false
	 */
	public static boolean hasExpectedLength(String chipCount) {
	    boolean isPhoneNumber = false;
	    if(chipCount != null) {
	    	return chipCount.length() == 482;
	    }
	    return isPhoneNumber;
	}

    /**
     * 判断是否是中文名字
     * @param name    姓名
     * @return        若返回值为true表示是中文名字，false则表示不是中文名字
     */
    public static boolean isChineseName(String name) {
        // When a middle dot is present, exactly one dot between two non-empty runs of ideographs
        // in U+4E00 to U+9FA5 is accepted. Otherwise the whole name must consist of such
        // ideographs. A null name throws.
        if (name.contains("·") || name.contains("•")) {
            return name.matches("^[\\u4e00-\\u9fa5]+[·•][\\u4e00-\\u9fa5]+$");
        } else {
            return name.matches("^[\\u4e00-\\u9fa5]+$");
        }
    }

    /**
     * 判断证件号码是否符合正则
     * @param idno    证件号码
     * @return        true：符合正则
     */
    public static boolean isValidIdCard(String idno) {
        // ^\d{15}$：表示15个数字；  ^\d{17}([0-9]|X)$：表示17个数字加上末尾一个数字或者X
        return (idno.toUpperCase().matches("(^\\d{15}$)|(^\\d{17}([0-9]|X)$)"));
    }

	/**
	 * 令牌校验的参数：登录时下发的令牌凭证
	 */
	public static String getTokenCheckArg() {
		// Reads the 'token_vouch' entry from the default shared preferences of
		// AppContext.getContext(). Returns an empty string when nothing was stored.
		return android.preference.PreferenceManager.getDefaultSharedPreferences(
				com.pritatia.iafc.commonx.util.AppContext.getContext()).getString("token_vouch", "");
	}
}
