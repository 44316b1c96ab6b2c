/*
 * Keeps one SpiderSilk per business type in a concurrent map and routes timing calls to it,
 * creating a TimingSpiderSilk the first time a name is used. Callers record marks through start,
 * startSection, endSection, end and addProperty. Each of these looks up the silk by name via
 * getSpiderSilk. getDumpSpiderweb then merges one or more silks into a SpiderwebResult, computing
 * each section's duration and filtering by section name. It removes each dumped silk from the map,
 * so the next use of that name starts empty. Every method catches Throwable and logs it rather
 * than throwing.
 */
package com.alipay.mobile.monitor.spider.impl;

import android.text.TextUtils;

import com.alipay.mobile.common.logging.api.LoggerFactory;
import com.alipay.mobile.monitor.spider.api.SectionKey;
import com.alipay.mobile.monitor.spider.api.SpiderResolver;
import com.alipay.mobile.monitor.spider.api.SpiderSilk;
import com.alipay.mobile.monitor.spider.api.SpiderwebResult;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class DefaultSpiderResolver implements SpiderResolver {
    /**
     * Keyed by business type and shared by every thread calling this resolver; the concurrent map
     * lets lookups, puts and removals run without an outer lock.
     */
    private ConcurrentHashMap<String, SpiderSilk> silkMap = new ConcurrentHashMap<String, SpiderSilk>();
    
    /**
     * Replaces any silk already registered under bizType. ConcurrentHashMap rejects a null key or
     * value, and that exception is only logged.
     */
    @Override
    public void setSpiderSilk(String bizType,SpiderSilk spiderSilk){
        try {
            silkMap.put(bizType, spiderSilk);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
        
    }
    
    @Override
    public boolean containsSpiderSilk(String bizType){
        boolean isContains = false;
        try {
            isContains = silkMap.containsKey(bizType);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
        return isContains;
    }
    
    /**
     * Returns the silk for bizType, creating a TimingSpiderSilk the first time a name is seen.
     * Returns null for a null or empty name, or if anything throws.
     */
    @Override
    public SpiderSilk getSpiderSilk(String bizType) {
        SpiderSilk spiderSilk = null;
        try {
            if (!TextUtils.isEmpty(bizType)) {
                if (!silkMap.containsKey(bizType)) {
                    // The lock is on the class object, so it is shared by all resolver instances.
                    // The second containsKey check under it keeps two threads that both missed the
                    // first check from each putting a silk, where the later put would replace one
                    // that already holds marks.
                    synchronized (this.getClass()) {
                        if (!silkMap.containsKey(bizType)) {
                            spiderSilk = new TimingSpiderSilk(bizType);
                            silkMap.put(bizType, spiderSilk);
                        }
                    }
                }
                // Read back from the map so the caller gets the registered instance even when
                // another thread created it.
                spiderSilk = silkMap.get(bizType);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
            spiderSilk = null;
        }
        return spiderSilk;
    }

    /**
     * Merges the given silks into one result. Returns null when none are passed or when any step
     * throws, so a single null entry in the array discards the whole result.
     */
    @Override
    public SpiderwebResult getDumpSpiderweb(Set<String> sectionsWhitelist, Set<String> sectionsBlacklist,
                                            SpiderSilk... kitchenWarehouse){
        SpiderwebResult spiderwebResult = null;
        try {
            if (kitchenWarehouse != null && kitchenWarehouse.length != 0){
                spiderwebResult = new SpiderwebResult();
                for (SpiderSilk spiderSilk : kitchenWarehouse) {
                    // Raw times and properties of all silks go into shared maps, so a later silk
                    // overwrites an earlier one's entry with the same key.
                    spiderwebResult.bizTypes.add(spiderSilk.getBizName());
                    spiderwebResult.timesMap.putAll(spiderSilk.getTimesMap());
                    spiderwebResult.properties.putAll(spiderSilk.getProperties());
                    if (spiderSilk.getSectionKeys() != null) {
                    	spiderwebResult.sectionKeys.addAll(spiderSilk.getSectionKeys().values());
					}
                    //整理输出结果
                    for (Map.Entry<String, SectionKey> entrySectionKey : spiderSilk.getSectionKeys().entrySet()) {
                    	SectionKey sectionKey = entrySectionKey.getValue();
                    	if (sectionKey == null) {
                    		LoggerFactory.getTraceLogger().error("SpiderResolver",
									"entrySectionKey.getValue() is null "
											+ ".entrySectionKey key is "
											+ entrySectionKey.getKey());
                    		continue;
						}
                    	//根据白名单和黑名单，筛选过滤输出结果
                    	if (sectionKey.sectionName != null) {
                    		// Keys with a null sectionName skip this filter and always pass. A
                    		// non-empty whitelist takes precedence and the blacklist is then
                    		// ignored: with whitelist {"load"} and blacklist {"load"}, section
                    		// "load" passes and "render" is skipped.
                    		boolean pass = true;
    						if (sectionsWhitelist != null && sectionsWhitelist.size() > 0) {
								pass = sectionsWhitelist.contains(sectionKey.sectionName);
							}else if (sectionsBlacklist != null && sectionsBlacklist.size() > 0) {
								pass = !sectionsBlacklist.contains(sectionKey.sectionName);
								
							}
    						if (!pass) {
    							LoggerFactory.getTraceLogger().error("SpiderResolver",
    									sectionKey.sectionName + " is in whitelist or blacklist, and continue");
                                continue;
                            }
						}
                        // keyMap gets every key that passed the filter, even when its duration
                        // cannot be computed below.
                        spiderwebResult.keyMap.put(sectionKey.getStartKey(), sectionKey.getEndKey());
                        //耗时阶段各个时间节点
                        Long startTime = spiderSilk.getTimesMap().get(sectionKey.getStartKey());
                        Long endTime = spiderSilk.getTimesMap().get(sectionKey.getEndKey());
                        // A duration needs both marks: a start of 1000 and an end of 1450 give 450
                        // under the result key. A section that was started but never ended is
                        // logged and left out of timeCostMap.
                        if (startTime != null && endTime != null) {
							spiderwebResult.timeCostMap.put(sectionKey.getResultKey(), endTime - startTime);
						}else{
							LoggerFactory.getTraceLogger().error("SpiderResolver",
									"阶段开始与结束不匹配：startTime == 0 || endTime == 0" + " .sectionKey is "
											+ sectionKey.toString());
						}
						
                    }
                    // Drops the dumped silk from the registry, so a later getSpiderSilk with that
                    // name builds a fresh, empty one.
                    silkMap.remove(spiderSilk.getBizName());
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
            spiderwebResult = null;
        }
        return spiderwebResult;

    }
    
    /**
     * Resolves each name through getSpiderSilk, which creates an empty silk for unknown names,
     * then delegates. A null or empty name yields a null array entry and therefore a null result.
     */
    @Override
    public SpiderwebResult getDumpSpiderweb(Set<String> sectionsWhitelist, Set<String> sectionsBlacklist,
                                            String... spiderSilkName) {
        SpiderwebResult spiderwebResult = null;
        try {
            if (spiderSilkName != null && spiderSilkName.length != 0) {
                SpiderSilk spiderSilk[] = new SpiderSilk[spiderSilkName.length];
                for (int i = 0; i < spiderSilkName.length; i++) {
                    spiderSilk[i] = getSpiderSilk(spiderSilkName[i]);
                }
                spiderwebResult = getDumpSpiderweb(sectionsWhitelist, sectionsBlacklist, spiderSilk);
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
        return spiderwebResult;
    }
    
    /**
     * Discards the silks' records without building a result.
     */
    @Override
    public void dumpSpiderweb(SpiderSilk... kitchenWarehouse){
        try {
            if (kitchenWarehouse != null && kitchenWarehouse.length != 0) {
                for (SpiderSilk spiderSilk : kitchenWarehouse) {
                    silkMap.remove(spiderSilk.getBizName());
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }

    }
    
    /**
     * Removes entries by name directly, so unknown names are ignored and no silk is created,
     * unlike the getDumpSpiderweb overload that takes names.
     */
    @Override
    public void dumpSpiderweb(String... spiderSilkName) {
        try {
            if (spiderSilkName != null && spiderSilkName.length != 0) {
                for (String silkName : spiderSilkName) {
                    silkMap.remove(silkName);
                }
            }
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
    }
    
    /**
     * For a null or empty bizName, getSpiderSilk returns null; the NullPointerException this
     * causes is caught here and only logged, as in the other recording methods below.
     */
    @Override
    public void start(String bizName, long timestamp) {
        try {
            getSpiderSilk(bizName).start(timestamp);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
    }

    @Override
    public void end(String bizName, long timestamp) {
        try {
            getSpiderSilk(bizName).end(timestamp);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }

    }

    @Override
    public void startSection(String bizName, String section, long timestamp) {
        try {
            getSpiderSilk(bizName).startSection(section, timestamp);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }

    }

    @Override
    public void endSection(String bizName, String section, long timestamp) {
        try {
            getSpiderSilk(bizName).endSection(section, timestamp);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
    }

    @Override
    public void addProperty(String bizName, String key, String value) {
        try {
            getSpiderSilk(bizName).addProperty(key, value);
        } catch (Throwable e) {
            LoggerFactory.getTraceLogger().error("SpiderResolver", e);
        }
    }
}
