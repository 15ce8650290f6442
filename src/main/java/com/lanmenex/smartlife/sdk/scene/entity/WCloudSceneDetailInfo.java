package com.lanmenex.smartlife.sdk.scene.entity;

/**
 * A stored scene: the fields it was created with and its id.
 */
public class WCloudSceneDetailInfo extends WCloudSceneCreateInfo {

    private String task_id;

    public String getTask_id() {
        return task_id;
    }
}
