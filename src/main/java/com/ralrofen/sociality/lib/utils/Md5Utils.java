/*
 * Streams the file through an MD5 MessageDigest in 8 KB chunks and returns the digest as 32
 * lower-case hex digits, or null when reading or the algorithm fails.
 */
package com.ralrofen.sociality.lib.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex.
 */
public class Md5Utils {

    /** The file's MD5, or null when it cannot be read. */
    public static String getMD5(File file) {
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            try (InputStream in = new FileInputStream(file)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    digest.update(buffer, 0, n);
                }
                // Sign 1 keeps the digest positive, and %032x restores the leading zeros that a
                // digest starting 0x0a would otherwise lose.
                return String.format("%032x", new BigInteger(1, digest.digest()));
            }
        } catch (IOException | NoSuchAlgorithmException e) {
            return null;
        }
    }
}
