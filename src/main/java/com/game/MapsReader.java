/*
 * Reads this process's memory map from /proc/self/maps as raw lines and derives the shared
 * libraries (.so) mapped into it, either as bare file names or as full paths. Each public method
 * rereads the file through readMaps on every call, so results reflect the mappings at that moment.
 */
package com.game;

import java.io.BufferedReader;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

public class MapsReader {

  public static String[] getMaps() {
    ArrayList<String> lines = new ArrayList<>();
    readMaps(lines);
    return lines.toArray(new String[0]);
  }

  /**
   * The text after the last '/' is kept, so '/system/lib64/libc.so' gives 'libc.so'. A library
   * usually spans several mapping lines, and the LinkedHashSet drops those repeats while keeping
   * first-seen order.
   */
  public static String[] getLoadedSoNames() {
    Set<String> set = new LinkedHashSet<>();
    ArrayList<String> lines = new ArrayList<>();
    readMaps(lines);

    for (String line : lines){
      int index = line.lastIndexOf('/');
      if (index == -1 ){
        continue;
      }
      index++;
      String result = line.substring(index);
      // Only tails ending exactly in '.so' are kept, so a name like 'libfoo.so.1' is skipped.
      if (!result.endsWith(".so")){
        continue;
      }
      set.add(result);
    }
    return set.toArray(new String[0]);
  }

  public static String[] getLoadedSoPaths() {
    Set<String> set = new LinkedHashSet<>();
    ArrayList<String> lines = new ArrayList<>();
    readMaps(lines);

    for (String line : lines){
      // No column before the path holds a '/', so the first slash starts the path and the
      // substring keeps all of it, e.g. '/system/lib64/libc.so'.
      int index = line.indexOf('/');
      if (index == -1 ){
        continue;
      }
      String result = line.substring(index);
      if (!result.endsWith(".so")){
        continue;
      }
      set.add(result);
    }
    return set.toArray(new String[0]);
  }

  /**
   读取系统maps文件的每一行存到集合中
   */
  private static void readMaps(ArrayList<String> lines) {
    // Lines are appended to the caller's list. On an exception the trace is printed and the lines
    // read so far stay in the list, so callers may get a partial or empty result.
    BufferedReader reader = null;
    try {
      reader = new BufferedReader(new FileReader("/proc/self/maps"));
      String sLine;
      while ((sLine = reader.readLine()) != null) {
        lines.add(sLine);
      }
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      try {
        if (reader != null) {
          reader.close();
        }
      } catch (Exception e) {
        // 关闭失败时忽略
      }
    }
  }
}
