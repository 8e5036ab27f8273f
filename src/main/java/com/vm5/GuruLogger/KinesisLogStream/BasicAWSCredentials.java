package com.vm5.GuruLogger.KinesisLogStream;

/**
 * The access key id and secret key that KinesisAWS4Signer signs a request with.
 */
class BasicAWSCredentials {

    private final String accessKey;
    private final String secretKey;

    BasicAWSCredentials(String accessKey, String secretKey) {
        this.accessKey = accessKey;
        this.secretKey = secretKey;
    }

    String getAWSAccessKeyId() {
        return accessKey;
    }

    String getAWSSecretKey() {
        return secretKey;
    }
}
