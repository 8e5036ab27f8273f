/*
 * Static string helpers. The first rewrites everything after the last '=' of a picture URL into a
 * size pair. The second turns a date-time string into "今天", "昨天" or "前天" (today, yesterday, the
 * day before yesterday), or else returns its bare date. Dates are compared by formatting the
 * current calendar time through GlobalTimeTool, swapping '-' for '/', and keeping only the text
 * before the first space. A match therefore needs input shaped as a '/'-separated date, then a
 * space, then anything.
 */
package com.jalridex.tnl.Tool;

import com.jalridex.olislibrary_v3.tool.GlobalTimeTool;
import com.jalridex.olislibrary_v3.tool.JAVATool;

import java.util.Calendar;

/**
 * 字串解析器
 */
public class ParseTool {
    /***
     * @法名:parsePicURL
     * @法能:將 _oldurl 最後一個 = 之後的內容改成 =_size%2C_size
     */
    public static String parsePicURL(String _oldurl, int _size) {
        String result_url = new String();
        // Null is tested first, so a null URL yields "" rather than reaching the emptiness check.
        if (_oldurl == null || JAVATool.isStringAllEmpty(_oldurl)) {
            result_url = "";
        } else {
            if (_oldurl.lastIndexOf("=") < 0) {
                result_url = _oldurl;
            } else {
                // For example, "a/b=s96" with size 200 keeps "a/b=" and becomes "a/b=200%2C200",
                // where %2C is a URL-encoded comma.
                result_url = _oldurl.substring(0, _oldurl.lastIndexOf("=") + 1) + _size + "%2C" + _size;
            }
        }

        return result_url;

    }

    /***
     @法名:parseAuthorTime
     @法能:把當時的時間轉成 今天/昨天/前天,XXXX/XX/XX
     */
    public static String parseAuthorTime(String _time) {
        String isResult = "";
        if (JAVATool.isStringAllEmpty(_time)) {

        } else {
            Calendar mCalendar = Calendar.getInstance(); //拿現在的時間
            if (GlobalTimeTool.getGlobalTime(mCalendar.getTime().getTime()).replace("-", "/").split(" ")[0].equals(_time.split(" ")[0])) {
                //如果篩選完後等於今天
                isResult = "今天";
            } else {
                // The same Calendar is shifted in place, so the second shift below lands two days
                // before now.
                mCalendar.add(Calendar.DAY_OF_YEAR, -1); //往前一天後看看
                if (GlobalTimeTool.getGlobalTime(mCalendar.getTime().getTime()).replace("-", "/").split(" ")[0].equals(_time.split(" ")[0])) {
                    //如果篩選完後等於昨天
                    isResult = "昨天";
                } else {
                    mCalendar.add(Calendar.DAY_OF_YEAR, -1); //往前一天後看看
                    if (GlobalTimeTool.getGlobalTime(mCalendar.getTime().getTime()).replace("-", "/").split(" ")[0].equals(_time.split(" ")[0])) {
                        //如果篩選完後等於前天
                        isResult = "前天";
                    } else {
                        // Dates older than the day before yesterday fall back to the part before
                        // the first space, e.g. "2020/01/05 10:00" gives "2020/01/05".
                        isResult = _time.split(" ")[0];
                    }
                }
            }
        }

        return isResult;
    }
}
