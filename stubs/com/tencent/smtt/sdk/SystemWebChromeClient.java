// Stand-in for the X5 SDK's SystemWebChromeClient, its internal adapter of the system WebChromeClient (owner of the file-chooser callbacks).
package com.tencent.smtt.sdk;

final class SystemWebChromeClient {
}
