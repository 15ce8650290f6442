/*
 * Mutable holder for a new scene's settings, passed as the info argument of
 * WCloudSceneManager.createScene. It has only getters and setters, and none of them check values.
 * Until they are set, the int fields default to 0 and the lists to null.
 */
package com.lanmenex.smartlife.sdk.scene.entity;

import java.util.List;

public class WCloudSceneCreateInfo {
    private String background;
    private int enable;
    private String scene_name;
    private int type;
    /**
     * house_id is separate from the houseId argument of createScene, and nothing here copies one
     * into the other.
     */
    private String house_id;
    private List<WCloudSceneAction> action_list;
    private List<WCloudSceneCondtion> condition_list;
    /**
     * action_num is stored on its own, so setting or changing action_list does not update it to
     * match the list size.
     */
    private int action_num;
    private int execution_type;

    /**
     * Unlike the other accessors, this pair uses camelCase names even though the field is
     * execution_type.
     */
    public void setExecutionType(int type){
        execution_type = type;
    }

    public int getExecutionType() {
        return execution_type;
    }

    public int getAction_num() {
        return action_num;
    }

    public void setAction_num(int action_num) {
        this.action_num = action_num;
    }

    public String getBackground() {
        return background;
    }

    public void setBackground(String background) {
        this.background = background;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public String getScene_name() {
        return scene_name;
    }

    public void setScene_name(String scene_name) {
        this.scene_name = scene_name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getHouse_id() {
        return house_id;
    }

    public void setHouse_id(String house_id) {
        this.house_id = house_id;
    }

    public List<WCloudSceneAction> getAction_list() {
        return action_list;
    }

    public void setAction_list(List<WCloudSceneAction> action_list) {
        this.action_list = action_list;
    }

    public List<WCloudSceneCondtion> getCondition_list() {
        return condition_list;
    }

    public void setCondition_list(List<WCloudSceneCondtion> condition_list) {
        this.condition_list = condition_list;
    }
}
