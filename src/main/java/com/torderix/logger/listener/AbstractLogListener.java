/*
 * Turns a numeric level into per-type enable flags that subclasses read. Level 1 enables errors
 * only, 2 adds warnings, 3 info, 4 debug, and 5 or more verbose. Zero or a negative level enables
 * nothing.
 */
package com.torderix.logger.listener;

public abstract class AbstractLogListener implements LogListener {
	/** 日志等级 */
    private int level = 0;

    /** 是否打印详细信息 */
    private boolean verboseEnabled = false;
    /** 是否打印调试信息 */
    protected boolean debugEnabled = false;
    /** 是否打印消息 */
    protected boolean infoEnabled = false;
    /** 是否打印警告消息 */
    protected boolean warnEnabled = false;
    /** 是否打印错误消息 */
    protected boolean errorEnabled = false;
    private boolean flushEnabled = false;

	@Override
	public final void setLevel(int level) {
        this.level = level;

        // All flags are cleared first so that lowering the level switches types back off; e.g.
        // level 3 then sets error, warn and info.
        this.verboseEnabled = false;
        this.debugEnabled = false;
        this.infoEnabled = false;
        this.warnEnabled = false;
        this.errorEnabled = false;

        if (5 <= this.level) {
            verboseEnabled = true;
        }
        if (4 <= this.level) {
            debugEnabled = true;
        }
        if (3 <= this.level) {
            infoEnabled = true;
        }
        if (2 <= this.level) {
            warnEnabled = true;
        }

        if (this.level > 0) {
            errorEnabled = true;
        }

    }

	@Override
	public final void setFlushEnabled(boolean enabled) {
		this.flushEnabled = enabled;
	}

}
