/*
 * Reads image records from the external MediaStore and groups them into albums. listBuckets gets a
 * map keyed by bucket id from buildBucketMap. That method first loads a thumbnail lookup through
 * queryThumbnails and buildThumbnailMap, then attaches each image's thumbnail path as it fills the
 * buckets. listImagesInBucket runs a separate query for one bucket and returns items without
 * thumbnail paths. A null cursor from the resolver is logged and yields an empty result.
 */
package com.fenvato.smarthome.common.helper;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.fenvato.smarthome.common.utils.SecureLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 获取本地相册的图片。
 */
public class ImageBucketLoader {

    private static final String TAG = ImageBucketLoader.class.getName();

    /**
     * One pass over all external images. The first image seen for a bucket id creates the
     * ImageBucket with its name and id, and every image increments count and is appended, so count
     * always equals images.size().
     */
    private static Map<String, ImageBucket> buildBucketMap(Context context) {
        final Map<String, String> thumbnails = queryThumbnails(context);
        final String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.PICASA_ID,
                MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DISPLAY_NAME,
                MediaStore.Images.Media.TITLE,
                MediaStore.Images.ImageColumns.SIZE,
                MediaStore.Images.Media.BUCKET_DISPLAY_NAME};

        final ContentResolver resolver = context.getContentResolver();
        final Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null, null);
        Map<String, ImageBucket> bucketMap;
        if (cursor == null) {
            SecureLog.error(TAG, "cursor is null");
            bucketMap = new HashMap<>();
        } else {
            bucketMap = new HashMap<>();
            // An empty cursor leaves the map empty; column indices are resolved once the first row
            // exists.
            if (cursor.moveToFirst()) {
                final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
                final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                final int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
                final int bucketIdColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID);
                do {
                    final String imageId = cursor.getString(idColumn);
                    final String path = cursor.getString(dataColumn);
                    final String bucketName = cursor.getString(bucketColumn);
                    final String bucketId = cursor.getString(bucketIdColumn);

                    ImageBucket bucket = bucketMap.get(bucketId);
                    if (bucket == null) {
                        bucket = new ImageBucket();
                        bucketMap.put(bucketId, bucket);
                        bucket.images = new ArrayList<>();
                        bucket.name = bucketName;
                        bucket.id = bucketId;
                    }
                    bucket.count++;
                    ImageItem imageItem = new ImageItem();
                    imageItem.imageId = imageId;
                    imageItem.imagePath = path;
                    // Images with no thumbnail record get a null thumbnailPath.
                    imageItem.thumbnailPath = thumbnails.get(imageId);
                    bucket.images.add(imageItem);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }
        return bucketMap;
    }

    /**
     * The bucket id is bound as a selection argument rather than concatenated, and a null id is
     * bound as the text "null".
     */
    public static List<ImageItem> listImagesInBucket(Context context, String bucketId) {
        final String[] columns = {
                MediaStore.Images.Media._ID,
                MediaStore.Images.Media.BUCKET_ID,
                MediaStore.Images.Media.DATA};
        final ContentResolver resolver = context.getContentResolver();
        final String where = MediaStore.Images.Media.BUCKET_ID + "=?";
        final String[] whereArgs = {String.valueOf(bucketId)};
        final Cursor cursor = resolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, where, whereArgs, null);
        final List<ImageItem> list = new ArrayList<>();
        if (cursor == null) {
            SecureLog.error(TAG, "cursor is null");
            return list;
        }

        // Calling moveToNext from the initial position also covers an empty cursor; the column
        // indices are looked up on each row although they do not change.
        while (cursor.moveToNext()) {
            final int idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID);
            final int dataColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            final String imageId = cursor.getString(idColumn);
            final String path = cursor.getString(dataColumn);
            ImageItem imageItem = new ImageItem();
            imageItem.imageId = imageId;
            imageItem.imagePath = path;
            list.add(imageItem);
        }
        cursor.close();
        return list;
    }

    /**
     * 得到相册列表
     */
    public static List<ImageBucket> listBuckets(Context context) {
        Map<String, ImageBucket> bucketMap = buildBucketMap(context);
        List<ImageBucket> result = new ArrayList<>();
        for (Map.Entry<String, ImageBucket> entry : bucketMap.entrySet()) {
            result.add(entry.getValue());
        }
        return result;
    }

    /**
     * 获取 Thumbnail 缩略图
     */
    private static Map<String, String> queryThumbnails(Context context) {
        final String[] thumbnailColumns = {
                MediaStore.Images.Thumbnails._ID,
                MediaStore.Images.Thumbnails.IMAGE_ID,
                MediaStore.Images.Thumbnails.DATA};

        final ContentResolver cr = context.getContentResolver();
        final Cursor cursor = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, thumbnailColumns,
                null, null, null);
        Map<String, String> map;
        if (cursor == null) {
            SecureLog.error(TAG, "cursor is null");
            map = new HashMap<>();
        } else {
            map = buildThumbnailMap(cursor);
            cursor.close();
        }
        return map;
    }

    /**
     * Image ids are read as int and turned back into strings so the keys match the string _ID
     * values used in buildBucketMap. When several thumbnails share an image id, the last row wins.
     * getColumnIndex gives -1 for a missing column rather than throwing.
     */
    private static Map<String, String> buildThumbnailMap(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        if (cursor.moveToFirst()) {
            final int imageIdCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.IMAGE_ID);
            final int dataCol = cursor.getColumnIndex(MediaStore.Images.Thumbnails.DATA);
            do {
                int imageId = cursor.getInt(imageIdCol);
                String path = cursor.getString(dataCol);
                map.put(String.valueOf(imageId), path);
            } while (cursor.moveToNext());
        }
        return map;
    }
}
