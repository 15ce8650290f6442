/*
 * Fetches a product's spec list from the cloud by product key, passing the caller's callback
 * straight to the product manager. The constructor does not keep the application it is given.
 */
package com.lanmenex.smartlife.data.repository.product.source;

import android.app.Application;

import com.lanmenex.smartlife.sdk.network.callback.WCloudHttpCallback;
import com.lanmenex.smartlife.sdk.product.WCloudProductManager;
import com.lanmenex.smartlife.sdk.product.entity.WCloudSpec;

import java.util.List;

/**
 * Product data from the cloud.
 */
public class ProductDataSourceImpl {

    public ProductDataSourceImpl(Application application) {
    }

    public void fetchProductSpec(String productKey, WCloudHttpCallback<List<WCloudSpec>> callback) {
        WCloudProductManager.initialize().fetchProductSpec(productKey, callback);
    }
}
