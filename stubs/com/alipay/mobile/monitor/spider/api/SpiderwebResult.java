// Stand-in for the mPaaS monitor's SpiderwebResult (not served): the dumped sections of one or more flows.
package com.alipay.mobile.monitor.spider.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class SpiderwebResult {
    public final Set<String> bizTypes = new HashSet<>();
    public final Map<String, Long> timesMap = new HashMap<>();
    public final Map<String, String> properties = new HashMap<>();
    public final List<SectionKey> sectionKeys = new ArrayList<>();
    public final Map<String, String> keyMap = new HashMap<>();
    public final Map<String, Long> timeCostMap = new HashMap<>();
}
