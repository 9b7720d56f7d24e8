package com.norrelor.zy.util;

import android.content.Context;
import android.net.Uri;

import com.norrelor.zy.utils.FileUtil;

/**
 * Small helpers shared by screens.
 */
public class CommonUtil {

    /**
     * A readable file path for uri, resolved like FileUtil.getFilePath (file path, MediaStore
     * DATA column, or a copy in the cache directory); null when it cannot be resolved.
     */
    public static String getRealFilePathFromUri(Context context, Uri uri) {
        return FileUtil.getFilePath(context, uri);
    }
}
