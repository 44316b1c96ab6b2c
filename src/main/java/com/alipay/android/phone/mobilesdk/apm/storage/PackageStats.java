/*
 * Holds size figures for one package, filled by callers through public fields, and packs them into
 * a Bundle of string values. The Bundle also carries live free and total bytes of the data and
 * external partitions, read through StatFs. It also records whether external storage is removable
 * or emulated and the app's install location. The partition helpers return -1 when a query throws.
 */
package com.alipay.android.phone.mobilesdk.apm.storage;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;

import java.io.File;

public class PackageStats {
	public long cacheSize;
	public long codeSize;
	public long appSize;
	public long dataSize;
	public long extDataSize;
	public long extCacheSize;
	
	public long extAlipaySize;      //支付宝目录的大小

	public String packageName;

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public final Bundle toBundle(Context context) {
	    Bundle bundle = new Bundle();
	    bundle.putString("storageUsage", String.valueOf(getStorageUsage()));//应用总空间 data + ext_data
	    bundle.putString("SUAppSize", String.valueOf(getAppSize()));//app大小
	    bundle.putString("SUExtData", String.valueOf(extDataSize));//data目录下
	    bundle.putString("SUExtAlipay", String.valueOf(extAlipaySize));

	    //总可用空间
	    bundle.putString("SUAvailable", String.valueOf(getDataPartitionBytes(true)));
	    bundle.putString("SUExtAvailable", String.valueOf(getExternalStorageBytes(true)));
	    //总空间
	    bundle.putString("SUTotal", String.valueOf(getDataPartitionBytes(false)));
	    bundle.putString("SUExtTotal", String.valueOf(getExternalStorageBytes(false)));

	    bundle.putString("SUExtRemovable", String.valueOf(Environment.isExternalStorageRemovable()));

	    bundle.putString("SUExtEmulated", String.valueOf(Environment.isExternalStorageEmulated()));

	    bundle.putString("SUInsLoc", getInstallLocation(context));

	    return bundle;
	}
	
	/**
	 * appSize plus dataSize plus extDataSize: 10, 20 and 5 give 35, while getStorageUsage gives
	 * 25.
	 */
	private long getAppSize() {
		return appSize + getStorageUsage();//appSize+dataSize+extDataSize
	}

	private long getStorageUsage() {
		return dataSize + extDataSize;
	}

    public PackageStats(String pkgName) {
        packageName = pkgName;
    }

    /**
     * isAvailable picks blocks available to the app, otherwise all blocks, times block size:
     * 1000000 blocks of 4096 bytes give 4096000000, computed in long.
     */
    public static long getDataPartitionBytes(boolean isAvailable){
        long dataPartitionBytes = -1L;

        try{
            File directory = Environment.getDataDirectory();
            StatFs statFs = new StatFs(directory.getPath());

            // Above 17 means API 18 or later, where the long-returning StatFs getters exist.
            if(android.os.Build.VERSION.SDK_INT>17){
                long mBlockSize = statFs.getBlockSizeLong();
                long mBlockCount = isAvailable?statFs.getAvailableBlocksLong():statFs.getBlockCountLong();
                dataPartitionBytes = mBlockCount * mBlockSize;
            }else{
                long mBlockSize = statFs.getBlockSize();
                long mBlockCount = isAvailable?statFs.getAvailableBlocks():statFs.getBlockCount();
                dataPartitionBytes = mBlockCount * mBlockSize;
            }
        } catch(Exception e){
            dataPartitionBytes=-1L;
        }

        return dataPartitionBytes;
    }

    /**
     * Same calculation as getDataPartitionBytes, for the external storage directory; -1 when it
     * cannot be read.
     */
    public static long getExternalStorageBytes(boolean isAvailable){
        long externalStorageBytes = -1L;

        try{
            File directory = Environment.getExternalStorageDirectory();
            StatFs statFs = new StatFs(directory.getPath());

            if(android.os.Build.VERSION.SDK_INT>17){
                long mBlockSize = statFs.getBlockSizeLong();
                long mBlockCount = isAvailable?statFs.getAvailableBlocksLong():statFs.getBlockCountLong();
                externalStorageBytes = mBlockCount * mBlockSize;

            }else{
                long mBlockSize = statFs.getBlockSize();
                long mBlockCount = isAvailable?statFs.getAvailableBlocks():statFs.getBlockCount();
                externalStorageBytes = mBlockCount * mBlockSize;
            }
        } catch(Exception e){
            externalStorageBytes=-1L;
        }

        return externalStorageBytes;
    }

    @SuppressWarnings("deprecation")
    public static String getInstallLocation(Context context) {
        String installLocation = "UNKNOWN";

        try{
            installLocation = ((context.getApplicationContext().getApplicationInfo().flags & ApplicationInfo.FLAG_EXTERNAL_STORAGE) != 0)?"EXT":"INNER";
        }catch(Throwable t){
        }

        return installLocation;
    }

}
