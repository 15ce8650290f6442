/*
 * Plain holder for one cloud's settings: the credentials a client needs for that cloud and a
 * nested set of host URLs.
 */
package com.lanmenex.smartlife.common.entity;

/**
 * One cloud the app can use (assets/app_server.json): its keys, its region (a
 * WCloudSystemSettings.ServiceLocation value) and its hosts.
 */
public class ServerAppInfo {

    private String serverName;
    private int serverField;
    private String appId;
    private String appKey;
    private String appSecret;
    private ServerUrl serverUrl;

    /**
     * The host URLs of one cloud. The fields are private and have no setters or constructor
     * arguments, so they can only be filled by reflection, as a JSON parser does.
     */
    public static class ServerUrl {
        private String baseUrl;
        private String messageUrl;
        private String sceneUrl;
        private String wsUrl;

        public String getBaseUrl() {
            return baseUrl;
        }

        public String getMessageUrl() {
            return messageUrl;
        }

        public String getSceneUrl() {
            return sceneUrl;
        }

        public String getWsUrl() {
            return wsUrl;
        }
    }

    public void setServerName(String serverName) {
        this.serverName = serverName;
    }

    public int getServerField() {
        return serverField;
    }

    public void setServerField(int serverField) {
        this.serverField = serverField;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    /**
     * Can be null when the source gave no URLs, since nothing here creates a ServerUrl.
     */
    public ServerUrl getServerUrl() {
        return serverUrl;
    }
}
