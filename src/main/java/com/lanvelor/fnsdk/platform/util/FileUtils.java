/*
 * Static file helpers: existence checks and deletion by path, an MD5 of an app asset or a file
 * rendered as lowercase hex through the shared toHexString, and copying an asset out to a file
 * path. Failures are caught and reported through the return value: false, an empty string or null,
 * depending on the method.
 */
package com.lanvelor.fnsdk.platform.util;

import android.content.Context;
import android.content.res.AssetManager;

import com.lanvelor.fnsdk.core.util.common.StringUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;

public class FileUtils {
   /**
    * Indexed by a 4-bit value from 0 to 15; the digits are uppercase, but toHexString lowercases
    * its output.
    */
   private static final char[] HEX_DIGITS = { '0', '1', '2',
         '3', '4', '5', '6', '7', '8',
         '9', 'A', 'B', 'C', 'D', 'E',
         'F' };
   
   public static boolean deleteFile(String filePath) {
      boolean result = false;
      if (StringUtils.isStringEmpty(filePath)) return result;
      try {
         File file = new File(filePath);
         if (file.exists()) {
            // The result is true whenever the file existed, even if delete() returns false.
            file.delete();
            result = true;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      return result;
   }
   
   public static String getAssetsMd5(Context mContext, String assets_filePath) {
      AssetManager am = mContext.getResources().getAssets();
      InputStream bis = null;
      try {
         bis = am.open(assets_filePath);
         byte[] buffer = new byte[8192];
         int length;
         
         MessageDigest md5 = MessageDigest.getInstance("MD5");
         
         while ((length = bis.read(buffer)) != -1) {
            md5.update(buffer, 0, length);
         }
         bis.close();
         
         // An MD5 digest is 16 bytes, so the result is 32 hex characters.
         return toHexString(md5.digest());
      } catch (Exception e) {
         e.printStackTrace();
         
      }
      // An empty string means the asset could not be opened or read.
      return "";
   }
   
   public static boolean isFileExist(String filePath) {
      if (!StringUtils.isStringEmpty(filePath)) {
         File file = new File(filePath);
         return (file != null && file.exists());
      }
      return false;
   }
   
   public static String md5sum(String filename) {
      InputStream fis;
      byte[] buffer = new byte[1024];
      int numRead = 0;
      MessageDigest md5;
      try {
         fis = new FileInputStream(filename);
         md5 = MessageDigest.getInstance("MD5");
         // The loop stops when read returns 0 or -1.
         while ((numRead = fis.read(buffer)) > 0) {
            md5.update(buffer, 0, numRead);
         }
         fis.close();
         return toHexString(md5.digest());
      } catch (Exception e) {
         System.out.println("error");
         // Returns null on any failure, unlike getAssetsMd5, which returns an empty string.
         return null;
      }
   }
   
   public static boolean releaseAssetsFile(Context context,
                                           String filePath, String releasePath) {
      InputStream inputStream = null;
      BufferedOutputStream bufferedOutputStream = null;
      try {
         AssetManager assetmanager = context.getResources().getAssets();
         inputStream = assetmanager.open(filePath);
         if (inputStream != null) {
            bufferedOutputStream = new BufferedOutputStream(
                  new FileOutputStream(releasePath));
            int lenght = 0;
            byte[] buffer = new byte[8192];
            while ((lenght = inputStream.read(buffer)) != -1) {
               bufferedOutputStream.write(buffer, 0, lenght);
            }
            // The finally block then closes both streams, and closing the buffered stream writes
            // out its remaining bytes.
            return true;
         }
      } catch (Exception e) {
         return false;
      } finally {
         if (inputStream != null) {
            try {
               inputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
         if (bufferedOutputStream != null) {
            try {
               bufferedOutputStream.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }
      return false;
   }
   
   private static String toHexString(byte[] bytes) {
      StringBuilder builder = new StringBuilder(bytes.length * 2);
      for (int i = 0; i < bytes.length; i++) {
         // Masking before the shift keeps sign extension out of negative bytes. For example, byte
         // 0xA7 (-89): & 0xF0 gives 0xA0, >>> 4 gives 10, which maps to 'A'; & 0x0F gives 7; the
         // pair "A7" ends up as "a7".
         builder.append(HEX_DIGITS[(bytes[i] & 0x00F0) >>> 4]);
         builder.append(HEX_DIGITS[bytes[i] & 0x000F]);
      }
      return builder.toString().toLowerCase();
   }
   
}
