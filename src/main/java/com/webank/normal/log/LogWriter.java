/*
 * Appends one string as a line to a file, opening the FileWriter in append mode so earlier content
 * is kept. Any exception is printed rather than thrown, and the finally block closes the writer
 * whether or not the write succeeded.
 */
package com.webank.normal.log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

final class LogWriter implements Runnable {

    final File file;
    final String content;

    LogWriter(File file, String content) {
        this.file = file;
        this.content = content;
    }

    @Override
    public final void run() {
        PrintWriter writer = null;
        try
        {
            writer = new PrintWriter(new BufferedWriter(new FileWriter(file, true)));
            writer.println(this.content);
            writer.flush();
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if(writer != null)
            {
                writer.close();
            }
        }
    }
}
