package com.oblalio.core.common.bean;

import java.util.List;

/**
 * Heartbeat answer: what the SDK must do now ("logout", "pause", "tip") and tasks to report.
 */
public class HeartbeatBean {

    /**
     * Empty when the answer asks for nothing.
     */
    private String todo = "";
    private String todo_tip;
    private List<TaskInfo> tasks;

    public String getTodo() {
        return todo;
    }

    public String getTodo_tip() {
        return todo_tip;
    }

    public List<TaskInfo> getTasks() {
        return tasks;
    }
}
