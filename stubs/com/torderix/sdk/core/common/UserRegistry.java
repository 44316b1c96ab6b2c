// Stand-in for the ride SDK's member-id to user-id mapping, kept in the SDK's storage as one JSON map.
package com.torderix.sdk.core.common;

import com.google.gson.reflect.TypeToken;
import com.torderix.common.util.JsonSerializer;
import com.torderix.common.util.ValueChecks;
import com.torderix.storage.BwtDataHelper;

import java.util.HashMap;
import java.util.Map;

public final class UserRegistry {

    private UserRegistry() {
    }

    public static UserRegistry getInstance() {
        return SingletonHolder.getInstance();
    }

    private Map<String, String> load() {
        Map<String, String> map = JsonSerializer.fromJson(BwtDataHelper.getUserIdTransformMap(), new TypeToken<HashMap<String, String>>() {
        }.getType());
        return map == null ? new HashMap<String, String>() : map;
    }

    /** The internal user id recorded for memberId, or null. */
    public synchronized String getUserId(String memberId) {
        return ValueChecks.isBlank(memberId) ? null : load().get(memberId);
    }

    public synchronized void saveMapping(String memberId, String userId) {
        if (!ValueChecks.allNotBlank(memberId, userId)) {
            return;
        }
        Map<String, String> map = load();
        map.put(memberId, userId);
        BwtDataHelper.setUserIdTransformMap(JsonSerializer.toJson(map));
    }

    public static final class SingletonHolder {
        private static final UserRegistry INSTANCE = new UserRegistry();

        public static UserRegistry getInstance() {
            return INSTANCE;
        }
    }
}
