package com.lanredex.app;

public final class R {
    private R() {}

    public static final class drawable {
        private drawable() {}
        public static int ic_launcher_background = 0x7f080066;
        public static int ic_launcher_foreground = 0x7f080067;
        public static int ic_pix_symbol = 0x7f080068;
    }

    public static final class mipmap {
        private mipmap() {}
        public static int ic_launcher = 0x7f0d0000;
        public static int ic_launcher_round = 0x7f0d0001;
    }

    public static final class string {
        private string() {}
        public static int app_name = 0x7f0e001c;
    }

    public static final class style {
        private style() {}
        public static int Theme_LanreDex = 0x7f0f00f9;
    }

    public static final class xml {
        private xml() {}
        public static int file_paths = 0x7f110000;
    }
}
