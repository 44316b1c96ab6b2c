package com.pritatia.iafc.commonx.util;

import java.io.File;

/**
 * 这个用于文件缓存管理中 用于获取手机当前存储文件的目录下占用的空间数
 * 
 * 
 */

final class DirSizeTask implements Runnable { // 目录大小计算类

	final FileCache.CacheState owner;  // 这个属性是用于将文件缓存管理中一系列的属性值传递过来

	DirSizeTask(FileCache.CacheState owner) { // DirSizeTask构造函数 这里需要将当前的CacheState传递过来
		this.owner = owner;	        
	}

	@Override
	public final void run() { // run 函数不用接收参数 因为所有的参数都是在构造函数中赋值的
		
		// 获取缓存目录下的所有文件
		final File[] files = owner.cacheDir.listFiles();
		// A null listing leaves the previous counters untouched.
		if (files == null) // 目录不存在或无法读取
			return;

		int totalsize = 0;
		int totalcount = 0;
		for (final File file : files) {  // 使用了增强for循环 循环fiels对象里所有的变量
			// The listing is not recursive, so files inside subdirectories are not counted.
			totalsize += file.length(); // 将目录下所有文件的大小总和相加
			totalcount++; // 目录下文件数的总和 相加
			owner.lastUsageTimes.put(file, file.lastModified()); // 将当前目录下的文件对应到
			// 最后修改时间内
		}
		// The totals replace the earlier values instead of adding to them.
		owner.cacheSize.set(totalsize); 
		owner.cacheCount.set(totalcount);

	}
}
