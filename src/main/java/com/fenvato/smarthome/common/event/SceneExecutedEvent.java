/*
 * Immutable event carrying a scene's name and execution time, posted on the default EventBus to
 * subscribers of this type.
 */
package com.fenvato.smarthome.common.event;

import org.greenrobot.eventbus.EventBus;

/**
 * @Desciption 场景执行事件（场景名与执行时间），通过默认的EventBus发送： SceneExecutedEvent.post(new SceneExecutedEvent(name, time));
 */
public class SceneExecutedEvent {

    private String sceneName;

    private long executeTime;

    public SceneExecutedEvent(String sceneName, long executeTime) {
        this.sceneName = sceneName;
        this.executeTime = executeTime;
    }

    public String getSceneName() {
        return sceneName;
    }

    /**
     * Execution time in milliseconds since the epoch.
     */
    public long getExecuteTime() {
        return executeTime;
    }

    /**
     * The post is not sticky, so only subscribers registered at this moment receive it.
     */
    public static void post(SceneExecutedEvent event) {
        // EventBus delivers it on the posting thread or on the thread each subscriber's thread
        // mode asks for.
        EventBus.getDefault().post(event);
    }

}
