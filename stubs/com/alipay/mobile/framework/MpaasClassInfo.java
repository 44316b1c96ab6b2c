// Stand-in for the mPaaS framework's MpaasClassInfo marker annotation (not served): names a class's product and jar.
package com.alipay.mobile.framework;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface MpaasClassInfo {
    String ExportJarName();

    String Level();

    String Product();
}
