package com.valriria.util.enums;

/**
 * Ad formats; the name is the answer's mediaType value.
 */
public enum ValririaADType {
	banner, banner_web, cpm_banner, cpm_web, cpm_video, video
}
