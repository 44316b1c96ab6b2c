// Stand-in for the X5 SDK's internal adapter of the system WebChromeClient (owner of the file-chooser callbacks).
package com.tencent.smtt.sdk;

final class e {
}
