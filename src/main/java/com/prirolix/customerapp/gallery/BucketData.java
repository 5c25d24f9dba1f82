package com.prirolix.customerapp.gallery;

/**
 * One image bucket: its display name and the file path of its cover image.
 */
public class BucketData {

    private String bucketName;
    private String bucketImage;

    public String getBucketName() {
        return bucketName;
    }

    public void setBucketName(String bucketName) {
        this.bucketName = bucketName;
    }

    public String getBucketImage() {
        return bucketImage;
    }

    public void setBucketImage(String bucketImage) {
        this.bucketImage = bucketImage;
    }
}
