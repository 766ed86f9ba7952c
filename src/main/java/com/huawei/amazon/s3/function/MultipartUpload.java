/*
 * Uploads a byte array to the bucket as an S3 multipart upload in parts of MAX_SIZE bytes. It gets
 * an upload id from BigFileUpload.initMultiPartUpload, sends the parts in order numbered from 1,
 * collects the returned ETags in eTags and then passes them to
 * BigFileUpload.finishMultiPartUpload. Progress goes to the caller's callback as the fraction of
 * the whole array sent, with success false.
 */
package com.huawei.amazon.s3.function;

import com.huawei.amazon.s3.util.FileUtil;
import com.huawei.netopen.common.util.Logger;
import com.huawei.netopen.mobile.sdk.ActionException;
import com.huawei.netopen.mobile.sdk.Callback;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.CloudConfig;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.PartEtag;
import com.huawei.netopen.mobile.sdk.service.homestorage.pojo.UploadResult;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public final class MultipartUpload {
    /**
     * Part size of 5 MiB, 5242880 bytes.
     */
    public static final int MAX_SIZE = 5 * 1024 * 1024;
    private static final String logTag = MultipartUpload.class.getName();

    private MultipartUpload() {
    }

    /**
     * 分包上传数据
     *
     * @param callback callback
     */
    public static void putS3Object(CloudConfig cloudConfig, byte[] packageResult, String objectName,
            Callback<UploadResult> callback) {
        // The path starts with the bucket id and is also the base of the completion URL, which
        // adds the uploadId query parameter.
        String path = File.separator + cloudConfig.getBucketId() + File.separator + objectName;
        // The upload id is returned directly. An error here is passed to the caller's callback,
        // but the method still goes on to send parts with the returned id.
        String uploadId = BigFileUpload.initMultiPartUpload(cloudConfig, path, new Callback<String>() {

            @Override
            public void handle(String result) {
                Logger.info(logTag, "get uploadId:" + result);
            }

            @Override
            public void exception(ActionException e) {
                callback.exception(e);
            }
        });
        final int totalSize = packageResult.length;
        List<PartEtag> eTags = new ArrayList<>();
        byte[] subPackageArr;
        // Full parts are counted by integer division plus one. For example, 12 MiB gives 12582912
        // / 5242880 = 2, plus 1 = 3, so the loop sends parts 1 and 2 covering the first 10 MiB,
        // and the remaining 2 MiB is sent below as part 3.
        int packageNum = packageResult.length / MAX_SIZE + 1;
        // 分包序号从1开始
        for (int index = 1; index < packageNum; index++) {
            subPackageArr = FileUtil.subarray(packageResult, (index - 1) * MAX_SIZE, index * MAX_SIZE);
            final String count = String.valueOf(index);
            final int offset = (index - 1) * MAX_SIZE;
            if (!BigFileUpload.multiPartUpload(cloudConfig, subPackageArr, path, count, uploadId,
                    new Callback<PartEtag>() {
                        @Override
                        public void handle(PartEtag result) {
                            if (result.geteTag() != null) {
                                eTags.add(result);
                            }
                            UploadResult uploadResult = new UploadResult();
                            uploadResult.setSuccess(false);
                            // Progress is the part's start offset plus the bytes reported
                            // finished, over the whole array; 1 MiB done in part 2 of a 12 MiB
                            // upload gives (5 + 1) / 12 = 0.5.
                            float offsize = Integer.valueOf(result.getFinishedData()) + offset;
                            uploadResult.setPercent(offsize / totalSize);
                            callback.handle(uploadResult);
                        }

                        @Override
                        public void exception(ActionException e) {
                            callback.exception(new ActionException("-2", "data packa upload fail"));
                        }
                    })) {
                // A false return stops the upload at once: no later part is sent and completion is
                // never requested.
                callback.exception(new ActionException("-2", "data packa upload fail"));
                return;
            }
        }
        if (packageResult.length == packageNum * MAX_SIZE) {
            BigFileUpload.finishMultiPartUpload(cloudConfig, path + "?uploadId=" + uploadId, eTags, callback);
        } else {
            final String count = String.valueOf(packageNum);
            int offset = (packageNum - 1) * MAX_SIZE;
            // The last part runs from the end of the last full part to the end of the array, so it
            // is shorter than MAX_SIZE.
            subPackageArr = FileUtil.subarray(packageResult, (packageNum - 1) * MAX_SIZE, packageResult.length);
            if (BigFileUpload.multiPartUpload(cloudConfig, subPackageArr, path, count, uploadId,
                    new Callback<PartEtag>() {
                        @Override
                        public void handle(PartEtag result) {
                            if (result.geteTag() != null) {
                                eTags.add(result);
                            }
                            UploadResult uploadResult = new UploadResult();
                            uploadResult.setSuccess(false);
                            float offsize = Integer.valueOf(result.getFinishedData()) + offset;
                            uploadResult.setPercent(offsize / totalSize);
                            callback.handle(uploadResult);
                        }

                        @Override
                        public void exception(ActionException e) {
                            callback.exception(e);
                        }
                    })) {
                // Completion is requested only if the final part was accepted. That part's errors
                // reach the callback unchanged, while errors from earlier parts are reported as
                // -2.
                BigFileUpload.finishMultiPartUpload(cloudConfig, path + "?uploadId=" + uploadId, eTags, callback);
            }
        }
    }
}
