/*
 * Data-free Command subtype, told apart from other commands only by its class.
 */
package com.torderix.yisdk.webview.common.command;

public final class BackCommand extends Command {
}
