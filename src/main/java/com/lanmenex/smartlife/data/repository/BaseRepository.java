package com.lanmenex.smartlife.data.repository;

/**
 * Base of the repositories, which fetch data from the cloud or the local store.
 */
public class BaseRepository {
}
