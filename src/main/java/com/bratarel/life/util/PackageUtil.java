/*
 * Reports whether a package is installed by asking the package manager for its info, treating
 * NameNotFoundException as absent.
 */
package com.bratarel.life.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageUtil {
	public static boolean isAppInstalled(Context context, String pkgName) {

		boolean installed = false;
		try {
			context.getPackageManager().getPackageInfo(pkgName, 0);
			installed = true;
		} catch (PackageManager.NameNotFoundException e) {
			installed = false;
		}
		return installed;

	}
}
