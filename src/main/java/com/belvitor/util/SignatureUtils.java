/*
 * Decides whether an APK file was signed with the same certificate as the running app by comparing
 * SHA-256 hex digests of the first signature on each side. The app's own digest comes from
 * PackageManager and is cached in preferences after the first success. The APK's digest comes from
 * reflective calls into the platform package parser, with a different call sequence per Android
 * version. Any failure on either side yields null, and the comparison is then false.
 */
package com.belvitor.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * Returns false when the app's own hash is empty or null; TextUtils.equals is null-safe, so a
     * null APK hash also gives false against a non-empty local hash.
     */
    public static boolean matchesApkSignature(Context context, String apkPath) {
        String localHash = getSignatureHash(context);
        if (TextUtils.isEmpty(localHash)) {
            return false;
        }
        String apkHash = getApkSignatureHash(apkPath);
        return TextUtils.equals(localHash, apkHash);
    }


    /**
     * Served from the pref_signature_hash preference when present; otherwise computed from the
     * installed package and stored only if non-empty, so a failed lookup is tried again on the
     * next call. Once stored, the value is not recomputed here.
     */
    public static String getSignatureHash(Context context) {
        String signatureKey = "pref_signature_hash";
        String signHash = PrefUtils.getString(context, signatureKey, null);
        if (TextUtils.isEmpty(signHash)) {
            signHash = getInstalledSignatureHash(context);
            if (!TextUtils.isEmpty(signHash)) {
                PrefUtils.putString(context,signatureKey,signHash);
            }
        }

        Logger.log("getSignatureHash, signHash: " + signHash);
        return signHash;
    }

    private static String getInstalledSignatureHash(Context context) {
        final Signature signature = getInstalledSignature(context);
        return hashSignature(signature);
    }

    private static Signature getInstalledSignature(Context context) {
        try {
            // Only the first entry of the signatures array is used; a missing package or an empty
            // array ends in the catch and returns null.
            final PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            return info.signatures[0];
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        return null;
    }

    private static String hashSignature(Signature signature) {
        if (signature == null) {
            return null;
        }
        try {
            // SHA-256 of the certificate bytes gives 32 bytes, which become a 64-character
            // lowercase hex string.
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            digest.update(signature.toByteArray());
            return toHexString(digest.digest());
        } catch (NoSuchAlgorithmException noSuchAlgorithmException) {
            noSuchAlgorithmException.printStackTrace();
        }
        return null;
    }

    private static String toHexString(byte[] array) {
        if (array == null) return "";
        if (array.length == 0) return "";
        StringBuilder builder = new StringBuilder();
        for (byte b : array) {
            // Masking with 0xff turns the signed byte into 0 to 255 before formatting, so -1
            // becomes ff instead of a sign-extended value, and 10 becomes 0a.
            builder.append(String.format("%02x", b & 0xff));
        }
        return builder.toString();
    }


    /**
     * Returns null when the APK cannot be parsed or its certificate cannot be read.
     */
    public static String getApkSignatureHash(String apkPath) {
        Signature signature = readApkSignature(apkPath);
        String hash = hashSignature(signature);

        Logger.log("getApkFileSignatureHash, signHash: " + hash);

        return hash;
    }

    // Reads the signing certificate of an APK file through the hidden PackageParser API
    private static Signature readApkSignature(String archiveFilePath) {
        try {
            Class<?> packageParserClass = Class.forName("android.content.pm.PackageParser");
            Class<?>[] parameterTypes;

            Object packageParser;
            Object packageParserPackage;
            Method collectCertificatesMethod;

            // Used only by the path for API 20 and below, whose parsePackage takes display
            // metrics.
            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            // API 21 and up: a no-argument parser and parsePackage(File, int), after which
            // certificates are collected in a way that depends on the version.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH) {
                parameterTypes = new Class<?>[0];
                packageParser = packageParserClass.getConstructor(parameterTypes).newInstance();

                parameterTypes = new Class<?>[2];
                parameterTypes[0] = File.class;
                parameterTypes[1] = Integer.TYPE;

                Method parsePackageMethod = packageParserClass.getDeclaredMethod("parsePackage", parameterTypes);
                packageParserPackage = parsePackageMethod.invoke(packageParser, new File(archiveFilePath), PackageManager.GET_SIGNATURES);
                // From API 28 the certificates are read from the package's mSigningDetails object
                // through two private fields; the boolean passed is true only above API 28.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    parameterTypes = new Class<?>[2];
                    parameterTypes[0] = packageParserPackage.getClass();
                    parameterTypes[1] = Boolean.TYPE;
                    collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", parameterTypes);
                    collectCertificatesMethod.invoke(packageParser, packageParserPackage, Build.VERSION.SDK_INT > 28);
                    Field mSigningDetails = packageParserPackage.getClass().getDeclaredField("mSigningDetails");
                    mSigningDetails.setAccessible(true);
                    Object loadedObject = mSigningDetails.get(packageParserPackage);
                    Field signaturesField = loadedObject.getClass().getDeclaredField("signatures");
                    signaturesField.setAccessible(true);
                    Signature[] signatures = (Signature[]) signaturesField.get(loadedObject);
                    return signatures[0];
                } else {
                    parameterTypes = new Class<?>[2];
                    parameterTypes[0] = packageParserPackage.getClass();
                    parameterTypes[1] = Integer.TYPE;
                    collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", parameterTypes);
                    collectCertificatesMethod.invoke(packageParser, packageParserPackage, PackageManager.GET_SIGNATURES);
                    Field signaturesField = packageParserPackage.getClass().getDeclaredField("mSignatures");
                    Signature[] signatures = (Signature[]) signaturesField.get(packageParserPackage);
                    return signatures[0];
                }
            }

            // API 20 and below: the parser is built with the archive path, and parsePackage needs
            // the file, path, metrics and flags.
            parameterTypes = new Class<?>[1];
            parameterTypes[0] = String.class;

            packageParser = packageParserClass.getConstructor(parameterTypes).newInstance(archiveFilePath);

            parameterTypes = new Class<?>[4];
            parameterTypes[0] = File.class;
            parameterTypes[1] = String.class;
            parameterTypes[2] = DisplayMetrics.class;
            parameterTypes[3] = Integer.TYPE;
            packageParserPackage = packageParserClass.getDeclaredMethod("parsePackage", parameterTypes).invoke(packageParser, new File(archiveFilePath), archiveFilePath, metrics, PackageManager.GET_SIGNATURES);

            parameterTypes = new Class<?>[2];
            parameterTypes[0] = packageParserPackage.getClass();
            parameterTypes[1] = Integer.TYPE;
            collectCertificatesMethod = packageParserClass.getDeclaredMethod("collectCertificates", parameterTypes);
            collectCertificatesMethod.invoke(packageParser, packageParserPackage, PackageManager.GET_SIGNATURES);
            Field packageLitField = packageParserPackage.getClass().getDeclaredField("mSignatures");
            Signature[] signatures = (Signature[]) packageLitField.get(packageParserPackage);
            return signatures[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
