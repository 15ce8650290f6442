package com.lanmenex.smartlife.sdk.scene.entity;

import java.util.List;

/**
 * The scenes of a house.
 */
public class WCloudSceneListInfo {
    private List<WCloudSceneDetailInfo> list;

    public List<WCloudSceneDetailInfo> getList() {
        return list;
    }
}
