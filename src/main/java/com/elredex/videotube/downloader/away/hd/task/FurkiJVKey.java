/*
 * Collects the JSON key names used to read a Vimeo player config. The nested classes follow the
 * object path: request, then files, then either the progressive array or the h264 object with its
 * mobile, sd and hd entries.
 */
package com.elredex.videotube.downloader.away.hd.task;

public class FurkiJVKey {

    public static final String REQUESTKEY = "request";

    public class Request {
        public static final String FILEKEY = "files";

        public class Files {
            public static final String H264KEY = "h264";
            public static final String PROGRESSIVE = "progressive";

            /**
             * Keys of each element in the progressive array; JsonVimeoParserClass.getAllVideo
             * reads with them, and FastSearchFragment reads the resulting maps with the same keys.
             */
            public class Progressive {
                public static final String URL = "url";
                public static final String WIDTH = "width";
                public static final String HEIGHT = "height";
            }

            /**
             * Mobile, Sd and Hd hold the same three key strings, one set for each quality object
             * under h264.
             */
            public class H264 {
                public static final String MOBILEKEY = "mobile";
                public static final String SDKEY = "sd";
                public static final String HDKEY = "hd";

                public class Mobile {
                    public static final String URLKEY = "url";
                    public static final String WIDTHKEY = "width";
                    public static final String HEIGHTKEY = "height";
                }

                public class Sd {
                    public static final String URLKEY = "url";
                    public static final String WIDTHKEY = "width";
                    public static final String HEIGHTKEY = "height";
                }

                public class Hd {
                    public static final String URLKEY = "url";
                    public static final String WIDTHKEY = "width";
                    public static final String HEIGHTKEY = "height";
                }
            }

        }
    }
}
