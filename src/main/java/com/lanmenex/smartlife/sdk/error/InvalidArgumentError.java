/*
 * HTTP-layer error for bad arguments, always built with ErrorType.DATA_ERROR's code and the given
 * text.
 */
package com.lanmenex.smartlife.sdk.error;

import com.lanmenex.smartlife.sdk.network.WCloudHTTPError;

public class InvalidArgumentError extends WCloudHTTPError {

    public InvalidArgumentError(String args) {
        super(ErrorType.DATA_ERROR.getErrorCode(), args);
    }
}
