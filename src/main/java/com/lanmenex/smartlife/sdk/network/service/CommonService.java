package com.lanmenex.smartlife.sdk.network.service;

/**
 * Service of the per-host legacy clients in WCloudHTTPClient.
 */
public interface CommonService {
}
