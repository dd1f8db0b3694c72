/*
 * Reads a whole stream into a string as UTF-8 and closes the stream on every path.
 */
package com.obbemex.phoneassistant.utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IOUtil {

    public static String getStringFromIO(InputStream stream) {
        if (stream != null) {
            StringBuilder builder = new StringBuilder();
            try {
                BufferedReader reader = new BufferedReader(
                        new InputStreamReader(stream, "UTF-8"));
                // readLine drops each line ending and "\n" is appended, so "a\r\nb" becomes
                // "a\nb\n" and any non-empty result ends with a newline.
                for (String line = reader.readLine(); line != null; line = reader
                        .readLine()) {
                    builder.append(line).append("\n");
                }
            } catch (Exception e) {
                // A read failure is printed and whatever was read so far is returned.
                e.printStackTrace();
            } finally {
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            return builder.toString();
        }
        // A null stream gives an empty string, not null.
        return "";
    }
}
