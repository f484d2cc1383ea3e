/*
 * Collects the signing certificates of a named installed package as Base64 strings, returning an
 * empty set if the package is missing or the lookup is refused.
 */
package com.amazon.identity.auth.device;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;

import java.util.LinkedHashSet;
import java.util.Set;

public final class PackageSignatureHelper
{
    private static final String TAG;
    
    static {
        TAG = "com.amazon.identity.auth.device.bj";
    }
    
    private PackageSignatureHelper() {
    }
    
    public static Set<String> getPackageSignatures(final Context context, final String s) {
        // LinkedHashSet keeps the order the package manager reports while dropping duplicate
        // certificates.
        final LinkedHashSet<String> set = new LinkedHashSet<String>();
        try {
            // 64 == PackageManager.GET_SIGNATURES
            final Signature[] signatures = context.getPackageManager().getPackageInfo(s, 64).signatures;
            final int length = signatures.length;
            int i = 0;
            while (i < length) {
                final Signature signature = signatures[i];
                // Flag 2 is Base64.NO_WRAP, so each entry is a single line with no trailing
                // newline.
                set.add(Base64.encodeToString(signature.toByteArray(), 2));
                ++i;
            }
        }
        catch (PackageManager.NameNotFoundException ex) {
            // Failures are logged and swallowed; callers get an empty set rather than an
            // exception.
            LogUtils.e(PackageSignatureHelper.TAG, "NameNotFoundException");
        }
        catch (SecurityException ex2) {
            LogUtils.e(PackageSignatureHelper.TAG, "SecurityException");
        }
        return set;
    }
}
