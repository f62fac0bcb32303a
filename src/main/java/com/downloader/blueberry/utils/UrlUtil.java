package com.downloader.blueberry.utils;

public class UrlUtil {
    /**
     * 截取第一个 "{" 到最后一个 "}" 之间的内容
     *
     * @param json json 串
     */
    public static String jsonStringHandle(String json) {
        if (isNotBlank(json)) {
            // The tail is cut first, so the start index stays valid. For cb({"a":1}); this gives
            // {"a":1}. Text without a brace is left as it is.
            int start = json.indexOf("{");
            int end = json.lastIndexOf("}");
            if (end != -1 && end != json.length() - 1) {
                json = json.substring(0, end + 1);
            }
            if (start > 0) {
                json = json.substring(start);
            }
        }
        return json;
    }


    public static boolean isNotBlank(String str) {
        // Only null and "" count as blank; whitespace does not, unlike StringUtils.isNotBlank.
        return str != null && !"".equals(str);
    }
}
