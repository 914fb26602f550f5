/*
 * Static entry point that stores a Log by calling its insertToDb.
 */
package com.torbedex.admin;

public class LogManager {
    public static void addLog(Log log) {
        log.insertToDb();
    }

}
