/*
 * Request model describing the calling device. newInstance fills the unique id, credential kind,
 * channel and app version name from DeviceUtil, LoginLibrary, ChannelUtil and the package manager.
 * The private constructor forces every instance through newInstance.
 */
package com.bratarel.loginlib.model;

import android.content.Context;
import android.content.pm.PackageManager;

import com.bratarel.loginlib.LoginLibrary;
import com.bratarel.loginlib.model.enums.MemberCredentialKind;
import com.bratarel.loginlib.model.request.RequestModel;
import com.bratarel.loginlib.util.ChannelUtil;
import com.bratarel.loginlib.util.DeviceUtil;

public class Device implements RequestModel {
    // ////////////////////////////////////////////////////////
    // 字段 //
    // ////////////////////////////////////////////////////////
    public String sn;
    public MemberCredentialKind kind;
    public String channel;
    public String appVersion;

    private Device() {

    }

    public static Device newInstance() {
        Device instance = new Device();
        instance.sn = DeviceUtil.getUniqueId();
        // The kind is copied from the static LoginLibrary.kind at creation time, so later changes
        // to it do not affect this instance.
        instance.kind = LoginLibrary.kind;
        instance.channel = ChannelUtil.getChannelFromMetaInf();
        // LoginLibrary must already hold an application context, or this dereference fails.
        final Context context = LoginLibrary.getInstance().getApplicationContext();
        try {
            // If the package lookup fails, the trace is printed and appVersion stays null while
            // the other fields remain set.
            instance.appVersion = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return instance;
    }

}
