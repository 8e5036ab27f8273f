package com.core.adnsdk;

/**
 * Why a placement could not load or show an ad.
 */
public enum ErrorMessage {
    CONFIGURATION_ERROR,
    BAD_REQUEST,
    GENERIC,
    ADS_REQUEST_FAIL,
    NOADS,
    RESOURCES_DOWNLOAD_FAIL,
    NOTVISIBLE,
    NOTREADY
}
