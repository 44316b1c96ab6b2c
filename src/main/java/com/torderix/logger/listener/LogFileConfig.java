/*
 * Exposes the log file prefix and output directory that LogFacade reads when archiving logs.
 */
package com.torderix.logger.listener;

public interface LogFileConfig {
	
	/**
	 * 获取日志前缀
	 */
	String getFilePrefix();

	/**
	 * 获取日志输出文件夹路径
	 */
	String getLogDirectory();
}
