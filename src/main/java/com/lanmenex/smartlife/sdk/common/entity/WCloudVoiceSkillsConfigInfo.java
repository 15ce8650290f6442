/*
 * Only url can be read from outside; name and group are parsed but have no getters.
 */
package com.lanmenex.smartlife.sdk.common.entity;

/**
 * A voice-assistant skill card.
 */
public class WCloudVoiceSkillsConfigInfo {
    private String name;
    private String url;
    private String group;

    public String getUrl() {
        return url;
    }
}
