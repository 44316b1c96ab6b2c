// Stand-in for the Guangzhou Metro lite SDK's request callback (vendor SDK not in this app).
package com.infothinker.gzmetrolite.http;

public class GzCallBack {
}
