package com.mpaas.mps.adapter.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(ExportJarName = "unknown", Level = "product", Product = ":com-mpaas-mps-adapter-mpaasmpsadapter")
public final class R {
}
