/*
 * Persists search history as a text file named "searchhistory" in the cache directory, one word
 * per line, through one eagerly created instance. saveHistory overwrites the whole file,
 * readHistory parses it back and clearHistory deletes it. Each of them catches and logs its
 * exceptions instead of throwing them. Reading returns null, not an empty list, when the file is
 * missing, oversized or unreadable.
 */
package com.sina.app.weiboheadline.search.data;

import android.content.Context;
import android.text.TextUtils;

import com.sina.app.weiboheadline.application.HeadlineApplication;
import com.sina.app.weiboheadline.log.LogPrinter;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * 通过文本文件存储搜索历史
 */
public class SearchHistoryStore {

  private static SearchHistoryStore instance = new SearchHistoryStore();

  Context context;

  public static SearchHistoryStore getInstance() {
    return instance;
  }

  private SearchHistoryStore() {
    // Takes the application instance as context once, when the class is loaded and the singleton
    // is built.
    context = HeadlineApplication.getInstance();
  }

  public List<String> getHistory() {
    return readHistory();
  }

  void clearHistory() {
    try {
      File file = context.getCacheDir();
      File eventFile = new File(file, "searchhistory");
      if (eventFile.exists()) {
        LogPrinter.logInfo("FileSearchHistory", "清空搜索历史记录：" + eventFile.delete());
      }

    } catch (Exception e) {
      LogPrinter.logDebug("FileSearchHistory", "清空搜索历史记录文件异常", e);
    }
  }

  void saveHistory(List<String> wordList) {
    BufferedWriter out = null;
    try {
      File file = context.getCacheDir();
      File eventFile = new File(file, "searchhistory");
      // Opened with append false, so the file is truncated and always mirrors exactly the given
      // list; an empty list leaves an empty file.
      FileWriter writer = new FileWriter(eventFile, false);
      out = new BufferedWriter(writer);
      for (String s : wordList) {
        // 每行写一个词条，以换行作为中止符
        // 搜索历史记录中不能出现换行符
        out.write(s);
        out.newLine();
      }
    } catch (Exception e) {
      LogPrinter.logDebug("FileSearchHistory", "创建文件夹异常", e);
    }finally {
      if (out != null) {
        try {
          out.close();
        } catch (Exception e) {
          LogPrinter.logWarn("FileSearchHistory", "异常了", e);
        }
      }
    }
  }

  private List<String> readHistory() {
    BufferedReader in = null;
    try {
      File file = context.getCacheDir();
      File eventFile = new File(file, "searchhistory");
      if (!eventFile.exists()) {
        LogPrinter.logInfo("FileSearchHistory", "文件不存在");
        return null;
      }
      // The limit is 1024 * 1024 * 0.8 = 838,860.8 bytes; a larger file is deleted and null is
      // returned, so the history starts empty.
      if (eventFile.length() > 1024 * 1024 * 0.8) {
        // 异常数据，删除文件。
        eventFile.delete();
        return null;
      }
      List<String> searchWordList = new ArrayList<>();
      FileReader fileReader = new FileReader(eventFile);
      in = new BufferedReader(fileReader);
      String lineStr;
      // The loop ends at end of file, when readLine returns null, or at the first empty line;
      // lines after an empty one are never returned.
      while (true) {
        lineStr = in.readLine();
        if (!TextUtils.isEmpty(lineStr)) {
          LogPrinter.logInfo("FileSearchHistory", "读到的一行搜索记录为：" + lineStr);
          searchWordList.add(lineStr);
        } else {
          break;
        }
      }
      return searchWordList;
    } catch (Exception e) {
      LogPrinter.logDebug("FileSearchHistory", "创建文件夹异常", e);
    }finally {
      if (in != null) {
        try {
          in.close();
        } catch (Exception e) {
          LogPrinter.logWarn("FileSearchHistory", "异常了", e);
        }
      }
    }
    // Reached only when an exception was caught above.
    return null;
  }


}
