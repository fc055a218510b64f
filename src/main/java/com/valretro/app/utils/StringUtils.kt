/*
 * Provides static helpers that cut file names out of paths and join string lists with a separator.
 */
package com.valretro.app.utils

class StringUtils {
    companion object {

        /**
         * 截取文件名称，去掉扩展后缀
         */
        fun getFileName(pathName: String): String {
            var str = "";
            // 取到文件的路径层级
            //例如 /ab/i/33/33d3ae9c0d72ef1296c76cd51ceed3cd.jpg
            //最后获得的是 33d3ae9c0d72ef1296c76cd51ceed3cd
            val firstIndex: Int = pathName.lastIndexOf("/");
            // 取后缀名字
            val endIndex: Int = pathName.lastIndexOf(".");
            // If there is no dot, or the last dot comes before the last slash (as in "/a.b/c"),
            // the result is "". With no slash, firstIndex is -1, so "x.jpg" gives "x".
            if (endIndex != -1 && endIndex > firstIndex) {
                str = pathName.substring(firstIndex + 1, endIndex);
            }
            return str;
        }

        fun getImgFileName(pathName: String): String {
            var str = "";
            // 取到文件的路径层级
            //例如 /ab/i/33/33d3ae9c0d72ef1296c76cd51ceed3cd.jpg
            //最后获得的是 33d3ae9c0d72ef1296c76cd51ceed3cd.jpg
            val firstIndex: Int = pathName.lastIndexOf("/");

            // A path with no slash gives "", even "x.jpg". A trailing slash, as in "/a/", also
            // gives "".
            if (firstIndex != -1 ) {
                str = pathName.substring(firstIndex + 1, pathName.length);
            }
            return str;
        }


        /*
        //用list来生成一个用seg隔开的字符串
        * */
        fun listToString(mutableList: MutableList<String>, seg: String = ","): String {
            var str = ""
            // The first element starts the string and each later one is prefixed by seg, so
            // ["a","b"] gives "a,b" and an empty list gives "".
            mutableList.forEachIndexed { i, it ->
                if (i == 0) {
                    str = it;
                    return@forEachIndexed
                }
                str = str + seg + it
            }
            return str

        }
    }
}
