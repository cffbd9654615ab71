/*
 * Keeps per-session timing marks in static maps shared by every caller and mirrors each mark as a
 * line in a per-session file. startTiming opens or restarts a session by storing a start mark and
 * rewriting the file with a "[name]" header. Each mark call then stores a mark with the
 * milliseconds since the previous one and appends it to the file. A mark on an unknown session
 * starts that session first. The flags below switch recording, file output and logcat echo.
 */
package com.welvaren.plugin.assistant.sdk.log;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * SdkTimer: 用于辅助调试, 记录一些耗时统计
 * 
 * 先调用startTiming, 在要记录时间的地方调用mark
 * 
 * Example:
 * 
 * SdkTimer.startTiming("startCharge", "click");
 * ... ...
 * SdkTimer.mark("startCharge", "getFacePayment()");
 * 
 * 日志记录在SD卡$logDir目录下, 每个session一个文件, 每行为距上一次记录的毫秒数和标签
 */
public class SdkTimer {
	/**
	 * When false, startTiming and mark return null and record nothing.
	 */
	private static boolean enabled = true; // 启用或禁用
	/**
	 * Gates only the file writes; marks are still kept in memory.
	 */
	private static boolean fileLogging = true; // 是否写日志文件
	private static boolean debug = false; // 是否在logcat中显示
	/**
	 * Once set through setContext, its package name prefixes every log file name.
	 */
	private static Context context = null;
	
	/**
	 * Read once, when the class loads.
	 */
	private final static String logDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/.welvaren/sdklog/";
	
	/**
	 * Maps a session name to its marks; the first mark is the start mark, with elapsed 0.
	 */
	private static HashMap<String, ArrayList<TimeMark>> records;
	private static HashMap<String, Boolean> flags;

	
	static {
		// A failure to create the folder is only printed; the maps below are still created.
		try {
			File dir = new File(logDir);
			if (!dir.exists()) {
				dir.mkdirs();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		records = new HashMap<String, ArrayList<TimeMark>>();
		flags = new HashMap<String, Boolean>();
	}
	
	static public class TimeMark {
		long elapsed = 0;
		long timestamp = 0;
		String label = "";
		TimeMark() {}
		TimeMark(long time, String label) {
			this.timestamp = time;
			this.label = label;
		}
	}
	
	/**
	 * Counts the start mark too, so a freshly started session gives 1 and an unknown one 0.
	 */
	public static int getRecordCount(String mark) {
		try {
			if (records.containsKey(mark))
				return records.get(mark).size();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
	
	public static ArrayList<TimeMark> startTiming(String sessionName, String tag) {
		if (!enabled)
			return null;
		
		ArrayList<TimeMark> v = new ArrayList<TimeMark>();
		try {
			String line;
			
			// A session that already exists under this name is replaced and its marks are dropped.
			records.put(sessionName, v);
			flags.put(sessionName, false);
			v.add(new TimeMark(System.currentTimeMillis(), tag));
			
			line = "[" + sessionName + "]";
			resetLogFile(sessionName, line);
			
			if (debug)
				Log.i(sessionName, line);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The list returned is the same one held in records, so changes made by the caller show up
		// in later counts and marks.
		return v;
	}
	
	public static void setContext(Context c) {
	    context = c;
	}
	
	private static void writeFile(String sessionName, String line, boolean append) {
		String logPath = getLogPath(sessionName);
		try {
			// Mode "rw" creates a missing file; without append, writing begins at offset 0.
			RandomAccessFile f = new RandomAccessFile(logPath, "rw");
			try {
				if (append)
					f.seek(f.length());
				f.write(line.getBytes("utf-8"));
			} finally {
				f.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static ArrayList<TimeMark> startSession(String sessionName) {
		return startTiming(sessionName, "start");
	}
	
	public static ArrayList<TimeMark> mark(String sessionName, String tag) {
		if (!enabled)
			return null;
		
		ArrayList<TimeMark> marks = null;
		try {
			if (records.containsKey(sessionName)) {
				marks = records.get(sessionName);
			} else {
				// Starts the session with the label "start", which also rewrites its file.
				marks = startSession(sessionName);
			}
			if (marks.size() == 0) {
				marks.add(new TimeMark(System.currentTimeMillis(), tag));
			}
			TimeMark mark = new TimeMark();
			mark.timestamp = System.currentTimeMillis();
			if (marks.size() > 0) {
				// E.g. a previous mark at 1000 ms and this one at 1250 ms give elapsed 250.
				mark.elapsed = mark.timestamp - marks.get(marks.size()-1).timestamp;
			}
			mark.label = tag;
	
			marks.add(mark);
			
			// Each mark becomes a new line: elapsed, left-aligned in 7 columns, then the label,
			// e.g. "250    getFacePayment()".
			String line1 = String.format("\n%-7d%s", mark.elapsed, mark.label);
			appendLog(sessionName, line1);
			
			if (debug)
				Log.i(sessionName, "assi: " + line1);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return marks;
	}
	
	private static String getLogPath(String sessionName) {
		String logPath;
		// E.g. package com.x and session startCharge give logDir + "com.x.startCharge".
		if (context != null)
			logPath = logDir+context.getPackageName()+"."+sessionName;
		else logPath = logDir+sessionName;
		return logPath;
	}
	
	private static void resetLogFile(String sessionName, String line) {
		if (!fileLogging)
			return;
		
		File f = new File(getLogPath(sessionName));
		if (f.exists()) {
			f.delete();
		}
		writeFile(sessionName, line, false);
	}
	
	private static void appendLog(String sessionName, String line) {
		if (!fileLogging)
			return;
		writeFile(sessionName, line, true);
	}
}
