package com.mpaas.mas.adapter.api;

import com.alipay.mobile.framework.MpaasClassInfo;

@MpaasClassInfo(Product = ":com-mpaas-mas-adapter-mpaasmasadapter", Level = "product", ExportJarName = "unknown")
public final class R {
}
