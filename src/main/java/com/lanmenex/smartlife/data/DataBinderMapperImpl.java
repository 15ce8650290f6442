package com.lanmenex.smartlife.data;

/**
 * The data module has no bound layouts of its own: an empty mapper, like common's.
 */
public class DataBinderMapperImpl extends com.lanmenex.smartlife.common.DataBinderMapperImpl {
}
