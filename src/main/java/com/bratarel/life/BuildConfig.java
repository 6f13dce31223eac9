package com.bratarel.life;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.bratarel.life";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "_prod";
    public static final int VERSION_CODE = 22;
    public static final String VERSION_NAME = "3.1.0";
    // Fields from build type: release
    public static final boolean DEBUG_WEB_CONTENTS = false;
    public static final boolean ENABLE_STRICT_MODE = false;
}
