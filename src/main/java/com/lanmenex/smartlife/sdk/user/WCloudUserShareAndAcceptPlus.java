package com.lanmenex.smartlife.sdk.user;

import java.util.List;
import java.util.Map;

/**
 * What the user shares with others and what others share with the user.
 */
public class WCloudUserShareAndAcceptPlus {

    private List<Map<String, Object>> share;
    private List<Map<String, Object>> accept;

    public List<Map<String, Object>> getShare() {
        return share;
    }

    public List<Map<String, Object>> getAccept() {
        return accept;
    }
}
