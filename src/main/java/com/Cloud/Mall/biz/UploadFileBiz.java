/*
 * Uploads local images to the file server as multipart requests and turns the server's
 * colon-separated text reply into a ResponseBean. The single-file method returns the reply's
 * fields, or null when the send fails or the status is not a success. The two list methods upload
 * each existing file in order, keep paths that start with /upload unchanged, and join the server
 * paths into one string. All three send the same form fields and put the file under the part name
 * fileData.
 */
package com.Cloud.Mall.biz;

import android.text.TextUtils;
import android.util.Log;

import com.Cloud.Mall.bean.ResponseBean;
import com.Cloud.Mall.configs.ServerConfig;
import com.Cloud.Mall.utils.NetUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;

/**
 * 上传文件业务
 *
 */
public class UploadFileBiz {

    /**
     * 单张上传方法
     * @param capturePath
     * @return
     */
    public ResponseBean getUpLoad(String capturePath){
        //请求参数集合
        HashMap<String, String> parmas = new HashMap<>();
        // The tag, ft and lt values are identical in all three methods of this class, so a change
        // here must be repeated in the other two.
        parmas.put("tag", "1");
        parmas.put("ft", "1");
        parmas.put("lt", "0");

        //上传的文件集合
        HashMap<String, File> fileMap = new HashMap<>();

        fileMap.put("fileData", new File(capturePath));

        // A null return is the only send failure checked here; any other reply is parsed below.
        String tentinetPath = NetUtil.sendMultyPartRequest(ServerConfig.SERVER_FILE_UPLOAD, parmas, fileMap);
        //上传失败时返回null
        if (tentinetPath == null) {
            return null;
        }
        // Logs the raw reply, before any leading byte order mark is removed.
        Log.i("uploadpath:",tentinetPath);
        ResponseBean bean = null;
        // A leading U+FEFF byte order mark would stay attached to the status field, and the
        // comparison with RESPONSE_STATUS_SUCCESS would then fail even for a successful upload.
        if (tentinetPath != null && tentinetPath.startsWith("\ufeff")) {
            tentinetPath = tentinetPath.substring(1);
        }
        // Expects status:path:third field. For example, "10000:p:m" gives strings[0] "10000",
        // strings[1] "p" and strings[2] "m". A success reply needs all three fields for the
        // constructor below.
        String[] strings = tentinetPath.split(":");
        if (strings != null && !strings.equals("[]") && strings[0].equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
            // The fields are passed in the order first, third, second, so the path in strings[1]
            // lands in the same constructor slot that the list methods fill with the joined paths.
            bean = new ResponseBean(strings[0], strings[2], strings[1]);
        }
        // Null means either a failed send or a non-success status, and callers must check for it.
        return bean;
    }

    /**
     * 多张图片的上传方法
     * @param imagePath
     * @return
     */
    public ResponseBean getUpLoad(List<String> imagePath) {
        // imagePath must be non-null. Null and empty entries are skipped by the check below.
        StringBuffer buffer = new StringBuffer();
        //遍历每张图片，转发给上传
        for (int i = 0; i < imagePath.size(); i++) {
            if (!TextUtils.isEmpty(imagePath.get(i))) {
                //剔除端后的空格
                String path = imagePath.get(i).trim().replace(" ", "");
                // Trimming and then removing every space turns " /sd/my pic.jpg" into
                // "/sd/mypic.jpg" before the existence check.
                File file = new File(path);
                //判断file是否存在
                if (file.exists()) {
                    //请求参数集合
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("tag", "1");
                    parmas.put("ft", "1");
                    parmas.put("lt", "0");
                    //上传的文件集合
                    HashMap<String, File> fileMap = new HashMap<>();
                    fileMap.put("fileData", new File(path));
                    // One blocking request per file, sent in list order.
                    String tentinetPath = NetUtil.sendMultyPartRequest(ServerConfig.SERVER_FILE_UPLOAD, parmas, fileMap);
                    //上传失败，跳过这张图片
                    if (tentinetPath == null) {
                        continue;
                    }
                    if (tentinetPath != null && tentinetPath.startsWith("\ufeff")) {
                        tentinetPath = tentinetPath.substring(1);
                    }
                    String[] strings = tentinetPath.split(":");
                    // On success the server path is appended and the local file is deleted. With a
                    // non-success status the image is neither added nor deleted.
                    if (strings != null && !strings.equals("[]") && strings[0].equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
                        //拼接已上传的包含租户的路径
                        buffer.append(strings[1]);
                        // The separator depends on the list index, not on what was appended. For
                        // ["a","b"] where only "a" succeeds, the result is "pathA;", with a
                        // trailing ';'.
                        if (i < imagePath.size() - 1) {
                            buffer.append(";");
                        }
                        //删除已上传的图片
                        new File(path).delete();
                    }
                }else if(path.lastIndexOf("/upload")==0) {
                    // Reached only when the file does not exist locally. lastIndexOf("/upload") is
                    // 0 only if the path starts with /upload and that text appears nowhere later.
                    // So "/upload/a.jpg" is kept, while "/upload/x/upload/b.jpg" and "/sd/a.jpg"
                    // are dropped.
                    buffer.append(path);
                    if (i < imagePath.size() - 1) {
                        buffer.append(";");
                    }
                }
            }
        }
        // Always reports RESPONSE_STATUS_SUCCESS, even when every upload failed. Failures show up
        // only as a shorter or empty path string.
        return new ResponseBean(ServerConfig.RESPONSE_STATUS_SUCCESS, "", buffer.toString());
    }

    /**
     * c厂家介绍图片上传
     *
     * @param imagePath
     * @return
     */
    public ResponseBean getCooperUpLoad(List<String> imagePath) {
        // Differs from getUpLoad(List) in three ways: every kept path is followed by '-',
        // including the last one; local files are not deleted after upload; and path is reassigned
        // inside the loop.
        StringBuffer buffer = new StringBuffer();
        //遍历每张图片，转发给上传
        for (String path : imagePath) {
            if (!TextUtils.isEmpty(path)) {
                //剔除端后的空格
                path = path.trim().replace(" ", "");
                File file = new File(path);
                //判断file是否存在
                if (file.exists()) {
                    //请求参数集合
                    HashMap<String, String> parmas = new HashMap<>();
                    parmas.put("tag", "1");
                    parmas.put("ft", "1");
                    parmas.put("lt", "0");
                    //上传的文件集合
                    HashMap<String, File> fileMap = new HashMap<>();
                    fileMap.put("fileData", new File(path));
                    String tentinetPath = NetUtil.sendMultyPartRequest(ServerConfig.SERVER_FILE_UPLOAD, parmas, fileMap);
                    //上传失败，跳过这张图片
                    if (tentinetPath == null) {
                        continue;
                    }
                    if (tentinetPath != null && tentinetPath.startsWith("\ufeff")) {
                        tentinetPath = tentinetPath.substring(1);
                    }
                    String[] strings = tentinetPath.split(":");

                    if (strings != null && !strings.equals("[]") && strings[0].equals(ServerConfig.RESPONSE_STATUS_SUCCESS)) {
                        //拼接已上传的包含租户的路径
                        buffer.append(strings[1]);
                        // Two successful uploads give "p1-p2-". String.split("-") on that yields
                        // two elements, because trailing empty strings are dropped.
                        buffer.append("-");
                    }

                } else if(path.lastIndexOf("/upload")==0) {
                    // Same /upload rule as in getUpLoad(List): existing server paths pass through
                    // unchanged.
                    buffer.append(path);
                    buffer.append("-");
                }
            }
        }
        // Returns success with an empty string when the list is empty or nothing was kept.
        return new ResponseBean(ServerConfig.RESPONSE_STATUS_SUCCESS, "", buffer.toString());
    }
}
