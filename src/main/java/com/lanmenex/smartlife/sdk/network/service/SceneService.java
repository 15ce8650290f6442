package com.lanmenex.smartlife.sdk.network.service;

/**
 * The scene service (SCENE_HOST).
 */
public interface SceneService {
}
