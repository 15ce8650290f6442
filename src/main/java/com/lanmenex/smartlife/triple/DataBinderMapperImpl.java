package com.lanmenex.smartlife.triple;

/**
 * The triple module has no bound layouts of its own: an empty mapper, like common's.
 */
public class DataBinderMapperImpl extends com.lanmenex.smartlife.common.DataBinderMapperImpl {
}
