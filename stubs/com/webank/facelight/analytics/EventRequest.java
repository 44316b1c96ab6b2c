// Stand-in for the analytics SDK's upload request: the JSON body that carries a batch of events.
package com.webank.facelight.analytics;

import java.util.List;

public final class EventRequest {
    public static final class Body {
        public List<TrackEvent> eventList;
    }
}
