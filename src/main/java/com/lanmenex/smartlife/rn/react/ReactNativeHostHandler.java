package com.lanmenex.smartlife.rn.react;

/**
 * A host of React Native pages, which names the JS bundle it runs.
 */
public interface ReactNativeHostHandler {

    String getJSBundleFile();
}
