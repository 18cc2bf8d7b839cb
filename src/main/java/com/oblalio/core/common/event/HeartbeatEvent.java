package com.oblalio.core.common.event;

/**
 * EventBus event that starts (true) or stops (false) the heartbeat of FloatViewService.
 */
public class HeartbeatEvent {

    private final boolean heartbeat;

    /**
     * Delay before the first heartbeat in ms; 0 starts it at once.
     */
    private long delayTime;

    public HeartbeatEvent(boolean heartbeat) {
        this.heartbeat = heartbeat;
    }

    public boolean isHeartbeat() {
        return heartbeat;
    }

    public long getDelayTime() {
        return delayTime;
    }
}
