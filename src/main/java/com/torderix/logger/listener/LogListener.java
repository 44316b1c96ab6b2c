package com.torderix.logger.listener;

/**
 * 日志监听接口，Dispatcher默认提供分发能力， 也可根据需求进行自定义实现
 */
public interface LogListener {
    /**
     * 日志信息
     *
     * @param tag 分类标记
     * @param msg 消息
     */
    void info(String tag, String msg);

    /**
     * 异常堆栈
     *
     * @param tag 分类标记
     * @param e   异常
     */
    void exception(String tag, Throwable e);

    /**
     * 错误信息
     *
     * @param tag 分类标记
     * @param msg 消息
     */
    void error(String tag, String msg);

    /**
     * 调试信息
     *
     * @param tag 分类标记
     * @param msg 消息
     */
    void debug(String tag, String msg);

    /**
     * 0 disables output, and higher values enable more kinds; see AbstractLogListener.
     */
    void setLevel(int level);

    /**
     * 警告信息
     *
     * @param tag 分类标记
     * @param msg 消息
     */
    void warn(String tag, String msg);

    /**
     * Dispatcher forwards the same value to every listener.
     */
    void setFlushEnabled(boolean enabled);

}
