/*
 * Reports other installed apps' services that pass a set of checks, and starts a worker thread.
 * getEligibleServices asks the PackageManager for services matching the action in
 * JCoreInterface.a_3, then filters each one through its own fields and through isEligiblePackage.
 * That check needs a granted permission, a meta-data value and a resolvable service in the other
 * package. Every log tag and message, and the names used in those checks, come from the strings
 * table, built once when the class loads.
 */
package cn.jiguang.e;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.text.TextUtils;

import cn.jiguang.api.JCoreInterface;
import cn.jiguang.c.d;

import java.util.ArrayList;
import java.util.List;

public final class l {
    /**
     * Hands value and context to a new thread running m, so the caller returns at once; if the
     * thread can't be created for lack of memory, the error is logged and swallowed.
     */
    public static void a(Context context, long value) {
        try {
            d.c(strings[8], strings[12]);
            new Thread(new m(value, context)).start();
            return;
        } catch (OutOfMemoryError e) {
            d.g(strings[8], strings[11]);
        }
    }

    /**
     * Returns null, not an empty list, when context is null or the query finds no services.
     * Otherwise it returns a list, possibly empty, of services that passed every filter.
     */
    static List getEligibleServices(Context context) {
        d.c(strings[8], strings[15]);
        List<ComponentName> components;
        if (context == null) {
            d.g(strings[8], strings[13]);
            components = null;
        } else {
            components = new ArrayList<>();
            PackageManager packageManager = context.getPackageManager();
            Intent intent = new Intent();
            intent.setAction(JCoreInterface.a_3);
            // Flag 0 applies no extra match filtering, so disabled or unexported entries can still
            // come back; the loop below filters those out itself.
            List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
            if (services != null && services.size() != 0) {
                for (int i = 0; i < services.size(); i++) {
                    ServiceInfo serviceInfo = services.get(i).serviceInfo;
                    String name = serviceInfo.name;
                    String packageName = serviceInfo.packageName;
                    // All conditions must hold: non-empty class and package names, exported and
                    // enabled, a package other than the one in cn.jiguang.b.a_2.c_3, and a package
                    // that isEligiblePackage accepts.
                    if (name != null && packageName != null && !TextUtils.isEmpty(name)
                            && !TextUtils.isEmpty(packageName) && serviceInfo.exported && serviceInfo.enabled
                            && !cn.jiguang.b.a_2.c_3.equals(packageName) && isEligiblePackage(packageManager, packageName)) {
                        d.c(strings[8], new StringBuilder(strings[14]).append(packageName).append("").append(name).append("").toString());
                        components.add(new ComponentName(packageName, name));
                    }
                }
            } else {
                components = null;
            }
        }
        return components;
    }

    /**
     * Returns true only if every check passes. A null manager, an empty package name, a missing
     * package or any exception yields false.
     */
    private static boolean isEligiblePackage(PackageManager packageManager, String packageName) {
        boolean matched = true;
        boolean result = false;
        if ((packageManager == null) || (TextUtils.isEmpty(packageName))) {
            d.c(strings[8], strings[3]);
        } else
            try {
                // The permission name is the package name with strings[7] appended, and it is
                // checked against that same package.
                int permission = packageManager.checkPermission(new StringBuilder(String.valueOf(packageName)).append(strings[7]).toString(), packageName);
                // GET_META_DATA is needed here, or metaData below would not be filled in.
                ApplicationInfo applicationInfo = packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        String metaValue = applicationInfo.metaData.getString(strings[9]);
                        Intent intent = new Intent();
                        // Asks whether the package declares a service with the class name in
                        // strings[2]; a non-empty result counts as present.
                        intent.setClassName(packageName, strings[2]);
                        List<ResolveInfo> services = packageManager.queryIntentServices(intent, 0);
                        d.e(strings[8], new StringBuilder(strings[5]).append(permission).append(strings[0]).append(metaValue).append(strings[4]).append(services == null ? strings[10] : services.size()).toString());
                        // Accepts only with the permission granted, at least one matching service
                        // and a meta-data value exactly 24 characters long. For example, a
                        // 23-character value gives false.
                        if ((permission == PackageManager.PERMISSION_GRANTED) && (services != null)) {
                            if (services.size() != 0)
                                if (!TextUtils.isEmpty(metaValue)) {
                                    if (metaValue.length() == 24)
                                        result = matched;
                                }
                        }
                    }
                }
            } catch (PackageManager.NameNotFoundException e) {
                d.g(strings[8], new StringBuilder(strings[6]).append(packageName).toString());
            } catch (Exception e) {
                d.g(strings[8], new StringBuilder(strings[1]).append(e).toString());
            }
        return result;
    }

    /**
     * Decoded table, filled by the static block; code elsewhere reads it by index, so entry order
     * matters.
     */
    static final String[] strings;

    static {
        String[] encoded = {"", "", "", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        String[] decoded = new String[encoded.length];
        for (int index = 0; index < encoded.length; index++) {
            char[] chars = encoded[index].toCharArray();
            int position = 0;
            // Each character is XORed with a repeating five-step key
            do {
                int key;
                // Key by position modulo 5: positions 0 and 4 use 1, 1 uses 43, 2 uses 33, 3 uses
                // 23. Position 7 gives 7 % 5 = 2, so key 33.
                switch (position % 5) {
                    case 0:
                        key = 1;
                        break;
                    case 1:
                        key = 43;
                        break;
                    case 2:
                        key = 33;
                        break;
                    case 3:
                        key = 23;
                        break;
                    default:
                        key = 1;
                        break;
                }
                chars[position] = (char) (key ^ chars[position]);
                position++;
            } while (position < chars.length);
            // Interning makes equal decoded strings share one instance.
            decoded[index] = new String(chars).intern();
        }
        strings = decoded;
    }
}
