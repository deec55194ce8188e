// utilcode's GsonUtils under the obfuscated name the files call (l), handing on to the served
// com.blankj:utilcodex.
package com.blankj.utilcode.util;

public class l {
    /** toJson */
    public static String a(Object object) {
        return GsonUtils.toJson(object);
    }
}
