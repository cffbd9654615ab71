/*
 * Appends exception stack traces to a size-capped text file in a fixed directory on external
 * storage. The directory is created once, when the class loads. initLogName, if given a non-null
 * context, switches the file name to one prefixed by the app's package; otherwise the default name
 * stays. Each logException call opens the file in append mode, writes a timestamp header and the
 * trace, then closes it, swallowing any error while writing.
 */
package com.welvaren.plugin.assistant.sdk.log;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

public class ErrorLog {
    private static String logFileName = "assiserr";
    private final static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren" + "/sdklog" + "/";
    static {
        try {
                File file = new File(logDir);
                if(!file.exists()){
                    file.mkdirs();
                }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void initLogName(Context context){
        if(context!=null){
            try {
                logFileName = context.getPackageName()+".assiserr";
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    public static void logException(Exception e) {
        writeLog(e);
    }

    private static void writeLog(Exception e) {
        PrintWriter pw = null;
        FileWriter fw = null;
        try {
            File file = new File(logDir, logFileName);

            // This is a simple rotation. Once the file passes 60 * 1024 = 61,440 bytes it is
            // deleted before the write, so the file exceeds that size by at most one trace.
            if (file.exists() && file.length() > 60 * 1024)
                file.delete();

            if (!file.exists())
                file.createNewFile();

            fw = new FileWriter(file, true);
            pw = new PrintWriter(fw);

            Date now = new Date();
            pw.println("===== " + now.toLocaleString() + " =====");
            // The trace goes straight into the file writer, so the header and the trace stay
            // together in one block.
            e.printStackTrace(pw);
        } catch (Exception e1) {

        } finally {
            if (pw != null)
                pw.close();
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e1) {

                }
            }
        }
    }
}
