/*
 * Names the cloud backends; CloudServiceImpl maps the platform's cloudType string onto these by
 * exact name.
 */
package com.fenvato.smarthome.common.storage.service;

public interface ICloudService {
	public static enum CloudType {
		/**
		 * Amazon S3
		 */
		amazon_s3,
		/**
		 * WO S3
		 */
		wo_s3,
		wo,
		netopen,
		oceanstor_s3
	}
}
