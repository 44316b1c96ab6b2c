/*
 * Turns a crash into a chain of JCIItem units and checks whether any frame looks like it came from
 * a hot-fix class. parse(Throwable) builds one THROWABLE item per throwable in the cause chain,
 * linked through causeBy, each holding that throwable's stack frames. parse(List) builds a single
 * LINES item that holds copied text lines. isAndFixCrash walks the chain three times in a fixed
 * order (AndFix naming, then the NClassLoader marker, then Instant Run suffixes) and shares one
 * flag, so a hit stops all later scans. isCrashAfterHotPatch ignores the chain and decides from
 * CrashCenter's static timestamps.
 */
package com.alipay.mobile.quinox.utils.crash;

import android.text.TextUtils;

import com.alipay.mobile.quinox.utils.TraceLogger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class JavaCrashInfo{
	private static final String TAG = "JavaCrashInfo";

	/**
	 * 解析单元类型
	 */
	public enum JCIItemType {
		/** 单元类型：堆栈描述 */
		THROWABLE,
		/** 单元类型：堆栈行 */
		LINES
	}

	/** andfix */
	private static final String ANDFIX_NAME_SPLIT = "_";
	/**
	 * AndFix class names are split on the underscore and must have this token as their middle
	 * part.
	 */
	private static final String ANDFIX_NAME_IDENTITY = "CF";

	/** andfix */
	//修复包产生的类名都会类似acom_alipay_antfortune_framework_CF_1459927120962
	//CF是标识，后面尾数是时间戳
	private static final long PATCH_TIME_E = 1400000000000L;
	/**
	 * Exclusive bounds for the numeric tail of an AndFix class name. Values at or outside them are
	 * not treated as AndFix.
	 */
	private static final long PATCH_TIME_L = 1600000000000L;

	/** dexpatcher */
	private static final String DEXPATCH_NCLASSLOADER_NAME = "NClassLoader";
	/**
	 * Separates the package, class and method segments when stack trace text is cut down to a
	 * simple class name.
	 */
	private static final String DOT = ".";

	/** Instant Run 运行时自己打的补丁 */
	private static final String INSTANT_RUN_PATCH_SUFFIX = "Patch";
	/**
	 * These are matched with endsWith against class names. A name ending in PatchControl or
	 * PatchesInfoImpl does not end in Patch, so each suffix needs its own check.
	 */
	private static final String INSTANT_RUN_PATCH_CONTROL_SUFFIX = "PatchControl";
	private static final String INSTANT_RUN_PATCHES_INFO_IMPL_SUFFIX = "PatchesInfoImpl";

	/**
	 * 解析单元
	 */
	public static class JCIItem {
		/**
		 * Decides which list is filled: THROWABLE items use stackTraceElements and LINES items use
		 * backStackTrace. isAndFixCrash reads only the list that matches the type.
		 */
		private JCIItemType itemType = JCIItemType.THROWABLE;
		/** 堆栈行 */
		private final List<String> backStackTrace = new ArrayList<String>();

		/** 堆栈元素 */
		private final List<StackTraceElement> stackTraceElements = new ArrayList<StackTraceElement>();

		/** 引起该异常的Throwable | null */
		private JCIItem causeBy = null;

	}

	/**
	 * 对传入的Throwable进行分析，构建出各个JCIItem解析单元链表
	 * @param crashInfo 传入的Throwable
	 * @return JavaCrashInfo
	 */
	public static JavaCrashInfo parse(Throwable crashInfo) {
		// Never returns null. If parsing throws, the warning is logged and the returned object
		// holds whatever chain was built up to that point.
		JavaCrashInfo rCrashInfo = new JavaCrashInfo();
		try {
			rCrashInfo.innerParse(crashInfo);
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}
		return rCrashInfo;
	}

	/**
	 * 对传入的堆栈行进行分析，构建出JCIItem解析单元
	 * @param stackTrace 传入的堆栈行
	 * @return JavaCrashInfo
	 */
	public static JavaCrashInfo parse(List<String> stackTrace) {
		JavaCrashInfo rCrashInfo = new JavaCrashInfo();
		try {
			rCrashInfo.innerParse(stackTrace);
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}
		return rCrashInfo;
	}

	/** parse后的产物  */
	private JCIItem crashItemHead = null;

	/**
	 * A null list still yields one empty LINES item as the head.
	 */
	private void innerParse(final List<String> javaStack){
		final JCIItem item = new JCIItem();
		item.itemType = JCIItemType.LINES;
		crashItemHead = item;
		if(javaStack != null) {
			item.backStackTrace.addAll(javaStack);
		}
	}

	private void innerParse(final Throwable crashInfo) {

		Throwable throwable = crashInfo;
		final JCIItem item = new JCIItem();
		item.itemType = JCIItemType.THROWABLE;
		crashItemHead = item;
		JCIItem itemTemp = item;
		// Example: an exception caused by a second exception gives two items, with the head
		// holding the outer frames and head.causeBy holding the inner frames. The last item's
		// causeBy stays null, which ends every walk in isAndFixCrash. A null crashInfo yields a
		// single empty THROWABLE head.
		while (throwable != null) {

			final StackTraceElement[] stackTraceElements = throwable.getStackTrace();
			if(stackTraceElements != null) {
				itemTemp.stackTraceElements.addAll(Arrays.asList(stackTraceElements));
			}

			throwable = throwable.getCause();
			if(throwable != null) {

				JCIItem itemTemp2 = new JCIItem();
				itemTemp2.itemType = JCIItemType.THROWABLE;
				itemTemp.causeBy = itemTemp2;
				itemTemp = itemTemp2;
			}
		}
	}

	/**
	 * 判断是否是 andfix、DexPatch 或 Instant Run 补丁引起的崩溃
	 *
	 * @return 是否是andfix的崩溃 dexpatch的崩溃 Instant Run 的崩溃
	 */
	public boolean isAndFixCrash() {
		// All three scans share one flag, and each loop condition checks it, so once a scan sets
		// it the later scans do not run.
		boolean isAndFixCrash = false;
		try {
			//匹配ANDFIX
			TraceLogger.i(TAG, "isAndFixCrash?");
			JCIItem item = crashItemHead;
			// An exception anywhere in this scan, such as a non-numeric tail passed to parseLong,
			// ends only this scan. The DexPatch and Instant Run scans still run.
			while (item != null && !isAndFixCrash) {
				if(item.itemType == JCIItemType.THROWABLE) {
					TraceLogger.i(TAG, "isAndFixCrash itemType THROWABLE");
					for(StackTraceElement stackTraceElement : item.stackTraceElements) {
						String className = stackTraceElement.getClassName();
						if(className.contains(ANDFIX_NAME_SPLIT + ANDFIX_NAME_IDENTITY + ANDFIX_NAME_SPLIT)) {//_CF_
							TraceLogger.i(TAG, "isAndFixCrash got _CF_ :" + className);
							// Example: com.x.Foo_CF_1459927120962 gives the simple name
							// Foo_CF_1459927120962, which splits into Foo, CF and 1459927120962
							// and falls inside the bounds. By contrast, a_b_CF_1 splits into four
							// parts and is rejected.
							int lastDot = className.lastIndexOf(DOT);
							if(lastDot >= 0 && lastDot < className.length()) {
								String simpleClassName = className.substring(lastDot + 1, className.length());
								TraceLogger.i(TAG, "isAndFixCrash got simpleClassName :" + simpleClassName);
								String[] nameSplits = simpleClassName.split(ANDFIX_NAME_SPLIT);
								if(nameSplits.length == 3 && ANDFIX_NAME_IDENTITY.equals(nameSplits[1])) {
									String timeStr = nameSplits[2];
									TraceLogger.i(TAG, "isAndFixCrash got timeStr :" + timeStr);
									long patchTime = Long.parseLong(timeStr);
									if(patchTime > PATCH_TIME_E && patchTime < PATCH_TIME_L) {
										TraceLogger.i(TAG, "isAndFixCrash!");
										isAndFixCrash = true;
										break;
									}
								}
							}
						}
					}
				}
				if(item.itemType == JCIItemType.LINES) {
					TraceLogger.i(TAG, "isAndFixCrash itemType LINES");
					for(String stackTraceElement : item.backStackTrace) {
						if(stackTraceElement.contains(ANDFIX_NAME_SPLIT + ANDFIX_NAME_IDENTITY + ANDFIX_NAME_SPLIT)) {//_CF_
							TraceLogger.i(TAG, "isAndFixCrash got _CF_ :" + stackTraceElement);

							//at com.acom_alipay_antfortune_framework_CF_1459927120962.R$layout.quinox_sharetarget_item(:-1)
							//at com.acom_alipay_antfortune_framework_CF_1459927120962.R$layout.quinox_sharetarget_item(WrapAdapter.java:20)
							int lastLBrace = stackTraceElement.lastIndexOf("(");
							// Text lines are reduced in three steps: drop everything from the last
							// opening parenthesis, drop the method after the last dot, then keep
							// what follows the remaining last dot. For "at
							// com.x.Foo_CF_1459927120962.run(Foo.java:5)" that gives "at
							// com.x.Foo_CF_1459927120962.run", then "at
							// com.x.Foo_CF_1459927120962", then "Foo_CF_1459927120962".
							if(lastLBrace >= 0 && lastLBrace < stackTraceElement.length()) {
								stackTraceElement = stackTraceElement.substring(0, lastLBrace);
							}
							int lastDot = stackTraceElement.lastIndexOf(DOT);
							if(lastDot >= 0 && lastDot < stackTraceElement.length()) {
								stackTraceElement = stackTraceElement.substring(0, lastDot);
							}
							lastDot = stackTraceElement.lastIndexOf(DOT);
							if(lastDot >= 0 && lastDot < stackTraceElement.length()) {
								String simpleClassName = stackTraceElement.substring(lastDot + 1, stackTraceElement.length());
								TraceLogger.i(TAG, "isAndFixCrash got simpleClassName :" + simpleClassName);
								String[] nameSplits = simpleClassName.split(ANDFIX_NAME_SPLIT);
								if(nameSplits.length == 3 && ANDFIX_NAME_IDENTITY.equals(nameSplits[1])) {
									String timeStr = nameSplits[2];
									TraceLogger.i(TAG, "isAndFixCrash got timeStr :" + timeStr);
									long patchTime = Long.parseLong(timeStr);
									if(patchTime > PATCH_TIME_E && patchTime < PATCH_TIME_L) {
										TraceLogger.i(TAG, "isAndFixCrash!");
										isAndFixCrash = true;
										break;
									}
								}
							}
						}
					}
				}
				item = item.causeBy;
			}
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}

		try {
			//匹配DEXPATCH
			TraceLogger.i(TAG, "isDexPatchCrash?");
			JCIItem item = crashItemHead;
			// A frame's class name, or a text line, matches when it contains NClassLoader
			// anywhere.
			while (item != null && !isAndFixCrash) {
				if(item.itemType == JCIItemType.THROWABLE) {
					TraceLogger.i(TAG, "isDexPatchCrash itemType THROWABLE");
					for(StackTraceElement stackTraceElement : item.stackTraceElements) {
						String className = stackTraceElement.getClassName();
						if(className.contains(DEXPATCH_NCLASSLOADER_NAME)) {
							TraceLogger.i(TAG, "isDexPatchCrash got :" + className);
							isAndFixCrash = true;
							break;
						}
					}
				}
				if(item.itemType == JCIItemType.LINES) {
					TraceLogger.i(TAG, "isDexPatchCrash itemType LINES");
					for(String stackTraceElement : item.backStackTrace) {
						if(stackTraceElement.contains(DEXPATCH_NCLASSLOADER_NAME)) {
							TraceLogger.i(TAG, "isDexPatchCrash got :" + stackTraceElement);
							isAndFixCrash = true;
							break;
						}
					}
				}
				item = item.causeBy;
			}
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}

		try {
			//匹配 Instant Run 的补丁
			TraceLogger.i(TAG, "isInstantRunCrash?");
			JCIItem item = crashItemHead;
			while (item != null && !isAndFixCrash) {
				if(item.itemType == JCIItemType.THROWABLE) {
					TraceLogger.i(TAG, "isInstantRunCrash itemType THROWABLE");
					for(StackTraceElement stackTraceElement : item.stackTraceElements) {
						String className = stackTraceElement.getClassName();
						// Only the frame's full class name is tested, so a.b.FooPatch matches but
						// a nested class such as FooPatch$1 does not.
						if(className.endsWith(INSTANT_RUN_PATCH_SUFFIX)) {
							TraceLogger.i(TAG, "isInstantRunCrash got Patch :" + className);
							isAndFixCrash = true;
							break;
						}
						if(className.endsWith(INSTANT_RUN_PATCH_CONTROL_SUFFIX)) {
							TraceLogger.i(TAG, "isInstantRunCrash got PatchControl :" + className);
							isAndFixCrash = true;
							break;
						}
						if(className.endsWith(INSTANT_RUN_PATCHES_INFO_IMPL_SUFFIX)) {
							TraceLogger.i(TAG, "isInstantRunCrash got PatchesInfoImpl :" + className);
							isAndFixCrash = true;
							break;
						}
					}
				}
				if(item.itemType == JCIItemType.LINES) {
					TraceLogger.i(TAG, "isInstantRunCrash itemType LINES");
					for(String stackTraceElement : item.backStackTrace) {
						// Contains is only a prefilter. The line is then cut down to its simple
						// class name as in the AndFix scan, and only an endsWith match sets the
						// flag. So "at a.Patcher.run(X.java:1)" passes the filter but yields
						// Patcher and is rejected.
						if(stackTraceElement.contains(INSTANT_RUN_PATCH_SUFFIX)
								|| stackTraceElement.contains(INSTANT_RUN_PATCH_CONTROL_SUFFIX)
								|| stackTraceElement.contains(INSTANT_RUN_PATCHES_INFO_IMPL_SUFFIX)) {
							TraceLogger.i(TAG, "isInstantRunCrash got relevant line :" + stackTraceElement);

							//at com.acom_alipay_antfortune_framework_CF_1459927120962.R$layout.quinox_sharetarget_item(:-1)
							//at com.acom_alipay_antfortune_framework_CF_1459927120962.R$layout.quinox_sharetarget_item(WrapAdapter.java:20)
							int lastLBrace = stackTraceElement.lastIndexOf("(");
							if(lastLBrace >= 0 && lastLBrace < stackTraceElement.length()) {
								stackTraceElement = stackTraceElement.substring(0, lastLBrace);
							}
							int lastDot = stackTraceElement.lastIndexOf(DOT);
							if(lastDot >= 0 && lastDot < stackTraceElement.length()) {
								stackTraceElement = stackTraceElement.substring(0, lastDot);
							}
							lastDot = stackTraceElement.lastIndexOf(DOT);
							if(lastDot >= 0 && lastDot < stackTraceElement.length()) {
								String simpleClassName = stackTraceElement.substring(lastDot + 1, stackTraceElement.length());
								TraceLogger.i(TAG, "isInstantRunCrash got simpleClassName :" + simpleClassName);
								if(simpleClassName.endsWith(INSTANT_RUN_PATCH_SUFFIX)) {
									TraceLogger.i(TAG, "isInstantRunCrash got Patch :" + simpleClassName);
									isAndFixCrash = true;
									break;
								}
								if(simpleClassName.endsWith(INSTANT_RUN_PATCH_CONTROL_SUFFIX)) {
									TraceLogger.i(TAG, "isInstantRunCrash got PatchControl :" + simpleClassName);
									isAndFixCrash = true;
									break;
								}
								if(simpleClassName.endsWith(INSTANT_RUN_PATCHES_INFO_IMPL_SUFFIX)) {
									TraceLogger.i(TAG, "isInstantRunCrash got PatchesInfoImpl :" + simpleClassName);
									isAndFixCrash = true;
									break;
								}
							}
						}
					}
				}
				item = item.causeBy;
			}
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}
		// Reached with false when every scan either found nothing or was stopped by an exception.
		if(!isAndFixCrash) {
			TraceLogger.i(TAG, "isNotAndFixCrash and isNotDexPatchCrash and isNotInstantRunCrash..");
		}
		return isAndFixCrash;
	}

	/**
	 * 是否是热补丁包引起的 Crash
	 * @param minuteForRoll crash 与加载热补丁的最大时间间隔（毫秒）
	 * @return 是否是热补丁包引起的 Crash
	 */
	public boolean isCrashAfterHotPatch(long minuteForRoll) {
		boolean result = false;
		try {
			// Reads only CrashCenter's static fields, not the parsed chain, so an empty bundle
			// name or any zero timestamp gives false.
			if (!TextUtils.isEmpty(CrashCenter.sLastHotPatchLoadBundle) && CrashCenter.sLastHotPatchLoadTime > 0) {
				final long lastProcessCrashTime = CrashCenter.sLastJavaCrashTime;
				final long lastProcessHotPatchLoadTime = CrashCenter.sLastHotPatchLoadTime;
				// The millisecond difference is taken in either direction. For example, a crash at
				// 10000, a hot patch load at 4000 and a limit of 60000 give 6000 < 60000, which is
				// true. A difference exactly equal to the limit gives false.
				if (lastProcessCrashTime > 0 && lastProcessHotPatchLoadTime > 0
						&& Math.abs(lastProcessCrashTime - lastProcessHotPatchLoadTime) < minuteForRoll) {
					result = true;
				}
			}
		} catch (Throwable t) {
			TraceLogger.w(TAG, t);
		}
		TraceLogger.i(TAG, "isCrashAfterHotPatch:" + result);
		return result;
	}

}
